package com.britevo.json;

import java.util.List;

/**
 * The 2D mirror layouts of res/raw/mirror.json: each has an orientation (0 side by side, 1
 * stacked, else four views) and the x and y rotation of each of its images.
 */
public class Mirror2DResp {
	public List<Mirror> mirrors;

	public static class Mirror {
		public int orientation;
		/**
		 * One Rotation for each image of the layout.
		 */
		public List<Rotation> images;
	}

	public static class Rotation {
		public int x, y;
	}
}
