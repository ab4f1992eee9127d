package com.arthisoftlib;

import android.app.Activity;

import com.aispermission.PermissionUtils;

/**
 * Replacement for the maker's base activity: it hands the system's permission answers to
 * PermissionUtils, so that a waiting listener hears them.
 */
public class ArthisoftActivity extends Activity {

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PermissionUtils.onRequestPermissionsResult(requestCode, grantResults);
	}
}
