/*
 * Home screen that offers four actions: pick a gallery image, take a camera photo, open the
 * collage gallery, or show a settings dialog. Picked or captured images come back through
 * onActivityResult, which opens EditorActivity with the image Uri. The shared clicked flag blocks
 * a second action until the first one returns: it is cleared when an action starts and set again
 * in onResume, in onActivityResult and when the settings dialog is cancelled. Ad and promotion
 * work is passed to the AdApplication instance held in app.
 */
package com.obnerix.britevo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ais.application.AdApplication;
import com.aispermission.PermissionUtils;
import com.arthisoftlib.AISCommon;
import com.arthisoftlib.ArthisoftActivity;
import com.britevo.customviews.AutoResizeTextView;

import java.io.File;
import java.io.IOException;

public class MainActivity extends ArthisoftActivity implements View.OnClickListener {
	/**
	 * Request codes that let onActivityResult tell a camera capture from a gallery pick.
	 */
	final int REQUEST_CAMERA = 9999;
	final int SELECT_FILE = 8888;
	ImageButton btnPhotos, btnCamera, btnCollage, btnSetting;
	AutoResizeTextView tvMy, tvTwins, tvDivider;
	AutoResizeTextView tvMy_S, tvTwins_S,tvDivider_S;
	/**
	 * While clicked is false, taps on the action buttons are ignored, so a quick double tap
	 * launches only one picker, camera or dialog.
	 */
	boolean clicked = true, backon = false;
	/**
	 * Screen size from AISCommon; only index 0 is read, as the width used to size the settings
	 * dialog.
	 */
	int[] size;
	boolean isNeedToShowHomeAd;
	AdApplication app;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		((AdApplication) getApplication()).loadAisPromotion(this);
		app = ((AdApplication) getApplication());	
		app.showHomeScreenAd(this);
		tvMy = (AutoResizeTextView) findViewById(R.id.tvmy);
		tvMy_S = (AutoResizeTextView) findViewById(R.id.tvmy_s);
		tvTwins = (AutoResizeTextView) findViewById(R.id.tvtwins);
		tvTwins_S = (AutoResizeTextView) findViewById(R.id.tvtwins_s);
		tvDivider = (AutoResizeTextView) findViewById(R.id.tvdivider);
		tvDivider_S = (AutoResizeTextView) findViewById(R.id.tvdivider_s);
		btnPhotos = (ImageButton) findViewById(R.id.btn_photos);
		btnCamera = (ImageButton) findViewById(R.id.btn_camera);
		btnCollage = (ImageButton) findViewById(R.id.btn_collage);
		btnSetting = (ImageButton) findViewById(R.id.btn_setting);
		
		btnPhotos.setOnClickListener(this);
		btnCamera.setOnClickListener(this);
		btnCollage.setOnClickListener(this);
		btnSetting.setOnClickListener(this);
		
		size = new AISCommon(this).getScreenSizeInPixels();

		// Fonts and fading shadow gradient need the measured view height
		tvMy.post(new Runnable() {
			public void run() {
				Typeface myTF = Typeface.createFromAsset(getAssets(), "BROADW.TTF");
				Typeface twinsTF = Typeface.createFromAsset(getAssets(), "GIL.TTF");
				// The shadow gradient runs from opaque white at the top to fully transparent at
				// two thirds of the height; for a height of 90 px it ends at 90 - 30 = 60 px.
				Shader textShader = new LinearGradient(0, 0, 0,
						tvMy.getHeight() - (tvMy.getHeight() / 3), new int[] {
								0xffffffff, 0x00000000 }, new float[] { 0, 1 },
						Shader.TileMode.CLAMP);
				tvMy.setTypeface(myTF);
				// Bottom padding of minus the font descent removes the space below the baseline,
				// so each label sits lower in its view.
				tvMy.setPadding(0, 0, 0,
						(int) -tvMy.getPaint().descent());
				tvMy_S.setTypeface(myTF);
				tvMy_S.setPadding(0, 0, 0,
						(int) -tvMy_S.getPaint().descent());
				// Only the _S views get the fading shader, which draws them as the faded
				// reflection of the plain labels.
				tvMy_S.getPaint().setShader(textShader);
				tvTwins.setTypeface(twinsTF);
				tvTwins.setPadding(0, 0, 0, (int) -tvTwins
						.getPaint().descent());
				tvTwins_S.setTypeface(twinsTF);
				tvTwins_S.setPadding(0, 0, 0, (int) -tvTwins_S
						.getPaint().descent());
				tvTwins_S.getPaint().setShader(textShader);
				tvDivider.setPadding(0, 0, 0, (int) -tvDivider
						.getPaint().descent());
				tvDivider_S.setPadding(0, 0, 0, (int) -tvDivider
						.getPaint().descent());
				tvDivider_S.getPaint().setShader(textShader);
			}
		});



	}

	void loadAd(){
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.adLayout);
		app.setAdToLayout(adLayout, this);
	}
	
	/**
	 * The confirm-exit dialog is built only when app calls back through onAppBackPressed; Yes
	 * finishes the activity and No just cancels the dialog.
	 */
	public void onBackPressed() {
		app.onBackPressed(this, new AdApplication.OnAppBackPressedListener() {
			
			@Override
			public void onAppBackPressed() {
				final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
				builder.setMessage(getResources().getString(R.string.Dialogmain))
				.setTitle(R.string.Alert)
				.setCancelable(true)
				.setPositiveButton(getResources().getString(R.string.Yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								finish();
							}
						})
						.setNegativeButton(getResources().getString(R.string.No),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});
				final AlertDialog alert = builder.create();
				alert.show();
			}
		});
	}

	protected void onResume() {
		super.onResume();
		// Returning from any launched screen makes the buttons usable again.
		clicked = true;
		// The ad layout is filled again on every resume, not only once in onCreate.
		loadAd();
		if (isNeedToShowHomeAd) {
			app.showHomeScreenAd(this);
			isNeedToShowHomeAd = false;
		}
	}

	protected void onDestroy() {
		super.onDestroy();

		if (app != null)
			app.destroy();
	}

	@Override
	public void onClick(View v) {
		// The photo, camera and collage buttons all first request permission with code 24; the
		// same code is checked again in onActivityResult.
		switch (v.getId()) {
		case R.id.btn_photos:
			PermissionUtils.requestPermission(this, 24, new PermissionUtils.OnRequestedPermissionListener() {
				@Override
				public void onPermissionResult(int responsePermission, boolean isPermissionGranted) {
					// The callback acts only for code 24 with the permission granted and no other
					// action in progress; otherwise nothing starts and clicked stays as it was.
					if(responsePermission == 24 && isPermissionGranted && clicked) {
						clicked = false;
						Intent intent = new Intent(
								Intent.ACTION_PICK,
								android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						// Restricting the pick to image MIME types keeps other media out of the
						// chooser.
						intent.setType("image/*");
						startActivityForResult(
								Intent.createChooser(intent, "Select File"),
								SELECT_FILE);
					}
				}
			});
			break;
		case R.id.btn_camera:
			PermissionUtils.requestPermission(this, 24, new PermissionUtils.OnRequestedPermissionListener() {
				@Override
				public void onPermissionResult(int responsePermission, boolean isPermissionGranted) {
					if(responsePermission == 24 && isPermissionGranted && clicked) {
						clicked = false;
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// The camera writes to temp.jpg in external storage, the same path
						// onActivityResult reads back when the request code is REQUEST_CAMERA.
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(
								new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
						startActivityForResult(intent, REQUEST_CAMERA);
					}
				}
			});

			break;
		case R.id.btn_collage:
			PermissionUtils.requestPermission(this, 24, new PermissionUtils.OnRequestedPermissionListener() {
				@Override
				public void onPermissionResult(int responsePermission, boolean isPermissionGranted) {
					if(responsePermission == 24 && isPermissionGranted && clicked) {
						clicked = false;
						Intent intent = new Intent(MainActivity.this,
								CustomGalleryActivity.class);
						// Started without a result, so clicked is reset only by onResume when the
						// user returns.
						startActivity(intent);
					}
				}
			});
			break;
		case R.id.btn_setting:
			// Settings needs no permission, but it still uses the clicked flag so that only one
			// dialog opens.
			if (clicked) {
				clicked = false;
				settingDialog();
			}
			break;
		}
	}

	/**
	 * Each option in the dialog runs its app action and then cancels the dialog, so the cancel
	 * listener below sets clicked back to true on every path, back button included.
	 */
	public void settingDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_settings);
		LinearLayout RateApp = (LinearLayout) dialog.findViewById(R.id.tvRate);
		RateApp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				app.rateApp(MainActivity.this);
				dialog.cancel();
			}
		});
		LinearLayout MoreApp = (LinearLayout) dialog.findViewById(R.id.tvMore);
		MoreApp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				app.showMoreApps(MainActivity.this);
				dialog.cancel();
			}
		});
		LinearLayout LikeUS = (LinearLayout) dialog.findViewById(R.id.tvLikeFb);
		LikeUS.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				app.likeOnFacebook(MainActivity.this);
				dialog.cancel();
			}
		});

		ImageView back = (ImageView) dialog.findViewById(R.id.ivback);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		// The dialog takes three quarters of the screen width; for 1080 px that is 1080 - 270 =
		// 810 px.
		lp.width = size[0] - (size[0] / 4);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				clicked = true;
			}
		});
		dialog.show();
		// The transparent background and the custom width are applied to the window after show().
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().setAttributes(lp);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// If the permission has been revoked in the meantime, no editor is opened.
		if(PermissionUtils.checkPermission(24, this)) {
			if (resultCode == RESULT_OK) {
				Intent intent = new Intent(this,
						EditorActivity.class);
				// The camera result is read from the fixed external file, not from data.
				if (requestCode == REQUEST_CAMERA) {
					File f = new File(Environment.getExternalStorageDirectory(),
							"temp.jpg");
					// Any copy left from an earlier capture in the app's files directory is
					// deleted first, so the editor always gets the new photo.
					File tempFile = new File(getFilesDir(), "temp.jpg");

					if (tempFile.exists())
						tempFile.delete();

					try {

						new AISCommon(this).copyFile(f, tempFile);
						// The external temp.jpg is removed only after a copy that did not throw.
						if (f.exists())
							f.delete();
						intent.setData(Uri.fromFile(tempFile));
						startActivity(intent);
					} catch (IOException e) {
						e.printStackTrace();
						// On a failed copy the user sees a toast and the editor is not started.
						Toast.makeText(this, getResources().getString(R.string.WriteFailed), Toast.LENGTH_SHORT).show();
					}


				} else if (requestCode == SELECT_FILE) {
					// For a gallery pick the chosen image's Uri is passed to the editor unchanged.
					Uri selectedImageUri = data.getData();
					intent.setData(selectedImageUri);
					startActivity(intent);
				}
			}
		}
		// Runs for every result, including cancelled or failed ones, so the buttons never stay
		// locked.
		clicked = true;
	}

}
