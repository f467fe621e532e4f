/*
 * Robolectric tests that call model and storage classes directly, with no activity or backend.
 * They cover the order and filtering in Offers, Settings persistence across instances, User point
 * arithmetic from a parsed LoyaltyAccount, and insert, replace, status update and delete in
 * OffersDataSource. The helpers build bare offers and reduce lists to titles, so each check
 * compares one ordered list of titles.
 */
package com.lanbelor.fayreandsquare;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.google.api.client.util.DateTime;
import com.lanbelor.fayreandsquare.container.Offers;
import com.lanbelor.fayreandsquare.container.Settings;
import com.lanbelor.fayreandsquare.model.LoyaltyAccount;
import com.lanbelor.fayreandsquare.model.Offer;
import com.lanbelor.fayreandsquare.model.User;
import com.lanbelor.fayreandsquare.model.source.OffersDataSource;
import com.lanbelor.fayreandsquare.util.JsonHelper;
import com.lanbelor.fayreandsquare.view.custom.list.item.OfferItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules under the card and offers screens: offer order and expiry, settings, points, offer storage. */
@RunWith(RobolectricTestRunner.class)
public class OfferAndCardRulesTest {

    private final SpiritApplication app = (SpiritApplication) RuntimeEnvironment.getApplication();

    @Test
    public void offersGoByRankThenTitleAndExpiredOnesAreLeftOut() {
        long now = System.currentTimeMillis();
        Offers offers = new Offers();
        // Quiz Night has rank 3 and no expiry date; the others are rank 1 or 2, with expiry an
        // hour ago (Burgers), an hour or a day ahead, or at time 0 (Dessert).
        offers.add(offer(1, 3, "Quiz Night", null));
        offers.add(offer(2, 1, "pint deal", new DateTime(now + 3600000L)));
        offers.add(offer(3, 1, "Burgers", new DateTime(now - 3600000L)));
        offers.add(offer(4, 2, "Dessert", new DateTime(0L)));
        offers.add(offer(5, 1, "Kids Eat Free", new DateTime(now + 86400000L)));

        // getAll sorts by rank, then by title within a rank, and still holds the expired Burgers.
        assertEquals(Arrays.asList("Burgers", "Kids Eat Free", "pint deal", "Dessert", "Quiz Night"), titles(offers.getAll()));
        // The list items drop Burgers, whose expiry has passed, but keep Dessert with its expiry
        // at time 0.
        assertEquals(Arrays.asList("Kids Eat Free", "pint deal", "Dessert", "Quiz Night"), itemTitles(offers.getAllItems(app)));
        // The dashboard also leaves out Quiz Night, the one offer with rank 3 and no expiry date.
        assertEquals(Arrays.asList("Kids Eat Free", "pint deal", "Dessert"), itemTitles(offers.getDashboardItems(app)));
    }

    @Test
    public void settingsComeBackInTheTypeOfTheDefaultInALaterRun() {
        // Both Settings instances share this one preferences file, so the second sees what the
        // first wrote.
        SharedPreferences preferences = app.getSharedPreferences("initialSettings", Context.MODE_PRIVATE);
        Settings first = new Settings(app);
        first.setSharedPreferences(preferences);
        first.put("points_last_sync", 1717200000123L);
        first.put("error_text_color", 0xFFCC0000);
        first.put("show_intro", true);
        first.put("venue_distance_format", "%.1f miles");
        assertEquals(Long.valueOf(1717200000123L), first.get("points_last_sync", 0L));

        Settings later = new Settings(app);
        later.setSharedPreferences(preferences);
        assertEquals(Long.valueOf(1717200000123L), later.get("points_last_sync", 0L));
        // Each value comes back in the type of the default passed to get: long, int, boolean and
        // string here.
        assertEquals(Integer.valueOf(0xFFCC0000), later.get("error_text_color", Color.RED));
        assertEquals(Boolean.TRUE, later.get("show_intro", false));
        assertEquals("%.1f miles", later.get("venue_distance_format", "%f"));
        // Keys that were never put return their defaults.
        assertEquals(Long.valueOf(0L), later.get("offers_last_sync_%s", 0L));
        assertEquals(Boolean.FALSE, later.get("never_set", false));
    }

    @Test
    public void pointsCountWithinBlocksOf250() {
        // Points count within a block of 250. Example: 610 gives 610 − 2×250 = 110 points, 110/250
        // = 44 percent, and 250 − 110 = 140 to go; exactly 250 starts a new block at 0.
        float[][] cases = { // points, points value, percent, remaining
            { 610, 110, 44, 140 }, { 250, 0, 0, 250 }, { 249, 249, 99.6f, 1 }, { 0, 0, 0, 250 },
        };
        for (float[] c : cases) {
            User user = new User();
            user.setLoyaltyAccount(JsonHelper.getObjectFromJsonString(
                    "{\"accountId\":6337850000000017,\"balance\":12.5,\"points\":" + (int) c[0] + "}", LoyaltyAccount.class));
            assertEquals(c[1], user.getLoyaltyAccountPointsValue(), 0.001f);
            assertEquals(c[2], user.getLoyaltyAccountPointsPercent(), 0.001f);
            assertEquals(c[3], user.getLoyaltyAccountRemainingPointsValue(), 0.001f);
            assertEquals(12.5f, user.getLoyaltyAccountMoneyValue(), 0.001f);
        }
        // A user without a loyalty account counts as 0 points: 0 percent and the full 250 to go.
        assertEquals(250f, new User().getLoyaltyAccountRemainingPointsValue(), 0.001f);
        assertEquals(0f, new User().getLoyaltyAccountPointsPercent(), 0.001f);
    }

    @Test
    public void offersAreStoredUpdatedByPropositionAndDeletedByQuotedEmail() {
        OffersDataSource source = new OffersDataSource(app);
        String json = "{\"propositionId\":1001,\"representationId\":70001001,\"rank\":2,\"type\":\"voucher\","
                + "\"barcode\":\"9801000001001\",\"barcodeImage\":\"http://backend.example/images/barcodes/9801000001001.png\","
                + "\"image\":\"http://backend.example/images/offers/dessert.png\",\"title\":\"Free Dessert\",\"subtitle\":\"With any main\","
                + "\"description\":\"Any dessert free\",\"terms\":\"One per guest\",\"status\":1,\"expiryDate\":\"2030-01-31T23:59:59.000Z\"}";
        Offer dessert = JsonHelper.getObjectFromJsonString(json, Offer.class);
        // The apostrophe in this email is what the delete by quoted email must handle.
        dessert.setUserEmail("o'neil@example.com");
        source.addOffer(dessert);
        // Replacing "1001" changes the proposition id, the representation id, the barcode and its
        // image address together, giving a second proposition of rank 1.
        Offer pint = JsonHelper.getObjectFromJsonString(json.replace("1001", "1004").replace("Free Dessert", "£1 off a Pint")
                .replace("\"rank\":2", "\"rank\":1"), Offer.class);
        pint.setUserEmail("sam.taylor@example.com");
        source.addOffer(pint);
        // The same proposition received again replaces its row.
        Offer again = JsonHelper.getObjectFromJsonString(json.replace("Any dessert free", "Any dessert, free"), Offer.class);
        again.setUserEmail("o'neil@example.com");
        source.addOffer(again);

        List<Offer> stored = source.getOffers();
        // Stored offers come back by rank, so the rank 1 pint is first.
        assertEquals(Arrays.asList("£1 off a Pint", "Free Dessert"), titles(stored));
        Offer back = stored.get(1);
        // The offer id is the proposition id read back as a string.
        assertEquals("1001", back.getOfferId());
        assertEquals(70001001L, back.getRepresentationId());
        assertEquals(2, back.getRank());
        assertEquals("voucher", back.getType());
        assertEquals("9801000001001", back.getBarcode());
        assertEquals(dessert.getBarcodeImage(), back.getBarcodeImage());
        assertEquals(dessert.getImage(), back.getImage());
        assertEquals("With any main", back.getSubtitle());
        assertEquals("Any dessert, free", back.getDescription());
        assertEquals("One per guest", back.getTermsAndConditions());
        assertEquals(1, back.getStatus());
        assertEquals(dessert.getExpiryDate().getValue(), back.getExpiryDate().getValue());
        assertEquals("o'neil@example.com", back.getUserEmail());

        // Only 1001 and 1004 exist, so 2 rows change; the id with a quote matches nothing and does
        // not break the update.
        assertEquals(2, source.updateOffersStatus(3, new ArrayList<>(Arrays.asList("1001", "1004", "10'04"))));
        source.deleteOffersByEmail("o'neil@example.com");
        stored = source.getOffers();
        // Only the dessert row carried that email, so the pint remains, still with status 3 from
        // the update.
        assertEquals(Arrays.asList("£1 off a Pint"), titles(stored));
        assertEquals(3, stored.get(0).getStatus());
        source.close();
    }

    /**
     * Sets only the fields the ordering and expiry rules read: id, rank, title and expiry.
     */
    private static Offer offer(long id, int rank, String title, DateTime expiry) {
        Offer offer = new Offer();
        offer.setPropositionId(id);
        offer.setRank(rank);
        offer.setTitle(title);
        offer.setExpiryDate(expiry);
        return offer;
    }

    private static List<String> titles(List<Offer> offers) {
        List<String> titles = new ArrayList<>();
        for (Offer offer : offers)
            titles.add(offer.getTitle());
        return titles;
    }

    private static List<String> itemTitles(List<OfferItem> items) {
        List<String> titles = new ArrayList<>();
        for (OfferItem item : items)
            titles.add(item.getOffer().getTitle());
        return titles;
    }
}
