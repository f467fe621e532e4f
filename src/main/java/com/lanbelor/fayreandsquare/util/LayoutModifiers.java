/*
 * Adjusts text views at runtime. setAppFont walks a view tree recursively and sets one typeface on
 * each plain text view it reaches, leaving the custom Typefaced widgets with their own font.
 * shrinkTextToFitButton lowers a TextView's text size one pixel at a time until the text no longer
 * needs ellipsizing or the next size would fall below a minimum.
 */
package com.lanbelor.fayreandsquare.util;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbelor.fayreandsquare.view.custom.TypefacedButton;
import com.lanbelor.fayreandsquare.view.custom.TypefacedCheckBox;
import com.lanbelor.fayreandsquare.view.custom.TypefacedEditText;
import com.lanbelor.fayreandsquare.view.custom.TypefacedTextView;

public class LayoutModifiers {

	/**
	 * Apply the font to the view, or to all children of a view group
	 * 
	 * @param view
	 * @param font
	 */

	public static final <T extends View> void setAppFont(T view, Typeface font) {

		if (view == null || font == null) {
			return;
		}

		/*
		 * Views with their own typeface are skipped
		 */
		if (view instanceof TypefacedEditText || view instanceof TypefacedButton || view instanceof TypefacedCheckBox
				|| view instanceof TypefacedTextView) {
			return;
		}


		// Button and EditText are TextView subclasses, so this first branch handles them too.
		if (view instanceof TextView) {
			((TextView) view).setTypeface(font);
		} else if (view instanceof Button) {
			((Button) view).setTypeface(font);
		} else if (view instanceof EditText) {
			((EditText) view).setTypeface(font);
		} else if (view instanceof ViewGroup) {
			// Recursion reaches nested layouts at any depth, and a null child returns at the guard
			// above.
			int childCount = ((ViewGroup) view).getChildCount();
			for (int i = 0; i < childCount; i++)
				setAppFont(((ViewGroup) view).getChildAt(i), font);
		}

	}
	
	/**
	 * Resize TextView content to fit the parent Button
	 * @param textContainer
	 * @param minimumSize
	 */
	public static void shrinkTextToFitButton(TextView textContainer, float minimumSize){
		float textSize = textContainer.getTextSize();
		CharSequence textContent = textContainer.getText();
		// Width left for text inside the padding; it is 0 until the view has been laid out.
		int availableWidth = textContainer.getWidth() - textContainer.getTotalPaddingLeft()
				- textContainer.getTotalPaddingRight();
		// The cast requires the TextView to sit in a LinearLayout; other layout params throw
		// ClassCastException.
		LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) textContainer.getLayoutParams();
		if (layoutParam.rightMargin == 0) {
			availableWidth -= layoutParam.leftMargin;
		}
		
		// TextUtils.ellipsize returns the original CharSequence when the text fits, so this
		// reference comparison detects a fit.
		while (textContent != TextUtils.ellipsize(textContent, textContainer.getPaint(), availableWidth, TextUtils.TruncateAt.END)) {
				// Worked case: at 20px with a minimum of 14, the loop tries 19, 18 and so on down
				// to 14, then breaks before setting 13, leaving 14 even if the text still does not
				// fit.
				textSize--;
				if (textSize < minimumSize) {
					break;
				}
				textContainer.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}
	}

}
