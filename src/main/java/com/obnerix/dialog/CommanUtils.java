package com.obnerix.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import com.arthisoftlib.AISCommon;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * Static holder of app-wide ad and feature switches plus small file, device-id and URL helpers.
 * The fields are mutable statics, so a change made anywhere applies to every later reader in the
 * process.
 */
public class CommanUtils {

	/*
	 * Code for Interstitial Ad
	 * INTERSTITIAL_INTERVAL_IN_MILLISECONDS = Time difference between two
	 * interstitial ads
	 * 
	 * INTERSTITIAL_INTERVAL_IN_NUMBER_OF_CLICKS = Number Of Clicks According to which
	 * Interstitial ad should be showed
	 * 
	 * enableTimerInterstitialAd = If this is true than interstitial ads are
	 * showed according to time interval
	 * 
	 * enableCountOnClickInterstitialAd = If this is true than interstitial ads
	 * are showed according to number of clicks
	 */
	public static int INTERSTITIAL_INTERVAL_IN_MILLISECONDS = 40 * 1000; // milli
																	// seconds
	public static boolean enableTimerInterstitialAd = false;
	public static int INTERSTITIAL_INTERVAL_IN_NUMBER_OF_CLICKS = 5; // click
	public static boolean enableCountOnClickInterstitialAd = false;
	public static boolean enableInterstitial = true;
	public static boolean isDesignedForFamily = false;
	public static boolean enableAdmob = true;
	public static boolean enableAisPromotion = true;
	public static boolean enableScaling = true;
	public static boolean enableInApp = false;
	public static boolean enableAdColony = false;
	public static boolean enableLocalNotification = false;
	public static boolean enableAisTesting = false;
	
	/*
	 * code for set test mode
	 */
	
	public static final boolean isAisStoreInstalled(Context mContext) {
		// Returns true only when the package lookup succeeds and test mode reports enabled. A
		// missing package throws, the catch swallows it, and the result stays false.
		boolean isInstalled = false;
		try {
			mContext.getPackageManager().getApplicationInfo(
					"com.obnerix.obnerixStore", 0);
			boolean isTestMode = isTestModeEnabled(mContext);
			if(isTestMode) isInstalled = true;
		} catch (Exception e) {
		}
		return isInstalled;
	}
	
	public static String readDataFromFile(File strFile) {
		String ret = "";
		FileInputStream inputStream = null;
		BufferedReader bufferedReader = null;
		try {
			inputStream = new FileInputStream(strFile);
			bufferedReader = new BufferedReader(new InputStreamReader(
					inputStream, "UTF-8"));
			// Lines are joined with no separator, so the line breaks in the file are lost. A file
			// holding "true\n" comes back as "true".
			String line = bufferedReader.readLine();
			while (line != null) {
				ret += line;
				line = bufferedReader.readLine();
			}
		} catch (IOException e) {
			ret = null;
		} finally {
			// Closing the reader also closes the wrapped input stream. A missing file or a failed
			// read gives null rather than an empty or partial text.
			try {
				if (bufferedReader != null)
					bufferedReader.close();
			} catch (IOException e) {
			}
		}
		return ret;
	}
	
	
	public static boolean storeDataToFile(File strFile, String data) {
		// Overwrites any existing content and returns false when the file cannot be written.
		// getBytes() uses the platform default charset while readDataFromFile decodes as UTF-8.
		try (FileOutputStream stream = new FileOutputStream(strFile)) {
			stream.write(data.getBytes());
			return true;
		} catch (IOException e) {
			return false;
		}
	}
	
	private static boolean isTestModeEnabled(Context mContext) {
		// Defaults to true, so on API 23 and above, or when the marker file is absent or
		// unreadable, test mode counts as enabled. Only a file whose trimmed content parses as
		// "true" keeps it true; any other text turns it off.
		boolean isTestMode = true;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			File dir = Environment.getExternalStorageDirectory();
			File file = new File(dir, ".txt");	
			if(file.exists()){
				AISCommon aisCommon = new AISCommon(mContext);
				String temp = aisCommon.readDataFromFile(file);
				if (temp != null) {
					try {
						isTestMode = Boolean.parseBoolean(temp.trim());
					} catch (Exception e) {
						e.printStackTrace();					
					}
				}
			}
		}
		return isTestMode;
	}
	
	public static final String getTestDeviceId(Context mContext) {
		String deviceId = Settings.Secure.getString(mContext.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// Stays empty unless the package lookup succeeds and test mode is on. Any exception,
		// including a null ANDROID_ID, also yields an empty string.
		String deviceIdHash = "";
		try {
			mContext.getPackageManager().getApplicationInfo(
					"com.obnerix.obnerixStore", 0);
			boolean isTestMode = isTestModeEnabled(mContext);
			if(isTestMode){
				MessageDigest digest = MessageDigest.getInstance("MD5");
				digest.update(deviceId.getBytes());
				byte[] messageDigest = digest.digest();
				StringBuffer hexString = new StringBuffer();
				for (int i = 0; i < messageDigest.length; i++) {
					// Masking with 0xFF turns a signed byte into 0..255 before hex conversion. The
					// loop pads single digits, so 0x0A becomes "0a" and the MD5 of 16 bytes gives
					// exactly 32 hex characters.
					String hx = Integer.toHexString(0xFF & messageDigest[i]);
					while (hx.length() < 2)
						hx = "0" + hx;
					hexString.append(hx);
				}
				deviceIdHash = hexString.toString().toUpperCase(Locale.getDefault());
			}
		} catch (Exception e) {
		}
		return deviceIdHash;
	}
	
	/**
	 * Codes outside 0..3 map to an empty string.
	 */
	public static String getErrorReason(int errorCode){		
		String errorReason = "";
        switch (errorCode) {
            case 0:
            	errorReason = "Internal error";
                break;
            case 1:
            	errorReason = "Invalid request";
                break;
            case 2:
            	errorReason = "Network Error";
                break;
            case 3:
            	errorReason = "No fill";
                break;
        }		
		return errorReason;		
	}
	
	public static void openURL(final String url, final Context context){		
		// The context must be an Activity, or the cast throws ClassCastException before anything
		// is posted.
		Activity activity = (Activity)context;
		activity.runOnUiThread(new Runnable() {		
			@Override
			public void run() {
				try {							
					// A URL that no app can handle makes startActivity throw. That exception is
					// only printed, so the call fails silently.
					Intent webIntent = new Intent(Intent.ACTION_VIEW);
					webIntent.setData(Uri.parse(url));
					context.startActivity(webIntent);						
				} catch (Exception e) {
					e.printStackTrace();
				}				
			}
		});	
	}
}
