/*
 * Base for tests that need a registered user. signIn starts as a guest through the splash, stores
 * favourite pub 1001, fills and submits the sign-in form, then follows the restart through a new
 * splash to the dashboard. The dashboard's controller is kept in a field so subclasses can move
 * its lifecycle, for example pausing it when another screen opens. The static helpers read a
 * TextView by id, decode a shown Code 128 barcode image, and drain the started-activity queue so a
 * later nextStarted sees only new intents.
 */
package com.lanbelor.fayreandsquare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.oned.Code128Reader;
import com.lanbelor.fayreandsquare.activity.Dashboard;
import com.lanbelor.fayreandsquare.activity.Registration;
import com.lanbelor.fayreandsquare.activity.Start;
import com.lanbelor.fayreandsquare.base.activity.BaseActivity;
import com.lanbelor.fayreandsquare.model.User;
import com.lanbelor.fayreandsquare.model.helper.UserHelper;
import com.lanbelor.fayreandsquare.model.source.UsersDataSource;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Base of the tests that need a registered user: the user signs in through the app's own sign-in
 * screen, after picking a favourite pub the way the pub details store it for a guest.
 */
public abstract class SignedInTestBase extends AppTestBase {

    /**
     * The sign-in credentials; subclasses compare backend records, tracker hits and decoded
     * barcodes against them.
     */
    protected static final String EMAIL = "sam.taylor@example.com";
    protected static final String CARD = "6337850000000017";

    /** The registered dashboard signIn opened, for its lifecycle. */
    protected ActivityController<Dashboard> dashboardController;

    /** Splash, favourite pub 1001, sign in, restart; returns the registered dashboard. */
    protected Dashboard signIn() throws Exception {
        BaseActivity guest = startApp();
        User user = guest.getSettings().getUser();
        // The favourite is stored while still a guest, so the dashboard reached after sign-in has
        // pub 1001, as the subclasses expect.
        user.setFavouriteVenueId("1001");
        UserHelper.updateUser(guest.getSharedPreferences(), UsersDataSource.getInstance(guest.getSpiritApplication()),
                user, guest.getSettings());

        // The extra is false here, and the fields filled are the sign-in email and reward number.
        Registration registration = Robolectric.buildActivity(Registration.class,
                new Intent().putExtra("registration", false)).setup().get();
        ((EditText) registration.findViewById(R.id.signin_email_field)).setText(EMAIL);
        ((EditText) registration.findViewById(R.id.signin_reward_number_field)).setText(CARD);
        registration.findViewById(R.id.submit).performClick();
        // A successful submit must start the splash again; any other next screen fails the
        // assertion.
        assertEquals(Start.class.getName(), nextStarted(registration).getComponent().getClassName());
        // Robolectric only records started intents, so the splash is built by hand; its next start
        // must be the dashboard.
        Start splash = Robolectric.buildActivity(Start.class).setup().get();
        Intent next = nextStarted(splash);
        assertEquals(Dashboard.class.getName(), next.getComponent().getClassName());
        // The splash's own intent is used to build the dashboard, so it receives whatever extras
        // the splash put in.
        dashboardController = Robolectric.buildActivity(Dashboard.class, next).setup();
        return dashboardController.get();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The value of the Code 128 barcode a barcode screen shows, read back from its image. */
    protected static String barcode(View screen) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.barcode_image)).getDrawable()).getBitmap();
        // With the stride equal to the width, getPixels fills the array row by row, one ARGB int
        // per pixel, the layout RGBLuminanceSource takes.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        BinaryBitmap image = new BinaryBitmap(new GlobalHistogramBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        // Only row 0 is binarised and decoded; a one-dimensional barcode repeats each column down
        // its height, so a single row carries the whole value.
        return new Code128Reader().decodeRow(0, image.getBlackRow(0, null), null).getText();
    }

    /** Clears what the app started so far, so the next nextStarted sees only new starts. */
    protected static void forgetStarted(Activity activity) {
        // Each getNextStartedActivity call removes one intent from the queue, so the empty loop
        // runs until the queue returns null.
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
    }
}
