/*
 * Shows image interstitials from a list in turn rather than at random. Each showDialog call on the
 * same holder instance moves indexToShow forward by one, wrapping to 0 at the end of the list, and
 * passes it to a newly built dialog that onCreate then fills. onCreate also sizes the window by
 * orientation and, after layout, reshapes the image view to the first entry's bitmap ratio.
 * Tapping the image opens that entry's store link, and the tap, the close button and the back key
 * each dismiss through dismissDialog, which tells the static listener first.
 */
package com.obnerix.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.arthisoft.aispromotion.R;
import com.arthisoftlib.AISCommon;

import java.util.ArrayList;

public class AISInterstitialDialog extends Dialog {
	public Activity context;
	ImageView adImage;
	private ImageButton closeAdBtn;
	ArrayList<Image> interstitialAdList;
	String imageStoreLink;
	/**
	 * Starts at -1 so the first showDialog call moves it to 0.
	 */
	int indexToShow = -1;
	/**
	 * Static, so one listener is shared by every instance, and each call to the setter replaces
	 * the previous one.
	 */
	static OnBackPressedListener listener;
	AISInterstitialDialog temp;
	
	int imageWidth, imageHeight;
	
public AISInterstitialDialog(Context context, ArrayList<Image> imageAdList) {
	super(context);
	this.context = (Activity) context;
	this.interstitialAdList = imageAdList;
	// The constructor needs a non-empty list whose first entry has a bitmap, because these sizes
	// set the aspect ratio used for every entry.
	imageWidth = interstitialAdList.get(0).getImageBitmap().getWidth();
	imageHeight = interstitialAdList.get(0).getImageBitmap().getHeight();
}
  
 public static void setOnBackPressedListener(OnBackPressedListener l)
 {
  listener = l;
 }
 
 @Override
protected void onCreate(Bundle savedInstanceState)
{  
	getWindow().getAttributes().windowAnimations = R.style.ImageAnimation;
	
  this.requestWindowFeature(Window.FEATURE_NO_TITLE);
  super.onCreate(savedInstanceState);
  getWindow().setBackgroundDrawableResource(android.R.color.transparent);
  setContentView(R.layout.ais_dialog_image);
  
  adImage = (ImageView) findViewById(R.id.adImage);
  
  adImage.setOnClickListener(new View.OnClickListener() {
   
   @Override
   public void onClick(View v) 
   {
    // The link is read at the moment of the tap, so it matches the entry last set up.
    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(imageStoreLink));
    context.startActivity(browserIntent);
    dismissDialog(false);
   }
  });
  
  closeAdBtn = (ImageButton) findViewById(R.id.closeAdBtn);
  closeAdBtn.setOnClickListener(new View.OnClickListener() {
   
   @Override
   public void onClick(View v) 
   {
    dismissDialog(false);
   }
  });
  
  AISCommon ais = new AISCommon(context);
  int[] screen = ais.getScreenSizeInPixels();
  android.view.WindowManager.LayoutParams params = new android.view.WindowManager.LayoutParams();
 params.copyFrom(getWindow().getAttributes());
 // In landscape the window wraps its width and is 95% of screen[1] high; in portrait it is 98% of
 // screen[0] wide and wraps its height.
 if( context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ){	
	 params.width = WindowManager.LayoutParams.WRAP_CONTENT;
	 params.height = screen[1]  - (screen[1]/20);
 }
 else
 {
	 params.width = screen[0]  - (screen[0]/50);
	 params.height = WindowManager.LayoutParams.WRAP_CONTENT;
 }
  
 // Once laid out, resize the image view to keep the bitmap's aspect ratio
 adImage.post(new Runnable() {
	  @Override
	  public void run() 
	  {
      if( context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
      {
       int h = adImage.getHeight();
       // A height of 1026 with an 800x480 bitmap gives a width of 1026*800/480 = 1710, using
       // integer math with the multiplication done first.
       int w = h * imageWidth / imageHeight;
       
       android.widget.FrameLayout.LayoutParams l = (FrameLayout.LayoutParams) adImage.getLayoutParams();
       l.width = w;
       l.height = h;
       adImage.setLayoutParams(l);
      }
      else
      {
       int w = adImage.getWidth();
       // A width of 1059 with an 800x480 bitmap gives a height of 1059*480/800 = 635, after
       // truncation.
       int h = w * imageHeight / imageWidth;
       
       android.widget.FrameLayout.LayoutParams l = (FrameLayout.LayoutParams) adImage.getLayoutParams();
       l.width = w;
       l.height = h;
       adImage.setLayoutParams(l);
      }
      
      // Stretching is exact for the first bitmap, because the view now has that bitmap's ratio.
      adImage.setScaleType(ImageView.ScaleType.FIT_XY);
	  }
	 });
 
  // showDialog hands the new instance its turn in indexToShow; one shown directly shows index 0.
  if(interstitialAdList!=null && interstitialAdList.size()>0)
  { setupImageDialog(Math.max(indexToShow, 0)); }
  
  getWindow().setAttributes(params);
  
  setCancelable(false);
 }
  
  void setupImageDialog (int index)
  {
	  imageStoreLink = interstitialAdList.get(index).getImageStoreLink();
	  adImage.setImageBitmap(interstitialAdList.get(index).getImageBitmap());
  }

boolean getStatus() {
	
	// Only a non-null empty list reports false; a null list reports true.
	if(interstitialAdList != null && interstitialAdList.size() == 0) {
		return false;
	}
	
	return true;
}

  boolean showDialog (Context context)
  {
	  boolean state = false;
	  
	  // Returning here, before the index moves, means no entry is skipped while the previous
	  // interstitial is still visible.
	  if(temp != null && temp.isShowing())
		  return false;
	  temp 
	                         = new AISInterstitialDialog(context, interstitialAdList);
	  if(!isShowing())
	  {
		  // The index advances only when a dialog is actually about to be shown.
		  indexToShow++;
		  // With 3 images, successive calls show 0, 1, 2 and then wrap to 0. An empty list makes
		  // -1+1 equal the size, so the index is reset to 0.
		  if(indexToShow == interstitialAdList.size()) {
			  indexToShow = 0;
		  }
		  try
		  {
		   // The views are not bound yet, so this call throws and the exception is ignored;
		   // onCreate applies the new instance's indexToShow once the views exist.
		   temp.indexToShow = indexToShow;
		   temp.setupImageDialog(indexToShow);
		  }
		  catch(Exception e){}
		  temp.show();
		  state = true;
	  }
	  
	  // The result is true only when a new interstitial was shown.
	  return state;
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
        listener.onBackPressed(doneByBackKey);
    }
    dismiss();
  }
  
  public interface OnBackPressedListener 
  {
   /**
    * doneByBackKey is true when the back key closed the dialog and false when the image or the
    * close button did.
    */
   void onBackPressed(boolean doneByBackKey);
  }

}
