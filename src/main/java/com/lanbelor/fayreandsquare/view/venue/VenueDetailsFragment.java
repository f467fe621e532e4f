/*
 * Shows one venue's details and lets the user call it, book a table, open its menus or make it
 * their favourite. onCreateView finds the venue by pub id in the venues container, fills in the
 * basic fields and starts a VenueDetailsSaveTask. Every task reports back through onTaskFinished;
 * the saved venue triggers showMoreDetails, which fills in the hours, facilities and wacky section
 * and starts menu loading. Menu loading runs VenueMenusUpdateTask when the venue has no menus yet,
 * then MenusDetailsUpdateTask, whose result sets isMenuReady to unlock the menu and favourite
 * buttons. selectFavouriteVenue keeps inProgress set while it saves, so getBackConfirm asks before
 * the user leaves.
 */
package com.lanbelor.fayreandsquare.view.venue;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.lanbelor.fayreandsquare.R;
import com.lanbelor.fayreandsquare.SpiritApplication;
import com.lanbelor.fayreandsquare.activity.Registration;
import com.lanbelor.fayreandsquare.base.activity.BaseContentActivity;
import com.lanbelor.fayreandsquare.base.view.BaseLocationContentFragment;
import com.lanbelor.fayreandsquare.model.User;
import com.lanbelor.fayreandsquare.model.Venue;
import com.lanbelor.fayreandsquare.model.VenueType;
import com.lanbelor.fayreandsquare.model.api.request.CrmAccountRequest;
import com.lanbelor.fayreandsquare.model.api.request.LoyaltyAccountRequest;
import com.lanbelor.fayreandsquare.model.api.task.MenusDetailsUpdateTask;
import com.lanbelor.fayreandsquare.model.api.task.TaskCallback;
import com.lanbelor.fayreandsquare.model.api.task.VenueDetailsSaveTask;
import com.lanbelor.fayreandsquare.model.api.task.VenueMenusUpdateTask;
import com.lanbelor.fayreandsquare.model.helper.UserHelper;
import com.lanbelor.fayreandsquare.model.source.UsersDataSource;
import com.lanbelor.fayreandsquare.util.ConnectionDetector;
import com.lanbelor.fayreandsquare.util.Defaults;
import com.lanbelor.fayreandsquare.view.custom.ProgressListener;
import com.lanbelor.fayreandsquare.view.menu.MenuDashboardFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

public class VenueDetailsFragment extends BaseLocationContentFragment implements TaskCallback {

    /**
     * Root view kept so onTaskFinished can fill in further details once the save task returns. It
     * is null until onCreateView runs.
     */
    protected View fragmentView;

    /**
     * Read from the arguments. Defaults.VENUE_DETAILS_TYPE_REGISTER hides the action buttons and
     * makes the favourite button need an internet connection.
     */
    protected int viewType;
    protected Venue venue;
    /**
     * Set only when MenusDetailsUpdateTask reports back. Until then the menu and favourite buttons
     * show a downloading toast instead of acting.
     */
    protected boolean isMenuReady = false;
    /**
     * True from the start of a favourite request until the listener's done runs. It blocks a
     * second request and drives getBackConfirm.
     */
    protected boolean inProgress = false;

    /**
     * Holds the venue name once onCreateView finds the venue, and stays null when no venue is
     * found.
     */
    protected String title = null;

    @Override
    public String getBackConfirm() {
        // A non-null text makes back navigation ask for confirmation while a favourite update is
        // running. Null lets the user go back without asking.
        return inProgress ? getString(R.string.back_confirmation_text) : null;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * The arguments should hold venue_details_type and venue_details_pub_id, which onCreateView
     * reads.
     */
    public static VenueDetailsFragment newInstance(Bundle arguments) {
        VenueDetailsFragment instance = new VenueDetailsFragment();
        instance.setArguments(arguments);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.venue_details, container, false);

        Bundle arguments = getArguments();
        // Without arguments, viewType stays 0 and venue stays null, so only the bare layout is
        // returned and no task starts.
        if (arguments != null) {
            viewType = arguments.getInt("venue_details_type");
            final String venuePubId = arguments.getString("venue_details_pub_id");

            // The register flow keeps only the favourite button. The other flows wire up the call,
            // booking and menu buttons, each of which captures venuePubId for screen tracking.
            if (viewType == Defaults.VENUE_DETAILS_TYPE_REGISTER) {
                fragmentView.findViewById(R.id.venue_details_actions).setVisibility(View.GONE);
            } else {
                fragmentView.findViewById(R.id.venue_details_actions).setVisibility(View.VISIBLE);

                fragmentView.findViewById(R.id.venue_call_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the venue field at click time, so it sees the venue that
                        // onTaskFinished replaced. With no venue there is nothing to call.
                        if (venue != null && venue.getValidPhoneNumber() != null && !venue.getValidPhoneNumber().isEmpty()) {
                            SpiritApplication.trackScreen(String.format("/venue/call/%s", venuePubId), getBaseActivity());
                            Intent callIntent = new Intent(Intent.ACTION_DIAL);
                            callIntent.setData(Uri.parse(String.format("tel:%s", venue.getValidPhoneNumber())));
                            startActivity(callIntent);
                        } else {
                            Toast.makeText(getContext(), getString(R.string.error_venue_cant_call), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                fragmentView.findViewById(R.id.venue_book_table_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Adds the booking screen into this fragment's container and pushes it on
                        // the back stack, so back returns here. The venue is read at click time
                        // and may be null, which gives the general booking form.
                        getBaseActivity().getSupportFragmentManager().beginTransaction()
                                .addToBackStack(null)
                                .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                                .add(VenueDetailsFragment.this.getId(), VenueBookATableFragment.newInstance(venue, getBaseActivity()))
                                .commit();
                        SpiritApplication.trackScreen(String.format("/venue/booking/%s", venuePubId), getBaseActivity());
                    }
                });

                fragmentView.findViewById(R.id.venue_menu_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isMenuReady) {
                            // Added over this fragment on the back stack, the same way as booking.
                            // It is reached only after the menu chain has finished.
                            getBaseActivity().getSupportFragmentManager().beginTransaction()
                                    .addToBackStack(null)
                                    .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                                    .add(VenueDetailsFragment.this.getId(), MenuDashboardFragment.newInstance(venuePubId))
                                    .commit();
                            SpiritApplication.trackScreen(String.format("/venue/menu/%s", venuePubId), getBaseActivity());
                        } else {
                            Toast.makeText(getContext(), getString(R.string.error_menu_downloading), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            // The lookup runs after the listeners are set. The listeners read venue when they are
            // clicked, not when they are created.
            venue = getBaseActivity().getSpiritApplication().getVenuesContainer().get(venuePubId);
        }

        // The loader shown here is hidden in updateMenus once the save task has returned.
        if (venue != null) {
            title = venue.getName();

            ((BaseContentActivity)getBaseActivity()).showLoader();

            ImageView venueImage = (ImageView)fragmentView.findViewById(R.id.venue_image);
            TextView venueName = (TextView)fragmentView.findViewById(R.id.venue_name);
            TextView venueAddress = (TextView)fragmentView.findViewById(R.id.venue_address);
            TextView venuePhone = (TextView)fragmentView.findViewById(R.id.venue_telephone);
            TextView venueDistance = (TextView)fragmentView.findViewById(R.id.venue_distance);
            Button venueMakeFavouriteButton = (Button)fragmentView.findViewById(R.id.venue_make_favourite_button);

            User user = getBaseActivity().getSettings().getUser();
            // Hides the favourite button when this venue already is the stored user's favourite.
            if (user != null && user.getFavouriteVenueId() != null && user.getFavouriteVenueId().equals(venue.getPubId())) {
                venueMakeFavouriteButton.setVisibility(View.GONE);
            }

			// Using the image URL as the cache signature makes Glide load a changed URL as a new
			// image instead of a cached one.
			Glide.with(this)
					.load(venue.getImageUrl())
					.signature(new StringSignature(venue.getImageUrl()))
					.dontAnimate()
					.centerCrop()
					.placeholder(R.drawable.placeholder_image)
					.into(venueImage);

            venueName.setText(venue.getName());
            venueAddress.setText(venue.getAddress().toString());

            // The phone text is set only for a valid number. Otherwise the view keeps its layout
            // text.
            String phone = venue.getValidPhoneNumber();
            if (phone != null) {
                venuePhone.setText(phone);
            }

            Location lastLocation = getBaseActivity().getSettings().getLocation();
            if (lastLocation != null) {
                // The format string comes from settings, with '%f' as the fallback, and receives
                // the distance from the last stored location. With no stored location the distance
                // field is left untouched.
                venueDistance.setText(String.format(getBaseActivity().getSettings().get("venue_distance_format", "%f"), venue.getDistance(lastLocation.getLatitude(), lastLocation.getLongitude())));
            }

            // Its result comes back to onTaskFinished under the VenueDetailsSaveTask tag. That
            // result supplies the venue used for the extra details and the menus.
            new VenueDetailsSaveTask(this, getBaseActivity()).executeContent(venue);

            venueMakeFavouriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Being offline blocks the request only in the register flow. In other flows
                    // the favourite request goes ahead as soon as the menus are ready.
                    if (!ConnectionDetector.isInternetAvailable(VenueDetailsFragment.this.getContext()) && viewType == Defaults.VENUE_DETAILS_TYPE_REGISTER) {
                        Toast.makeText(getContext(), getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
                    } else if (isMenuReady) {
                        selectFavouriteVenue(venue.getPubId());
                    } else {
                        Toast.makeText(getContext(), getString(R.string.error_menu_downloading), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        return fragmentView;
    }

    /**
     * Called from onTaskFinished with the saved venue. It starts menu loading first, then fills in
     * each section and makes the section, its title and its borders visible only when the venue
     * has data for it.
     */
    public void showMoreDetails(View fragmentView, Venue venue) {
        updateMenus(venue);

        TableLayout venueOpeningHours = (TableLayout)fragmentView.findViewById(R.id.venue_opening_hours);
        TableLayout venueServingHours = (TableLayout)fragmentView.findViewById(R.id.venue_serving_hours);
        TableLayout venueFacilities = (TableLayout)fragmentView.findViewById(R.id.venue_facilities);

        if (venue.getOpeningTimes() != null) {
            for (Object item : venue.getOpeningTimes().getVenueLinkedWeekList().entrySet()) {
                Map.Entry pairs = (Map.Entry)item;
                // Days with a null value get no row. The key is cast to int and used as a string
                // resource id for the day label.
                if (pairs.getValue() != null) {
                    TableRow venueHoursRow = (TableRow)LayoutInflater.from(getContext()).inflate(R.layout.venue_hours_row, null);
                    ((TextView)venueHoursRow.getChildAt(0)).setText((int)pairs.getKey());
                    ((TextView)venueHoursRow.getChildAt(1)).setText(pairs.getValue().toString());
                    venueOpeningHours.addView(venueHoursRow);
                }
            }

            fragmentView.findViewById(R.id.venue_opening_hours_border_top).setVisibility(View.VISIBLE);
            fragmentView.findViewById(R.id.venue_opening_hours_border_bottom).setVisibility(View.VISIBLE);
            fragmentView.findViewById(R.id.venue_opening_hours_title).setVisibility(View.VISIBLE);
            venueOpeningHours.setVisibility(View.VISIBLE);
        }

        if (venue.getServingTimes() != null) {
            for (Object item : venue.getServingTimes().getVenueLinkedWeekList().entrySet()) {
                Map.Entry pairs = (Map.Entry)item;
                // Same row building as the opening hours: null days are skipped, and the key is a
                // string resource id.
                if (pairs.getValue() != null) {
                    TableRow venueHoursRow = (TableRow)LayoutInflater.from(getContext()).inflate(R.layout.venue_hours_row, null);
                    ((TextView)venueHoursRow.getChildAt(0)).setText((int)pairs.getKey());
                    ((TextView)venueHoursRow.getChildAt(1)).setText(pairs.getValue().toString());
                    venueServingHours.addView(venueHoursRow);
                }
            }

            fragmentView.findViewById(R.id.venue_serving_hours_border_top).setVisibility(View.VISIBLE);
            fragmentView.findViewById(R.id.venue_serving_hours_border_bottom).setVisibility(View.VISIBLE);
            fragmentView.findViewById(R.id.venue_serving_hours_title).setVisibility(View.VISIBLE);
            venueServingHours.setVisibility(View.VISIBLE);
        }

        ArrayList<String> facilities = venue.getFacilities();
        // A wacky warehouse venue needs more than one facility before the section shows. Any other
        // venue needs at least one.
        if (facilities != null && facilities.size() > (venue.isWackyWarehouse() ? 1 : 0)) {
            // Facilities are laid out two per row
            TableRow facilitiesRow = null;
            int size = facilities.size();
            for (int i = 0; i < size; i++) {
                // Even indexes start a new row and fill column 0, and odd indexes fill column 1. A
                // row is added once its second cell is filled or the list ends. Example: 3
                // facilities give row one with items 0 and 1, and row two with item 2 alone.
                if (i % 2 == 0) {
                    facilitiesRow = (TableRow)LayoutInflater.from(getContext()).inflate(R.layout.venue_facilities_row, null);
                }
                if (facilitiesRow != null) {
                    ((TextView)facilitiesRow.getChildAt((i%2))).setText(String.format("\u2022 %s", facilities.get(i)));
                    if (i % 2 == 1 || i == size - 1) {
                        venueFacilities.addView(facilitiesRow);
                    }
                }
            }

            fragmentView.findViewById(R.id.venue_facilities_title).setVisibility(View.VISIBLE);
            fragmentView.findViewById(R.id.venue_facilities_border_top).setVisibility(View.VISIBLE);
            fragmentView.findViewById(R.id.venue_facilities_border_bottom).setVisibility(View.VISIBLE);
            venueFacilities.setVisibility(View.VISIBLE);
        }

        final VenueType wackyType = venue.getType("wacky");
        // The wacky image follows isWackyWarehouse, while the info container follows whether a
        // 'wacky' type exists. The two can differ.
        fragmentView.findViewById(R.id.venue_wacky_image).setVisibility(venue.isWackyWarehouse() ? View.VISIBLE : View.GONE);
        fragmentView.findViewById(R.id.venue_wacky_warehouse_container).setVisibility(wackyType != null ? View.VISIBLE : View.GONE);
        if (wackyType != null) {
            TextView wackyTitle = (TextView)fragmentView.findViewById(R.id.venue_wacky_warehouse_title);
            if (wackyType.getTitle() != null) {
                wackyTitle.setText(wackyType.getTitle());
            } else {
                wackyTitle.setVisibility(View.GONE);
            }

            TextView wackyText = (TextView)fragmentView.findViewById(R.id.venue_wacky_warehouse_text);
            TextView wackyLink = (TextView)fragmentView.findViewById(R.id.venue_wacky_warehouse_link);

            // Shows the full info text first. When a link is present, the text is replaced below
            // by the info with the host removed.
            wackyText.setText(wackyType.getInfo());
            if (wackyType.getLink() != null) {
                String link = wackyType.getLink().replaceAll("(https?://)?([^/]+).*$", "$2");
                String info = wackyType.getInfo().replace(link, "").trim();
                if (!link.isEmpty()) {
                    int linkPosition = link.indexOf(link);
                    if (linkPosition != -1) {
                        // The whole host text becomes clickable. A tap opens the full, unshortened
                        // link in a VenueTypeWebViewFragment stacked over this fragment.
                        Spannable span = Spannable.Factory.getInstance().newSpannable(link);
                        span.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                getBaseActivity().getSupportFragmentManager().beginTransaction()
                                        .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                                        .addToBackStack(null)
                                        .add(VenueDetailsFragment.this.getId(), (VenueTypeWebViewFragment.newInstance(wackyType.getLink())))
                                        .commit();
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                if (ds != null) {
                                    ds.setColor(getContext().getResources().getColor(R.color.com_facebook_blue));
                                }
                            }
                        }, linkPosition, linkPosition + link.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        wackyText.setText(info);
                        wackyLink.setText(span);
                        wackyLink.setVisibility(View.VISIBLE);
                        // LinkMovementMethod is what passes taps on the TextView on to the
                        // ClickableSpan.
                        wackyLink.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }
            }
        }
    }

    /**
     * Hides the loader left over from onCreateView, then shows it again for the next task. With no
     * menus, the menus are fetched first and onTaskFinished then starts the details task.
     * Otherwise the details task runs directly, and either path ends with onTaskFinished setting
     * isMenuReady.
     */
    protected void updateMenus(Venue venue) {
        ((BaseContentActivity)getBaseActivity()).hideLoader();

        if (venue.getMenus().size() == 0) {
            ((BaseContentActivity)getBaseActivity()).showLoader();
            new VenueMenusUpdateTask(this, venue, getBaseActivity()).executeContent();
        } else {
            ((BaseContentActivity)getBaseActivity()).showLoader();
            new MenusDetailsUpdateTask(this, venue.getMenus(), getBaseActivity()).executeContent();
        }
    }

    /**
     * Ends the hosting activity with RESULT_OK and an empty intent, so the caller receives an OK
     * result.
     */
    public void finish() {
        getActivity().setResult(Activity.RESULT_OK, new Intent());
        getActivity().finish();
    }

    /**
     * Does nothing when there is no stored user or a request is already running. The listener's
     * done clears inProgress and hides the loader; its finish also does that and then ends the
     * activity.
     */
    protected void selectFavouriteVenue(final String favouriteVenueId) {
        final User newUser = getBaseActivity().getSettings().getUser();
        final BaseContentActivity baseActivity = getBaseActivity();
        final ProgressListener progressListener = new ProgressListener() {
            @Override
            public void done() {
                VenueDetailsFragment.this.inProgress = false;
                baseActivity.hideLoader();
            }

            @Override
            public void finish() {
                done();
                VenueDetailsFragment.this.finish();
            }
        };

        if (newUser != null && !inProgress) {
            inProgress = true;
            baseActivity.showLoader();

            // The new favourite id is set on the stored user object before the lookup, so
            // getFavouriteVenue resolves the new id.
            newUser.setFavouriteVenueId(favouriteVenueId);
            final Venue favouriteVenue = newUser.getFavouriteVenue(getBaseActivity().getSpiritApplication().getVenuesContainer());

            CrmAccountRequest crmAccountRequest = newUser.getCrmAccountRequest();
            LoyaltyAccountRequest loyaltyAccountRequest = newUser.getLoyaltyAccountRequest();

            // With a CRM account request, the update goes to requestNeolane, which receives the
            // listener. Otherwise the user is saved through UserHelper and the activity finishes.
            // An id that matches no venue shows an error and only resets the progress state.
            if (crmAccountRequest != null && favouriteVenue != null) {
                getBaseActivity().requestNeolane(progressListener, newUser, favouriteVenue);
            } else if (favouriteVenue != null) {
                // In the Registration activity, a pending loyalty account request marks a sign-up
                // and its absence marks a sign-in. Other activities track a plain favourite
                // change.
                if (baseActivity instanceof Registration) {
                    if (loyaltyAccountRequest != null) {
                        SpiritApplication.trackScreen(String.format("/registration/signup/existinguser/%s", favouriteVenue.getPubId()), baseActivity);
                    } else {
                        SpiritApplication.trackScreen(String.format("/registration/signin/existinguser/%s", favouriteVenue.getPubId()), baseActivity);
                    }
                } else {
                    SpiritApplication.trackScreen(String.format("/venue/favourite/%s", favouriteVenue.getPubId()), baseActivity);
                }

                UserHelper.updateUser(getBaseActivity().getSharedPreferences(), UsersDataSource.getInstance(getBaseActivity().getSpiritApplication()), newUser, getBaseActivity().getSettings());
                progressListener.finish();
            } else {
                Toast.makeText(getContext(), R.string.api_error_general_error, Toast.LENGTH_LONG).show();
                progressListener.done();
            }
        }
    }

    @Override
    public <T> void onTaskFinished(Type tag, T data) {
        // Tags are task classes compared by reference. A null or non-Venue result, or a missing
        // view, leaves the extra details unfilled and starts no menu loading.
        if (tag == VenueDetailsSaveTask.class) {
            if (fragmentView != null && data != null && data instanceof Venue) {
                venue = (Venue)data;
                showMoreDetails(fragmentView, venue);
            }
        } else if (tag == VenueMenusUpdateTask.class) {
            // Uses the menus that the previous task put on the current venue, then keeps the
            // loader up for the details task.
            new MenusDetailsUpdateTask(this, venue.getMenus(), getBaseActivity()).executeContent();
            ((BaseContentActivity)getBaseActivity()).showLoader();
        } else if (tag == MenusDetailsUpdateTask.class) {
            ((BaseContentActivity)getBaseActivity()).hideLoader();
            // This is the only place where menus become ready. If the task never reports back, the
            // buttons keep showing the downloading toast.
            isMenuReady = true;
        }
    }
}
