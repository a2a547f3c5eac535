/*
 * Draws the shared current bitmap with a coloured border band, rounded corners, a feathered edge
 * and freehand erasing, all worked out in bitmap pixels. The colour, brush, blur and corner
 * setters drop both cached bitmaps, while touches drop only the final one. getBluredPhoto rebuilds
 * edges with render when it is missing, then builds result with erased, and onDraw shows the
 * result scaled to fit the view. The erase path is stored in bitmap coordinates and reapplied on
 * every rebuild, so strokes survive later setting changes.
 */
package com.prironex.photobackgroundchanger;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prironex.photobackgroundchanger.utility.AppUtils;

public class Border_Maker_View extends View {

	private final Path erasePath = new Path();
	/**
	 * photo is read from AppUtils.currentBitmap once, when the view is built; edges holds the
	 * border and feather pass, and result holds edges with the erase strokes cut out.
	 */
	private Bitmap photo = AppUtils.currentBitmap, edges, result;
	private int borderColor = Color.TRANSPARENT, brushSize = 20, blurRadius, cornerSize;
	private boolean featherMode;

	public Border_Maker_View(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBorderColor(int color) {
		borderColor = color;
		update();
	}

	public void setBrushSize(int size) {
		brushSize = size;
		update();
	}

	public void setblurradius(int radius) {
		blurRadius = radius;
		update();
	}

	public void setCornerSize(int size) {
		cornerSize = size;
		update();
	}

	public void setFeatherMode(boolean featherMode) {
		this.featherMode = featherMode;
	}

	/**
	 * Drops both caches, so the next draw reruns the full pixel pass.
	 */
	private void update() {
		AppUtils.recycleBitmap(edges);
		edges = null;
		erase();
	}

	/**
	 * Drops only the erased copy, so a new stroke reuses edges and skips the distance pass.
	 */
	private void erase() {
		AppUtils.recycleBitmap(result);
		result = null;
		invalidate();
	}

	public void release() {
		update();
	}

	/**
	 * A null result means the cache is stale; returns null while photo is null.
	 */
	public Bitmap getBluredPhoto() {
		if (result == null && photo != null) {
			if (edges == null)
				edges = render();
			result = erased();
		}
		return result;
	}

	/**
	 * Anything outside the bitmap reads as distance 0, so the image edge behaves like a
	 * transparent border.
	 */
	private static float at(float[] distance, int w, int h, int x, int y) {
		return x < 0 || y < 0 || x >= w || y >= h ? 0 : distance[y * w + x];
	}

	/**
	 * For each opaque pixel, finds an approximate distance to the nearest transparent pixel, image
	 * edge or rounded-off corner. It then recolours the band within brushSize and fades alpha over
	 * blurRadius pixels.
	 */
	private Bitmap render() {
		int w = photo.getWidth(), h = photo.getHeight(), n = w * h, r = cornerSize;
		int[] pixels = new int[n];
		photo.getPixels(pixels, 0, w, 0, 0, w, h);
		float[] distance = new float[n];
		for (int i = 0; i < n; i++) {
			// dx and dy are the offsets to the nearest point of the rectangle inset by r, and they
			// are nonzero only in the corner squares. Example with w = h = 100 and r = 10: pixel
			// (2,2) gives dx = dy = -8, and 128 > 100, so the pixel falls outside the rounded
			// corner.
			int x = i % w, y = i / w, dx = x - Math.max(r, Math.min(x, w - 1 - r)), dy = y - Math.max(r, Math.min(y, h - 1 - r));
			// Seeds are 0 for transparent or cut-off pixels and MAX_VALUE for pixels still to be
			// measured.
			distance[i] = Color.alpha(pixels[i]) == 0 || dx * dx + dy * dy > r * r ? 0 : Float.MAX_VALUE;
		}
		// Two-pass chamfer sweep. The forward pass reads the left, up and both upper-diagonal
		// neighbours, and the backward pass reads the right, down and both lower-diagonal
		// neighbours. A straight step costs 1 and a diagonal step costs 1.414. Example with r = 0
		// on a fully opaque bitmap: x = 0 gets 1 from the outside, and x = 4 ends at 5.
		for (int pass = 0; pass < 2; pass++) {
			int s = pass == 0 ? -1 : 1;
			for (int k = 0; k < n; k++) {
				int i = pass == 0 ? k : n - 1 - k, x = i % w, y = i / w;
				// Seeds at 0 are skipped, so they stay boundaries.
				if (distance[i] > 0)
					distance[i] = Math.min(distance[i], Math.min(
							Math.min(at(distance, w, h, x + s, y), at(distance, w, h, x, y + s)) + 1,
							Math.min(at(distance, w, h, x + s, y + s), at(distance, w, h, x - s, y + s)) + 1.414f));
			}
		}
		for (int i = 0; i < n; i++) {
			// Pixels at most brushSize from the boundary take the border colour; TRANSPARENT turns
			// the band off. Example with brushSize 8: the pixel 4 in from the edge has distance 5
			// and is recoloured.
			int color = borderColor != Color.TRANSPARENT && distance[i] <= brushSize ? borderColor : pixels[i];
			// Alpha scales by distance / blurRadius, capped at 1. max(1, …) avoids dividing by
			// zero, so with blurRadius 0 every pixel at distance 1 or more stays fully opaque.
			// Example with blurRadius 4: distance 2 keeps half its alpha.
			int alpha = (int) (Color.alpha(pixels[i]) * Math.min(1, distance[i] / Math.max(1, blurRadius)));
			// Keeps the chosen colour's RGB and puts the faded alpha in the top byte.
			pixels[i] = (color & 0xFFFFFF) | (alpha << 24);
		}
		return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
	}

	/**
	 * Cuts the erase path out of a mutable copy of edges. DST_OUT removes destination alpha
	 * wherever the stroke paints, and the blur gives the cut soft edges.
	 */
	private Bitmap erased() {
		Bitmap out = edges.copy(Bitmap.Config.ARGB_8888, true);
		Paint eraser = new Paint(Paint.ANTI_ALIAS_FLAG);
		eraser.setStyle(Paint.Style.STROKE);
		eraser.setStrokeWidth(brushSize);
		eraser.setStrokeCap(Paint.Cap.ROUND);
		eraser.setMaskFilter(new BlurMaskFilter(Math.max(1, brushSize / 2f), BlurMaskFilter.Blur.NORMAL));
		eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		new Canvas(out).drawPath(erasePath, eraser);
		return out;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (photo == null)
			return;
		// Maps bitmap pixels into the view, scaled to fit and centred, so the drawing below uses
		// bitmap coordinates.
		canvas.concat(AppUtils.fit(this, photo));
		canvas.drawBitmap(getBluredPhoto(), 0, 0, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are not consumed unless feather mode is on.
		if (!featherMode || photo == null)
			return false;
		// Converts the touch to bitmap pixels so the stroke lines up with render and erased.
		float[] point = AppUtils.toBitmap(this, photo, event.getX(), event.getY());
		// A down starts a new subpath; every other action, up included, extends it.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			erasePath.moveTo(point[0], point[1]);
		else
			erasePath.lineTo(point[0], point[1]);
		// Only the erased copy is rebuilt, then the view is redrawn.
		erase();
		return true;
	}
}
