/*
 * Application-wide settings. A string-keyed in-memory cache is backed by SharedPreferences: values
 * are saved as strings and parsed back to the type of the caller's default on first read. Brand,
 * icon, PDF and share configuration objects are saved as JSON under fixed keys and loaded lazily
 * when their field is still null. The user and the location live only in memory.
 * setSharedPreferences has to run before get is asked for a key that is not cached yet, because
 * get reads the preferences without a null check.
 */
package com.lanbelor.fayreandsquare.container;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.location.Location;

import com.lanbelor.fayreandsquare.SpiritApplication;
import com.lanbelor.fayreandsquare.model.Brand;
import com.lanbelor.fayreandsquare.model.IconMap;
import com.lanbelor.fayreandsquare.model.PdfMap;
import com.lanbelor.fayreandsquare.model.ShareMap;
import com.lanbelor.fayreandsquare.model.User;
import com.lanbelor.fayreandsquare.model.Venue;
import com.lanbelor.fayreandsquare.util.JsonHelper;
import com.lanbelor.fayreandsquare.view.custom.TypefaceCache;

import java.util.HashMap;

public class Settings {
    /**
     * Preference keys under which setBrand, setIcons, setPdfs and setShares save their objects as
     * JSON.
     */
    public static final String SETTING_KEY_BRAND = "config_brand";
    public static final String SETTING_KEY_ICONS = "config_icons";
    public static final String SETTING_KEY_PDFS = "config_pdfs";
    public static final String SETTING_KEY_SHARES = "config_shares";
    public static final String SETTING_KEY_BOOKING_FORM_URL = "links_page_booking";
    public static final String SETTING_KEY_TERMS_URL = "links_page_terms_and_conditions";
    public static final String SETTING_KEY_FOOD_TERMS_URL = "links_page_terms_food";
    public static final String SETTING_KEY_REWARDS_TERMS_URL = "links_page_terms_rewards";

    private SpiritApplication application;

    /**
     * Holds a value for each key that has been put or read, so the preferences are parsed at most
     * once per key until the process restarts.
     */
    private HashMap<String, Object> settingsCache = new HashMap<>();
    public SharedPreferences initialSettings;

    private User user;
    private Location location;
    private Brand brand;
    private IconMap icons;
    private PdfMap pdfs;

    private ShareMap shares;

    public Settings(SpiritApplication application) {
        this.application = application;
    }

    public void setSharedPreferences(SharedPreferences initialSettings) {
        this.initialSettings = initialSettings;
    }

    public SharedPreferences getInitialSettings() {
        return initialSettings;
    }

    /**
     * Becomes true as soon as any key has been put or read through get.
     */
    public boolean isSet() {
        return !this.settingsCache.isEmpty();
    }

    /**
     * The cache keeps the raw object, but the preferences store String.valueOf(value). For
     * example, put("k", 5L) saves "5", and in a later process get("k", 0L) parses it back to Long
     * 5. apply writes to disk asynchronously.
     */
    public <T> void put(String key, T value) {
        this.settingsCache.put(key, value);

        if (initialSettings != null)
            initialSettings.edit().putString(key, String.valueOf(value)).apply();
    }

    public <T> T get(String key, T defaultValue) {
        // Cached values come back through an unchecked cast. A value put with a different type
        // than the caller expects fails only at the caller, with ClassCastException.
        if (this.settingsCache.containsKey(key))
            return (T) this.settingsCache.get(key);

        // The parser is chosen by the default's runtime type. With default 0 and a stored "12",
        // the Integer branch caches Integer 12. A non-numeric stored string throws
        // NumberFormatException. Boolean.valueOf gives false for anything other than "true",
        // ignoring case. Any other default type is cached as a String, so a missing key with a
        // null default caches the text "null".
        if (defaultValue instanceof Long)
            this.settingsCache.put(key, Long.valueOf(initialSettings.getString(key, String.valueOf(defaultValue))));
        else if (defaultValue instanceof Integer)
            this.settingsCache.put(key, Integer.valueOf(initialSettings.getString(key, String.valueOf(defaultValue))));
        else if (defaultValue instanceof Boolean)
            this.settingsCache.put(key, Boolean.valueOf(initialSettings.getString(key, String.valueOf(defaultValue))));
        else
            this.settingsCache.put(key, initialSettings.getString(key, String.valueOf(defaultValue)));

        if (this.settingsCache.containsKey(key))
            return (T) this.settingsCache.get(key);

        return defaultValue;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Venue getUsersFavouriteVenue() {
        // setUser has to be called first, because user is dereferenced directly. The venues
        // container comes from the application.
        return this.user.getFavouriteVenue(this.application.getVenuesContainer());
    }

    public Typeface getTypefaceRegular() {
        // The regular typeface is loaded by its asset path through the shared typeface cache.
        return TypefaceCache.get("fonts/futura-medium.ttf");
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setIcons(IconMap icons) {
        // Keeps the object in memory and saves it as JSON only when preferences are attached. The
        // same pattern applies to the three setters below.
        this.icons = icons;

        if (initialSettings != null)
            initialSettings.edit().putString(SETTING_KEY_ICONS, JsonHelper.getJsonStringFromObject(icons)).apply();
    }

    public void setPdfs(PdfMap pdfs) {
        this.pdfs = pdfs;

        if (initialSettings != null)
            initialSettings.edit().putString(SETTING_KEY_PDFS, JsonHelper.getJsonStringFromObject(pdfs)).apply();
    }

    public void setShares(ShareMap shares) {
        this.shares = shares;

        if (initialSettings != null)
            initialSettings.edit().putString(SETTING_KEY_SHARES, JsonHelper.getJsonStringFromObject(shares)).apply();
    }

    public void setBrand(Brand brand) {
        this.brand = brand;

        if (initialSettings != null)
            initialSettings.edit().putString(SETTING_KEY_BRAND, JsonHelper.getJsonStringFromObject(brand)).apply();
    }

    public IconMap getIcons() {
        // Loads from the stored JSON only while the field is still null. When nothing is stored,
        // or parsing yields null, a fresh empty IconMap is returned without being kept, so later
        // calls try loading again and get a new instance. The PDF, share and brand getters below
        // work the same way.
        if (icons == null && initialSettings != null) {
            String jsonString = initialSettings.getString(SETTING_KEY_ICONS, null);
            icons = JsonHelper.getObjectFromJsonString(jsonString, IconMap.class);
        }

        return (icons != null) ? icons : new IconMap();
    }

    public PdfMap getPdfs() {
        if (pdfs == null && initialSettings != null) {
            String jsonString = initialSettings.getString(SETTING_KEY_PDFS, null);
            pdfs = JsonHelper.getObjectFromJsonString(jsonString, PdfMap.class);
        }

        return (pdfs != null) ? pdfs : new PdfMap();
    }

    public ShareMap getShares() {
        if (shares == null && initialSettings != null) {
            String jsonString = initialSettings.getString(SETTING_KEY_SHARES, null);
            shares = JsonHelper.getObjectFromJsonString(jsonString, ShareMap.class);
        }

        return (shares != null) ? shares : new ShareMap();
    }

    public Brand getBrand() {
        if (brand == null && initialSettings != null) {
            String jsonString = initialSettings.getString(SETTING_KEY_BRAND, null);
            brand = JsonHelper.getObjectFromJsonString(jsonString, Brand.class);
        }

        return (brand != null) ? brand : new Brand();
    }

    public static Settings getInstance(SpiritApplication app) {
        // Returns the one Settings object held by the application.
        return app.getSettings();
    }
}
