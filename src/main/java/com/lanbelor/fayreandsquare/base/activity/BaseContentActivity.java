/*
 * Adds action-bar handling for screens whose main content is a BaseContentFragment in
 * R.id.content_container. Back presses go to that fragment first, and the home button behaves like
 * back. A loader spinner in the options menu is toggled by rebuilding the menu. onActivityResult
 * handles three request codes, and onResume sends the user back to the Start activity whenever the
 * venues container has not been set. Glide's memory cache follows the system's memory callbacks.
 */
package com.lanbelor.fayreandsquare.base.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.bumptech.glide.Glide;
import com.lanbelor.fayreandsquare.R;
import com.lanbelor.fayreandsquare.activity.Start;
import com.lanbelor.fayreandsquare.base.view.BaseContentFragment;
import com.lanbelor.fayreandsquare.util.Defaults;
import com.lanbelor.fayreandsquare.view.custom.CustomTypefaceSpan;

public abstract class BaseContentActivity extends BaseActivity {

    protected boolean showLoader = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateActionBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the application's venues container is not set, restartApp finishes this activity and
        // relaunches Start.
        if (!getSpiritApplication().getVenuesContainer().isSet()) {
            restartApp();
        }
    }

    public void updateActionBar() {
        updateActionBar(null, true);
    }

    public void updateActionBar(String title, boolean homeButtonEnabled) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // A null title falls back to the activity title; the typeface span covers the whole
            // text, from 0 to its length.
            SpannableString s = new SpannableString(title == null ? getTitle() : title);
            s.setSpan(new CustomTypefaceSpan(getSettings().getTypefaceRegular()), 0, s.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            actionBar.setTitle(s);
            actionBar.setDisplayHomeAsUpEnabled(homeButtonEnabled);
            actionBar.setHomeButtonEnabled(homeButtonEnabled);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes not matched below clear this flag and are passed to the superclass.
        boolean handled = true;
        switch (requestCode) {
        // A successful child result closes this activity too.
        case Defaults.REQUEST_CODE_CLOSE_ALL:
            if (resultCode == RESULT_OK) {
                finish();
            }
            break;
        case Defaults.REQUEST_CODE_BARCODE_SCAN:
            if (resultCode == RESULT_OK) {
                // A barcode scan puts bar_value into the EditText whose id comes in bar_view_id.
                // With no id, -1 finds no view and nothing is set.
                Bundle extras = data.getExtras();
                if (getContentFragment() != null) {
                    View view = getContentFragment().getView()
                            .findViewById(extras.getInt("bar_view_id", -1));
                    if (view != null) {
                        ((EditText) view).setText(extras.getString("bar_value"));
                    }
                }
            }
            break;
        // A successful child result restarts the app.
        case Defaults.REQUEST_CODE_FAVOURITE_VENUE:
            if (resultCode == RESULT_OK) {
                restartApp();
            }
            break;
        default:
            handled = false;
        }
        if (!handled) {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onBackPressed() {
        // The fragment's onBackPressed returns true to let the normal back step run; returning
        // false means it consumed the press. Without a content fragment the platform default
        // applies.
        if (getContentFragment() != null) {
            if (getContentFragment().onBackPressed()) {
                backExecute();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * super here is this class's parent, so with an empty back stack the activity takes the
     * platform back step without going through the fragment check in onBackPressed or any subclass
     * override.
     */
    public void backExecute() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    public BaseContentFragment getContentFragment() {
        return (BaseContentFragment) getSupportFragmentManager().findFragmentById(R.id.content_container);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        MenuItem loader = menu.findItem(R.id.menu_loader);
        if (loader != null) {
            View view = MenuItemCompat.getActionView(loader);
            if (view != null) {
                // The menu is rebuilt on each invalidate, so the spinner's visibility is read from
                // showLoader every time.
                view.findViewById(R.id.action_bar_loading).setVisibility(showLoader ? View.VISIBLE : View.GONE);
            }

            // With no visible action bar the loader item is removed entirely.
            if (getSupportActionBar() == null || !getSupportActionBar().isShowing()) {
                menu.removeItem(loader.getItemId());
            }
        }
        return true;
    }

    public void showLoader() {
        // The flag check skips rebuilding when the state doesn't change; a change invalidates the
        // menu so onCreateOptionsMenu runs again.
        if (!showLoader) {
            showLoader = true;
            supportInvalidateOptionsMenu();
        }
    }

    public void hideLoader() {
        if (showLoader) {
            showLoader = false;
            supportInvalidateOptionsMenu();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
        case android.R.id.home:
            // Calls the overridable onBackPressed, so a subclass's back handling, such as closing
            // a drawer, also applies to the home button.
            onBackPressed();
            result = true;
            break;
        default:
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    public void restartApp() {
        Intent i = new Intent(getApplicationContext(), Start.class);
        // CLEAR_TOP with NEW_TASK removes activities above an existing Start in its task, and
        // finish() closes this one as well.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }

    @TargetApi(14)
    @Override
    public void onTrimMemory(final int level) {
        super.onTrimMemory(level);
        // Forwards the trim level so Glide shrinks its caches to match; onLowMemory clears them
        // completely.
        Glide.get(this).trimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Glide.get(this).clearMemory();
    }
}
