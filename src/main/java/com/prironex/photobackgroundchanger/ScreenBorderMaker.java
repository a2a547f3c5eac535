/*
 * Lets the user adjust the border of the image in Border_Maker_View: brush size, blur radius,
 * corner size and border colour, then saves it as a PNG. The image comes from
 * AppUtils.currentBitmap, and AppUtils.shapeType decides which controls appear. The three seek
 * bars share one area: each toolbar handler toggles its own bar and hides the other two, and only
 * sizeClick turns feather mode on. Saving takes the view's blurred photo, writes it to a PNG on a
 * background task behind a progress dialog that can't be cancelled, reports the outcome and closes
 * the screen.
 */
package com.prironex.photobackgroundchanger;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.Toast;

import com.prironex.photobackgroundchanger.utility.AppUtils;

import java.io.File;

import yuku.ambilwarna.AmbilWarnaDialog;

public class ScreenBorderMaker extends Activity {

    Border_Maker_View borderView;
    private SeekBar blurSeekBar, brushSeekBar, cornerSeekBar;
    int selectedColor = Color.WHITE;
    private Bitmap originalBitmap;
    private BackPressHelper backPressHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.screen_border_maker);

        // finish() only schedules the close; the rest of onCreate still runs.
        if (AppUtils.currentBitmap == null) {
            Toast.makeText(this, "Unable to load image...", Toast.LENGTH_SHORT)
                    .show();
            finish();
        }

        backPressHelper = new BackPressHelper(this);
        backPressHelper.setup();

        brushSeekBar = findViewById(R.id.seekbarBrushSize);
        blurSeekBar = findViewById(R.id.seekbarblur);
        cornerSeekBar = findViewById(R.id.seekbarcorner);
        borderView = findViewById(R.id.blendview);
        // A shapeType of 1 hides both the border and corner labels, 3 hides only the corner label,
        // and any other value keeps all of them.
        if (AppUtils.shapeType == 1) {
            findViewById(R.id.tvborder).setVisibility(View.GONE);
            findViewById(R.id.tvcorner).setVisibility(View.GONE);
        } else if (AppUtils.shapeType == 3) {
            findViewById(R.id.tvcorner).setVisibility(View.GONE);
        } else if (AppUtils.shapeType == 2) {

        }

        borderView.invalidate();

        // Progress is set before the listener is attached, so this call doesn't reach borderView.
        // The same holds for the blur and corner bars; only the explicit setblurradius(20) below
        // sets a value on the view.
        brushSeekBar.setProgress(20);

        brushSeekBar.setOnSeekBarChangeListener(new BrushSeekListener(this));

        blurSeekBar.setProgress(30);
        blurSeekBar.setOnSeekBarChangeListener(new BlurSeekListener(this));

        // Corner Size
        cornerSeekBar.setProgress(20);
        cornerSeekBar
                .setOnSeekBarChangeListener(new CornerSeekListener(this));

        borderView.setblurradius(20);

    }

    public void color(View view) {
        pickColor();

    }

    /**
     * Turns feather mode off and shows or hides the corner bar. The other two bars are hidden so
     * only one bar is ever visible.
     */
    public void corner(View view) {
        borderView.setFeatherMode(false);
        if (cornerSeekBar.isShown())
            cornerSeekBar.setVisibility(View.GONE);
        else
            cornerSeekBar.setVisibility(View.VISIBLE);
        blurSeekBar.setVisibility(View.GONE);
        brushSeekBar.setVisibility(View.GONE);

    }

    public void feather(View view) {
        borderView.setFeatherMode(false);

        if (blurSeekBar.isShown())
            blurSeekBar.setVisibility(View.GONE);
        else
            blurSeekBar.setVisibility(View.VISIBLE);
        brushSeekBar.setVisibility(View.GONE);
        cornerSeekBar.setVisibility(View.GONE);

    }

    /**
     * The dialog opens on the last colour chosen, since ColorPickListener stores it in
     * selectedColor.
     */
    public void pickColor() {

        AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, selectedColor, new ColorPickListener(this));
        dialog.show();
    }

    /**
     * The bitmap is taken on the main thread before the task starts. The task then only writes it
     * out.
     */
    public void onSave(View ib) {
        if (backPressHelper.isReady()) {
            backPressHelper.show();
        } else {
            Bitmap selectedBitmap = borderView.getBluredPhoto();
            ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage("Saving Changes...");
            dialog.setCancelable(false);
            new SaveBorderTask(this, dialog, selectedBitmap).execute();
        }
    }

    public void sizeClick(View view) {
        borderView.setFeatherMode(true);
        if (brushSeekBar.isShown()) {
            brushSeekBar.setVisibility(View.GONE);
        } else {
            brushSeekBar.setVisibility(View.VISIBLE);
        }
        blurSeekBar.setVisibility(View.GONE);
        cornerSeekBar.setVisibility(View.GONE);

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
        AppUtils.recycleBitmap(originalBitmap);
        borderView.release();
        super.onDestroy();

    }

    /**
     * Gives empty default start and stop callbacks, so each listener record only needs to
     * implement onProgressChanged.
     */
    interface SeekListener extends SeekBar.OnSeekBarChangeListener {
        @Override
        default void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        default void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    record BrushSeekListener(ScreenBorderMaker activity) implements SeekListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The raw progress value is passed through unchanged, and fromUser is ignored, so
            // changes made in code are forwarded too.
            activity.borderView.setBrushSize(progress);
        }
    }

    record BlurSeekListener(ScreenBorderMaker activity) implements SeekListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            activity.borderView.setblurradius(progress);
        }
    }

    record CornerSeekListener(ScreenBorderMaker activity) implements SeekListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            activity.borderView.setCornerSize(progress);
        }
    }

    record ColorPickListener(ScreenBorderMaker activity) implements AmbilWarnaDialog.OnAmbilWarnaListener {
        @Override
        public void onOk(AmbilWarnaDialog dialog, int color) {
            // Keeps the colour so the next pickColor() opens the dialog on it.
            activity.selectedColor = color;
            activity.borderView.setBorderColor(color);
        }

        @Override
        public void onCancel(AmbilWarnaDialog dialog) {
        }
    }

    /**
     * Shows the dialog before the background work, writes the PNG off the main thread, then
     * dismisses the dialog and finishes on the main thread.
     */
    static class SaveBorderTask extends AsyncTask<Void, Void, File> {
        private final ScreenBorderMaker activity;
        private final ProgressDialog dialog;
        private final Bitmap bitmap;

        SaveBorderTask(ScreenBorderMaker activity, ProgressDialog dialog, Bitmap bitmap) {
            this.activity = activity;
            this.dialog = dialog;
            this.bitmap = bitmap;
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
        }

        @Override
        protected File doInBackground(Void... params) {
            return AppUtils.savePng(activity, bitmap, false);
        }

        @Override
        protected void onPostExecute(File file) {
            dialog.dismiss();
            // A null File from savePng is reported as a failure. The activity finishes in both
            // cases.
            Toast.makeText(activity, file == null ? "Unable to save image." : "Saved to " + file,
                    Toast.LENGTH_LONG).show();
            activity.finish();
        }
    }
}
