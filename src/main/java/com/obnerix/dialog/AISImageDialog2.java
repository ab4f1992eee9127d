/*
 * Shows one image ad picked at random from a list of Image entries; tapping the image opens that
 * entry's store link and closes the dialog. showDialog builds a second instance, stores the random
 * index in its pos and shows it. onCreate binds the image, sizes the window by orientation and,
 * once the view is laid out, reshapes it to a bitmap's aspect ratio. The ratio always comes from
 * the first entry's bitmap, taken in the constructor. Close, back and a tap all pass through
 * dismissDialog and the static listener.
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
import java.util.Random;

public class AISImageDialog2 extends Dialog {
	public Activity context;
	ImageView adImage;
	private ImageButton closeAdBtn;
	int pos;
	ArrayList<Image> imageAdList;
	String imageStoreLink;
	/**
	 * Static, so one listener is shared by every instance, and each call to the setter replaces
	 * the previous one.
	 */
	static OnImageBackPressedListener listener;
	AISImageDialog2 temp;
	
	int imageWidth, imageHeight;
	
public AISImageDialog2(Context context, ArrayList<Image> imageAdList) {
	super(context);
	this.context = (Activity) context;
	this.imageAdList = imageAdList;
	// The constructor needs a non-empty list whose first entry has a bitmap, because these sizes
	// set the aspect ratio used for every entry.
	imageWidth = imageAdList.get(0).getImageBitmap().getWidth();
	imageHeight = imageAdList.get(0).getImageBitmap().getHeight();
}
  
 public static void setOnImageBackPressedListener(OnImageBackPressedListener l)
 {
  AISImageDialog2.listener = l;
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
    // The link is read at the moment of the tap, so it is the one from the last setupImageDialog
    // call.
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
	   AISImageDialog2.this.dismissDialog(false);
   }
  });
  
  AISCommon ais = new AISCommon(context);
  int[] screen = ais.getScreenSizeInPixels();
  android.view.WindowManager.LayoutParams params = new android.view.WindowManager.LayoutParams();
 params.copyFrom(getWindow().getAttributes());
 if( context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ){	
	 // In landscape the window wraps its width and is 95% of screen[1] high; in portrait it is 98%
	 // of screen[0] wide and wraps its height.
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
       // Multiplying before dividing keeps the integer precision. A height of 1026 with an 800x480
       // bitmap gives a width of 1026*800/480 = 1710.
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
      
      // FIT_XY stretches the bitmap to the box. Because the box now has the first bitmap's ratio,
      // that bitmap fills it without distortion.
      adImage.setScaleType(ImageView.ScaleType.FIT_XY);
	  }
	 });
 
  // Applies entry pos, which is 0 unless showDialog set it on this instance.
  setupImageDialog(pos);
  
  getWindow().setAttributes(params);
  
  setCancelable(false);
 }
  
  void setupImageDialog (int index)
  {
	  imageStoreLink = imageAdList.get(index).getImageStoreLink();
	  adImage.setImageBitmap(imageAdList.get(index).getImageBitmap());
  }

boolean getStatus() {
	
	// Only a non-null empty list reports false; a null list reports true.
	if(imageAdList != null && imageAdList.size() == 0) {
		return false;
	}
	
	return true;
}

  boolean showDialog (Context context)
  {
	  if(temp != null && temp.isShowing())
		  return false;
	  temp 
	          = new AISImageDialog2(context, imageAdList);
	  if(!isShowing())
	  {
		  Random rand = new Random();

		  // nextInt(size) yields 0 to size-1, so 3 images give 0, 1 or 2.
		  pos = rand.nextInt(imageAdList.size());
		  // the new dialog applies its own pos in onCreate
		  temp.pos = pos;
		  
		  try {
			  // temp's views are still null at this point, so any exception here is dropped.
			  // temp's onCreate repeats the setup using temp.pos.
			  temp.setupImageDialog(pos);
		  	}catch(Exception e) {}
		  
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
        listener.onImageBackPressed(doneByBackKey);
    }
    dismiss();
  }
  
  public interface OnImageBackPressedListener 
  {
   void onImageBackPressed(boolean doneByBackKey);
  }

}
