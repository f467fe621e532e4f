/*
 * Collects form validation errors, shows them in one TextView, and recolors invalid fields.
 * Subclasses implement isValid and call updateField for each input. updateField adds or removes
 * that field's message, refreshes the output, and switches the field's text and hint colors
 * between the saved originals and errorColor. setContext must run before the resource-id overloads
 * are used, and setValidatorOutput must run before any errors can be shown.
 */
package com.lanbelor.fayreandsquare.base.model.validator;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.lanbelor.fayreandsquare.base.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 *Abstract Class which all application validators should extend.
 */
public abstract class BaseValidator {

    // Email RGX constants
    public static final Pattern VALID_EMAIL_ADDRESS_REGEX = Pattern
            .compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE);

    // Phone RGX constants
    public static final Pattern VALID_UK_SIMPLE_PHONE_REGEX = Pattern
            .compile("^0[0-9]{9,10}$", Pattern.CASE_INSENSITIVE);

    // Mobile RGX constants
    public static final Pattern VALID_UK_SIMPLE_MOBILE_REGEX = Pattern
            .compile("^07[0-9]{9}$", Pattern.CASE_INSENSITIVE);

    public static final Pattern VALID_LETTERS_ONLY_REGEX = Pattern
            .compile("^[a-z]+$", Pattern.CASE_INSENSITIVE);

    public static final Pattern VALID_DIGITS_ONLY_REGEX = Pattern
            .compile("^[0-9]+$", Pattern.CASE_INSENSITIVE);

    /**
     * Matches an outward code of one or two letters, then a digit or R, then an optional digit or
     * letter. An optional space follows, then an inward code of a digit and two letters from a
     * restricted set.
     */
    public static final Pattern VALID_UK_POSTCODE_REGEX = Pattern
            .compile("^([A-Z]{1,2}[0-9R][0-9A-Z]?)\\s?([0-9][ABD-HJLNP-UW-Z]{2})$", Pattern.CASE_INSENSITIVE);

    public abstract boolean isValid();

    /**
     * Messages in the order they last failed. updateField removes a message before adding it
     * again, so it appears at most once.
     */
    protected List<String> errorList = new ArrayList<String>();

    protected int errorColor = Color.RED;

    /**
     * Original colors keyed "text_<viewId>" and "hint_<viewId>", captured the first time a view
     * passes through updateField.
     */
    protected HashMap<String, Integer> colors = new HashMap<String, Integer>();

    protected TextView validatorOutput;

    protected Context context;

    public void setContext(BaseActivity activity) {
        this.context = activity;
        // Reads the error color from the activity's settings, falling back to red.
        this.errorColor = activity.getSettings().get("error_text_color", Color.RED);
    }

    public void showSingleError(int errorMessageRes) {
        showSingleError(this.context.getString(errorMessageRes));
    }

    public void showSingleError(String errorMessage) {
        errorList.clear();
        errorList.add(errorMessage);
        updateErrorMessage();
    }

    protected void updateField(View view, boolean valid, int errorMessageRes) {
        updateField(view, valid, this.context.getString(errorMessageRes));
    }

    protected void updateField(View view, boolean valid, String errorMessage) {
        // Example: a view with id 2131 uses the keys "hint_2131" and "text_2131".
        final String hintKey = String.format("hint_%s", view.getId());
        final String textKey = String.format("text_%s", view.getId());

        // Removing first and re-adding only when invalid moves a still-failing message to the end
        // and drops one that now passes.
        if (errorList.contains(errorMessage))
            errorList.remove(errorMessage);

        if (!valid)
            errorList.add(errorMessage);

        updateErrorMessage();

        // Remember the original colors once so they can be restored when the field is valid again.
        if (!colors.containsKey(textKey) && !colors.containsKey(hintKey)) {
            if (view instanceof android.widget.EditText) {
                colors.put(textKey, ((android.widget.EditText) view).getCurrentTextColor());
                colors.put(hintKey, ((android.widget.EditText) view).getCurrentHintTextColor());
            } else if (view instanceof android.widget.CheckBox) {
                colors.put(textKey, ((android.widget.CheckBox) view).getCurrentTextColor());
                colors.put(hintKey, ((android.widget.CheckBox) view).getCurrentHintTextColor());
            }
        }

        // Only EditText and CheckBox are recolored; other views change only the error list.
        if (view instanceof android.widget.EditText) {
            ((android.widget.EditText) view).setTextColor((valid) ? colors.get(textKey) : this.errorColor);
            ((android.widget.EditText) view).setHintTextColor((valid) ? colors.get(hintKey) : this.errorColor);
        } else if (view instanceof android.widget.CheckBox) {
            ((android.widget.CheckBox) view).setTextColor((valid) ? colors.get(textKey) : this.errorColor);
            ((android.widget.CheckBox) view).setHintTextColor((valid) ? colors.get(hintKey) : this.errorColor);
        }
    }

    public void updateErrorMessage() {
        if (this.validatorOutput != null) {
            if (errorList.size() > 0) {
                this.validatorOutput.setVisibility(View.VISIBLE);

                StringBuilder errorString = new StringBuilder();
                for (String error : errorList) {
                    errorString.append(error);
                    // Each message ends with a line separator, and trim removes the last one, so
                    // three errors show as three lines.
                    errorString.append(System.getProperty("line.separator"));
                }

                this.validatorOutput.setText(errorString.toString().trim());
            } else {
                // With no errors the output is hidden but keeps its old text.
                this.validatorOutput.setVisibility(View.GONE);
            }
        }
    }

    public void setValidatorOutput(TextView textView) {
        this.validatorOutput = textView;
    }
}
