/*
 * Form data for a person, filled through setters and sent as JSON through its @Key fields. The
 * birth date has two forms: birthDate, the sent text, and birthDateCalendar, the picked date.
 * setBirthDateCalendar writes both forms, while getBirthDateCalendar prefers the calendar and
 * falls back to parsing the text.
 */
package com.lanbelor.fayreandsquare.model.api.request;

import com.google.api.client.util.Key;
import com.lanbelor.fayreandsquare.util.Defaults;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Personal data shared by the loyalty and CRM account requests. The birth date is sent as text in
 * Defaults.DEFAULT_API_DATE_FORMAT; verifyEmail is only checked on the device and never sent.
 */
public class PersonalDataRequest {

    @Key("salutation")
    private String salutation;
    @Key("firstName")
    private String firstName;
    @Key("lastName")
    private String lastName;
    @Key("birthDate")
    private String birthDate;
    @Key("postcode")
    private String postcode;
    @Key("email")
    private String email;
    private String verifyEmail;
    /** The date as picked, with its time of day, which the validator's cut-off compares with; not sent. */
    private Calendar birthDateCalendar;

    /**
     * No arguments; every field starts null and is filled by the setters.
     */
    public PersonalDataRequest() {
    }

    public String getSalutation() {
        return salutation;
    }

    public void setSalutation(String salutation) {
        this.salutation = salutation;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        // Sets only the text. A calendar already given to setBirthDateCalendar stays, and
        // getBirthDateCalendar still returns it.
        this.birthDate = birthDate;
    }

    /**
     * The calendar given to setBirthDateCalendar; else parsed from the text, null when no birth
     * date is set or it does not parse.
     */
    public Calendar getBirthDateCalendar() {
        if (birthDateCalendar != null) {
            return birthDateCalendar;
        }
        if (birthDate == null || birthDate.isEmpty()) {
            return null;
        }
        // A fixed Locale.UK keeps parsing the same whatever the device locale.
        SimpleDateFormat format = new SimpleDateFormat(Defaults.DEFAULT_API_DATE_FORMAT, Locale.UK);
        // Strict parsing: a day past the month's end fails instead of rolling into the next month.
        format.setLenient(false);
        try {
            // A new Calendar is made on each call, so changing the returned one does not change
            // this request.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(birthDate));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }

    public void setBirthDateCalendar(Calendar birthDateCalendar) {
        this.birthDateCalendar = birthDateCalendar;
        // Keeps the text in step with the calendar; null clears both.
        this.birthDate = (birthDateCalendar != null)
                ? new SimpleDateFormat(Defaults.DEFAULT_API_DATE_FORMAT, Locale.UK).format(birthDateCalendar.getTime())
                : null;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getVerifyEmail() {
        return verifyEmail;
    }

    public void setVerifyEmail(String verifyEmail) {
        this.verifyEmail = verifyEmail;
    }
}
