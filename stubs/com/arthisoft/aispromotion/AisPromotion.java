package com.arthisoft.aispromotion;

/**
 * Plain stand-in for the maker's promotion library: only the store code of this build. "3" would
 * be Amazon; this build is for the Play store.
 */
public class AisPromotion {
	public static String myStore = "1";
}
