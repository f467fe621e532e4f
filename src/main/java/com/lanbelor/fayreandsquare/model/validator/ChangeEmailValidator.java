/*
 * Checks an email address and its repeated entry from two EditText fields. Each update method
 * stores that field's text, then passes the field's validity and error string resource to the
 * inherited updateField, and isValid combines both checks. Both update methods must run before
 * isValid, because both strings start as null.
 */
package com.lanbelor.fayreandsquare.model.validator;

import android.widget.EditText;

import com.lanbelor.fayreandsquare.R;
import com.lanbelor.fayreandsquare.base.model.validator.BaseValidator;

public class ChangeEmailValidator extends BaseValidator
{
	private String email;
	private String emailVerify;

	@Override
	public boolean isValid()
	{
		boolean isValid = true;

		isValid &= isEmailValid();
		isValid &= isEmailVerifyValid();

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

	public void updateEmailVerify(EditText view)
	{
		emailVerify = view.getText().toString();
		updateField(view, isEmailVerifyValid(), R.string.form_validation_error_verify_email);
	}

	public boolean isEmailVerifyValid()
	{
		// Requiring a non-empty email stops two blank fields from counting as a match.
		return emailVerify.equals(email) && !email.isEmpty();
	}
}
