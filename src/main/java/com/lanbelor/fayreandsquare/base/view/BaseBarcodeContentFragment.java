/*
 * Renders a code as a Code 128 barcode in a portrait and a landscape container and switches
 * between them as the device turns. displayBarcode fills both views from one generated bitmap,
 * with the landscape copy rotated by rotateBarcode, then installs an OrientationEventListener in
 * the orientationEventListener field. onResume and onPause enable and disable whatever listener
 * that field holds, so rotation tracking runs only while the fragment is resumed and after
 * displayBarcode has run once. lastOrientationAngle carries the last applied angle between sensor
 * callbacks.
 */
package com.lanbelor.fayreandsquare.base.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelor.fayreandsquare.R;
import com.lanbelor.fayreandsquare.util.BarCode;

public class BaseBarcodeContentFragment extends BaseContentFragment {

	protected int lastOrientationAngle = 0;
	protected OrientationEventListener orientationEventListener;

	@Override
	public void onResume() {
		super.onResume();

		if (orientationEventListener != null) {
			orientationEventListener.enable();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		if (orientationEventListener != null) {
			orientationEventListener.disable();
		}
	}

	protected void displayBarcode(String code, int introRes, View view) {
		final ImageView barcodeView = (ImageView) view.findViewById(R.id.barcode_image);
		final ImageView barcodeViewLandscape = (ImageView) view.findViewById(R.id.barcode_image_landscape);
		TextView introView = (TextView) view.findViewById(R.id.barcode_intro);

		if (introView != null && introRes > 0) {
			introView.setText(introRes);
			introView.setVisibility(View.VISIBLE);
		}

		Bitmap barcodeBitmap = BarCode.generateCode128(code, 1080, 1);
		Drawable barcodeDrawable = new BitmapDrawable(getResources(), barcodeBitmap);

		barcodeView.setImageDrawable(barcodeDrawable);
		barcodeView.setScaleType(ImageView.ScaleType.FIT_XY);

		// The landscape view shows the same barcode rotated by 90 degrees.
		Bitmap barcodeBitmapLandscape = rotateBarcode(barcodeBitmap, 90);
		barcodeViewLandscape.setImageBitmap(barcodeBitmapLandscape);
		barcodeViewLandscape.setScaleType(ImageView.ScaleType.FIT_XY);

		((TextView) view.findViewById(R.id.barcode_text)).setText(code);
		((TextView) view.findViewById(R.id.barcode_text_landscape)).setText(code);

		final View barcodeContainer = view.findViewById(R.id.barcode_container);
		final View barcodeContainerLandscape = view.findViewById(R.id.barcode_container_landscape);

		// Replaced on every displayBarcode call; this field is what onResume and onPause enable
		// and disable, so the one it held is disabled first.
		if (orientationEventListener != null) {
			orientationEventListener.disable();
		}
		orientationEventListener = new OrientationEventListener(getContext()) {
			@Override
			public void onOrientationChanged(int orientation) {
				// Maps sensor degrees to a display angle: 0 to 44 and 315 to 359 give 0, 45 to 179
				// give 270, and 181 to 314 give 90. A reading in no range, such as -1 for an
				// unknown orientation, keeps 0.
				int angle = 0;

				if ((orientation >= 0 && orientation < 45) || (orientation >= 315 && orientation < 360)) {
					angle = 0;
				} else if (orientation >= 45 && orientation < 180) {
					angle = 270;
				} else if (orientation <= 315 && orientation > 180) {
					angle = 90;
				}

				// Acts only when the angle bucket changes, so small movements within one range do
				// nothing. lastOrientationAngle starts at 0, so a first portrait reading leaves
				// the layout as it is. clearAnimation drops any earlier flip before the new state
				// is set.
				if (lastOrientationAngle != angle) {
					barcodeContainerLandscape.clearAnimation();

					if (angle == 0) {
						barcodeContainerLandscape.setVisibility(View.GONE);
						barcodeContainer.setVisibility(View.VISIBLE);
					} else {
						barcodeContainer.setVisibility(View.GONE);
						barcodeContainerLandscape.setVisibility(View.VISIBLE);

						// At 270 the landscape container is flipped 180 degrees about its centre
						// on top of the bitmap's own 90-degree turn, and fillAfter keeps it
						// flipped once the animation ends. For example, orientation 100 gives 270
						// and the flip, while 250 gives 90 and no flip.
						if (angle == 270) {
							RotateAnimation rotate = new RotateAnimation(0f, 180f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
							rotate.setFillAfter(true);
							barcodeContainerLandscape.startAnimation(rotate);
						}
					}

					lastOrientationAngle = angle;
				}
			}
		};

		orientationEventListener.enable();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		menuInflater.inflate(R.menu.barcode_menu, menu);

		MenuItem menuItem = menu.findItem(R.id.done_button);

		// Done goes back through onBackPressed, which may ask for confirmation first.
		menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				onBackPressed();

				return false;
			}
		});
	}

	/**
	 * Returns null for a null source; otherwise returns a filtered copy turned by angle, so at 90
	 * degrees a w by h bitmap comes back h by w.
	 */
	public static Bitmap rotateBarcode(Bitmap source, float angle) {
		if (source == null) {
			return null;
		}

		Matrix matrix = new Matrix();
		matrix.postRotate(angle);

		return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
	}

}
