/*
 * Called by FreeHandCropperView on its host activity once a drawn outline is closed.
 */
package com.prironex.photobackgroundchanger.utility;

public interface CropCallback {
	void cropImage();
}
