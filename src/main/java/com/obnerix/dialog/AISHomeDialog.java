/*
 * Shows a list of home promotions (HomeAd entries) in a dialog sized to the screen. showDialog
 * builds and shows a fresh instance on the same list, unless the previous one is still visible or
 * the holder itself is showing. onCreate inflates the layout, colours the list with the first
 * entry's header color and binds a HomeAdapter. The close button and the back key both go through
 * dismissDialog, which tells the static listener before dismissing, and getStatus lets a caller
 * skip the dialog when the list is empty.
 */
package com.obnerix.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;

import com.arthisoft.aispromotion.R;
import com.arthisoftlib.AISCommon;

import java.util.ArrayList;

public class AISHomeDialog extends Dialog  
{	
	private ListView gameGrid;
	
	public Activity context;
	ArrayList<HomeAd> homeDataList;
	
	/**
	 * Static, so one listener is shared by every instance, and each call to the setter replaces
	 * the previous one.
	 */
	static OnHomeDialogBackPressedListener listener;
	ImageButton close;
	AISHomeDialog temp;
	
public AISHomeDialog(Context context,ArrayList<HomeAd> homeDataList) 
{
	super(context);
	// The cast means the context passed in must be an Activity, or a ClassCastException is thrown.
	this.context = (Activity) context;
	this.homeDataList = homeDataList;
}
 
 public static void setOnHomeDialogBackPressedListener(OnHomeDialogBackPressedListener l)
 {
	AISHomeDialog.listener = l;
 }
 
 @Override
protected void onCreate(Bundle savedInstanceState)
{  
   this.requestWindowFeature(Window.FEATURE_NO_TITLE);
   getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation; 	
   getWindow().setBackgroundDrawableResource(android.R.color.transparent);
   super.onCreate(savedInstanceState);
   setContentView(R.layout.ais_dialog_home);
   setCancelable(false);
   
   close = (ImageButton) findViewById(R.id.closeAdBtn);
   
   close.setOnClickListener(new View.OnClickListener() {
	
	@Override
	public void onClick(View v) 
	{
		AISHomeDialog.this.dismissDialog(false);
	}
   });
   
   gameGrid = (ListView) findViewById(R.id.homeGridview);
   
   try
   {
   	// An empty list or a color string that will not parse throws here. The exception is ignored,
   	// so the list keeps its layout background.
   	gameGrid.setBackgroundColor(Color.parseColor(homeDataList.get(0).headerColor));
   }
   catch(Exception e){}
   
   gameGrid.setAdapter(new HomeAdapter(context,homeDataList));
   
 	AISCommon ais = new AISCommon(context);
 	int[] screen = ais.getScreenSizeInPixels();
 	android.view.WindowManager.LayoutParams params = new android.view.WindowManager.LayoutParams();
	params.copyFrom(getWindow().getAttributes());
	if( context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ){
		// In landscape the width comes from the screen height: for 1080 it is 1080+360 = 1440, and
		// the height is 1080-54 = 1026.
		params.width = screen[1] + (screen[1]/3) ;
		params.height = screen[1]  - (screen[1]/20);
	}
	else
	{
		// In portrait, a 1080x1920 screen gives 1080-21 = 1059 by 1920-192 = 1728.
		params.width = screen[0]  - (screen[0]/50);
		params.height = screen[1]  - (screen[1]/10);
	}
	getWindow().setAttributes(params);	
	
}
	
	boolean showDialog (Context context)
	{
		if(temp != null && temp.isShowing())
			return false;
		temp 
		= new AISHomeDialog(context,homeDataList);
		// When the holder itself is showing, temp is built but not shown and false is returned.
		if(!isShowing())
		{
			temp.show();
			return true;			
		}
		else	
			return false;
	}
	
	@Override
	public void onBackPressed () 
	{
		dismissDialog(true);
	}
	
	//Notifies the listener, then closes the dialog.
	void dismissDialog(boolean doneByBackKey)
	{
		   if (listener != null) 
		   {
		        listener.onHomeDialogBackPressed(doneByBackKey);
		   }
		   dismiss();
	}
	
	public boolean getStatus() {
		
		// Both a null list and an empty list report false.
		if(homeDataList == null || homeDataList.size() == 0) {
			return false;
		}
		
		return true;
	}

	public interface OnHomeDialogBackPressedListener 
	{
	  void onHomeDialogBackPressed(boolean doneByBackKey);
	}

}
