package com.obnerix.dialog;

import android.graphics.Bitmap;

/**
 * One image ad: its picture and the store link a tap opens.
 */
public class Image {
	Bitmap imageBitmap;
	String imageStoreLink;

	/**
	 * Holds the bitmap and link as given, without copying.
	 */
	public Image(Bitmap imageBitmap, String imageStoreLink) {
		this.imageBitmap = imageBitmap;
		this.imageStoreLink = imageStoreLink;
	}

	public Bitmap getImageBitmap() {
		return imageBitmap;
	}

	public String getImageStoreLink() {
		return imageStoreLink;
	}
}
