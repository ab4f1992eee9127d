/*
 * The helper answers at once when code 24's storage permissions are already held (any other code
 * asks for none) or when running below API 23. Otherwise it parks the listener in waiting until
 * onRequestPermissionsResult removes it and calls it.
 */
package com.aispermission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.util.SparseArray;

/**
 * Replacement for the maker's permission helper. Request code 24 stands for reading and writing
 * external storage; the system's answer comes back through ArthisoftActivity.
 */
public class PermissionUtils {
	static final SparseArray<OnRequestedPermissionListener> waiting = new SparseArray<OnRequestedPermissionListener>();

	static String[] permissionsFor(int code) {
		if (code == 24)
			return new String[] { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
		return new String[0];
	}

	public static boolean checkPermission(int code, Context context) {
		for (String permission : permissionsFor(code)) {
			if (context.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED)
				return false;
		}
		return true;
	}

	public static void requestPermission(Activity activity, int code, OnRequestedPermissionListener listener) {
		if (checkPermission(code, activity)) {
			listener.onPermissionResult(code, true);
		} else if (Build.VERSION.SDK_INT >= 23) {
			waiting.put(code, listener);
			activity.requestPermissions(permissionsFor(code), code);
		} else {
			listener.onPermissionResult(code, false);
		}
	}

	public static void onRequestPermissionsResult(int code, int[] grantResults) {
		OnRequestedPermissionListener listener = waiting.get(code);
		if (listener == null)
			return;
		waiting.remove(code);
		boolean granted = grantResults.length > 0;
		for (int result : grantResults)
			granted &= result == PackageManager.PERMISSION_GRANTED;
		listener.onPermissionResult(code, granted);
	}

	public interface OnRequestedPermissionListener {
		void onPermissionResult(int responsePermission, boolean isPermissionGranted);
	}
}
