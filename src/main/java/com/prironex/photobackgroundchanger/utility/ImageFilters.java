/*
 * Applies one of eight colour effects by drawing the source through a ColorMatrix into a new ARGB
 * bitmap of the same size.
 */
package com.prironex.photobackgroundchanger.utility;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class ImageFilters {

	/**
	 * Red, green and blue scales and an offset: unchanged, grey, sepia, invert, brighter, darker,
	 * more contrast, cool tint.
	 */
	private static final float[][] EFFECTS = {{1, 1, 1, 0}, {1, 1, 1, 0}, {1.1f, 0.95f, 0.8f, 0},
			{-1, -1, -1, 255}, {1, 1, 1, 50}, {0.6f, 0.6f, 0.6f, 0}, {1.5f, 1.5f, 1.5f, -64}, {0.8f, 1, 1.2f, 0}};

	public static Bitmap applyEffect(Bitmap source, int id) {
		float[] e = EFFECTS[id];
		ColorMatrix matrix = new ColorMatrix();
		// Grey and sepia first remove saturation; sepia's uneven scales then tint the grey.
		if (id == 1 || id == 2)
			matrix.setSaturation(0);
		// Scales each colour channel on the diagonal and adds the same offset to red, green and
		// blue, with alpha passed through. Example: invert turns red 200 into -200 + 255 = 55.
		matrix.postConcat(new ColorMatrix(new float[]{e[0], 0, 0, 0, e[3], 0, e[1], 0, 0, e[3], 0, 0, e[2], 0, e[3], 0, 0, 0, 1, 0}));
		Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		new Canvas(out).drawBitmap(source, 0, 0, paint);
		return out;
	}
}
