/*
 * Describes one venue bound from JSON through @Key names, plus local fields for its storage id,
 * menus and update flags. It saves itself through a VenuesDataSource. Helpers derive values from
 * the raw fields: the distance in miles from a given point, a reformatted phone number, and a
 * typed-link lookup that isWackyWarehouse relies on. The constructor creates an empty menus list,
 * so getMenus returns a non-null list until setMenus replaces it.
 */
package com.lanbelor.fayreandsquare.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.api.client.util.DateTime;
import com.google.api.client.util.Key;
import com.lanbelor.fayreandsquare.base.model.BaseModel;
import com.lanbelor.fayreandsquare.base.model.validator.BaseValidator;
import com.lanbelor.fayreandsquare.model.source.VenuesDataSource;
import com.lanbelor.fayreandsquare.util.Defaults;
import com.lanbelor.fayreandsquare.util.MathHelper;

import java.util.ArrayList;

@SuppressWarnings("unused")
@JsonIgnoreProperties(ignoreUnknown = true)
public class Venue extends BaseModel<VenuesDataSource> {

    private long id;

    @Key(value = "pubId")
    private String pubId;

    @Key(value = "name")
    private String name;

    @Key(value = "address")
    private VenueAddress address;

    @Key(value = "image")
    private String imageUrl;

    @Key(value = "lat")
    private double latitude;

    @Key(value = "lon")
    private double longitude;

    @Key(value = "telNo")
    private String phoneNumber;

    @Key(value = "openingTimes")
    private VenueWeekTimes openingTimes;

    @Key(value = "servingTimes")
    private VenueWeekTimes servingTimes;

    @Key(value = "facilities")
    private ArrayList<String> facilities;

    private boolean updateDetails;

    @Key(value = "types")
    private VenueTypes types;

    @Key(value = "updatedAt")
    private DateTime updatedAt;

    private VenueMenus menus;

    private boolean updateMenus;

    public Venue() {
        menus = new VenueMenus();
    }

    @Override
    public boolean save(final VenuesDataSource dataSource) {
        // Returns true when addVenue returns a non-null result.
        return dataSource.addVenue(this) != null;
    }

    @Override
    public String toString() {
        // Requires address to be set, because toString is called on it. The output is the name, a
        // space, then the address text.
        return String.format("%s %s", getName(), getAddress().toString());
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    public String getPubId() {
        return pubId;
    }

    public void setPubId(String pubId) {
        this.pubId = pubId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public VenueAddress getAddress() {
        return address;
    }

    public void setAddress(VenueAddress address) {
        this.address = address;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getDistance(double lat, double lon) {
        // The caller's coordinates go first and the venue's second; the result is in miles, as the
        // MathHelper method name states.
        return MathHelper.getDistanceMiles(lat, lon, getLatitude(), getLongitude());
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Drops one leading zero and all spaces, then prefixes a single zero, so "01234 567890" and
     * "1234 567890" both become "01234567890". If VALID_UK_SIMPLE_PHONE_REGEX finds a match, an
     * 11-digit run is grouped 4-3-4, giving "0123 456 7890". Otherwise, or when phoneNumber is
     * null, the result is null.
     */
    public String getValidPhoneNumber() {
        String validPhoneNumber = null;
        if (phoneNumber != null) {
            String phone = String.format("0%s", phoneNumber.replaceAll("^0", "").replaceAll(" ", ""));
            if (BaseValidator.VALID_UK_SIMPLE_PHONE_REGEX.matcher(phone).find()) {
                validPhoneNumber = phone.replaceAll("(\\d{4})(\\d{3})(\\d{4})", "$1 $2 $3");
            }
        }
        return validPhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public VenueWeekTimes getOpeningTimes() {
        return openingTimes;
    }

    public void setOpeningTimes(VenueWeekTimes openingTimes) {
        this.openingTimes = openingTimes;
    }

    public VenueWeekTimes getServingTimes() {
        return servingTimes;
    }

    public void setServingTimes(VenueWeekTimes servingTimes) {
        this.servingTimes = servingTimes;
    }

    public ArrayList<String> getFacilities() {
        return facilities;
    }

    public boolean isWackyWarehouse() {
        // True only when the facilities include Defaults.VENUE_WACKY_WAREHOUSE and a type named
        // TYPE_WACKY has a link.
        return facilities != null && facilities.size() > 0 && facilities.contains(Defaults.VENUE_WACKY_WAREHOUSE) && getType(VenueTypes.TYPE_WACKY) != null;
    }

    /**
     * Scans every type and keeps the last one whose name equals typeName and whose link is
     * non-null. Returns null when types is null or nothing matches. Each candidate's getType must
     * be non-null.
     */
    public VenueType getType(final String typeName) {
        VenueType venueType = null;
        if (types != null) {
            for (VenueType candidate : types) {
                if (candidate.getType().equals(typeName) && candidate.getLink() != null) {
                    venueType = candidate;
                }
            }
        }
        return venueType;
    }

    public void setFacilities(ArrayList<String> facilities) {
        this.facilities = facilities;
    }

    public boolean isUpdateDetails() {
        return updateDetails;
    }

    public void setUpdateDetails(boolean updateDetails) {
        this.updateDetails = updateDetails;
    }

    public DateTime getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(DateTime updatedAt) {
        this.updatedAt = updatedAt;
    }

    public VenueTypes getTypes() {
        return types;
    }

    public void setTypes(VenueTypes types) {
        this.types = types;
    }

    public VenueMenus getMenus() {
        return menus;
    }

    public void setMenus(VenueMenus menus) {
        this.menus = menus;
    }

    public boolean isUpdateMenus() {
        return updateMenus;
    }

    public void setUpdateMenus(boolean updateMenus) {
        this.updateMenus = updateMenus;
    }
}
