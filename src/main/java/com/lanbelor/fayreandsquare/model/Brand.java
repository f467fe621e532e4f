/*
 * Holds three boolean display flags bound from JSON by their @Key names, with unknown JSON
 * properties ignored by Jackson. Booking availability, rewards and the menu dashboard footer each
 * have a getter and setter.
 */
package com.lanbelor.fayreandsquare.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.api.client.util.Key;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Brand {

    /**
     * A primitive field, so it reads false until something sets it.
     */
    @Key(value = "is_booking_available")
    private boolean isBookingAvailable;

    @Key(value = "show_rewards")
    private boolean showRewards;

    @Key(value = "show_menu_dashboard_footer")
    private boolean showMenuDashboardFooter;

    public boolean isBookingAvailable() {
        return isBookingAvailable;
    }

    public void setBookingAvailable(boolean bookingAvailable) {
        isBookingAvailable = bookingAvailable;
    }

    public boolean isShowRewards() {
        return showRewards;
    }

    public void setShowRewards(boolean showRewards) {
        this.showRewards = showRewards;
    }

    public boolean isShowMenuDashboardFooter() {
        return showMenuDashboardFooter;
    }

    public void setShowMenuDashboardFooter(boolean showMenuDashboardFooter) {
        this.showMenuDashboardFooter = showMenuDashboardFooter;
    }
}
