/*
 * Builds the home dashboard: a favourite-venue box, plus either a loyalty-card summary and a
 * swipeable pager of offers for registered users, or an info carousel for everyone else.
 * onCreateView picks the layout and starts two flows. A LoyaltyAccountSaveTask returns its result
 * through onTaskFinished, which refreshes the money and points box. loadOffers either uses offers
 * synced within the last day or fetches them through the spice manager and saves them with
 * OffersSaveTask; that task's completion, again through onTaskFinished, reloads the shared offers
 * container before updateOffers fills the pager. The selectedOffers list is shared by the pager
 * adapter, the tap handler and the page-change listener.
 */
package com.lanbelor.fayreandsquare.view.dashboard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.lanbelor.fayreandsquare.R;
import com.lanbelor.fayreandsquare.base.activity.BaseActivity;
import com.lanbelor.fayreandsquare.base.activity.BaseContentActivity;
import com.lanbelor.fayreandsquare.base.activity.BaseContentNavigationActivity;
import com.lanbelor.fayreandsquare.base.model.api.task.BaseAsyncTask;
import com.lanbelor.fayreandsquare.base.view.BaseContentFragment;
import com.lanbelor.fayreandsquare.container.Offers;
import com.lanbelor.fayreandsquare.model.Offer;
import com.lanbelor.fayreandsquare.model.User;
import com.lanbelor.fayreandsquare.model.Venue;
import com.lanbelor.fayreandsquare.model.api.OffersReceiver;
import com.lanbelor.fayreandsquare.model.api.listener.OffersRequestListener;
import com.lanbelor.fayreandsquare.model.api.request.OffersStatusUpdateRequest;
import com.lanbelor.fayreandsquare.model.api.result.OffersResult;
import com.lanbelor.fayreandsquare.model.api.task.LoyaltyAccountSaveTask;
import com.lanbelor.fayreandsquare.model.api.task.OffersSaveTask;
import com.lanbelor.fayreandsquare.model.api.task.TaskCallback;
import com.lanbelor.fayreandsquare.model.helper.UserHelper;
import com.lanbelor.fayreandsquare.model.source.OffersDataSource;
import com.lanbelor.fayreandsquare.model.source.UsersDataSource;
import com.lanbelor.fayreandsquare.util.Defaults;
import com.lanbelor.fayreandsquare.util.Log;
import com.lanbelor.fayreandsquare.view.custom.list.item.OfferItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Acts as its own click listener for the venue and top-box views, and as the TaskCallback for both
 * background tasks it starts.
 */
public class DashboardFragment extends BaseContentFragment implements TaskCallback, View.OnClickListener {
    private static final String MENU_CLEAR_OFFERS_CACHE = "Clear Offers Cache";

    /**
     * Null until onCreateView runs; updateOffers, updateTopBox and onResume check it, so task
     * callbacks that arrive without a view do nothing.
     */
    private View fragmentView;
    private BaseContentNavigationActivity baseActivity;
    private User currentUser;
    private Offers offersContainer;
    private LoyaltyAccountSaveTask fetchLoyaltyAccountTask;
    /**
     * Offers shown in the pager, replaced wholesale by updateOffers; index i is pager page i and
     * indicator star i + 1.
     */
    private ArrayList<OfferItem> selectedOffers = new ArrayList<>();

    public DashboardFragment() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cached here, so onCreateView and the click handlers depend on onCreate having run first;
        // the cast requires the host to be a BaseContentNavigationActivity.
        baseActivity = ((BaseContentNavigationActivity) getBaseActivity());
        currentUser = baseActivity.getSettings().getUser();
        offersContainer = baseActivity.getSpiritApplication().getOffersContainer();
    }

    @Override
    public void onPause() {
        // Cancel the background tasks
        if (fetchLoyaltyAccountTask != null) fetchLoyaltyAccountTask.cancel(true);

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the balance whenever the fragment returns to the foreground. onCreateView runs
        // before the first onResume and has already started a fetch, so getFetchLoyaltyAccountTask
        // cancels that one and starts this replacement.
        if (fragmentView != null && UserHelper.isRegistered(currentUser, true)) {
            // Update the loyalty account
            getFetchLoyaltyAccountTask().executeContent(
                String.valueOf(currentUser.getLoyaltyAccountId()),
                currentUser.getEmail() // Add the email to do the activities
            );
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The branches below look up ids that only exist in the matching layout, so this check and
        // the one that follows must agree.
        fragmentView = inflater.inflate(
                UserHelper.isRegistered(baseActivity.getSettings()) ? R.layout.dashboard_main : R.layout.dashboard_main_no_user,
                container, false
        );

        // Runs for both layouts, so both must contain the venue_favourite views that
        // showFavouriteVenueBox looks up.
        showFavouriteVenueBox(fragmentView, currentUser.getFavouriteVenue(getBaseActivity().getSpiritApplication().getVenuesContainer()));

        if (UserHelper.isRegistered(baseActivity.getSettings())) {
            fragmentView.findViewById(R.id.dashboard_top_box).setOnClickListener(this);

            if (UserHelper.isRegistered(currentUser, true)) {
                getFetchLoyaltyAccountTask().executeContent(
                        String.valueOf(currentUser.getLoyaltyAccountId()),
                        currentUser.getEmail() // Add the email to do the activities
                );
            }

            // The sync timestamp key and the request cache key are both built from the email, so
            // without one the offers section is never filled.
            if (currentUser != null && currentUser.getEmail() != null)
                loadOffers(currentUser.getEmail(), getBaseActivity(), this);
        } else {
            fragmentView.findViewById(R.id.dashboard_top_no_user_box).setOnClickListener(this);
            // Put the info fragment in its place
            getBaseActivity().getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.dashboard_info_container, new InfoFragment())
                .commit();
        }

        // Shows the balance already stored on the user; the fetched account replaces it later
        // through onTaskFinished.
        updateTopBox();

        return fragmentView;
    }

    /**
     * Called once the offers are in the container, either directly from loadOffers or after the
     * OffersSaveTask completes; it rewires the whole pager each time.
     */
    public void updateOffers() {
        if (fragmentView != null) {
            fragmentView.findViewById(R.id.offers_loader).setVisibility(View.GONE);

            // The adapter and both listeners below read this field, so they all see the new list.
            selectedOffers = offersContainer.getDashboardItems(getContext());

            // The first page appears without a page change, and onPageSelected does not fire for
            // it, so it is marked presented here.
            if (selectedOffers.size() > 0) updateOfferStatus(selectedOffers.get(0).getOffer(), OffersStatusUpdateRequest.STATUS_PRESENTED);

            // Handling the scrolling stuff
            final ViewPager viewPager = ((ViewPager) fragmentView.findViewById(R.id.offers_pager));
            // Counts a touch as a tap when the pointer moves less than delta pixels horizontally
            // between down and up. For example, down at x=100 and up at x=105 opens the current
            // offer, while up at x=140 is left to the pager as a swipe.
            viewPager.setOnTouchListener(new View.OnTouchListener() {
                private float delta = 10.0f;
                private float start = 0.0f;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            start = event.getX();
                            break;
                        case MotionEvent.ACTION_UP:
                            if (Math.abs(start - event.getX()) < delta) {
                                // The bounds check skips the click when the current page index is
                                // past the end of the list.
                                if (selectedOffers.size() > viewPager.getCurrentItem()) selectedOffers.get(viewPager.getCurrentItem()).onClickListener();
                                // Returning true consumes the tap so the pager does not handle it
                                // as well.
                                return true;
                            }
    
                            start = 0.0f;
                            break;
                    }

                    return false;
                }
            });

            fragmentView.findViewById(R.id.button_view_all_offers).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((BaseContentNavigationActivity) getBaseActivity()).getLeftNavigationFragment().showOffers();
                }
            });

            // Getting the indicator for pager position
            final RatingBar viewPagerIndicator = ((RatingBar) fragmentView.findViewById(R.id.offers_pager_position));
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

                @Override
                public void onPageSelected(int position) {
                    // Selecting a page raises that offer to presented. updateOfferStatus never
                    // lowers a status.
                    updateOfferStatus(selectedOffers.get(position).getOffer(), OffersStatusUpdateRequest.STATUS_PRESENTED);
                    // Stars are counted from 1, so page 0 shows a rating of 1.
                    viewPagerIndicator.setRating(position + 1);
                }

                @Override
                public void onPageScrollStateChanged(int state) {}
            });
            viewPager.setOffscreenPageLimit(1);

            // Indicator for pager position
            viewPagerIndicator.setNumStars(selectedOffers.size());
            viewPagerIndicator.setStepSize(1f);

            // The page fragments are managed by the activity's support fragment manager, not this
            // fragment's child manager.
            viewPager.setAdapter(new OffersPagerAdapter(getBaseActivity().getSupportFragmentManager(), viewPagerIndicator));
        }
    }

    /**
     * Only raises a status: the update is skipped when the offer is already at or above the
     * requested status. The new status is written to the container's copy, looked up by offer id,
     * not to the object passed in.
     */
    private void updateOfferStatus(Offer offer, int status) {
        if (offer != null && offer.getStatus() < status) {
            Offer currentOffer = offersContainer.get(offer.getOfferId());
            if (currentOffer != null) {
                currentOffer.setUpdateStatus(status);
            }
        }
    }

    /**
     * Checks registration on the user re-read from settings but takes the values from currentUser.
     * Money gets a pound sign and two decimals, so 3.5 shows as £3.50; points are rounded to a
     * whole number, so 12.6 shows as 13.
     */
    private void updateTopBox() {
        if (fragmentView != null && UserHelper.isRegistered(getBaseActivity().getSettings().getUser(), true)) {
            ((TextView) fragmentView.findViewById(R.id.dashboard_reward_card_money_value))
                .setText(String.format("\u00a3%.2f", getCurrentUser().getLoyaltyAccountMoneyValue()));
            ((TextView) fragmentView.findViewById(R.id.dashboard_reward_card_points_value))
                .setText(String.format("%.0f", getCurrentUser().getLoyaltyAccountRemainingPointsValue()));

            fragmentView.findViewById(R.id.dashboard_reward_card_money_value).invalidate();
            fragmentView.findViewById(R.id.dashboard_reward_card_points_value).invalidate();
        }
    }

    /**
     * With a favourite venue, fills in the name and the address, turning the address's newlines
     * into spaces so it reads as one line. Without one, shows the select prompt, hides name and
     * address, makes the menu button half the row with a right margin, and relabels the call
     * button as find-a-pub before hiding it.
     */
    private void showFavouriteVenueBox(View fragmentView, Venue favouriteVenue) {
        if (favouriteVenue != null) {
            ((TextView) fragmentView.findViewById(R.id.venue_favourite_name)).setText(favouriteVenue.getName());
            ((TextView) fragmentView.findViewById(R.id.venue_favourite_address)).setText(favouriteVenue.getAddress().toString().replaceAll("\\n", " "));
        } else {
            // Hiding the favourite venue items which we don't want
            fragmentView.findViewById(R.id.venue_favourite_select).setVisibility(View.VISIBLE);
            fragmentView.findViewById(R.id.venue_favourite_name).setVisibility(View.GONE);
            fragmentView.findViewById(R.id.venue_favourite_address).setVisibility(View.GONE);

            // Setting proper sizes for buttons
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f
            );
            params.setMargins(0, 0, (int) getResources().getDimension(R.dimen.button_margin), 0);
            fragmentView.findViewById(R.id.venue_favourite_menu_button).setLayoutParams(params);

            // Setting proper values for the call button
            Button button = (Button) fragmentView.findViewById(R.id.venue_favourite_call_button);
            button.setText(baseActivity.getString(R.string.dashboard_find_a_pub_button));
            button.setCompoundDrawablesWithIntrinsicBounds(
                    null, getResources().getDrawable(R.drawable.button_selector_favourite_pub), null, null
            );
            button.setVisibility(View.GONE);
        }

        // Setting the OnClick listeners
        fragmentView.findViewById(R.id.venue_favourite_button).setOnClickListener(this);
        fragmentView.findViewById(R.id.venue_favourite_call_button).setOnClickListener(this);
        fragmentView.findViewById(R.id.venue_favourite_book_table_button).setOnClickListener(this);
        fragmentView.findViewById(R.id.venue_favourite_menu_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Ignore clicks while another fragment is on the back stack
        if (baseActivity.getSupportFragmentManager().getBackStackEntryCount() <= 0) {
            switch (view.getId()) {
                case R.id.venue_favourite_button:
                    baseActivity.getLeftNavigationFragment().showFavouriteVenueDetails();
                    break;
                case R.id.dashboard_top_no_user_box:
                    baseActivity.getLeftNavigationFragment().showNotRegistered();
                    break;
                case R.id.venue_favourite_call_button:
                    baseActivity.getLeftNavigationFragment().showFavouriteVenueCall();
                    break;
                case R.id.venue_favourite_book_table_button:
                    baseActivity.getLeftNavigationFragment().showFavouriteVenueBookATable();
                    break;
                case R.id.venue_favourite_menu_button:
                    baseActivity.getLeftNavigationFragment().showFavouriteVenueMenu();
                    break;
                // Users without a loyalty status can tap the box, and nothing happens.
                case R.id.dashboard_top_box:
                    if (UserHelper.isRegistered(getBaseActivity().getSettings().getUser(), true)) { // If we have the loyalty status set
                        baseActivity.getLeftNavigationFragment().showRewardCard();
                    }
                    break;
            }
        }
    }

    /**
     * Dispatches on the task class: completion of an OffersSaveTask reloads the offers, and any
     * other result is cast to User and treated as a loyalty-account lookup.
     */
    @Override
    public <T> void onTaskFinished(Type taskType, T result) {
        // Checking what task was for
        if (taskType == OffersSaveTask.class) {
            // This is loading from the database
            new BaseAsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    // If we have just parsed it
                    if (! offersContainer.isSet())
                        offersContainer.update(OffersDataSource.getInstance(getContext()));

                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    // Runs on the UI thread once the offers are loaded
                    updateOffers();
                }
            }.executeContent();
        } else { // This is a `LoyaltyAccountSaveTask` or something else so let's do the look-up
            User fetchedUser = (User) result;
            // The fetched account is applied only when it belongs to the same user by User.equals
            // and its points or money differ, so an unchanged balance costs no save or redraw.
            if (currentUser.equals(fetchedUser)) {
                if (currentUser.getLoyaltyAccountPointsValue() != fetchedUser.getLoyaltyAccountPointsValue()
                        || currentUser.getLoyaltyAccountMoneyValue() != fetchedUser.getLoyaltyAccountMoneyValue()) {
                    // Copies only the loyalty account onto currentUser; the rest of the stored
                    // user stays as it was.
                    currentUser.setLoyaltyAccount(fetchedUser.getLoyaltyAccount());

                    // Save it to the preferences
                    UserHelper.updateUser(
                        getBaseActivity().getSharedPreferences(),
                        UsersDataSource.getInstance(getBaseActivity().getSpiritApplication()),
                        currentUser,
                        getBaseActivity().getSettings()
                    );

                    updateTopBox();
                }
            }
        }
    }

    /*
    // Menu Configuration
    */

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        switch (item.getItemId()) {
            case R.id.menu_offers_cache_clear:
                // Resetting the per-email sync timestamp to 0 makes the one-day freshness check in
                // loadOffers fail, so the restarted app fetches the offers from the API.
                getBaseActivity().getSettings().put(String.format(Defaults.SETTINGS_SYNC_DATE_OFFERS_LIST, currentUser.getEmail()), 0L);
                // And than we need to restart the activity and reload the offers from the API
                ((BaseContentActivity) getBaseActivity()).restartApp();

                handled = true;
                break;
            default:
                // Items this fragment does not know are passed to the base class.
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    /*
    // Utility methods
    */

    public User getCurrentUser() {
        return currentUser;
    }

    /**
     * Every call cancels the previous task and creates a new one; the caller must start the
     * returned task itself.
     */
    public LoyaltyAccountSaveTask getFetchLoyaltyAccountTask() {
        // Make sure we'll cancel all other task
        if (fetchLoyaltyAccountTask != null) fetchLoyaltyAccountTask.cancel(true);
        fetchLoyaltyAccountTask = new LoyaltyAccountSaveTask(getBaseActivity(), this);

        return fetchLoyaltyAccountTask;
    }

    public void loadOffers(String email, final BaseActivity activity, final TaskCallback callback) {
        /*
        // Request the offers and/or process
        */

        Long lastSyncTimestamp = getBaseActivity().getSettings().get(String.format(Defaults.SETTINGS_SYNC_DATE_OFFERS_LIST, email), 0L);
        long offersMaxAge = DurationInMillis.ONE_DAY;

        // The offers count as fresh when the last sync is under a day old. Synced 2 hours ago, now
        // minus 24 hours is earlier than the timestamp, so the database copy is used; synced 30
        // hours ago, or never, goes to the network request.
        if (Calendar.getInstance().getTimeInMillis() - offersMaxAge < lastSyncTimestamp) { // Current Time version in milliseconds
            // If the offers have not been previously loaded
            if (! offersContainer.isSet())
                offersContainer.update(OffersDataSource.getInstance(getContext()));

            // And order them
            updateOffers();
        } else {
            // Uses a cache key per email with ALWAYS_EXPIRED, so the spice manager fetches new
            // data rather than serving a cached response.
            activity.getSpiceManager().execute(
                    new OffersReceiver(email),
                    String.format("%s_getCRMOffer", email), DurationInMillis.ALWAYS_EXPIRED,
                    new OffersRequestListener() { // Request Listener
                        @Override
                        public void onRequestFailure(SpiceException spiceException) {
                            super.onRequestFailure(spiceException);
                            // On failure only the loader is hidden, and the pager stays empty.
                            fragmentView.findViewById(R.id.offers_loader).setVisibility(View.GONE);
                        }

                        @Override
                        public void onRequestSuccess(OffersResult offerResult) {
                            // A non-zero error code is only logged; the result still goes on to
                            // the OffersSaveTask.
                            if (offerResult.getErrorCode() != 0) Log.debug(offerResult.getErrorType());

                            // Save the live data to local database
                            new OffersSaveTask(activity, callback).executeContent(offerResult);
                        }
                    });
        }
    }

    /*
    // Pager Definition
    */

    private class OffersPagerAdapter extends FragmentPagerAdapter {
        /**
         * Kept so that getCount can switch the indicator's visibility.
         */
        private RatingBar viewPagerIndicator;

        public OffersPagerAdapter(FragmentManager fm, RatingBar viewPagerIndicator) {
            super(fm);
            this.viewPagerIndicator = viewPagerIndicator;
            // Starts at the first star because the pager opens on page 0.
            this.viewPagerIndicator.setRating(1.0f);
        }

        @Override
        public Fragment getItem(int i) {
            OfferItem offerItem = selectedOffers.get(i);

            // A page gets only the offer id and looks the offer up again in the shared container.
            return (offerItem != null) ? OfferPagerPageFragment.newInstance(offerItem.getOffer().getOfferId()) : null;
        }

        @Override
        public int getCount() {
            // The pager calls getCount whenever it refreshes, so the indicator tracks the list:
            // two or more offers show it, zero or one hide it.
            int size = selectedOffers.size();
            if (size > 1) {
                viewPagerIndicator.setVisibility(View.VISIBLE);
            } else {
                viewPagerIndicator.setVisibility(View.GONE);
            }
            return size;
        }
    }
}
