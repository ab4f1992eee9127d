/*
 * Shows a promotional alert picked at random from a list of Alert entries, using the colors,
 * title, message and button labels stored in that entry. Calling showDialog on one instance builds
 * a second instance on the same list, stores a random index in its pos and shows it. That
 * instance's onCreate binds the views and calls setupDialog(pos) to fill them. Ok dismisses and
 * then opens the entry's store link, while Cancel and back only dismiss, and each of these passes
 * through dismissDialog and the static listener.
 */
package com.obnerix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arthisoft.aispromotion.R;

import java.util.ArrayList;
import java.util.Random;

public class AISAlertDialog2 extends  Dialog {

	public Context context;
	TextView alertTitle, alertOk, alertCancel;
	TextView alertDesc;
	LinearLayout alertLayout;
	/**
	 * Static, so one listener is shared by every instance, and each call to the setter replaces
	 * the previous one.
	 */
	private static OnAlertBackPressedListener onBackPressedListener;
	String storeUrl;
	ArrayList<Alert> alertList;
	/**
	 * Index into alertList that onCreate applies. It stays 0 unless showDialog sets it on the
	 * instance it creates.
	 */
	int pos;
	
	/**
	 * The dialog most recently created by showDialog, kept so a second call is refused while it is
	 * still visible.
	 */
	AISAlertDialog2 temp;
	
public AISAlertDialog2(Context context, ArrayList<Alert> list) 
{
	super(context);
	// Window features must be requested before any content is set, so this runs in the constructor
	// ahead of onCreate.
	getWindow().requestFeature(Window.FEATURE_NO_TITLE);
	this.context = context;
	this.alertList = list;
	
	for (Alert alert : list) {
		Log.e("alert", "Alert:"+alert.getAlertGamePackageName());
	}
}

  public static void setOnAlertBackPressedListener(OnAlertBackPressedListener listener)
  {
	  onBackPressedListener = listener;
  }

@Override
protected void onCreate(Bundle savedInstanceState)
{  
   super.onCreate(savedInstanceState);
   getWindow().getAttributes().windowAnimations = R.style.AlertAnimation;
   getWindow().setBackgroundDrawableResource(android.R.color.transparent);
   setContentView(R.layout.ais_dialog_alert);
   // Prevents an outside tap from cancelling the dialog; the back key is handled by the
   // onBackPressed override, which goes through dismissDialog.
   setCancelable(false);
   
   alertLayout = (LinearLayout) findViewById(R.id.alertLayout);
   alertTitle = (TextView) findViewById(R.id.alertTitle);
   alertDesc = (TextView) findViewById(R.id.alertDesc);
   alertOk = (TextView) findViewById(R.id.alertOk);
   alertCancel = (TextView) findViewById(R.id.alertCancel);
   
   alertOk.setOnClickListener(new View.OnClickListener()
   {
		 @Override
		 public void onClick(View v) 
		 {
			 dismissDialog(false);
			
			 // The link opens 600 ms after the dismiss. storeUrl is read at that moment, so it
			 // holds whatever the last setupDialog call stored.
			 new Handler().postDelayed(
			 	new Runnable()
			 	{
	  				 @Override
					 public void run()
	  				 {
		       		     // a null or inactive alert set no link, so Ok only closes it
		       		     if(storeUrl == null) return;
		       		     Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl));
		       			 context.startActivity(browserIntent);
	  				 }
		 		},600);
		 }
   });
   
   alertCancel.setOnClickListener(new View.OnClickListener()
   {
		    @Override
			public void onClick(View v) 
		    {
		    	dismissDialog(false);
			}
   });
   
   // Fills the views from entry pos. Before this point the views are null, so setup cannot work
   // earlier.
   setupDialog(pos);
}

	boolean showDialog (Context context)
	{
		if(temp != null && temp.isShowing())
			return false;
		
		
		temp = new AISAlertDialog2(context , alertList);
		
		Random rand = new Random();

		// nextInt(size) returns 0 to size-1, so a list of 4 gives an index from 0 to 3. An empty
		// list makes nextInt throw IllegalArgumentException.
		pos = rand.nextInt(alertList.size());
		// the new dialog applies its own pos in onCreate
		temp.pos = pos;
		
		try {
			// The views of temp are not bound until show triggers its onCreate, so any exception
			// here is dropped. onCreate repeats the setup with temp.pos.
			temp.setupDialog(pos);
		} catch (Exception e) {}
		
		temp.show();
		return true;
	}

	void setupDialog (int index) 
	{
		// A null or inactive entry leaves every view as the layout inflated it and leaves storeUrl
		// unchanged.
		Alert a = alertList.get(index);
		if(a!=null && a.getStatus())
		{
			//set Store url
			storeUrl = a.getAlertStoreUrl();
			String positiveBtnText = null , negetiveBtnText = null;

			//Setting alert Colors and texts
			alertLayout.setBackgroundColor(Color.parseColor(a.getAlertBackgroundColor()));
			alertTitle.setBackgroundColor(Color.parseColor(a.getAlertHeaderColor()));
			alertTitle.setTextColor(Color.parseColor(a.getAlertHeaderTextColor()));
			alertTitle.setText(a.getAlertGameName());
			alertDesc.setTextColor(Color.parseColor("#123456"));
			alertDesc.setText(a.getAlertMessage());
			alertOk.setTextColor(Color.parseColor(a.getAlertButtonTextColor()));
			alertOk.setBackgroundColor(Color.parseColor(a.getAlertButtonColor()));

			// The entry that contains "0" becomes the Cancel label, and only the text before "_"
			// is kept. For "Later_0,Play_1", Cancel reads "Later" and Ok reads "Play". If both
			// entries contain "0" the second check wins, and if neither does both labels stay
			// null.
			String[] buttonTextArray = a.getAlertButtonText().split(",");

			try
			{
				//Getting button Texts
				if(buttonTextArray[0].contains("0"))
				{
					negetiveBtnText = buttonTextArray[0].split("_")[0];
					positiveBtnText = buttonTextArray[1].split("_")[0];
				}
				if(buttonTextArray[1].contains("0"))
				{
					negetiveBtnText = buttonTextArray[1].split("_")[0];
					positiveBtnText = buttonTextArray[0].split("_")[0];
				}
			}
			catch(Exception e)
			{
				// Reached when the text has fewer than two comma parts and the code indexes the
				// missing one, for example "Later_0".
				positiveBtnText = "Ok";
				negetiveBtnText = "Cancel"; 
			}
			
			alertOk.setText(positiveBtnText);
			alertCancel.setTextColor(Color.parseColor(a.getAlertButtonTextColor()));
			alertCancel.setBackgroundColor(Color.parseColor(a.getAlertButtonColor()));
			alertCancel.setText(negetiveBtnText);
		}
	}

	@Override
	public void onBackPressed () 
	{
		dismissDialog(true);
	}

	//Notifies the listener, then closes the dialog.
	void dismissDialog(boolean doneByBackKey)
	{
		   if (onBackPressedListener != null) 
		   {
  			   onBackPressedListener.onAlertBackPressed(doneByBackKey);
		   }
		   dismiss();
	}
	
	public interface OnAlertBackPressedListener 
	{
	  /**
	   * doneByBackKey is true when the back key closed the dialog and false when a button did.
	   */
	  void onAlertBackPressed(boolean doneByBackKey);
	}
}
