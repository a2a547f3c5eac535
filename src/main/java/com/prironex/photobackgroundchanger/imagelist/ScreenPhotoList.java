/*
 * Shows the PNGs of one app folder in a grid: the cropped folder when the isCroppedPhotos extra is
 * true, and the finished-photos folder otherwise, which is also the default.
 */
package com.prironex.photobackgroundchanger.imagelist;

import android.app.Activity;
import android.os.Bundle;
import android.widget.GridView;

import com.prironex.photobackgroundchanger.R;
import com.prironex.photobackgroundchanger.utility.AppUtils;
import com.prironex.photobackgroundchanger.utility.PhotoGridAdapter;

public class ScreenPhotoList extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_photo_grid);
		((GridView) findViewById(R.id.gridview_image)).setAdapter(new PhotoGridAdapter(this,
				AppUtils.photos(this, getIntent().getBooleanExtra("isCroppedPhotos", false))));
	}
}
