/*
 * Downloads details for a list of menus one at a time and saves them locally. Whenever progress is
 * false, doInBackground pops the next menu ID, waits for a writable database and sends a request.
 * The listener saves the result, records that menu's sync time and clears progress so the loop
 * sends the next request. The run ends when the list is empty after a response and reports true to
 * the callback.
 */
package com.lanbelor.fayreandsquare.model.api.task;

import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.lanbelor.fayreandsquare.base.activity.BaseActivity;
import com.lanbelor.fayreandsquare.base.model.api.task.BaseAsyncTask;
import com.lanbelor.fayreandsquare.model.api.MenuDetailsReceiver;
import com.lanbelor.fayreandsquare.model.api.listener.MenuDetailsRequestListener;
import com.lanbelor.fayreandsquare.model.api.result.MenuDetailsResult;
import com.lanbelor.fayreandsquare.model.source.MenusDataSource;
import com.lanbelor.fayreandsquare.util.Defaults;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;

public class MenusDetailsUpdateTask extends BaseAsyncTask<Object, Void, Boolean> {

    private volatile boolean progress = false, finished = false;
    private TaskCallback callback;
    private LinkedList<String> menusToUpdate;
    private BaseActivity baseActivity;

    public MenusDetailsUpdateTask(TaskCallback callback, ArrayList<String> menuIds, BaseActivity baseActivity) {
        this.callback = callback;
        // Copied into a LinkedList so IDs can be popped from the front without changing the
        // caller's list.
        this.menusToUpdate = new LinkedList<>(menuIds);
        this.baseActivity = baseActivity;
        this.progress = false;
        this.finished = false;
    }

    @Override
    protected Boolean doInBackground(Object... params) {

        // Requests one menu at a time; the listener clears progress to trigger the next one
        while (!finished) {
            if (!progress && baseActivity != null) {
                progress = true;
                // A list that was empty at construction ends the run at once, with no request
                // sent.
                if (menusToUpdate.size() == 0) {
                    finished = true;
                    continue;
                }
                MenusDataSource menusDataSource = MenusDataSource.getInstance(baseActivity);

                while (menusDataSource.database().isReadOnly()) {
                    try {
                        Thread.sleep(15);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // An interrupt during the wait abandons the remaining menus and still
                        // returns true.
                        return true;
                    }
                }

                final String menuId = menusToUpdate.pop();
                // The stored sync time is kept in milliseconds but sent in seconds, so 1500000 ms
                // becomes 1500. A menu never synced sends 0.
                baseActivity.getSpiceManager().execute(
                    new MenuDetailsReceiver(menuId, baseActivity.getSettings().get(String.format(Defaults.SETTINGS_SYNC_DATE_MENU_DETAILS, menuId), 0L) / 1000L),
                    String.format("menu_%s_details", menuId),
                    DurationInMillis.ALWAYS_EXPIRED,
                    new MenuDetailsRequestListener() {
                        @Override
                        public void onRequestFailure(SpiceException e) {
                            // A failed menu is not retried. For IDs [a, b], after a fails the list
                            // still holds one entry, so finished stays false and b is requested
                            // next.
                            finished = menusToUpdate.size() == 0;
                            progress = false;
                        }

                        @Override
                        public void onRequestSuccess(final MenuDetailsResult response) {
                            if (response.getErrorCode() == 0) {
                                MenusDataSource menusDataSource = MenusDataSource.getInstance(baseActivity);
                                if (response.getMenu() != null && response.getMenu().getMenuId() != null)
                                    response.getMenu().save(menusDataSource);
                                // The sync time is recorded on any zero error code, even when no
                                // menu with an ID came back to save.
                                baseActivity.getSettings().put(String.format(Defaults.SETTINGS_SYNC_DATE_MENU_DETAILS, menuId), Calendar.getInstance().getTimeInMillis());
                            }
                            finished = menusToUpdate.size() == 0;
                            progress = false;
                        }
                    });
            }
        }

        return true;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        callback.onTaskFinished(MenusDetailsUpdateTask.class, success);
    }
}
