package yuku.ambilwarna;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;

/**
 * Stand-in for the ambilwarna colour picker, which no registry here serves: a list of hues to pick
 * from, and cancel.
 */
public class AmbilWarnaDialog {

	public interface OnAmbilWarnaListener {
		void onOk(AmbilWarnaDialog dialog, int color);

		void onCancel(AmbilWarnaDialog dialog);
	}

	private static final String[] HUES = {"Red", "Yellow", "Green", "Cyan", "Blue", "Magenta"};
	private final AlertDialog dialog;

	public AmbilWarnaDialog(Context context, int initialColor, OnAmbilWarnaListener listener) {
		dialog = new AlertDialog.Builder(context)
				.setItems(HUES, (d, which) -> listener.onOk(this, Color.HSVToColor(new float[]{which * 60, 1, 1})))
				.setNegativeButton(android.R.string.cancel, (d, which) -> listener.onCancel(this))
				.create();
	}

	public void show() {
		dialog.show();
	}
}
