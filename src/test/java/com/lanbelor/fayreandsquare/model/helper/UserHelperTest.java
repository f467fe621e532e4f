/*
 * Table-drives UserHelper.isRegistered over every mix that matters of card, CRM flag and favourite
 * pub, checking each case with the second argument both true and false. Each user is built fresh:
 * the customer is parsed from JSON with hasCRMAccount set, and the loyalty account and favourite
 * id are only set when asked for.
 */
package com.lanbelor.fayreandsquare.model.helper;

import static org.junit.Assert.assertEquals;

import com.lanbelor.fayreandsquare.model.Customer;
import com.lanbelor.fayreandsquare.model.LoyaltyAccount;
import com.lanbelor.fayreandsquare.model.User;
import com.lanbelor.fayreandsquare.util.JsonHelper;

import org.junit.Test;

/** Who counts as registered: CRM account and favourite pub, plus the card where the brand shows rewards. */
public class UserHelperTest {

    /**
     * A new User is built for every call, so the two checks of one case never share state.
     */
    private static User user(boolean card, boolean crm, boolean favourite) {
        User user = new User();
        user.setCustomer(JsonHelper.getObjectFromJsonString(
                "{\"email\":\"sam.taylor@example.com\",\"hasCRMAccount\":" + crm + "}", Customer.class));
        if (card)
            user.setLoyaltyAccount(JsonHelper.getObjectFromJsonString("{\"accountId\":6337850000000017}", LoyaltyAccount.class));
        if (favourite)
            user.setFavouriteVenueId("1001");
        return user;
    }

    @Test
    public void registeredNeedsCrmAccountAndFavouritePubAndTheCardOnlyWhereRewardsShow() {
        // { card, crm, favourite, registered with rewards, registered without }
        boolean[][] cases = {
            { true, true, true, true, true },
            { false, true, true, false, true },
            { true, false, true, false, false },
            { true, true, false, false, false },
            { false, false, false, false, false },
        };
        // Columns 3 and 4 are the expected results for true and false; only the card row differs
        // between them (no card: false, then true).
        for (boolean[] c : cases) {
            String name = String.format("card %s, crm %s, favourite %s", c[0], c[1], c[2]);
            assertEquals(name, c[3], UserHelper.isRegistered(user(c[0], c[1], c[2]), true));
            assertEquals(name, c[4], UserHelper.isRegistered(user(c[0], c[1], c[2]), false));
        }
        // A null user, or a user with no customer, must come back unregistered rather than throw.
        assertEquals(false, UserHelper.isRegistered(null, false));
        User noCustomer = user(true, true, true);
        noCustomer.setCustomer(null);
        assertEquals(false, UserHelper.isRegistered(noCustomer, false));
    }
}
