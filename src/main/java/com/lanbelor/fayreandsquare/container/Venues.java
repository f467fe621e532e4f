/*
 * Holds the venues, which are replaced from a venues data source or edited by pub id.
 * getVenueItems builds list rows, filtered by a case-insensitive substring match on each venue's
 * text form. Clicking a row tracks the screen and opens the venue details for a result. The static
 * sortVenueItems overloads order those rows by distance to a location, or alphabetically by name
 * when no location is given.
 */
package com.lanbelor.fayreandsquare.container;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.lanbelor.fayreandsquare.SpiritApplication;
import com.lanbelor.fayreandsquare.activity.Registration;
import com.lanbelor.fayreandsquare.activity.VenueDetails;
import com.lanbelor.fayreandsquare.base.activity.BaseActivity;
import com.lanbelor.fayreandsquare.base.container.BaseContainer;
import com.lanbelor.fayreandsquare.base.model.source.BaseDataSource;
import com.lanbelor.fayreandsquare.model.Venue;
import com.lanbelor.fayreandsquare.model.source.VenuesDataSource;
import com.lanbelor.fayreandsquare.util.Defaults;
import com.lanbelor.fayreandsquare.view.custom.list.item.VenueItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Venues extends BaseContainer<Venue> {
    public <TSource extends BaseDataSource> void update(TSource dataSource) {
        this.list = ((VenuesDataSource) dataSource).getVenues();
    }

    public void add(Venue pub) {
        // add drops venues without a name, which the name sort relies on. Items loaded through
        // update(dataSource) or update(pubId, pub) do not go through this check.
        if (pub.getName() != null)
            this.list.add(pub);
    }

    public void update(String pubId, Venue pub) {
        Venue oldVenue = this.get(pubId);
        // An unknown pub id changes nothing.
        int position = this.list.indexOf(oldVenue);
        if (position > -1)
            this.list.set(position, pub);
    }

    public Venue get(String pubId) {
        Venue pub = null;

        for (Venue p : this.list)
            if (p.getPubId().equals(pubId)) {
                pub = p;
                break;
            }

        return pub;
    }

    public ArrayList<Venue> getAll() {
        return list;
    }

    public ArrayList<VenueItem> getVenueItems(String filter, final Context context) {
        ArrayList<VenueItem> venueItems = new ArrayList<>();

        for (final Venue venue : this.list)
            if (filter == null || venue.toString().toLowerCase(Defaults.CurrentLocale).contains(filter.toLowerCase(Defaults.CurrentLocale)))
                venueItems.add(new VenueItem(venue) {
                    @Override
                    public void onClickListener() {
                        // The context must be a BaseActivity, or the casts here and below throw
                        // ClassCastException. The tracked path has the form /venue/ followed by
                        // the pub id.
                        String screenPath = String.format("/venue/%s", venue.getPubId());

                        SpiritApplication.trackScreen(screenPath, (BaseActivity) context);

                        // Open the venue details; the type depends on whether the caller is the Registration screen
                        Intent intent = new Intent(context, VenueDetails.class);
                        // Opening the details from the registration screen selects the register
                        // mode, and any other screen selects view mode.
                        intent.putExtra("venue_details_type", (context instanceof Registration)
                                ? Defaults.VENUE_DETAILS_TYPE_REGISTER : Defaults.VENUE_DETAILS_TYPE_VIEW);
                        intent.putExtra("venue_details_pub_id", venue.getPubId());

                        ((BaseActivity) context).startActivityForResult(intent, Defaults.REQUEST_CODE_FAVOURITE_VENUE);
                    }
                });

        return venueItems;
    }

    public static void sortVenueItems(ArrayList<VenueItem> venueItems, final LatLng location) {
        Collections.sort(venueItems, new Comparator<VenueItem>() {
            @Override
            public int compare(VenueItem o1, VenueItem o2) {
                // With a location, rows are sorted nearest first, with each venue's distance
                // measured to the same captured point. Without one, they are sorted by name,
                // ignoring case.
                if (location != null)
                    return Double.valueOf(o1.getVenue().getDistance(location.latitude, location.longitude)).compareTo(o2.getVenue().getDistance(location.latitude, location.longitude));

                return o1.getVenue().getName().compareToIgnoreCase(o2.getVenue().getName());
            }
        });
    }

    /**
     * @see Venues#sortVenueItems(ArrayList, LatLng)
     */
    public static void sortVenueItems(ArrayList<VenueItem> venueItems, Parcelable location) {
        LatLng loc = null;

        // An Android Location is converted to a LatLng. Any other Parcelable is cast to LatLng,
        // and a null location falls through to the name sort.
        if (location != null && location instanceof Location)
            loc = new LatLng(((Location) location).getLatitude(), ((Location) location).getLongitude());

        Venues.sortVenueItems(venueItems, (loc != null) ? loc : (LatLng) location);
    }
}
