/*
 * Shows the images listed in AppUtils.backgrounds in a grid and opens ScreenPhotoPaste with the
 * chosen one. Each cell loads through Universal Image Loader with memory and disk caching and a
 * loader placeholder. The network check only shows a warning; the grid is built either way.
 * Tapping a cell records its position in AppUtils.selectedBackground, starts ScreenPhotoPaste with
 * isFromBG set to true, and closes this screen.
 */
package com.prironex.photobackgroundchanger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.prironex.photobackgroundchanger.utility.AppUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class ScreenBackgrounds extends Activity {

    private DisplayImageOptions imageOptions;
    private ImageLoader imageLoader;
    private GridView gridView;
    private LayoutInflater inflater;
    private BackgroundAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.screen_background_selector);

        ((NativeExpressAdView) findViewById(R.id.native_adView))
                .loadAd(new AdRequest.Builder().build());

        imageLoader = ImageLoader.getInstance();

        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, which halves the memory for
        // each cached thumbnail. resetViewBeforeLoading clears a reused cell so the previous image
        // doesn't show while the new one loads.
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY).showImageOnLoading(R.drawable.loader)
                .resetViewBeforeLoading(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true).build();

        // Only a warning: the adapter is still set, and cells show the loader placeholder until
        // their images arrive.
        if (!isNetworkAvailable())
            Toast.makeText(this,
                    "Unable to load Images. Please check network setting.",
                    Toast.LENGTH_SHORT).show();

        gridView = findViewById(R.id.gridview_image);
        inflater = getLayoutInflater();
        adapter = new BackgroundAdapter();
        gridView.setAdapter(adapter);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as
        // unavailable.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    protected void onResume() {
        // Rebinds the visible cells each time the screen comes back to the foreground.
        adapter.notifyDataSetChanged();
        super.onResume();
    }

    /**
     * pic is a position in AppUtils.backgrounds. It travels through the shared static field rather
     * than as an intent extra. finish() means back from ScreenPhotoPaste skips this grid.
     */
    final void selectBackground(int pic) {

        Intent iImageEditor = new Intent(ScreenBackgrounds.this,
                ScreenPhotoPaste.class);
        AppUtils.selectedBackground = pic;
        iImageEditor.putExtra("isFromBG", true);
        startActivity(iImageEditor);
        finish();
    }

    class BackgroundAdapter extends BaseAdapter {

        private BackgroundAdapter() {
        }

        @Override
        public int getCount() {
            // The grid size follows the array length, so an empty array shows an empty grid.
            return AppUtils.backgrounds.length;
        }

        @Override
        public Object getItem(int position) {
            return AppUtils.backgrounds[position];
        }

        @Override
        public long getItemId(int position) {
            // Item ids aren't used by this screen, so every item returns 0.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Cell views are reused when the grid recycles them. Because the image and click
            // listener are set again on every bind, a reused cell never keeps its old position.
            View view = convertView;
            if (view == null)
                view = inflater.inflate(R.layout.grid_item_photo_viewer, null);
            ImageView imageView = view.findViewById(R.id.imageview_grid_item);
            // Each array entry is the image URI string passed to the loader.
            imageLoader.displayImage(AppUtils.backgrounds[position], imageView, imageOptions);

            imageView.setClickable(true);
            imageView.setOnClickListener(new BackgroundClickListener(position));

            return view;
        }

    }

    /**
     * Holds the position that was current when the cell was bound, so the click selects that
     * background.
     */
    class BackgroundClickListener implements View.OnClickListener {
        private final int position;

        BackgroundClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            selectBackground(position);
        }
    }

}
