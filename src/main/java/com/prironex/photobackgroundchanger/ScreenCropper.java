package com.prironex.photobackgroundchanger;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.prironex.photobackgroundchanger.utility.AppUtils;
import com.prironex.photobackgroundchanger.utility.CropCallback;
import com.prironex.photobackgroundchanger.utility.FreeHandCropperView;

/**
 * Free-hand cropping of the image given as the intent's data URI. cropImage is the CropCallback
 * entry and runs CropTask.
 */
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

        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth(); // deprecated
        screenHeight = display.getHeight(); // deprecated

        cropperView = (FreeHandCropperView) findViewById(R.id.freehandcropper);

        Uri photoUri = getIntent().getData();
        // Without a data URI nothing is loaded and the cropper stays empty.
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

    public void savebuttonclick(View view) {
        if (backPressHelper.isReady()) {
            backPressHelper.show();
        } else {
            // The non-cancellable dialog goes to SaveCropTask, which controls when it closes.
            ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage("Cropping Image...");
            dialog.setCancelable(false);
            new SaveCropTask(this, dialog).execute();
        }
    }

    /**
     * Not cancellable, so the user must pick edit or done. Both listeners receive the dialog so
     * they can close it.
     */
    public void showActionDialog() {
        final Dialog dialog = new Dialog(ScreenCropper.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_action_chooser);
        dialog.setCancelable(false);

        final TextView edit = (TextView) dialog.findViewById(R.id.dialog_edit);
        TextView done = (TextView) dialog.findViewById(R.id.dialog_done);

        edit.setOnClickListener(new EditClickListener(this, dialog));
        done.setOnClickListener(new DoneClickListener(this, dialog));

        dialog.show();

    }

    @Override
    public void onBackPressed() {
        if (backPressHelper.isReady()) {
            backPressHelper.show();
        } else {
            // This recycles the shared AppUtils.currentBitmap on leaving. No other screen may draw
            // that bitmap afterwards.
            AppUtils.recycleBitmap(AppUtils.currentBitmap);
            super.onBackPressed();
        }
    }

}
