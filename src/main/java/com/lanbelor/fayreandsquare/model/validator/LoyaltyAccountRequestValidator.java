/*
 * Validates a loyalty account sign-up request field by field. setLoyaltyAccountRequest must supply
 * the request first, because every check reads from it and the field starts as null. Each isXValid
 * method reads one value from the request, and each updateX method passes that result and an error
 * string resource to the inherited updateField for the given view. Unlike the other validators,
 * the update methods never read the view's text, so the request must already hold the current
 * input. isValid combines all eight checks.
 */
package com.lanbelor.fayreandsquare.model.validator;

import android.widget.CheckBox;
import android.widget.EditText;

import com.lanbelor.fayreandsquare.R;
import com.lanbelor.fayreandsquare.base.model.validator.BaseValidator;
import com.lanbelor.fayreandsquare.model.api.request.LoyaltyAccountRequest;

import java.util.Calendar;

public class LoyaltyAccountRequestValidator extends BaseValidator
{
	private LoyaltyAccountRequest request;
	/**
	 * Exclusive upper bound for a birth date, compared in isBirthDateValid.
	 */
	private Calendar maximumDate;

	/**
	 * The cut-off is the start of the day 18 years ago plus one day. It is fixed when the validator
	 * is created, so a long-lived instance keeps the old cut-off.
	 */
	public LoyaltyAccountRequestValidator()
	{
		maximumDate = Calendar.getInstance();
		maximumDate.add(Calendar.YEAR, -18);
		// Worked case: for a validator created on day D at any hour, the cut-off becomes midnight
		// at the start of D+1, eighteen years back. Someone born at any time on day D eighteen
		// years earlier is therefore still before it.
		maximumDate.add(Calendar.DATE, 1);
		maximumDate.set(Calendar.HOUR_OF_DAY, 0);
		maximumDate.set(Calendar.MINUTE, 0);
		maximumDate.set(Calendar.SECOND, 0);
		maximumDate.set(Calendar.MILLISECOND, 0);
	}

	@Override
	public boolean isValid()
	{
		// The non-short-circuit &= runs every check even after one fails, so each check needs the
		// request to be set.
		boolean isValid = true;

		isValid &= isFirstnameValid();
		isValid &= isLastnameValid();
		isValid &= isBirthDateValid();
		isValid &= isPostcodeValid();
		isValid &= isMobileValid();
		isValid &= isEmailValid();
		isValid &= isVerifyEmailValid();
		isValid &= isTermsAndConditionsValid();

		return isValid;
	}

	public boolean isFirstnameValid()
	{
		return !request.getFirstName().isEmpty();
	}

	public void updateFirstname(EditText view)
	{
		updateField(view, isFirstnameValid(), R.string.form_validation_error_firstname);
	}

	public boolean isLastnameValid()
	{
		return !request.getLastName().isEmpty();
	}

	public void updateLastname(EditText view)
	{
		updateField(view, isLastnameValid(), R.string.form_validation_error_lastname);
	}

	public boolean isPostcodeValid()
	{
		return !request.getPostcode().isEmpty() && VALID_UK_POSTCODE_REGEX.matcher(request.getPostcode()).find();
	}

	public void updatePostcode(EditText view)
	{
		updateField(view, isPostcodeValid(), R.string.form_validation_error_postcode);
	}

	public boolean isEmailValid()
	{
		return !request.getEmail().isEmpty() && VALID_EMAIL_ADDRESS_REGEX.matcher(request.getEmail()).find();
	}

	public void updateEmail(EditText view)
	{
		updateField(view, isEmailValid(), R.string.form_validation_error_email);
	}

	public boolean isVerifyEmailValid()
	{
		return request.getVerifyEmail().equals(request.getEmail()) && !request.getEmail().isEmpty();
	}

	public boolean isTermsAndConditionsValid()
	{
		return request.isTermsAndConditions();
	}

	public void updateVerifyEmail(EditText view)
	{
		updateField(view, isVerifyEmailValid(), R.string.form_validation_error_verify_email);
	}

	public boolean isMobileValid()
	{
		// Whitespace is removed before the regex test, so a number typed with spaces between digit
		// groups is matched as one run of characters.
		return !request.getMobile().isEmpty()
				&& VALID_UK_SIMPLE_MOBILE_REGEX.matcher(request.getMobile().replaceAll("[\\s]+", "")).find();
	}

	public void updateMobile(EditText view)
	{
		updateField(view, isMobileValid(), R.string.form_validation_error_mobile);
	}

	public boolean isBirthDateValid()
	{
		// A missing birth date counts as invalid. A date exactly at the cut-off is not before it,
		// so it also fails.
		return request.getBirthDateCalendar() != null ? request.getBirthDateCalendar().before(maximumDate) : false;
	}

	public void updateBirthDate(EditText view)
	{
		updateField(view, isBirthDateValid(), R.string.form_validation_error_birthdate);
	}

	public void updateTermsAndCondition(CheckBox termsAndConditionView)
	{
		updateField(termsAndConditionView, isTermsAndConditionsValid(),
				R.string.form_validation_error_terms_and_conditions);
	}

	public void setLoyaltyAccountRequest(LoyaltyAccountRequest request)
	{
		// Keeps the reference, so later edits to the same request object are seen by every check.
		this.request = request;
	}
}
