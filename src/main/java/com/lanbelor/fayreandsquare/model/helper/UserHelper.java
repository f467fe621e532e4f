/*
 * Keeps the active user in step across the database, the in-memory Settings, and a shared
 * preference holding the user's ID, where 0 means no user. Saving, clearing and loading each
 * update Settings and the preference together. The has* checks accept a null user. Registration
 * needs a CRM account and a favourite venue, plus a loyalty account when the brand shows rewards.
 */
package com.lanbelor.fayreandsquare.model.helper;

import android.content.SharedPreferences;

import com.lanbelor.fayreandsquare.container.Settings;
import com.lanbelor.fayreandsquare.model.User;
import com.lanbelor.fayreandsquare.model.source.UsersDataSource;

public class UserHelper {
    public static void updateUser(SharedPreferences initialSettings, UsersDataSource usersDataSource, User user, Settings settings){
        //Save user to db
        user = usersDataSource.addUser(user);

        //Set current objects value
        settings.setUser(user);

        //Set current id
        SharedPreferences.Editor editor = initialSettings.edit();
        // A null return from addUser stores 0, so later getUser calls find no active user.
        editor.putLong("user_id", (user == null) ? 0 : user.getId());
        // commit writes synchronously and blocks until the preference is stored.
        editor.commit();
    }

    public static void clearUser(SharedPreferences initialSettings, Settings settings){
        settings.setUser(null);

        SharedPreferences.Editor editor = initialSettings.edit();
        editor.putLong("user_id", 0);     //Reset
        editor.commit();
    }

    public static User getUser(SharedPreferences initialSettings, UsersDataSource usersDataSource, Settings settings) {
        long activeUserId = initialSettings.getLong("user_id", 0);

        User user = null;

        // With ID 0, Settings is not touched, so any user already held there stays.
        if (activeUserId > 0) {
            //Load user from db
            user = usersDataSource.getUser(activeUserId);

            //Set current objects value
            settings.setUser(user);
        }

        return user;
    }

    public static boolean hasLoyaltyAccount(final User user){
        return user != null && user.getLoyaltyAccount() != null;
    }

    public static boolean hasCRMAccount(final User user)
    {
        return (user != null && user.getCustomer() != null && user.getCustomer().getHasCRMAccount());
    }

    public static boolean hasFavouriteVenue(final User user)
    {
        return (user != null && user.getFavouriteVenueId() != null);
    }

    public static boolean isRegistered(Settings settings) {
        return isRegistered(settings.getUser(), settings.getBrand().isShowRewards());
    }

    /**
     * Example: a user with a CRM account and a favourite venue but no loyalty account gives true
     * with rewards off and false with rewards on.
     */
    public static boolean isRegistered(User user, boolean isRewardsEnabled) {
        boolean isRegistered = (UserHelper.hasCRMAccount(user) && UserHelper.hasFavouriteVenue(user));
        if (isRewardsEnabled) {
            isRegistered = (UserHelper.hasLoyaltyAccount(user) && isRegistered);
        }
        return isRegistered;
    }
}
