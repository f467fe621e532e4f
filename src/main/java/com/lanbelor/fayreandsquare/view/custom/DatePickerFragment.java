/*
 * Lets the user pick a date in a dialog. newInstance stores the target calendar and field, and
 * onCreateDialog opens on the calendar's date. onDateSet then writes the choice back and formats
 * it into the field.
 */
package com.lanbelor.fayreandsquare.view.custom;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.EditText;

import com.lanbelor.fayreandsquare.base.activity.BaseActivity;
import com.lanbelor.fayreandsquare.util.Defaults;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Date picker dialog opened on a calendar's date. A chosen date is written back into that same
 * Calendar, so the caller's instance holds it, and shown in the given field in the pattern of the
 * "date_format" setting.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private Calendar calendar;
    /**
     * Both fields are null in an instance made other than by newInstance, such as one the system
     * rebuilds with the no-argument constructor.
     */
    private EditText dateField;

    /**
     * The calendar and field are held by the instance rather than in arguments, because the
     * calendar must be the caller's own object.
     */
    public static DatePickerFragment newInstance(Calendar calendar, EditText dateField) {
        DatePickerFragment fragment = new DatePickerFragment();
        fragment.calendar = calendar;
        fragment.dateField = dateField;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (calendar == null) {
            // A calendar made here is not the caller's, so a date picked on it reaches only the
            // field.
            calendar = Calendar.getInstance();
        }

        // Calendar months start at 0, as the dialog expects, so MONTH passes through unchanged.
        return new DatePickerDialog(getActivity(), this, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Only the year, month and day change; the calendar's time of day stays.
        calendar.set(year, monthOfYear, dayOfMonth);

        if (dateField != null) {
            dateField.setText(new SimpleDateFormat(getDateFormat(), Defaults.CurrentLocale).format(calendar.getTime()));
        }
    }

    private String getDateFormat() {
        if (getActivity() instanceof BaseActivity) {
            // Reads the "date_format" setting, passing DEFAULT_DATE_FORMAT as its default. A host
            // that is not a BaseActivity, or no host, also gets DEFAULT_DATE_FORMAT.
            return ((BaseActivity) getActivity()).getSettings().get("date_format", Defaults.DEFAULT_DATE_FORMAT);
        }
        return Defaults.DEFAULT_DATE_FORMAT;
    }
}
