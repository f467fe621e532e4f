/*
 * Backs a venue list and a map from one list of items, where each item is either a venue or a
 * section header with no venue. The adapter holds the full list and the list currently shown. Its
 * filter sorts a copy of the full list by distance from the search point, or else from the device
 * location, and keeps venues that match the query text; when a search point is set, it also keeps
 * every venue within 20 and groups them under distance-band headers. Filtering results replace the
 * shown list. updateMap reads the shown list, fits the camera around the origin and nearby venues,
 * and hands marker creation to addMarkers, which adds one marker per new position inside the
 * visible region.
 */
package com.lanbelor.fayreandsquare.view.custom.list.adapter;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.MarkerOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.lanbelor.fayreandsquare.R;
import com.lanbelor.fayreandsquare.base.activity.BaseActivity;
import com.lanbelor.fayreandsquare.base.model.api.task.BaseAsyncTask;
import com.lanbelor.fayreandsquare.container.Settings;
import com.lanbelor.fayreandsquare.container.Venues;
import com.lanbelor.fayreandsquare.model.Venue;
import com.lanbelor.fayreandsquare.model.VenueAddress;
import com.lanbelor.fayreandsquare.util.Defaults;
import com.lanbelor.fayreandsquare.view.custom.list.item.VenueItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class VenueListAdapter extends BaseAdapter implements Filterable {
    private Context context;

    /**
     * The list the ListView and map read. It starts as the same object as the full list and is
     * replaced by each filter result.
     */
    private ArrayList<VenueItem> venueItems;
    /**
     * Positions that already have a marker since the last updateMap, so repeated addMarkers calls
     * skip them.
     */
    private ArrayList<LatLng> markerPositions;

    /**
     * The full, unfiltered list that every filter pass starts from.
     */
    private ArrayList<VenueItem> notFilteredVenueItems;

    private Settings settings;
    private LatLng searchLatLng;
    private Address searchAddress;

    public VenueListAdapter(BaseActivity baseActivity) {
        venueItems = new ArrayList<>();
        notFilteredVenueItems = new ArrayList<>();
        markerPositions = new ArrayList<>();
        context = baseActivity;
        settings = baseActivity.getSettings();
    }

    public void setVenueItems(ArrayList<VenueItem> venueItems) {
        // Both fields point to the same list until a filter publishes a new one. Nothing is
        // notified here, so rows change only after a filter runs or the caller notifies.
        this.venueItems = venueItems;
        this.notFilteredVenueItems = venueItems;
    }

    public ArrayList<VenueItem> getVenueItems() {
        // Returns the full list, not the filtered one the rows show.
        return notFilteredVenueItems;
    }

    public void setSearchLatLng(LatLng latLng) {
        this.searchLatLng = latLng;
    }

    public void setSearchAddress(Address address) {
        this.searchAddress = address;
        // Keeps the address and the search point in step. A null address clears the search point,
        // so distances, sorting and bounds fall back to the device location.
        this.setSearchLatLng(address != null ? new LatLng(address.getLatitude(), address.getLongitude()) : null);
    }

    public void updateMap(final GoogleMap map, final Handler handler) {
        if (map != null) {
            final Location location = settings.getLocation();
            map.clear();
            markerPositions.clear();

            LatLngBounds.Builder latLngBoundsBuilder = new LatLngBounds.Builder();
            final int count;

            // With only the device location, just the first Defaults.MAP_BOUND_SIZE entries of the
            // shown list shape the bounds. With a search point, every entry is checked. For
            // example, a list of 3 items with a larger limit gives a count of 3. Header entries
            // count toward this number but are skipped below.
            if (location != null && searchLatLng == null) {
                count = venueItems.size() <= Defaults.MAP_BOUND_SIZE ? venueItems.size() : Defaults.MAP_BOUND_SIZE;
            } else {
                count = venueItems.size();
            }

            // The origin, either the device location or the search point, is always part of the
            // bounds when known. With neither known and no venues, build() throws and the camera
            // is left alone.
            if (searchLatLng == null && location != null) {
                latLngBoundsBuilder.include(new LatLng(location.getLatitude(), location.getLongitude()));
            } else if (searchLatLng != null){
                latLngBoundsBuilder.include(searchLatLng);
                // The search point gets its own marker, with hue 150 rather than the 350 used for
                // venues. Its title comes from searchAddress, so it expects the point to have been
                // set through setSearchAddress.
                BitmapDescriptor searchMarkerBitmapDescriptor = BitmapDescriptorFactory.defaultMarker(150);
                map.addMarker(new MarkerOptions().position(searchLatLng).icon(searchMarkerBitmapDescriptor).title(searchAddress.getAddressLine(0)));
            }

            for (int i = 0; i < count; i++) {
                if (venueItems.get(i).getVenue() != null) {
                    if (searchLatLng != null) {
                        // With a search point, venues farther than 20.1 are kept out of the
                        // bounds. This means only the band the filter groups (up to 20) decides
                        // the zoom.
                        if (venueItems.get(i).getVenue().getDistance(searchLatLng.latitude, searchLatLng.longitude) < 20.1) {
                            latLngBoundsBuilder.include(new LatLng(venueItems.get(i).getVenue().getLatitude(), venueItems.get(i).getVenue().getLongitude()));
                        }
                    } else {
                        latLngBoundsBuilder.include(new LatLng(venueItems.get(i).getVenue().getLatitude(), venueItems.get(i).getVenue().getLongitude()));
                    }
                }
            }

            try {
                final LatLngBounds boundsBuilt = latLngBoundsBuilder.build();
                // A two-stage listener. The first camera change, triggered by the scrollBy at the
                // end of this block, swaps in a listener that adds markers on every later change
                // and then animates to the bounds. Animating from inside a camera callback means
                // the map has been laid out, which newLatLngBounds(bounds, padding) requires.
                map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(CameraPosition cameraPosition) {
                        map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                            @Override
                            public void onCameraChange(CameraPosition cameraPosition) {
                                addMarkers(handler, map);
                            }
                        });
                        // 50 pixels of padding keep edge markers off the border of the view.
                        map.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilt, 50), new GoogleMap.CancelableCallback() {
                            @Override
                            public void onFinish() {
                                // Once at the bounds, this caps the zoom at 14, so a single venue
                                // or a tight cluster is not shown too close.
                                if (map.getCameraPosition().zoom > 14) {
                                    map.animateCamera(CameraUpdateFactory.zoomTo(14));
                                }
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                    }
                });

                // A one-pixel nudge whose only job is to fire the listener set above.
                map.moveCamera(CameraUpdateFactory.scrollBy(1, 1));
            } catch (IllegalStateException ignored) {
            }

            // Adds markers for the region visible right now. Markers for areas revealed by the
            // animation come from the camera listener, and markerPositions stops repeats.
            addMarkers(handler, map);
        }
    }

    /**
     * Captures the visible bounds once, at call time, on the calling thread. A background task
     * then posts one Runnable per item to the given handler. Each Runnable tests the venue against
     * those bounds and markerPositions, publishes its MarkerOptions, and records the position.
     * onProgressUpdate then adds the marker to the map.
     */
    public void addMarkers(final Handler handler, final GoogleMap map) {
        final BitmapDescriptor markerBitmapDescriptor = BitmapDescriptorFactory.defaultMarker(350);
        final LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;
        new BaseAsyncTask<Void, MarkerOptions, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // The for-each takes venueItems once, so a filter result published meanwhile does
                // not change the list this loop walks.
                for (final VenueItem venueItem : venueItems) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Venue venue = venueItem.getVenue();
                                // Header items have no venue and produce no marker.
                                if (venue != null) {
                                    MarkerOptions markerOptions = new MarkerOptions()
                                            .position(new LatLng(venue.getLatitude(), venue.getLongitude()))
                                            .icon(markerBitmapDescriptor)
                                            .snippet(venue.getAddress() != null ? venue.getAddress().toString() : null)
                                            .title(venue.getName());
                                    // Duplicates are matched by exact position, so two venues at
                                    // the same coordinates get one marker. markerPositions is
                                    // cleared only in updateMap, so later calls add only new
                                    // positions.
                                    if (bounds.contains(markerOptions.getPosition()) && !markerPositions.contains(markerOptions.getPosition())) {
                                        publishProgress(markerOptions);
                                        markerPositions.add(markerOptions.getPosition());
                                    }
                                }
                            } catch (IndexOutOfBoundsException ignored) {
                            } catch (NullPointerException ignored) {
                            }
                        }
                    });
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(MarkerOptions... values) {
                try {
                    // Each publishProgress call carries exactly one MarkerOptions, so only the
                    // first value is used.
                    map.addMarker(values[0]);
                } catch (IndexOutOfBoundsException ignored) {
                }
            }
        }.executeContent();
    }

    @Override
    public boolean isEnabled(int position) {
        VenueItem item = venueItems.get(position);
        return item.getSection() == null;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the ListView ask isEnabled for each row.
        return false;
    }

    @Override
    public int getCount() {
        return venueItems.size();
    }

    @Override
    public Object getItem(int position) {
        return venueItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change whenever filtering reorders or drops items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Inflates and caches the child views only for a new row. Recycled rows reuse the
        // ViewHolder stored in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.venue_list_item, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.venueContainer = convertView.findViewById(R.id.venue_item);
            viewHolder.sectionTextView = (TextView) convertView.findViewById(R.id.venue_search_section);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.venue_list_image);
            viewHolder.distanceTextView = (TextView) convertView.findViewById(R.id.venue_list_distance);
            viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.venue_list_name);
            viewHolder.addressTextView = (TextView) convertView.findViewById(R.id.venue_list_address);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Each branch sets both the venue container and the header visibility, because a recycled
        // row may last have shown the other kind of item.
        Venue venue = venueItems.get(position).getVenue();
        if (venue != null) {
            viewHolder.venueContainer.setVisibility(View.VISIBLE);
            viewHolder.sectionTextView.setVisibility(View.GONE);
            viewHolder.nameTextView.setText(venue.getName());

            // Distance is measured from the search point, or else from the device location. If
            // neither is known, the distance view is hidden.
            LatLng latLngForDistance = searchLatLng;
            if (latLngForDistance == null) {
                Location location = settings.getLocation();
                latLngForDistance = location != null ? new LatLng(location.getLatitude(), location.getLongitude()) : null;
            }

            if (latLngForDistance != null) {
                viewHolder.distanceTextView.setVisibility(View.VISIBLE);
                // The format comes from settings with "%f" as the fallback and takes one distance
                // value. A distance of 3.2 with the fallback shows as "3.200000".
                viewHolder.distanceTextView.setText(String.format(settings.get("venue_distance_format", "%f"), venue.getDistance(latLngForDistance.latitude, latLngForDistance.longitude)));
            } else {
                viewHolder.distanceTextView.setVisibility(View.GONE);
            }

            VenueAddress address = venue.getAddress();
            if (address != null) {
                viewHolder.addressTextView.setText(address.toString());
            } else {
                // Cleared explicitly so a recycled row does not keep the previous venue's address.
                viewHolder.addressTextView.setText(null);
            }

            // The signature ties Glide's cache entry to the image URL string. The placeholder
            // shows until the image loads, and dontAnimate avoids a fade on recycled rows.
            Glide.with(context)
                    .load(venue.getImageUrl())
                    .signature(new StringSignature(venue.getImageUrl()))
                    .dontAnimate()
                    .centerCrop()
                    .placeholder(R.drawable.placeholder_image)
                    .into(viewHolder.imageView);
        } else if (venueItems.get(position).getSection() != null) {
            viewHolder.venueContainer.setVisibility(View.GONE);
            viewHolder.sectionTextView.setVisibility(View.VISIBLE);
            viewHolder.sectionTextView.setText(venueItems.get(position).getSection());
        }

        return convertView;
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call. Android runs performFiltering on a worker thread and
        // publishResults on the UI thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                final FilterResults filterResults = new FilterResults();
                if (constraint != null && constraint.length() != 0) {
                    ArrayList<VenueItem> filteredVenueItems = new ArrayList<>();
                    String query = constraint.toString().toLowerCase(Defaults.CurrentLocale);
                    // Band headers in insertion order, keyed by distance. putMilesSection removes
                    // each key once it is used, so each header appears at most once. The map is
                    // filled only when an address is set; without one, putMilesSection adds
                    // nothing.
                    LinkedHashMap<Integer, String> miles = new LinkedHashMap<>();
                    if (searchAddress != null) {
                        miles.put(20, String.format("Within 20 miles from %s", searchAddress.getAddressLine(0)));
                        miles.put(10, String.format("Within 10 miles from %s", searchAddress.getAddressLine(0)));
                        miles.put(5, String.format("Within 5 miles from %s", searchAddress.getAddressLine(0)));
                        miles.put(0, "Others");
                    }

                    if (notFilteredVenueItems != null && notFilteredVenueItems.size() > 0) {
                        // This sorts a copy of the full list, which the screen may still be reading.
                        // Headers are emitted as distances cross each band, so they come out in
                        // band order only when the sort puts nearer venues first.
                        ArrayList<VenueItem> sortedVenueItems = new ArrayList<>(notFilteredVenueItems);
                        // Sorts by the search point when one is set, otherwise by the device
                        // location.
                        Venues.sortVenueItems(sortedVenueItems, searchLatLng != null ? searchLatLng : settings.getLocation());

                        for (VenueItem venueItem : sortedVenueItems) {
                            // Matching uses the venue's lowercased toString, in the locale from
                            // Defaults. The query is also tried with "&" and "and" swapped, so
                            // "bread & butter" also finds "bread and butter".
                            String venueItemSequence = venueItem.getVenue().toString().toLowerCase(Defaults.CurrentLocale);
                            if (searchLatLng != null) {
                                // Within 20 units the bands stack: a venue at 7 opens "Within 5",
                                // then, being at least 5.1, opens "Within 10", which replaces the
                                // just-added empty "Within 5" header. The venue therefore lands
                                // under "Within 10". Distances between 5 and 5.1 still count as
                                // within 5.
                                if (venueItem.getVenue().getDistance(searchLatLng.latitude, searchLatLng.longitude) <= 20) {
                                    putMilesSection(5, miles, filteredVenueItems);
                                    if (venueItem.getVenue().getDistance(searchLatLng.latitude, searchLatLng.longitude) >= 5.1) {
                                        putMilesSection(10, miles, filteredVenueItems);
                                        if (venueItem.getVenue().getDistance(searchLatLng.latitude, searchLatLng.longitude) >= 10.1) {
                                            putMilesSection(20, miles, filteredVenueItems);
                                        }
                                    }

                                    // Inside 20, a venue is kept whatever the query text is.
                                    filteredVenueItems.add(venueItem);
                                } else if (venueItemSequence.contains(query)
                                                || venueItemSequence.contains(query.replace("&", "and"))
                                                || venueItemSequence.contains(query.replace("and", "&"))
                                                || venueItemSequence.contains(query.replace(" a", " &"))
                                                || venueItemSequence.contains(query.replace(" an", " &"))) {
                                    // Beyond 20, only venues whose text matches the query are
                                    // kept, under "Others".
                                    putMilesSection(0, miles, filteredVenueItems);
                                    filteredVenueItems.add(venueItem);
                                }
                            } else {
                                // Without a search point there are no bands, and only text matches
                                // are kept, in sorted order.
                                if (venueItemSequence.contains(query)
                                        || venueItemSequence.contains(query.replace("&", "and"))
                                        || venueItemSequence.contains(query.replace("and", "&"))
                                        || venueItemSequence.contains(query.replace(" a", " &"))
                                        || venueItemSequence.contains(query.replace(" an", " &"))) {
                                    filteredVenueItems.add(venueItem);
                                }
                            }
                        }
                    }

                    // Assign the data to the FilterResults
                    filterResults.values = filteredVenueItems;
                    filterResults.count = filteredVenueItems.size();
                } else {
                    // With an empty query, the whole list comes back as a freshly sorted copy.
                    ArrayList<VenueItem> sortedVenueItems = new ArrayList<>(notFilteredVenueItems);
                    Venues.sortVenueItems(sortedVenueItems, searchLatLng != null ? searchLatLng : settings.getLocation());
                    filterResults.values = sortedVenueItems;
                    filterResults.count = sortedVenueItems.size();
                }

                return filterResults;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Only the shown list is replaced. The full list is kept, so the next filter
                // starts again from every item.
                venueItems = (ArrayList<VenueItem>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Adds the header for one band the first time that band is reached. For example, with bands 5,
     * 10 and 20 left, a venue at 3 opens "Within 5" and sits under it. A next venue at 12 finds 5
     * already used, adds "Within 10" after the venue, and then adds "Within 20", which replaces
     * the now-empty "Within 10" header.
     */
    protected void putMilesSection(Integer mile, LinkedHashMap<Integer, String> miles, ArrayList<VenueItem> filteredVenueItems) {
        if (miles.containsKey(mile)) {
            int lastListPosition = filteredVenueItems.size();
            // A section header directly followed by another one has no venues, so drop it
            if (lastListPosition > 0 && filteredVenueItems.get(lastListPosition - 1).getSection() != null) {
                filteredVenueItems.remove(lastListPosition - 1);
            }

            // A header is a VenueItem built from the label alone, with no venue, and clicking it
            // does nothing.
            filteredVenueItems.add(new VenueItem(miles.get(mile)) {
                @Override
                public void onClickListener() {

                }
            });
            // Removing the key makes later calls for this band do nothing.
            miles.remove(mile);
        }
    }

    /**
     * Holds a row's child views in its tag, so getView does not look them up again when the row is
     * reused.
     */
    static class ViewHolder {
        View venueContainer;
        TextView sectionTextView;
        ImageView imageView;
        TextView distanceTextView;
        TextView nameTextView;
        TextView addressTextView;
    }
}
