/*
 * Exercises the sign-up, sign-in and change-of-email validators, with a created Registration
 * activity supplying the context for strings, colours and views. Each validator reads either a
 * LoyaltyAccountRequest set on it or EditText fields passed to its update methods. After
 * setContext and setValidatorOutput, each update re-checks and writes every current error, one per
 * line, into the output TextView, and hides that view once none remain. The @Before method gives
 * every test a new activity and output view.
 */
package com.lanbelor.fayreandsquare.model.validator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lanbelor.fayreandsquare.R;
import com.lanbelor.fayreandsquare.activity.Registration;
import com.lanbelor.fayreandsquare.model.api.request.LoyaltyAccountRequest;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The sign-up, sign-in and change-of-email rules, with the errors they list. */
@RunWith(RobolectricTestRunner.class)
public class ValidatorsTest {

    private Registration activity;
    private TextView output;

    @Before
    public void createActivity() {
        // Only create() is run; the activity is not started or resumed, and serves as a context
        // and resource source.
        activity = Robolectric.buildActivity(Registration.class).create().get();
        output = new TextView(activity);
    }

    /**
     * Builds a standalone EditText with a generated id; it is never added to a layout.
     */
    private EditText field(String text) {
        EditText field = new EditText(activity);
        field.setId(View.generateViewId());
        field.setText(text);
        return field;
    }

    /**
     * Every other field is valid, including a birth date thirty years back, so each check below
     * fails only on the value it varies.
     */
    private LoyaltyAccountRequest request(String mobile, String postcode, String email, String verifyEmail) {
        LoyaltyAccountRequest request = new LoyaltyAccountRequest();
        request.setFirstName("Robin");
        request.setLastName("Hill");
        request.setMobile(mobile);
        request.setPostcode(postcode);
        request.setEmail(email);
        request.setVerifyEmail(verifyEmail);
        request.setTermsAndConditions(true);
        Calendar born = Calendar.getInstance();
        born.add(Calendar.YEAR, -30);
        request.setBirthDateCalendar(born);
        return request;
    }

    @Test
    public void signUpFieldsFollowTheirRulesAndErrorsClearOnceMended() {
        LoyaltyAccountRequestValidator validator = new LoyaltyAccountRequestValidator();
        // An eleven-digit mobile starting 07 passes with any spacing, including leading and
        // trailing spaces; postcodes pass in lower case too.
        String[][] valid = { { "07700 900123", "SW1A 1AA" }, { "07700900123", "bs1 4xe" }, { " 07700 900 123 ", "M1 1AE" } };
        for (String[] values : valid) {
            validator.setLoyaltyAccountRequest(request(values[0], values[1], "robin.hill@example.com", "robin.hill@example.com"));
            assertTrue(values[0] + " " + values[1], validator.isValid());
        }
        // Rejected: empty, a number starting 01, ten or twelve digits, and the +44 form.
        String[][] invalidMobiles = { { "" }, { "0117 496 0123" }, { "0770090012" }, { "077009001234" }, { "+447700900123" } };
        for (String[] mobile : invalidMobiles) {
            validator.setLoyaltyAccountRequest(request(mobile[0], "SW1A 1AA", "a@example.com", "a@example.com"));
            assertFalse(mobile[0], validator.isMobileValid());
        }
        // A postcode needs both its outward part and exactly three characters after the space.
        for (String postcode : new String[] { "", "12345", "SW1A", "SW1A 1A", "SW1A 1AAA" }) {
            validator.setLoyaltyAccountRequest(request("07700900123", postcode, "a@example.com", "a@example.com"));
            assertFalse(postcode, validator.isPostcodeValid());
        }
        // Rejected: empty emails, a domain with no dot, and a verify email one letter off.
        for (String[] emails : new String[][] { { "", "" }, { "robin@example", "robin@example" },
                { "robin.hill@example.com", "robin.hil@example.com" } }) {
            validator.setLoyaltyAccountRequest(request("07700900123", "SW1A 1AA", emails[0], emails[1]));
            assertFalse(emails[0] + " / " + emails[1], validator.isValid());
        }

        // The form marks each field and lists every error; a mended field drops its own error.
        validator.setContext(activity);
        validator.setValidatorOutput(output);
        LoyaltyAccountRequest request = request("0117 496 0123", "SW1A 1AA", "robin.hill@example.com", "robin@example.com");
        request.setTermsAndConditions(false);
        validator.setLoyaltyAccountRequest(request);
        EditText mobile = field("0117 496 0123");
        EditText verify = field("robin@example.com");
        CheckBox terms = new CheckBox(activity);
        // The failing mobile, verify email and terms each add a line, joined with the system line
        // separator; the valid email adds nothing.
        validator.updateMobile(mobile);
        validator.updateVerifyEmail(verify);
        validator.updateTermsAndCondition(terms);
        validator.updateEmail(field("robin.hill@example.com"));
        assertFalse(validator.isValid());
        assertEquals(String.join(System.lineSeparator(), activity.getString(R.string.form_validation_error_mobile),
                activity.getString(R.string.form_validation_error_verify_email),
                activity.getString(R.string.form_validation_error_terms_and_conditions)), output.getText().toString());
        // A failing field's text takes the error colour.
        int errorColour = activity.getResources().getColor(R.color.error_text);
        assertEquals(errorColour, mobile.getCurrentTextColor());

        // Only the request is changed here; the mobile field still holds the landline text, yet
        // the check passes, because the validator judges the request's values and the views are
        // only marked.
        request.setMobile("07700 900123");
        request.setVerifyEmail("robin.hill@example.com");
        request.setTermsAndConditions(true);
        validator.updateMobile(mobile);
        validator.updateVerifyEmail(verify);
        validator.updateTermsAndCondition(terms);
        assertTrue(validator.isValid());
        // With no error left, the output view is GONE, not just emptied.
        assertEquals(View.GONE, output.getVisibility());
        assertFalse(errorColour == mobile.getCurrentTextColor());
    }

    @Test
    public void signUpNeedsEighteenYearsOnThePickedDay() {
        LoyaltyAccountRequestValidator validator = new LoyaltyAccountRequestValidator();
        LoyaltyAccountRequest request = request("07700900123", "SW1A 1AA", "a@example.com", "a@example.com");
        validator.setLoyaltyAccountRequest(request);
        // The picker keeps the time of day of the calendar it was given, as in the form.
        Calendar eighteenToday = Calendar.getInstance();
        // Exactly eighteen years back at the same time of day passes, while the same moment one
        // day later fails.
        eighteenToday.add(Calendar.YEAR, -18);
        Calendar eighteenTomorrow = (Calendar) eighteenToday.clone();
        eighteenTomorrow.add(Calendar.DATE, 1);

        request.setBirthDateCalendar(eighteenToday);
        assertTrue(validator.isBirthDateValid());
        request.setBirthDateCalendar(eighteenTomorrow);
        assertFalse(validator.isBirthDateValid());
        // A date of today fails, and so does a null date.
        request.setBirthDateCalendar(Calendar.getInstance());
        assertFalse(validator.isBirthDateValid());
        request.setBirthDateCalendar(null);
        assertFalse(validator.isBirthDateValid());
    }

    @Test
    public void signInNeedsAnEmailAndASixteenDigitCard() {
        SignInValidator validator = new SignInValidator();
        validator.setContext(activity);
        validator.setValidatorOutput(output);
        // A valid card is set first so that the email loop tests only the email.
        validator.updateRewardNumber(field("6337850000000017"));
        // Case is ignored, and a plus tag and a two-level domain are accepted.
        for (String email : new String[] { "sam.taylor@example.com", "SAM+pub@Example.CO.UK" }) {
            validator.updateEmail(field(email));
            assertTrue(email, validator.isValid());
        }
        // Rejected: empty, no @, a domain with no dot, an inner space and a doubled @.
        for (String email : new String[] { "", "sam.taylor", "sam@example", "sam taylor@example.com", "sam@@example.com" }) {
            validator.updateEmail(field(email));
            assertFalse(email, validator.isEmailValid());
        }
        validator.updateEmail(field("sam.taylor@example.com"));
        // The card must be exactly sixteen digits, so fifteen, seventeen, a letter or spaces all
        // fail.
        for (String card : new String[] { "", "633785000000001", "63378500000000170", "633785000000001A", "6337 8500 0000 0017" }) {
            validator.updateRewardNumber(field(card));
            assertFalse(card, validator.isValid());
        }

        EditText card = field("633785");
        validator.updateRewardNumber(card);
        // The reward-number error is formatted with the required length, 16, and it is the only
        // line because the email is valid.
        assertEquals(activity.getString(R.string.form_validation_error_reward_number, 16), output.getText().toString());
        card.setText("6337850000000017");
        validator.updateRewardNumber(card);
        // Mending the same field and calling update again hides the output.
        assertEquals(View.GONE, output.getVisibility());
    }

    @Test
    public void changeOfEmailNeedsTheSameValidEmailTwice() {
        ChangeEmailValidator validator = new ChangeEmailValidator();
        validator.setContext(activity);
        validator.setValidatorOutput(output);

        // Two empty fields give both the email and the verify error, in that order.
        validator.updateEmail(field(""));
        validator.updateEmailVerify(field(""));
        assertFalse(validator.isValid());
        assertEquals(activity.getString(R.string.form_validation_error_email) + System.lineSeparator()
                + activity.getString(R.string.form_validation_error_verify_email), output.getText().toString());

        validator.updateEmail(field("sam.new@example.com"));
        // A valid email with a different verify value gives only the verify error.
        validator.updateEmailVerify(field("sam.new@example.co"));
        assertTrue(validator.isEmailValid());
        assertFalse(validator.isValid());
        assertEquals(activity.getString(R.string.form_validation_error_verify_email), output.getText().toString());

        validator.updateEmailVerify(field("sam.new@example.com"));
        assertTrue(validator.isValid());
        assertEquals(View.GONE, output.getVisibility());

        // Matching emails still fail when the address itself is invalid.
        validator.updateEmail(field("sam.new@example"));
        validator.updateEmailVerify(field("sam.new@example"));
        assertFalse(validator.isValid());
    }
}
