/*
 * Masks a photo with a frame bitmap. The photo is scaled to cover the frame and centred, then the
 * frame is drawn over it with DST_IN, so only pixels where the frame is opaque remain. Drags move
 * photoMatrix and a two-finger pinch scales it. The same matrix maps photo pixels to frame pixels
 * for both the view and getShapePhoto, so the saved image matches the screen.
 */
package com.prironex.photobackgroundchanger.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ShapeCustomView extends View {

	private final Matrix photoMatrix = new Matrix();
	private final Paint maskPaint = new Paint();
	private Bitmap photo, frame;
	private float lastX, lastY, lastDistance;
	private int lastPointers;

	public ShapeCustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	}

	public void setPhoto(Bitmap photo) {
		this.photo = photo;
		fitPhoto();
	}

	public void setFrame(Bitmap frame) {
		this.frame = frame;
		fitPhoto();
	}

	private void fitPhoto() {
		if (photo == null || frame == null)
			return;
		// Uses the larger ratio, so the photo covers the frame. Example: a 300x300 photo in a
		// 200x100 frame gives s = max(0.667, 0.333) = 0.667, a 200x200 photo and an offset of (0,
		// -50).
		float s = Math.max((float) frame.getWidth() / photo.getWidth(), (float) frame.getHeight() / photo.getHeight());
		photoMatrix.setScale(s, s);
		photoMatrix.postTranslate((frame.getWidth() - photo.getWidth() * s) / 2,
				(frame.getHeight() - photo.getHeight() * s) / 2);
		invalidate();
	}

	/**
	 * The output has the frame's size, and both photo and frame must be set.
	 */
	public Bitmap getShapePhoto() {
		Bitmap out = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
		drawShape(new Canvas(out));
		return out;
	}

	private void drawShape(Canvas canvas) {
		canvas.drawBitmap(photo, photoMatrix, null);
		canvas.drawBitmap(frame, 0, 0, maskPaint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (photo == null || frame == null)
			return;
		canvas.concat(AppUtils.fit(this, frame));
		// An offscreen layer keeps DST_IN from clearing whatever lies behind the view.
		canvas.saveLayer(0, 0, frame.getWidth(), frame.getHeight(), null);
		drawShape(canvas);
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (photo == null || frame == null)
			return false;
		int pointers = event.getPointerCount();
		float[] point = AppUtils.toBitmap(this, frame, event.getX(), event.getY());
		float distance = pointers > 1 ? (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) : 0;
		// Acts only on moves with the same pointer count as the last event, so adding or lifting a
		// finger does not make the photo jump.
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && pointers == lastPointers) {
			// Pans by how far the first pointer moved, in frame pixels.
			photoMatrix.postTranslate(point[0] - lastX, point[1] - lastY);
			// Scales by the ratio of raw pointer distances, centred on the first pointer; for
			// example, 100 then 120 scales by 1.2.
			if (distance > 0 && lastDistance > 0)
				photoMatrix.postScale(distance / lastDistance, distance / lastDistance, point[0], point[1]);
			invalidate();
		}
		// Stored after every event, including down, so the next move has a base to compare
		// against.
		lastX = point[0];
		lastY = point[1];
		lastDistance = distance;
		lastPointers = pointers;
		return true;
	}
}
