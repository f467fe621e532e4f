/*
 * Downloads a venue's menu list in the background and replaces the venue's menu IDs with the
 * downloaded ones, ordered by priority. It then persists the venue, refreshes it in the shared
 * venues container and hands it to a callback. The venue comes from the constructor, so execute
 * parameters are ignored. doInBackground issues one spice request and loops until the success or
 * failure listener sets the volatile finished flag. onPostExecute then reports the same venue
 * object, whether or not it changed.
 */
package com.lanbelor.fayreandsquare.model.api.task;

import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.lanbelor.fayreandsquare.base.activity.BaseActivity;
import com.lanbelor.fayreandsquare.base.model.api.task.BaseAsyncTask;
import com.lanbelor.fayreandsquare.container.Venues;
import com.lanbelor.fayreandsquare.model.Menu;
import com.lanbelor.fayreandsquare.model.Venue;
import com.lanbelor.fayreandsquare.model.VenueMenus;
import com.lanbelor.fayreandsquare.model.api.MenusReceiver;
import com.lanbelor.fayreandsquare.model.api.listener.MenusRequestListener;
import com.lanbelor.fayreandsquare.model.api.result.MenusResult;
import com.lanbelor.fayreandsquare.model.source.VenuesDataSource;
import com.lanbelor.fayreandsquare.util.Defaults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class VenueMenusUpdateTask extends BaseAsyncTask<Object, Void, Venue> {

    private TaskCallback callback;
    private Venue venue;
    /**
     * Volatile because the listener callbacks set it while doInBackground reads it in its loop.
     */
    private volatile boolean finished = false;
    private boolean progress = false;
    private BaseActivity baseActivity;

    public VenueMenusUpdateTask(TaskCallback callback, Venue venue, BaseActivity baseActivity) {
        this.callback = callback;
        this.venue = venue;
        this.baseActivity = baseActivity;
        progress = false;
        finished = false;
    }

    @Override
    protected Venue doInBackground(Object... params) {

        while (!finished) {
            if (!progress && baseActivity != null) {

                progress = true;

                // The request carries the last menu sync time for this venue, read from settings
                // under a key formatted with the pub ID, or 0 when none is stored. ALWAYS_EXPIRED
                // treats any result cached under menu_<id>_list as stale, so each run fetches
                // again.
                baseActivity.getSpiceManager().execute(new MenusReceiver(venue.getPubId(),
                                baseActivity.getSettings().get(String.format(Defaults.SETTINGS_SYNC_DATE_VENUE_MENUS_LIST, venue.getPubId()), 0L)),
                        String.format("menu_%s_list", venue.getPubId()), DurationInMillis.ALWAYS_EXPIRED, new MenusRequestListener(){
                            @Override
                            public void onRequestSuccess(MenusResult menusResult){
                                if (menusResult.getErrorCode() == 0) {
                                    VenuesDataSource venuesDataSource = VenuesDataSource.getInstance(baseActivity);
                                    if (venuesDataSource != null) {
                                        Venues venues = baseActivity.getSpiritApplication().getVenuesContainer();

                                        ArrayList<Menu> menus = menusResult.getMenus();
                                        // An empty list leaves the existing menus, the stored
                                        // venue, the container and the update flag untouched.
                                        if (menus.size() > 0) {

                                            // Sorts ascending by priority. For example, priorities
                                            // 3, 1, 2 give the order 1, 2, 3, and the venue's ID
                                            // list keeps that order.
                                            Collections.sort(menus, new Comparator<Menu>() {
                                                @Override
                                                public int compare(Menu lhs, Menu rhs) {
                                                    return lhs.getPriority().compareTo(rhs.getPriority());
                                                }
                                            });

                                            //Clear the existing menus
                                            venue.setMenus(new VenueMenus());

                                            // Only the menu IDs go onto the venue; the Menu
                                            // objects themselves are not saved here.
                                            for (Menu menu : menus) {

                                                //Add all menus to venue object
                                                venue.getMenus().add(menu.getMenuId()); //Add only the current menu ID
                                            }

                                            venue.save(venuesDataSource);

                                            // Replaces the container's entry for this pub ID with
                                            // the updated venue object.
                                            venues.update(venue.getPubId(), venue);

                                            // Set after the save call, so that write used the
                                            // flag's earlier value.
                                            venue.setUpdateMenus(true);
                                        }
                                   }
                                }
                                // Reached on every success response, including error codes and
                                // empty lists, so the loop ends.
                                finished = true;
                            }

                            @Override
                            public void onRequestFailure(SpiceException spiceException) {
                                // On failure the venue is returned exactly as it was passed in.
                                finished = true;
                            }
                        });
            }
        }

        return venue;
    }

    @Override
    protected void onPostExecute(Venue venue) {
        // The task's class is passed so a shared callback can tell which task finished.
        callback.onTaskFinished(VenueMenusUpdateTask.class, venue);
    }
}
