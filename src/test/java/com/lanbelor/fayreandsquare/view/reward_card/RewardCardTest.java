/*
 * Signs in through SignedInTestBase and opens the reward card from the dashboard's top box. It
 * checks the money value, the points still to go and the star's fill. It then opens the barcode
 * screen and checks that both the text and the barcode carry CARD. Finally it pops back to the
 * dashboard.
 */
package com.lanbelor.fayreandsquare.view.reward_card;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.lanbelor.fayreandsquare.R;
import com.lanbelor.fayreandsquare.SignedInTestBase;
import com.lanbelor.fayreandsquare.activity.Dashboard;
import com.lanbelor.fayreandsquare.view.custom.StarTextureView;

import java.lang.reflect.Field;

import org.junit.Test;

/** Job 11: the rewards card, its star and its barcode. */
public class RewardCardTest extends SignedInTestBase {

    @Test
    public void cardShowsValuesStarAndBarcode() throws Exception {
        Dashboard dashboard = signIn();
        dashboard.findViewById(R.id.dashboard_top_box).performClick();
        pumpUntil(() -> dashboard.getContentFragment() instanceof RewardCardFragment);

        // 610 points: 110 into the current 250, so 140 to go and the star 44 % full.
        assertEquals("£12.50", text(dashboard, R.id.reward_card_money_value));
        assertEquals("140", text(dashboard, R.id.reward_card_points_value));
        // The fill is read by reflection from the private field starFillingPercentage, so renaming
        // that field breaks this test.
        Field fill = StarTextureView.class.getDeclaredField("starFillingPercentage");
        fill.setAccessible(true);
        // The fill is compared as a float with a tolerance of 0.001.
        assertEquals(44f, (Float) fill.get(dashboard.findViewById(R.id.reward_card_star)), 0.001f);

        dashboard.findViewById(R.id.reward_card_barcode_button).performClick();
        pumpUntil(() -> dashboard.getContentFragment() instanceof RewardCardBarcodeFragment);
        View screen = dashboard.getContentFragment().getView();
        // CARD comes from SignedInTestBase; the barcode() helper decodes the drawn barcode and
        // must give the same string as the printed text.
        assertEquals(CARD, text(screen, R.id.barcode_text));
        assertEquals(CARD, barcode(screen));
        assertEquals(dashboard.getString(R.string.reward_barcode_title_card), text(screen, R.id.barcode_intro));

        // Back to the dashboard, which stops the star's drawing thread.
        dashboard.getSupportFragmentManager().popBackStack("content", 1);
        // The 300 ms pump lets the pop to the "content" back stack entry take effect before the
        // test ends.
        pumpFor(300);
    }
}
