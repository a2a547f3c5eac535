/*
 * Main menu that routes the user to the editing screens. Photo buttons open PickerScreen in single
 * mode, and the request code decides which screen gets the first entry of the returned "pathlist":
 * 1001 opens ScreenShapeType, 5000 opens ScreeShapeCropper and 1002 opens ScreenPhotoPaste. The
 * camera button inserts an empty MediaStore entry, keeps its file path, and when request 1 returns
 * opens ScreenCropper or ScreenPhotoPaste according to pickMode. Buttons set pickMode before
 * launching, and it is read when the result arrives.
 */
package com.prironex.photobackgroundchanger;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.prironex.photobackgroundchanger.gallery.PickerScreen;
import com.prironex.photobackgroundchanger.imagelist.ScreenPhotoList;
import com.prironex.photobackgroundchanger.utility.AppUtils;

import java.io.File;

public class ScreenMenu extends Activity {

	/**
	 * Picker request codes; the camera request uses the literal 1 instead.
	 */
	private final int REQUEST_ADD_PHOTO = 1001, REQUEST_PASTE_PHOTO = 1002,
			REQUEST_SHAPE_CROP = 5000;

	private String pendingPath;
	/**
	 * Records which button started the pick: 1 for the add or camera buttons, 2 for the paste and
	 * background buttons, 0 before any.
	 */
	private int pickMode = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.screen_menu);
	}

	public void onAddPhoto(View v) {
		pickMode = 1;
		launchPicker();
	}

	public void onCameraPhoto(View v) {
		pickMode = 1;
		// The empty row's URI is passed to the camera as EXTRA_OUTPUT so it writes the photo
		// there. The file path is resolved now so it can be opened when the result comes back.
		Uri photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
		pendingPath = AppUtils.getPathFromUri(this, photoUri);
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, photoUri), 1);
	}

	public void onShowPhoto(View v) {
		Intent intent = new Intent(this, ScreenPhotoList.class);
		intent.putExtra("isCroppedPhotos", false);
		startActivity(intent);
	}

	public void shape(View v) {
		Intent intent = new Intent(this, PickerScreen.class);
		intent.putExtra("isMultipleMode", false);
		startActivityForResult(intent, REQUEST_SHAPE_CROP);
	}

	public void onCroppedPhotosList(View v) {
		Intent intent = new Intent(this, ScreenPhotoList.class);
		intent.putExtra("isCroppedPhotos", true);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// resultCode isn't checked for the camera request; the pending path is opened as long
			// as one is set.
			handlePendingPath();
			break;
		case REQUEST_ADD_PHOTO:
			if (resultCode == RESULT_OK) {
				// The picker runs in single mode, so only the first path is used.
				String[] paths = data.getStringArrayExtra("pathlist");
				Uri photoUri = Uri.parse(paths[0]);
				if (photoUri != null) {
					Intent intent = new Intent(this, ScreenShapeType.class);
					intent.setData(photoUri);
					startActivity(intent);
				}
			}
			break;
		case REQUEST_SHAPE_CROP:
			if (resultCode == RESULT_OK) {
				String[] paths = data.getStringArrayExtra("pathlist");
				Uri photoUri = Uri.parse(paths[0]);
				if (photoUri != null) {
					Intent intent = new Intent(this, ScreeShapeCropper.class);
					intent.setData(photoUri);
					startActivity(intent);
				}
			}
			break;
		case REQUEST_PASTE_PHOTO:
			if (resultCode == RESULT_OK) {
				String[] paths = data.getStringArrayExtra("pathlist");
				Uri photoUri = Uri.parse(paths[0]);
				if (photoUri != null) {
					Intent intent = new Intent(this, ScreenPhotoPaste.class);
					intent.setData(photoUri);
					startActivity(intent);
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void handlePendingPath() {
		if (pendingPath != null) {
			scanAndOpen();
			// Cleared after use, so a repeated result doesn't open the same photo twice.
			pendingPath = null;
		}
	}

	private void scanAndOpen() {
		Intent i = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
		Uri photoUri = Uri.fromFile(new File(pendingPath));
		i.setData(photoUri);
		if (photoUri != null) {
			// The screen that opens depends on pickMode; any other value opens nothing.
			if (pickMode == 1) {
				Intent intent = new Intent(this, ScreenCropper.class);
				intent.setData(photoUri);
				startActivity(intent);
			} else if (pickMode == 2) {
				Intent intent = new Intent(this, ScreenPhotoPaste.class);
				intent.setData(photoUri);
				startActivity(intent);
			}
		}
	}

	public void onBackground(View v) {
		// pickMode is set even though ScreenBackgrounds is started without a result request.
		pickMode = 2;
		startActivity(new Intent(this, ScreenBackgrounds.class));
	}

	public void onPastePhoto(View v) {
		pickMode = 2;
		launchPicker();
	}

	public void launchPicker() {
		// The mode picks the request code, so onActivityResult sends the chosen path to the
		// matching screen. With pickMode 0, nothing is launched.
		if (pickMode == 1) {
			Intent intent = new Intent(this, PickerScreen.class);
			intent.putExtra("isMultipleMode", false);
			startActivityForResult(intent, REQUEST_ADD_PHOTO);
		} else if (pickMode == 2) {
			Intent intent = new Intent(this, PickerScreen.class);
			intent.putExtra("isMultipleMode", false);
			startActivityForResult(intent, REQUEST_PASTE_PHOTO);
		}
	}

	public void more(View v) {
		// The market: URI needs an app that can handle it; when none can, startActivity throws and
		// the catch shows a toast.
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://search?q=pub:ExamplePublisher")));
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),
					"Unable to Connect Try Again...", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}

	}

}
