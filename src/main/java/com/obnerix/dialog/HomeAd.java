package com.obnerix.dialog;

/**
 * One home ad: the list's header colour, the game's name and logo, and its store link.
 */
public class HomeAd {
	/**
	 * No constructor: the fields are assigned directly and stay null until set.
	 */
	public String headerColor, gameName, gameLogo, storeLink;
}
