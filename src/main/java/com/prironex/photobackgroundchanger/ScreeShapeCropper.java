/*
 * Lets the user fit a picked photo inside one of the shape frames in AppUtils.shapeFrames and
 * hands the result on to ScreenBorderMaker. onCreate fills a strip with one sampled thumbnail per
 * frame and registers a layout listener on shapeView. Once that view has a width, the listener
 * resolves the intent's URI to a path, loads the photo at screen size on a background task, and
 * selects frame 0. Tapping a thumbnail swaps the frame and sets AppUtils.shapeType. Saving puts
 * the shaped photo in AppUtils.currentBitmap, which ScreenBorderMaker reads, then closes this
 * screen.
 */
package com.prironex.photobackgroundchanger;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.prironex.photobackgroundchanger.utility.AppUtils;
import com.prironex.photobackgroundchanger.utility.ShapeCustomView;

public class ScreeShapeCropper extends Activity {

    /**
     * Display size in pixels, filled in onCreate; LoadShapeTask passes it to AppUtils.loadPhoto as
     * the target size.
     */
    int screenWidth, screenHeight;
    String photoPath;
    ShapeCustomView shapeView;
    private BackPressHelper backPressHelper;
    private LinearLayout bgListLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.screen_shape_cropper);

        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth(); // deprecated
        screenHeight = display.getHeight(); // deprecated

        backPressHelper = new BackPressHelper(this);
        backPressHelper.setup();

        TextView tv_gallery = findViewById(R.id.tv_gallery);
        tv_gallery.setVisibility(View.GONE);
        bgListLayout = findViewById(R.id.bglist);

        shapeView = findViewById(R.id.blendview);
        // Loading waits for layout because shapeView reports a width of 0 until it has been
        // measured.
        shapeView.getViewTreeObserver().addOnGlobalLayoutListener(new ShapeLayoutListener(this));

        // The loop index is both the index into shapeFrames and the thumbnail's view id, which
        // ShapeItemClickListener reads back.
        for (int row = 0; row < AppUtils.shapeFrames.length; row++) {
            bgListLayout.addView(createThumbnail(row));
        }

        Toast.makeText(
                this,
                "Adjust image inside the Shape. You can adjust image using pinch to zoom feature.",
                Toast.LENGTH_LONG).show();
    }

    private void loadCroppedImage(String photoPath) {
        new LoadShapeTask(this).execute(photoPath);
    }

    /**
     * id must be a valid index into shapeFrames. The 150x150 image sits centred in a 180x180 cell,
     * which leaves a margin around each thumbnail.
     */
    View createThumbnail(final int id) {

        Bitmap bitmap = decodeSampledBitmap(id, 150, 150);
        LinearLayout layout = new LinearLayout(getApplicationContext());
        layout.setLayoutParams(new LayoutParams(180,
                180));
        layout.setGravity(Gravity.CENTER);

        ImageView imageView = new ImageView(getApplicationContext());
        imageView.setLayoutParams(new LayoutParams(
                150, 150));
        imageView.setImageBitmap(bitmap);

        imageView.setId(id);

        imageView.setOnClickListener(new ShapeItemClickListener(this));

        layout.addView(imageView);
        return layout;
    }

    /**
     * Decodes in two passes. The bounds-only pass fills outWidth and outHeight without allocating
     * pixels. The second pass decodes using the sample size computed from those bounds.
     */
    public Bitmap decodeSampledBitmap(int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Read only the bounds so the sample size can be computed
        BitmapFactory.decodeResource(getResources(), AppUtils.shapeFrames[resId],
                options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(getResources(), AppUtils.shapeFrames[resId],
                options);

    }

    /**
     * Divides the shorter side by its requested size and rounds. For example, a 600x400 frame with
     * 150x150 requested gives round(400/150) = 3. A frame that already fits returns 1. Any side
     * over 1000 forces at least 2, so a 100x1200 frame gives round(100/150) = 1, which is then
     * raised to 2.
     */
    public int calculateInSampleSize(BitmapFactory.Options options,
                                     int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            if (width > height)
                inSampleSize = Math.round((float) height / reqHeight);
            else
                inSampleSize = Math.round((float) width / reqWidth);
        }

        // Any side over 1000 samples by at least 2.
        if (height > 1000 || width > 1000)
            inSampleSize = Math.max(inSampleSize, 2);
        return inSampleSize;
    }

    /**
     * While backPressHelper reports ready, a tap only calls its show() and nothing is saved.
     */
    public void onSave(View v) {
        if (backPressHelper.isReady()) {
            backPressHelper.show();
        } else {
            // ScreenBorderMaker reads this shared field and closes itself if it is null. finish()
            // keeps back navigation from returning here.
            AppUtils.currentBitmap = shapeView.getShapePhoto();
            startActivity(new Intent(this, ScreenBorderMaker.class));
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (backPressHelper.isReady()) {
            backPressHelper.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    record ShapeLayoutListener(ScreeShapeCropper activity) implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            // Returning early keeps the listener registered until a later layout pass gives the
            // view a real width. Removing it afterwards makes the load run only once.
            if (activity.shapeView.getWidth() == 0)
                return;
            activity.shapeView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            // The intent data is the photo URI that ScreenMenu set from the picker result.
            activity.photoPath = AppUtils.getPathFromUri(activity, activity.getIntent().getData());
            activity.loadCroppedImage(activity.photoPath);
            // Applies frame 0 before any tap, so a shape is already present and shapeType starts
            // at 2.
            new ShapeItemClickListener(activity).select(0);
        }
    }

    static class LoadShapeTask extends AsyncTask<String, Void, Bitmap> {
        private final ScreeShapeCropper activity;

        LoadShapeTask(ScreeShapeCropper activity) {
            this.activity = activity;
        }

        @Override
        protected Bitmap doInBackground(String... paths) {
            // Runs off the main thread, so decoding a large photo doesn't block the UI.
            return AppUtils.loadPhoto(paths[0], activity.screenWidth, activity.screenHeight);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Runs on the main thread, where touching shapeView is allowed.
            activity.shapeView.setPhoto(bitmap);
        }
    }

    record ShapeItemClickListener(ScreeShapeCropper activity) implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            select(v.getId());
        }

        /**
         * Decodes the frame at full size, unlike the sampled thumbnails. shapeType is index + 2,
         * so frame 0 gives 2 and frame 1 gives 3; ScreenBorderMaker hides the corner control when
         * shapeType is 3.
         */
        void select(int index) {
            activity.shapeView.setFrame(BitmapFactory.decodeResource(activity.getResources(), AppUtils.shapeFrames[index]));
            AppUtils.shapeType = index + 2;
        }
    }
}
