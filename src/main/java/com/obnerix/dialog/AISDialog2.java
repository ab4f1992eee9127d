/*
 * Shows a "more apps" dialog with a banner pager and a grid of games, both filled from lists given
 * to the constructor. showDialog builds a fresh instance on the same lists, starts the banner
 * timer and shows that instance. onCreate inflates the layout, binds the adapters and sizes the
 * window from the screen size in pixels and the orientation. The timer, pager, grid, close button
 * and listener are static, so the views from the latest onCreate are the ones the timer moves.
 */
package com.obnerix.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arthisoft.aispromotion.R;
import com.arthisoftlib.AISCommon;

import java.util.ArrayList;

public class AISDialog2  extends Dialog 
{
	public Activity context;
	ArrayList<String> gameStoreLink, gameNameList, gameLogoList;
	ArrayList<String> bannerStoreLink;
	ArrayList<String> bannerImageList;
	String enjoyMessage;
	TextView enjoyView;
	public static ArrayList<Integer> orderByList;

	static GridView gameGrid;
	/**
	 * Static, so one listener is shared by every instance, and each call to the setter replaces
	 * the previous one.
	 */
	static OnDialogBackPressedListener listener;
	static ImageButton close;
	static ViewPager pager;

	/**
	 * Each constructor replaces this static timer, so only the most recently built instance's
	 * timer can be started or cancelled through it.
	 */
	private static CountDownTimer myTimer;

	AISDialog2 temp;
	
public AISDialog2(Context context,
		ArrayList<String> bannerImageList,
		ArrayList<String> bannerStoreLink,
		ArrayList<String>  gameNameList, 
		ArrayList<String> gameLogoList,
		ArrayList<String> gameStoreLink,
		String enjoyMessage) 
{
	super(context);
	this.context = (Activity) context;
	
	this.bannerStoreLink = bannerStoreLink;
	this.bannerImageList = bannerImageList;
	
	this.gameStoreLink = gameStoreLink;
	this.gameNameList = gameNameList;
	this.gameLogoList = gameLogoList;
	
	this.enjoyMessage = enjoyMessage;
	
	// Advances the banner pager every 3 seconds, wrapping around at the end
	myTimer = new CountDownTimer(3000,1000) 
	{
		
		@Override
		public void onTick(long millisUntilFinished) 
		{ }
		
		@Override
		public void onFinish() 
		{
			// Wraps back to the first page after the last banner.
			if(pager.getCurrentItem()==pager.getAdapter().getCount()-1)
				pager.setCurrentItem(0);
			else
				pager.setCurrentItem(pager.getCurrentItem()+1);
			
			// Restarting from onFinish repeats the 3 s cycle until dismissDialog cancels it.
			myTimer.start();
			
		}
	};
}
  
 public static void setOnDialogBackPressedListener(OnDialogBackPressedListener listener)
 {
	  AISDialog2.listener = listener;
 }
 
 @Override
protected void onCreate(Bundle savedInstanceState)
{  
   // The feature request and window settings come before super.onCreate and setContentView, which
   // is where the window content gets built.
   this.requestWindowFeature(Window.FEATURE_NO_TITLE);
   getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation; 	
   getWindow().setBackgroundDrawableResource(android.R.color.transparent);
   super.onCreate(savedInstanceState);
   setContentView(R.layout.ais_dialog_more);
   setCancelable(false);
   
   enjoyView = (TextView) findViewById(R.id.enjoyView);
   enjoyView.setText(context.getString(R.string.enjoy_more_apps));
   
   close = (ImageButton) findViewById(R.id.close);
   
   close.setOnClickListener(new View.OnClickListener() {
	
	@Override
	public void onClick(View v) 
	{
		AISDialog2.this.dismissDialog(false);
	}
   });
   
   pager = (ViewPager) findViewById(R.id.pager);
   
   gameGrid = (GridView) findViewById(R.id.gameGrid);
   gameGrid.setAdapter(new GridAdapter2(this.context, 
		   								this.gameNameList, 
		   								this.gameLogoList, 
		   								this.gameStoreLink));
   
   // With no banners the pager is hidden, but it still gets an adapter and a height below.
   if(bannerImageList==null || bannerImageList.size()==0)
   {
	   pager.setVisibility(View.GONE);
   }
   pager.setAdapter(new ViewPagerAdapter2(this.context,null,
				   				  this.bannerImageList, 
				   				  this.bannerStoreLink));

 	AISCommon ais = new AISCommon(context);
 	int[] screen = ais.getScreenSizeInPixels();
   android.view.WindowManager.LayoutParams params = new android.view.WindowManager.LayoutParams();
	params.copyFrom(getWindow().getAttributes());
	if( context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ){
		// screen[0] is used as the width and screen[1] as the height. On a 1920x1080 landscape
		// screen the window is 1920-192 = 1728 wide and 1080-54 = 1026 high, with 3 columns.
		params.width = screen[0] - (screen[0]/10) ;
		params.height = screen[1]  - (screen[1]/20);
		gameGrid.setNumColumns(3);
	}
	else
	{
		// On a 1080x1920 portrait screen the window is 1080-21 = 1059 wide and 1920-192 = 1728
		// high, with 2 columns. Integer division makes 1080/50 equal 21.
		params.width = screen[0]  - (screen[0]/50);
		params.height = screen[1]  - (screen[1]/10);
		gameGrid.setNumColumns(2);
	}
	
	// The banner height is 22% of the window width, cut to an int, so a width of 1059 gives 232.
	pager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,(int)((params.width) * 0.22)));
	
	getWindow().setAttributes(params);	
	
}
	
	/**
	 * Returns false while the dialog from the previous call is still showing. The static timer
	 * starts before the new dialog shows.
	 */
	boolean showDialog (Context context)
	{
		if(temp != null && temp.isShowing())
			return false;
		temp 
		= new AISDialog2(context,
				         bannerImageList,
				         bannerStoreLink,
				         gameNameList,
				         gameLogoList,
				         gameStoreLink,
				         enjoyMessage);
		// This checks the holder instance, not temp. If the holder itself is on screen, a new temp
		// is still built but is not shown.
		if(!isShowing())
		{
			// The timer started here is the one temp's constructor just created.
			myTimer.start();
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
	
	//Notifies the listener, closes the dialog and stops the banner timer.
	void dismissDialog(boolean doneByBackKey)
	{
		   if (listener != null) 
		   {
		        listener.onDialogBackPressed(doneByBackKey);
		   }
		   dismiss();
		   // This cancels the static timer, which stops the banner loop started in showDialog.
		   myTimer.cancel();
	}
	
	public interface OnDialogBackPressedListener 
	{
	  void onDialogBackPressed(boolean doneByBackKey);
	}

}
