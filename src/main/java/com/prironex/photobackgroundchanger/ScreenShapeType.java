/*
 * Offers a choice between freehand and shape cropping. It forwards the incoming photo URI to the
 * chosen cropper and finishes, so going back skips this screen.
 */
package com.prironex.photobackgroundchanger;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.prironex.photobackgroundchanger.utility.AppUtils;

public class ScreenShapeType extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.screen_shape_type);
	}

	public void freeHand(View v) {
		// Only the freehand choice sets the shared shapeType here.
		AppUtils.shapeType = 1;
		open(ScreenCropper.class);
	}

	public void shape(View v) {
		open(ScreeShapeCropper.class);
	}

	private void open(Class<?> screen) {
		startActivity(new Intent(this, screen).setData(getIntent().getData()));
		finish();
	}
}
