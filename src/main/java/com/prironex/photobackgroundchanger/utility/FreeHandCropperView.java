/*
 * Shows a bitmap fitted to the view and records a red freehand outline in bitmap pixels. Each
 * stroke replaces the previous path. On finger up the path is closed and the host activity, which
 * must implement CropCallback, is asked to crop. photo is the original kept for reset, while
 * bitmap is the image shown, which the host may replace.
 */
package com.prironex.photobackgroundchanger.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class FreeHandCropperView extends View {

	private final Path path = new Path();
	private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap photo, bitmap;

	public FreeHandCropperView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pathPaint.setStyle(Paint.Style.STROKE);
		pathPaint.setColor(Color.RED);
	}

	public void setPhoto(Bitmap photo) {
		this.photo = photo;
		setBitmap(photo);
	}

	/**
	 * Any new bitmap clears the path, because the path was drawn in the old bitmap's coordinates.
	 */
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		path.reset();
		invalidate();
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * Returns the live path, which the host reads during cropImage.
	 */
	public Path getPath() {
		return path;
	}

	public void reset() {
		setBitmap(photo);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap == null)
			return;
		canvas.concat(AppUtils.fit(this, bitmap));
		canvas.drawBitmap(bitmap, 0, 0, null);
		canvas.drawPath(path, pathPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null)
			return false;
		// Converts the touch to bitmap pixels so the path matches the pixels a crop would cut.
		float[] point = AppUtils.toBitmap(this, bitmap, event.getX(), event.getY());
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A new down discards the previous outline.
				path.reset();
				path.moveTo(point[0], point[1]);
				break;
			case MotionEvent.ACTION_MOVE:
				path.lineTo(point[0], point[1]);
				break;
			// Closes the outline and calls back into the context, which must be the activity
			// implementing CropCallback or the cast throws.
			case MotionEvent.ACTION_UP:
				path.lineTo(point[0], point[1]);
				path.close();
				((CropCallback) getContext()).cropImage();
				break;
		}
		invalidate();
		return true;
	}
}
