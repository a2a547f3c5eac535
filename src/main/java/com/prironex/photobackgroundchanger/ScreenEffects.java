/*
 * Lets the user pick one of eight effects for ScreenPhotoPaste.photoBitmap and hands the result
 * back through that same static field. onCreate makes a 250x250 scaled copy and adds a thumbnail
 * for each effect id 0 to 7. Each thumbnail is filtered from the copy on its own background task.
 * Another task applies effect 0 to the full photo as the default choice and hides the loading
 * text. A tap filters the full photo on the main thread and previews it. Saving writes the choice
 * back with RESULT_OK; back returns RESULT_CANCELED.
 */
package com.prironex.photobackgroundchanger;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.prironex.photobackgroundchanger.utility.AppUtils;
import com.prironex.photobackgroundchanger.utility.ImageFilters;

public class ScreenEffects extends Activity {

    ImageView previewView;
    Bitmap scaledBitmap, selectedBitmap;
    TextView loadingText;
    private LinearLayout filterGallery;
    private BackPressHelper backPressHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.screen_bg_filter);

        backPressHelper = new BackPressHelper(this);
        backPressHelper.setup();

        loadingText = findViewById(R.id.tv_loading);
        previewView = findViewById(R.id.pasteview);
        filterGallery = findViewById(R.id.mygallery);

        // Closes at once when there is no usable photo, because every task here reads it.
        if (ScreenPhotoPaste.photoBitmap == null || ScreenPhotoPaste.photoBitmap.isRecycled())
            finish();
        else {

            // The scaled copy is assigned before any thumbnail task starts, since those tasks read
            // scaledBitmap.
            scaledBitmap = AppUtils.scaleBitmap(ScreenPhotoPaste.photoBitmap, 250, 250);
            previewView.setImageBitmap(ScreenPhotoPaste.photoBitmap);
            // Each loop index is passed to ImageFilters.applyEffect as the effect id and is also
            // the thumbnail's view id.
            for (int row = 0; row < 8; row++) {
                filterGallery.addView(createFilterItem(row));
            }
            new ApplyFiltersTask(this).execute();
        }
    }

    public void onSave(View v) {
        if (backPressHelper.isReady()) {
            backPressHelper.show();
        } else {
            // The caller reads the shared field after RESULT_OK, so the chosen bitmap replaces the
            // original photo there.
            ScreenPhotoPaste.photoBitmap = selectedBitmap;
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (backPressHelper.isReady()) {
            backPressHelper.show();
        } else {
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    View createFilterItem(final int id) {
        LinearLayout layout = new LinearLayout(getApplicationContext());
        layout.setLayoutParams(new LayoutParams(150, 150));
        layout.setGravity(Gravity.CENTER);

        ImageView imageView = new ImageView(getApplicationContext());
        imageView.setLayoutParams(new LayoutParams(120, 120));
        new FilterThumbTask(this, imageView, id).execute();
        imageView.setId(id);

        imageView.setOnClickListener(new FilterClickListener(this));
        layout.addView(imageView);
        return layout;
    }

    /**
     * Called from worker threads in the tasks and from the main thread in FilterClickListener.
     */
    final Bitmap applyFilter(int id, Bitmap orig) {
        return ImageFilters.applyEffect(orig, id);

    }

    static class FilterThumbTask extends AsyncTask<Void, Void, Bitmap> {
        private final ScreenEffects activity;
        private final ImageView imageView;
        private final int id;

        FilterThumbTask(ScreenEffects activity, ImageView imageView, int id) {
            this.activity = activity;
            this.imageView = imageView;
            this.id = id;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // Thumbnails are filtered from the 250x250 copy, so eight of them are cheaper than
            // filtering the full photo eight times.
            return activity.applyFilter(id, activity.scaledBitmap);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            imageView.setImageBitmap(bitmap);
        }
    }

    static class ApplyFiltersTask extends AsyncTask<Void, Void, Bitmap> {
        private final ScreenEffects activity;

        ApplyFiltersTask(ScreenEffects activity) {
            this.activity = activity;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // Effect 0 on the full photo becomes the selection until the user taps a thumbnail.
            return activity.applyFilter(0, ScreenPhotoPaste.photoBitmap);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            activity.selectedBitmap = bitmap;
            activity.loadingText.setVisibility(View.GONE);
        }
    }

    record FilterClickListener(ScreenEffects activity) implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The tapped view's id selects the effect. The full-size photo is filtered on the main
            // thread, so a large photo delays the preview.
            activity.selectedBitmap = activity.applyFilter(v.getId(), ScreenPhotoPaste.photoBitmap);
            activity.previewView.setImageBitmap(activity.selectedBitmap);
        }
    }
}
