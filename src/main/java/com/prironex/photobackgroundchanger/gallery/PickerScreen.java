/*
 * Lists every image in shared media storage, newest first, in a grid. It returns the tapped file
 * path with RESULT_OK as a one-element string array under pathlist.
 */
package com.prironex.photobackgroundchanger.gallery;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.GridView;

import com.prironex.photobackgroundchanger.R;
import com.prironex.photobackgroundchanger.utility.PhotoGridAdapter;

import java.util.ArrayList;
import java.util.List;

public class PickerScreen extends Activity {

	private final List<String> paths = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_photo_grid);
		// Reads only the DATA column, a file path, with DATE_ADDED DESC setting the order.
		// try-with-resources closes the cursor, and a null cursor just leaves the list empty.
		try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media.DATA}, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC")) {
			while (cursor != null && cursor.moveToNext())
				paths.add(cursor.getString(0));
		}
		GridView grid = findViewById(R.id.gridview_image);
		grid.setAdapter(new PhotoGridAdapter(this, paths));
		grid.setOnItemClickListener((parent, view, position, id) -> {
			// Wrapped in an array because the result is read as a string array under pathlist.
			setResult(RESULT_OK, new Intent().putExtra("pathlist", new String[]{paths.get(position)}));
			finish();
		});
	}
}
