/*
 * Holds static helpers and state shared by the screens: the current working bitmap, the chosen
 * shape type and background, path lookup for content URIs, the fit and inverse mappings between
 * view and bitmap pixels, and saving and listing PNGs in two app folders.
 */
package com.prironex.photobackgroundchanger.utility;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.prironex.photobackgroundchanger.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppUtils {

	/**
	 * Handed between screens; Border_Maker_View, for one, reads it when it is built.
	 */
	public static Bitmap currentBitmap;
	public static int shapeType;
	public static final int[] shapeFrames = {R.drawable.frame_square, R.drawable.frame_circle};
	public static final String[] backgrounds = {"drawable://" + R.drawable.bg_blue,
			"drawable://" + R.drawable.bg_green, "drawable://" + R.drawable.bg_yellow};
	public static int selectedBackground;

	public static void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled())
			bitmap.recycle();
	}

	/**
	 * A content URI is looked up for its DATA path. If the query yields no row, or the scheme is
	 * anything else, the URI's own path is returned.
	 */
	public static String getPathFromUri(Context context, Uri uri) {
		if ("content".equals(uri.getScheme())) {
			try (Cursor cursor = context.getContentResolver().query(uri,
					new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
				if (cursor != null && cursor.moveToFirst())
					return cursor.getString(0);
			}
		}
		return uri.getPath();
	}

	public static Bitmap loadPhoto(String path, int width, int height) {
		return ImageLoader.getInstance().loadImageSync("file://" + path, new ImageSize(width, height));
	}

	/**
	 * Scales the bitmap uniformly to fit inside the view and centres it. Example: a 200x100 bitmap
	 * in a 400x400 view gets scale 2 and a y offset of 100.
	 */
	public static Matrix fit(View view, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
				new RectF(0, 0, view.getWidth(), view.getHeight()), Matrix.ScaleToFit.CENTER);
		return matrix;
	}

	/**
	 * The view point (x, y) in the pixels of the bitmap that fit shows.
	 */
	public static float[] toBitmap(View view, Bitmap bitmap, float x, float y) {
		// Inverts fit; in the example above, view point (200, 200) maps to bitmap point (100, 50).
		Matrix inverse = new Matrix();
		fit(view, bitmap).invert(inverse);
		float[] point = {x, y};
		inverse.mapPoints(point);
		return point;
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * Lives under the app's external files directory; mkdirs creates it when it is absent.
	 */
	public static File folder(Context context, boolean cropped) {
		File folder = new File(context.getExternalFilesDir(null), cropped ? "cropped" : "photos");
		folder.mkdirs();
		return folder;
	}

	/**
	 * Keeps only .png names and sorts by modification time, newest first, so index 0 is the latest
	 * save.
	 */
	public static List<String> photos(Context context, boolean cropped) {
		File[] files = folder(context, cropped).listFiles((dir, name) -> name.endsWith(".png"));
		Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
		List<String> paths = new ArrayList<>();
		for (File file : files)
			paths.add(file.getPath());
		return paths;
	}

	/**
	 * createTempFile gives each save a unique name, so earlier files are never overwritten; any
	 * IOException yields null.
	 */
	public static File savePng(Context context, Bitmap bitmap, boolean cropped) {
		try {
			File file = File.createTempFile("photo", ".png", folder(context, cropped));
			try (FileOutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			return file;
		} catch (IOException e) {
			return null;
		}
	}
}
