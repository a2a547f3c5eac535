/*
 * Lets the user place a saved cutout over a photo or a bundled background, drag it, open the
 * effects screen and save the composite. The base image lives in the static photoBitmap, which
 * another screen can replace. The cutout and its top-left position are kept separately, and
 * compose merges them into a fresh copy on every redraw and save.
 */
package com.prironex.photobackgroundchanger;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prironex.photobackgroundchanger.utility.AppUtils;

import java.io.File;

public class ScreenPhotoPaste extends Activity implements View.OnTouchListener {

	/**
	 * Static so that another screen can read or replace the base image between onEffects and
	 * onActivityResult.
	 */
	public static Bitmap photoBitmap;
	private ImageView pasteImage;
	private Bitmap cutout;
	/**
	 * Top-left corner of the cutout, in base-image pixels.
	 */
	private float cutoutX, cutoutY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.screen_photo_paste);

		// isFromBG picks a bundled background by selectedBackground; otherwise the intent data is
		// resolved to a file path.
		String uri = getIntent().getBooleanExtra("isFromBG", false)
				? AppUtils.backgrounds[AppUtils.selectedBackground]
				: "file://" + AppUtils.getPathFromUri(this, getIntent().getData());
		photoBitmap = ImageLoader.getInstance().loadImageSync(uri);
		pasteImage = findViewById(R.id.pasteimage);
		pasteImage.setOnTouchListener(this);
		LinearLayout cutoutList = findViewById(R.id.cutoutlist);
		// Adds one thumbnail per saved cutout, newest first; tapping one decodes the full file and
		// centres it.
		for (String path : AppUtils.photos(this, true)) {
			ImageView thumbnail = new ImageView(this);
			thumbnail.setLayoutParams(new LinearLayout.LayoutParams(150, 150));
			ImageLoader.getInstance().displayImage("file://" + path, thumbnail);
			thumbnail.setOnClickListener(v -> placeCutout(BitmapFactory.decodeFile(path)));
			cutoutList.addView(thumbnail);
		}
		showPhoto();
	}

	private void placeCutout(Bitmap bitmap) {
		cutout = bitmap;
		// Centres the cutout on the base; for example, a 400-wide base and a 40-wide cutout give x
		// = 180, and a cutout larger than the base gets a negative offset.
		cutoutX = (photoBitmap.getWidth() - bitmap.getWidth()) / 2f;
		cutoutY = (photoBitmap.getHeight() - bitmap.getHeight()) / 2f;
		showPhoto();
	}

	/**
	 * Works on a copy so photoBitmap never gains the cutout and can be recomposed after every
	 * move.
	 */
	private Bitmap compose() {
		Bitmap out = photoBitmap.copy(Bitmap.Config.ARGB_8888, true);
		if (cutout != null)
			new Canvas(out).drawBitmap(cutout, cutoutX, cutoutY, null);
		return out;
	}

	private void showPhoto() {
		pasteImage.setImageBitmap(compose());
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// With no cutout placed, the touch is not consumed.
		if (cutout == null)
			return false;
		float[] point = AppUtils.toBitmap(pasteImage, photoBitmap, event.getX(), event.getY());
		// Keeps the cutout centred under the finger, in base-image pixels.
		cutoutX = point[0] - cutout.getWidth() / 2f;
		cutoutY = point[1] - cutout.getHeight() / 2f;
		showPhoto();
		return true;
	}

	public void onEffects(View v) {
		startActivityForResult(new Intent(this, ScreenEffects.class), 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result redraws, using whatever photoBitmap now holds.
		if (resultCode == RESULT_OK)
			showPhoto();
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onSave(View v) {
		// Saves to the finished-photos folder; savePng returns null on an I/O failure, and that
		// picks the toast text.
		File file = AppUtils.savePng(this, compose(), false);
		Toast.makeText(this, file == null ? "Unable to save image." : "Saved to " + file,
				Toast.LENGTH_LONG).show();
	}
}
