/*
 * Lets the user cut a freehand region from a photo. The photo is loaded from the intent URI at
 * screen size into FreeHandCropperView. As a CropCallback, cropImage() starts CropTask, which
 * clips the view's bitmap to the drawn path and keeps the cut in AppUtils.currentBitmap and in the
 * view. Saving writes that cut to a PNG and, on success, offers an Edit/Done dialog. Edit opens
 * ScreenBorderMaker, which works on the same shared bitmap.
 */
package com.prironex.photobackgroundchanger;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.prironex.photobackgroundchanger.utility.AppUtils;
import com.prironex.photobackgroundchanger.utility.CropCallback;
import com.prironex.photobackgroundchanger.utility.FreeHandCropperView;

import java.io.File;

public class ScreenCropper extends Activity implements CropCallback {

    Bitmap bitmap;
    FreeHandCropperView cropperView;
    int screenWidth, screenHeight;
    private String imagePath;
    private BackPressHelper backPressHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.screen_cropper);

        backPressHelper = new BackPressHelper(this);
        backPressHelper.setup();

        // The display size, set here, is the target size LoadCropTask passes to
        // AppUtils.loadPhoto.
        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth(); // deprecated
        screenHeight = display.getHeight(); // deprecated

        cropperView = findViewById(R.id.freehandcropper);

        Uri photoUri = getIntent().getData();
        // With no URI in the intent, nothing is loaded and the cropper view stays empty.
        if (photoUri != null) {
            imagePath = AppUtils.getPathFromUri(this, photoUri);
            loadImage(imagePath);
        }
    }

    private void loadImage(String path) {
        new LoadCropTask(this).execute(path);
    }

    @Override
    public void cropImage() {
        new CropTask(this).execute();
    }

    public void resetbuttonclick(View view) {
        cropperView.reset();
    }

    /**
     * While backPressHelper reports ready, a tap only calls its show() and nothing is saved.
     */
    public void savebuttonclick(View view) {
        if (backPressHelper.isReady()) {
            backPressHelper.show();
        } else {
            ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage("Cropping Image...");
            dialog.setCancelable(false);
            new SaveCropTask(this, dialog).execute();
        }
    }

    public void showActionDialog() {
        final Dialog dialog = new Dialog(ScreenCropper.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_action_chooser);
        dialog.setCancelable(false);

        final TextView edit = dialog.findViewById(R.id.dialog_edit);
        TextView done = dialog.findViewById(R.id.dialog_done);

        edit.setOnClickListener(new EditClickListener(this, dialog));
        done.setOnClickListener(new DoneClickListener(this, dialog));

        dialog.show();

    }

    @Override
    public void onBackPressed() {
        if (backPressHelper.isReady()) {
            backPressHelper.show();
        } else {
            // Back recycles the cut held in the shared field before leaving.
            AppUtils.recycleBitmap(AppUtils.currentBitmap);
            super.onBackPressed();
        }
    }

    static class LoadCropTask extends AsyncTask<String, Void, Bitmap> {
        private final ScreenCropper activity;

        LoadCropTask(ScreenCropper activity) {
            this.activity = activity;
        }

        @Override
        protected Bitmap doInBackground(String... paths) {
            return AppUtils.loadPhoto(paths[0], activity.screenWidth, activity.screenHeight);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // The shared field is cleared on load, so a save before any crop finds null and shows
            // the "draw round" hint instead of writing an older bitmap.
            activity.bitmap = bitmap;
            AppUtils.currentBitmap = null;
            activity.cropperView.setPhoto(bitmap);
        }
    }

    static class CropTask extends AsyncTask<Void, Void, Bitmap> {
        private final ScreenCropper activity;
        private final Path path;
        private final Bitmap source;

        CropTask(ScreenCropper activity) {
            this.activity = activity;
            // The path is copied here on the main thread, so later drawing in the view can't
            // change the path the worker clips with.
            path = new Path(activity.cropperView.getPath());
            source = activity.cropperView.getBitmap();
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            RectF bounds = new RectF();
            path.computeBounds(bounds, true);
            // The bitmap is sized to the path's bounds. For example, a path spanning (40,60) to
            // (240,210) gives 200x150. Math.max(1, ...) keeps an empty path from asking
            // createBitmap for a zero size, which it rejects.
            Bitmap cut = Bitmap.createBitmap(Math.max(1, Math.round(bounds.width())),
                    Math.max(1, Math.round(bounds.height())), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(cut);
            // Shifting by the bounds' top-left maps (40,60) to (0,0). Drawing the source at its
            // own origin then lands its pixels at the right offset. Clipping to the path keeps
            // only pixels inside it; the rest stay transparent in the ARGB_8888 bitmap.
            canvas.translate(-bounds.left, -bounds.top);
            canvas.clipPath(path);
            canvas.drawBitmap(source, 0, 0, null);
            return cut;
        }

        @Override
        protected void onPostExecute(Bitmap cut) {
            // The cut replaces the photo in the view, and the shared field makes it available to
            // SaveCropTask and ScreenBorderMaker.
            AppUtils.currentBitmap = cut;
            activity.cropperView.setBitmap(cut);
        }
    }

    static class SaveCropTask extends AsyncTask<Void, Void, File> {
        private final ScreenCropper activity;
        private final ProgressDialog dialog;

        SaveCropTask(ScreenCropper activity, ProgressDialog dialog) {
            this.activity = activity;
            this.dialog = dialog;
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
        }

        @Override
        protected File doInBackground(Void... params) {
            // A null shared bitmap means no crop has run yet, so nothing is written and the result
            // is null.
            return AppUtils.currentBitmap == null ? null
                    : AppUtils.savePng(activity, AppUtils.currentBitmap, true);
        }

        @Override
        protected void onPostExecute(File file) {
            dialog.dismiss();
            if (file == null)
                Toast.makeText(activity, "Draw round the part to keep first.", Toast.LENGTH_SHORT).show();
            else
                activity.showActionDialog();
        }
    }

    /**
     * Edit keeps this activity on the back stack while ScreenBorderMaker opens on the shared
     * bitmap.
     */
    record EditClickListener(ScreenCropper activity, Dialog dialog) implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
            activity.startActivity(new Intent(activity, ScreenBorderMaker.class));
        }
    }

    record DoneClickListener(ScreenCropper activity, Dialog dialog) implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
            activity.finish();
        }
    }
}
