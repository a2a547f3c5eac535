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
    private float scale = 1, left, top;

    public FreeHandCropperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setColor(Color.RED);
    }

    public void setPhoto(Bitmap photo) {
        this.photo = photo;
        setBitmap(photo);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        path.reset();
        invalidate();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Path getPath() {
        return path;
    }

    public void reset() {
        setBitmap(photo);
    }

    private void fit() {
        scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        left = (getWidth() - bitmap.getWidth() * scale) / 2;
        top = (getHeight() - bitmap.getHeight() * scale) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null)
            return;
        fit();
        canvas.translate(left, top);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, null);
        pathPaint.setStrokeWidth(2 / scale);
        canvas.drawPath(path, pathPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null)
            return false;
        fit();
        float x = (event.getX() - left) / scale, y = (event.getY() - top) / scale;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                path.close();
                ((CropCallback) getContext()).cropImage();
                break;
        }
        invalidate();
        return true;
    }
}
