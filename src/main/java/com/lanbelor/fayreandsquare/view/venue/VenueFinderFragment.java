/*
 * Shows venues both as a list with a text filter and on a clustered map, and refreshes the map's
 * markers from the filtered list when a search finishes. The list adapter loads its venue items on
 * a background task, and `filterRunnable` re-runs the adapter's filter on the main-thread
 * `handler`. The map view's tag works as a shared flag: null means the map may be used, and
 * `onResume` sets it when Play Services is missing or disabled. A submitted query is geocoded by
 * `FindVenuesTask`, whose result reposts the filter with a map refresh, while plain typing filters
 * the list and hides the map.
 */
package com.lanbelor.fayreandsquare.view.venue;

import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.ListView;

import com.androidmapsextensions.ClusteringSettings;
import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.MapView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.MapsInitializer;
import com.lanbelor.fayreandsquare.R;
import com.lanbelor.fayreandsquare.SpiritApplication;
import com.lanbelor.fayreandsquare.activity.Registration;
import com.lanbelor.fayreandsquare.base.activity.BaseContentActivity;
import com.lanbelor.fayreandsquare.base.model.api.task.BaseAsyncTask;
import com.lanbelor.fayreandsquare.base.view.BaseLocationContentFragment;
import com.lanbelor.fayreandsquare.util.ConnectionDetector;
import com.lanbelor.fayreandsquare.view.custom.list.adapter.VenueListAdapter;
import com.lanbelor.fayreandsquare.view.custom.list.item.VenueItem;

import java.util.Locale;

public class VenueFinderFragment extends BaseLocationContentFragment
{
    protected BaseContentActivity contentActivity;
    protected VenueListAdapter venueListAdapter;
    protected MapView mapView;
    protected GoogleMap map;
    protected Geocoder geocoder;

    /**
     * Created in `onCreate`, which runs before `onCreateView`, so the first post in `onCreateView`
     * already has a handler; it posts to the main looper, so filter runs and their listeners start
     * on the UI thread.
     */
    protected Handler handler;
    /**
     * Starts empty, so a first empty query change matches it and triggers no refilter.
     */
    protected String lastFilter = "";
    protected FilterRunnable filterRunnable;
    /**
     * True between a search submit and the next time the query gains focus; it keeps the
     * focus-loss branch from showing the map and hiding the keyboard a second time.
     */
    private boolean mapUpdated = false;

    /**
     * Called on every `onResume`, so each return to this screen is recorded under the same path.
     */
    protected void trackScreen()
    {
        SpiritApplication.trackScreen("/venue/find", getBaseActivity());
    }

    @Override
    public String getTitle()
    {
        return getString(R.string.venue_finder_title);
    }

    @Override
    public String getBackConfirm()
    {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View view = inflater.inflate(R.layout.venue_finder, container, false);

        contentActivity = getBaseActivity();
        ListView venuesListView = (ListView) view.findViewById(R.id.venue_list);
        venuesListView.setOnItemClickListener(new VenueListClickListener());

        venueListAdapter = new VenueListAdapter(getBaseActivity());
        venuesListView.setEmptyView(view.findViewById(R.id.venue_empty_list_info));
        venuesListView.setAdapter(venueListAdapter);

        // The loader stays up until the first filter run completes, since `onFilterComplete` is
        // what hides it.
        contentActivity.showLoader();

        filterRunnable = new FilterRunnable()
        {
            Filter.FilterListener filterListener = new Filter.FilterListener()
            {
                public void onFilterComplete(int count)
                {
                    contentActivity.hideLoader();
                    // The map is refreshed only for runs started through withMap(), and only while
                    // onResume finds it usable. The flag is then cleared, so later plain filters,
                    // such as those from typing, leave the markers as they are.
                    if (withMap && mapView.getTag() == null)
                    {
                        venueListAdapter.updateMap(map, handler);
                        withMap = false;
                    }
                }
            };

            @Override
            public void run()
            {
                if (venueListAdapter != null)
                    venueListAdapter.getFilter().filter(lastFilter, filterListener);
            }
        };

        // Venue items are fetched off the UI thread with a null first argument and handed to the
        // adapter for later filter runs.
        new BaseAsyncTask<Void, Void, Void>()
        {
            @Override
            protected Void doInBackground(Void... voids)
            {
                venueListAdapter.setVenueItems(getBaseActivity().getSpiritApplication()
                              .getVenuesContainer().getVenueItems(null, getContext()));
                return null;
            }
        }.executeContent();

        mapView = (MapView) view.findViewById(R.id.venue_map);
        // `MapView` needs the host fragment's lifecycle calls forwarded to it, starting here and
        // continuing in the overrides below.
        mapView.onCreate(savedInstanceState);
        if (!ConnectionDetector.isInternetAvailable(getContext())) mapView.setVisibility(View.GONE);

        geocoder = new Geocoder(getContext(), Locale.UK);
        map = mapView.getExtendedMap();

        MapsInitializer.initialize(getActivity());

        if (getBaseActivity() instanceof Registration)
            view.findViewById(R.id.heading_text).setVisibility(View.VISIBLE);

        if (map != null)
        {
            // Markers are grouped only when two or more fall into one cluster, so a lone venue
            // keeps its own marker.
            map.setClustering(new ClusteringSettings().clusterSize(96.0d).minMarkersCount(2));
            map.setMyLocationEnabled(true);
            // The blue location dot is drawn, but its centring button is hidden.
            map.getUiSettings().setMyLocationButtonEnabled(false);
        }

        // `withMap()` is read now, while the newly inflated view's tag is still null, so the first
        // filter run also fills the map.
        handler.post(filterRunnable.withMap());

        return view;
    }

    /**
     * Re-applies the current filter text with no listener, so it neither hides the loader nor
     * refreshes the map.
     */
    public void sortVenuesList()
    {
        venueListAdapter.getFilter().filter(lastFilter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onResume()
    {
        super.onResume();
        trackScreen();
        mapView.onResume();
        int availability = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getContext());
        // Only these two Play Services results hide the map; any other status, including success,
        // clears the tag so the map can be used again.
        if (availability != ConnectionResult.SERVICE_MISSING && availability != ConnectionResult.SERVICE_DISABLED)
        {
            mapView.setTag(null);
            setMapViewVisible(mapView);
        }
        else
        {
            mapView.setVisibility(View.GONE);
            mapView.setTag(contentActivity.getString(R.string.tag_map_unavailable));
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Leaves the host activity's window in resize mode for soft input after this view is gone.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.find_venue, menu);

        MenuItem menuItem = menu.findItem(R.id.search_view);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuItem);

        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener()
        {
            public void onFocusChange(View view, boolean hasFocus)
            {
                // Gaining focus hides the map while the user edits the query.
                if (hasFocus)
                {
                    mapUpdated = false;
                    mapView.setVisibility(View.GONE);
                }
                else if (!mapUpdated)
                {
                    setMapViewVisible(mapView);
                    getBaseActivity().hideKeyboard();
                }
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            public boolean onQueryTextSubmit(String query)
            {
                contentActivity.showLoader();

                lastFilter = query;
                // Set before the query loses focus, so its blur leaves the map and keyboard to
                // this submit. The geocoding task's result reposts the filter with a map refresh.
                mapUpdated = true;

                if (searchView.getFocusedChild() != null)
                    searchView.getFocusedChild().clearFocus();

                new FindVenuesTask().executeContent(lastFilter);
                setMapViewVisible(mapView);
                getBaseActivity().hideKeyboard();

                return true;
            }

            public boolean onQueryTextChange(String newText)
            {
                // Clearing the text resets the filter but keeps the current search address and map
                // visibility; for example, going from "ab" to "" posts one refilter with "".
                if (newText.length() == 0 && !lastFilter.equals(newText))
                {
                    lastFilter = "";
                    handler.post(filterRunnable);
                    return true;
                }
                else if (!lastFilter.equals(newText))
                {
                    lastFilter = newText;
                    venueListAdapter.setSearchAddress(null);
                    handler.post(filterRunnable);
                    mapView.setVisibility(View.GONE);
                }

                return false;
            }
        });
    }

    /**
     * Shows the map only when the device is online and `onResume` has not marked the map
     * unavailable; otherwise the current visibility is left unchanged.
     */
    private void setMapViewVisible(MapView mapView)
    {
        if (ConnectionDetector.isInternetAvailable(getContext()) && mapView.getTag() == null)
            mapView.setVisibility(View.VISIBLE);
    }

    /**
     * The shared runnable carries a one-shot flag, consumed by the listener in `onCreateView`,
     * that asks the next filter completion to redraw the map.
     */
    abstract class FilterRunnable implements Runnable
    {
        public Boolean withMap = false;

        /**
         * Arms the flag only while the map is marked usable and returns the same instance so it
         * can be posted directly.
         */
        public FilterRunnable withMap()
        {
            withMap = mapView.getTag() == null;
            return this;
        }
    }

    /**
     * Turns the submitted query into an `Address` in the background, then feeds it to the adapter
     * and reposts the filter with a map refresh.
     */
    private class FindVenuesTask extends BaseAsyncTask<String, Void, Address>
    {
        protected Address doInBackground(String... params)
        {
            // A null query skips the lookup, and the adapter then receives a null search address.
            return params[0] != null? getLocationFromAddress(params[0]) : null;
        }

        protected void onPostExecute(Address address)
        {
            // The adapter check keeps the post step from running when no adapter is set.
            if (venueListAdapter != null)
            {
                venueListAdapter.setSearchAddress(address);
                handler.post(filterRunnable.withMap());
            }
        }
    }

    private class VenueListClickListener implements AdapterView.OnItemClickListener
    {
        /**
         * Each row's item is cast to `VenueItem` and handles its own click.
         */
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            ((VenueItem) venueListAdapter.getItem(position)).onClickListener();
        }
    }

    public static VenueFinderFragment newInstance()
    {
        return new VenueFinderFragment();
    }
}
