/*
 * Turns a list of file paths into grid cells, each an inflated item whose image view the shared
 * loader fills from the path.
 */
package com.prironex.photobackgroundchanger.utility;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prironex.photobackgroundchanger.R;

import java.util.List;

public class PhotoGridAdapter extends ArrayAdapter<String> {

	public PhotoGridAdapter(Context context, List<String> paths) {
		super(context, 0, paths);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Recycled cells are reused; only new ones are inflated.
		if (view == null)
			view = LayoutInflater.from(getContext()).inflate(R.layout.grid_item_photo_viewer, parent, false);
		ImageLoader.getInstance().displayImage("file://" + getItem(position),
				(ImageView) view.findViewById(R.id.imageview_grid_item));
		return view;
	}
}
