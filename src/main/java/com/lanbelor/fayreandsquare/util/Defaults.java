/*
 * Holds app-wide constants that other classes read: locale and date patterns, the fragments listed
 * for navigation, sizes, request codes, URL templates, settings key names and a table from API
 * error code strings to string resource ids. The static block fills apiErrors when the class is
 * first loaded. ERROR_UNHANDLED_GENERAL_ERROR is a separate resource id kept outside that map.
 */
package com.lanbelor.fayreandsquare.util;

import com.lanbelor.fayreandsquare.R;
import com.lanbelor.fayreandsquare.view.dashboard.DashboardFragment;
import com.lanbelor.fayreandsquare.view.offer.OffersFragment;
import com.lanbelor.fayreandsquare.view.reward_card.RewardCardFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

public class Defaults {

    /**
     * Captured once at class load, so a later change of the device default locale is not reflected
     * here.
     */
    public static final Locale CurrentLocale = Locale.getDefault();
    public static final String VENUE_WACKY_WAREHOUSE = "Wacky Warehouse";
    /**
     * SimpleDateFormat patterns: the display form uses an abbreviated month name, and the API form
     * is zero-padded year-month-day.
     */
    public static final String DEFAULT_DATE_FORMAT = "dd MMM yyyy";
    public static final String DEFAULT_API_DATE_FORMAT = "yyyy-MM-dd";
    /**
     * final fixes only the reference, so the list contents can still be changed.
     */
    public static final ArrayList<Class> navigationEnabledFragments = new ArrayList<Class>(Arrays.asList(
            DashboardFragment.class,
            RewardCardFragment.class,
            OffersFragment.class
    ));

    public static final int FULL_START_POINTS = 250;
    public static final int DASHBOARD_OFFERS_SIZE = 3;
    public static final int MAP_BOUND_SIZE = 3;
    public static final int REQUEST_CODE_BARCODE_SCAN = 1000;
    public static final int REQUEST_CODE_FAVOURITE_VENUE = 2000;
    public static final int REQUEST_CODE_CLOSE_ALL = 666;

    public static final String REGISTER_WITH_CARD_URL =
            "http://admin.loyalty-platform.example/brands/318/loyalty/widgets/registration/679";
    /**
     * Format template: %s takes the address of the document to be viewed.
     */
    public static final String GOOGLE_DOCS_URL = "http://docs.google.com/viewer?url=%s";

    public static final String ERROR_CODE_ACCOUNT_EXIST = "CODE_ACCOUNT_EXIST";
    public static final String ERROR_CODE_CODE_EMAIL_DOES_NOT_MATCH_ID = "CODE_EMAIL_DOES_NOT_MATCH_ID";

    /**
     * Keys are server error code strings and values are string resource ids, filled in the static
     * initializer below.
     */
    public static final HashMap<String, Integer> apiErrors = new HashMap<>();
    public static final int ERROR_UNHANDLED_GENERAL_ERROR = R.string.api_error_general_error;

    static
    {
        apiErrors.put(ERROR_CODE_CODE_EMAIL_DOES_NOT_MATCH_ID,  R.string.api_error_sign_in_email_mismatch_id);
        apiErrors.put("CODE_INCORRECT_EMAIL",                   R.string.api_error_sign_in_incorrect_email);
        apiErrors.put("CODE_ACCOUNT_DOES_NOT_EXIST",            R.string.api_error_sign_in_no_account);
        apiErrors.put(ERROR_CODE_ACCOUNT_EXIST,                 R.string.api_error_register_existing_account);
        apiErrors.put("CODE_REGISTRATION_CURRENTLY_NOT_POSSIBLE", R.string.api_error_register_not_possible);
        apiErrors.put("CODE_CRM_ACCOUNT_DOES_NOT_EXIST",        R.string.api_error_sign_in_no_crm_account);
        apiErrors.put("CODE_CRM_ACCOUNT_EXIST",                 R.string.api_error_register_existing_crm_account);
    }

    public static final int VENUE_DETAILS_TYPE_REGISTER = 1;
    public static final int VENUE_DETAILS_TYPE_VIEW = 2;
    public static final float LOCATION_REFRESH_DISTANCE = 1000; // meter
    /**
     * Computed as int and widened to long: 1000 * 60 * 5 = 300000 milliseconds.
     */
    public static final long LOCATION_REFRESH_TIME = 1000 * 60 * 5; // 5 minute


    /**
     * Venues list
     */

    public static final String SETTINGS_SYNC_DATE_VENUES_LIST = "venues_last_sync";
    /**
     * Offers list
     */
    public static final String SETTINGS_SYNC_DATE_OFFERS_LIST = "offers_last_sync_%s";

    public static final String SETTINGS_SYNC_DATE_POINTS = "points_last_sync";

    /**
     * Format templates: passing an id gives one settings key per item, for example id 42 gives
     * venue_menus_last_sync_42.
     */
    public static final String SETTINGS_SYNC_DATE_VENUE_MENUS_LIST = "venue_menus_last_sync_%s";

    public static final String SETTINGS_SYNC_DATE_MENU_DETAILS = "menu_last_sync_%s";

}
