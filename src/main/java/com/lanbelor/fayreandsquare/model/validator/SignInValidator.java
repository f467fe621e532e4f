/*
 * Validates sign-in input: an email and a reward number typed into EditText fields. Each update
 * method stores the field's text and reports its validity through the inherited updateField.
 * isValid combines the two checks, so both update methods must have run first.
 */
package com.lanbelor.fayreandsquare.model.validator;

import android.widget.EditText;

import com.lanbelor.fayreandsquare.R;
import com.lanbelor.fayreandsquare.base.model.validator.BaseValidator;

public class SignInValidator extends BaseValidator
{
	/**
	 * Required exact length, also inserted into the reward number error message.
	 */
	private int rewardNumberLength = 16;
	private String email;
	private String rewardNumber;

	@Override
	public boolean isValid()
	{
		boolean isValid = true;

		isValid &= isEmailValid();
		isValid &= isRewardNumberValid();

		return isValid;
	}

	public boolean isEmailValid()
	{
		return !email.isEmpty() && VALID_EMAIL_ADDRESS_REGEX.matcher(email).find();
	}

	public void updateEmail(EditText view)
	{
		email = view.getText().toString();
		updateField(view, isEmailValid(), R.string.form_validation_error_email);
	}

	public boolean isRewardNumberValid()
	{
		// A 15-character entry fails the length test even if the digit check passes.
		return !rewardNumber.isEmpty() && VALID_DIGITS_ONLY_REGEX.matcher(rewardNumber).find()
				&& rewardNumber.length() == rewardNumberLength;
	}

	public void updateRewardNumber(EditText view)
	{
		rewardNumber = view.getText().toString();

		// Without a context the text is still stored, but updateField is not called, because
		// building the message needs context.getString.
		if (context != null)
		{
			updateField(view, isRewardNumberValid(), String.format(
					context.getString(R.string.form_validation_error_reward_number), rewardNumberLength));
		}
	}
}
