/*
 * Follows a registered user from the dashboard's full offers list into one offer's details,
 * checking its texts and expiry, the statuses the app reports to the backend, the offer and reward
 * card barcodes, and the share action. The dashboard is paused when the details open, as a real
 * launch over it would do. Statuses are compared as a map of offer id to code: 1 for each listed
 * offer, 2 for the one opened, and 3 once it is redeemed. shareItem walks the whole window for the
 * action bar's share item and returns null while it is hidden.
 */
package com.lanbelor.fayreandsquare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v7.view.menu.ActionMenuItemView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lanbelor.fayreandsquare.R;
import com.lanbelor.fayreandsquare.SignedInTestBase;
import com.lanbelor.fayreandsquare.view.offer.OfferBarcodeFragment;
import com.lanbelor.fayreandsquare.view.offer.OfferDetailsFragment;
import com.lanbelor.fayreandsquare.view.offer.OffersFragment;
import com.lanbelor.fayreandsquare.view.reward_card.RewardCardBarcodeFragment;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Job 12: offers list, offer details, statuses sent to the backend, barcodes and share. */
public class OfferDetailsTest extends SignedInTestBase {

    @Test
    public void listOpensDetailsWithStatusesBarcodesAndShare() throws Exception {
        Dashboard dashboard = signIn();
        // The loader going away means the dashboard's offers are in before the list is opened.
        pumpUntil(() -> dashboard.findViewById(R.id.offers_loader).getVisibility() == View.GONE);
        dashboard.findViewById(R.id.button_view_all_offers).performClick();
        pumpUntil(() -> dashboard.getContentFragment() instanceof OffersFragment);
        pumpFor(300);
        ListView list = (ListView) dashboard.findViewById(R.id.offer_list);
        List<String> titles = new ArrayList<>();
        // getChildCount and getChildAt see only rows laid out on screen, so all four must fit for
        // the titles to match.
        for (int i = 0; i < list.getChildCount(); i++)
            titles.add(text(list.getChildAt(i), R.id.offer_item_title));
        assertEquals("[Free Dessert, 2 for £10 Burgers, £1 off a Pint, Quiz Night]", titles.toString());

        // Tapping the first offer opens its details over the paused dashboard: the listed offers
        // reach the backend as presented (1), the opened one as interesting (2).
        forgetStarted(dashboard);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = nextStarted(dashboard);
        // The dashboard is paused before the details activity is built, in the order a real switch
        // of screens follows.
        dashboardController.pause();
        OfferDetails details = launch(open);
        assertEquals("Free Dessert", text(details, R.id.offer_title));
        assertEquals("With any main meal", text(details, R.id.offer_subtitle));
        // The backend gives this offer 30 days, to the end of the day (UTC).
        long expiry = LocalDate.now(ZoneOffset.UTC).plusDays(30).atTime(23, 59, 59).toInstant(ZoneOffset.UTC).toEpochMilli();
        assertEquals("Expires " + new SimpleDateFormat("dd MMM yyyy").format(new Date(expiry)),
                text(details, R.id.offer_expiry_date));
        assertEquals("One per guest per visit. Not valid with other offers.", text(details, R.id.offer_terms_text));
        Map<Long, Integer> statuses = new HashMap<>();
        // Only these four ids are expected, 1001 at 2 and the rest at 1; map equality fails on any
        // extra or missing id.
        for (long offer : new long[] { 1001, 1002, 1004, 1005 })
            statuses.put(offer, offer == 1001 ? 2 : 1);
        // Polls because the backend may not have every status yet when the details appear.
        pumpUntil(() -> backend.offerStatuses(EMAIL).equals(statuses));

        // Redeem: the offer's barcode, the offer accepted (3), no share over the barcode.
        details.findViewById(R.id.offer_redeem_button).performClick();
        pumpUntil(() -> details.getContentFragment() instanceof OfferBarcodeFragment);
        assertEquals("9801000001001", barcode(details.getContentFragment().getView()));
        // Redeeming moves 1001 from 2 to 3, while the other offers stay at 1.
        statuses.put(1001L, 3);
        pumpUntil(() -> backend.offerStatuses(EMAIL).equals(statuses));
        // The share item must be absent while the barcode is shown.
        assertNull(shareItem(details));

        // Add points: the reward card's barcode.
        details.onBackPressed();
        // Waits for the barcode fragment to be popped before the add points button on the details
        // is tapped.
        pumpUntil(() -> details.getSupportFragmentManager().getBackStackEntryCount() == 0);
        details.findViewById(R.id.offer_add_points_button).performClick();
        pumpUntil(() -> details.getContentFragment() instanceof RewardCardBarcodeFragment);
        assertEquals(CARD, barcode(details.getContentFragment().getView()));

        // Share on the details: the share page for the brand's share link.
        details.onBackPressed();
        // Back on the details, the share item reappears once the action bar is redrawn, hence the
        // wait before draining and tapping.
        pumpUntil(() -> shareItem(details) != null);
        forgetStarted(details);
        shareItem(details).performClick();
        Intent share = nextStarted(details);
        assertEquals(Intent.ACTION_VIEW, share.getAction());
        // The share link is percent-encoded as the value of the u query parameter.
        assertEquals("https://www.facebook.com/sharer/sharer.php?u=http%3A%2F%2Fbackend.example%2Fpages%2Fshare",
                share.getDataString());

        // Details of an offer no longer held still add points with the reward card's barcode.
        OfferDetails gone = launch(new Intent(open).putExtra(OfferDetailsFragment.ARGUMENT_OFFER_ID_KEY, "9999"));
        gone.findViewById(R.id.offer_add_points_button).performClick();
        pumpUntil(() -> gone.getContentFragment() instanceof RewardCardBarcodeFragment);
        assertEquals(CARD, barcode(gone.getContentFragment().getView()));
    }

    /** The action bar's share item, or null when it is not shown. */
    private static View shareItem(OfferDetails details) {
        // Searches from the decor view because the action bar's items lie outside the content
        // view.
        return find(details.getWindow().getDecorView());
    }

    private static View find(View view) {
        // Unlike PubTestBase.find, isShown also counts hidden ancestors, and the item is matched
        // by its menu item id rather than by text.
        if (view instanceof ActionMenuItemView && view.isShown()
                && ((ActionMenuItemView) view).getItemData().getItemId() == R.id.share_facebook)
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }
}
