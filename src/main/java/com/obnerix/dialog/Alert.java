/*
 * Holds one promotion alert's values exactly as passed to the constructor, with one getter for
 * each of its eleven fields. Colours and button texts stay as strings; nothing is parsed or
 * checked here.
 */
package com.obnerix.dialog;

/**
 * One promotion alert: the game it promotes, its store link, its colours and texts. The button
 * text holds two entries such as "Later_0,Install_1"; the one with "0" is the negative button.
 */
public class Alert {
	/**
	 * Each field is stored as given, so a null argument is returned as null by its getter.
	 */
	String gamePackageName, storeUrl, backgroundColor, headerColor, headerTextColor, gameName, message,
			buttonTextColor, buttonColor, buttonText;
	boolean status;

	/**
	 * status comes second here, unlike the field order, so positional callers must follow this
	 * list.
	 */
	public Alert(String gamePackageName, boolean status, String storeUrl, String backgroundColor, String headerColor,
			String headerTextColor, String gameName, String message, String buttonTextColor, String buttonColor,
			String buttonText) {
		this.gamePackageName = gamePackageName;
		this.status = status;
		this.storeUrl = storeUrl;
		this.backgroundColor = backgroundColor;
		this.headerColor = headerColor;
		this.headerTextColor = headerTextColor;
		this.gameName = gameName;
		this.message = message;
		this.buttonTextColor = buttonTextColor;
		this.buttonColor = buttonColor;
		this.buttonText = buttonText;
	}

	public String getAlertGamePackageName() {
		return gamePackageName;
	}

	/**
	 * The only non-string value; what true means is up to the caller.
	 */
	public boolean getStatus() {
		return status;
	}

	public String getAlertStoreUrl() {
		return storeUrl;
	}

	public String getAlertBackgroundColor() {
		return backgroundColor;
	}

	public String getAlertHeaderColor() {
		return headerColor;
	}

	public String getAlertHeaderTextColor() {
		return headerTextColor;
	}

	public String getAlertGameName() {
		return gameName;
	}

	public String getAlertMessage() {
		return message;
	}

	public String getAlertButtonTextColor() {
		return buttonTextColor;
	}

	public String getAlertButtonColor() {
		return buttonColor;
	}

	/**
	 * Both button entries come back as one string; splitting them on the comma is left to the
	 * caller.
	 */
	public String getAlertButtonText() {
		return buttonText;
	}
}
