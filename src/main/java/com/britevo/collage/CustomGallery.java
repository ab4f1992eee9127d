/*
 * Plain holder for one gallery entry: a file path and whether it is selected.
 */
package com.britevo.collage;

public class CustomGallery {

	public String sdcardPath;
	public boolean isSeleted = false;
}
