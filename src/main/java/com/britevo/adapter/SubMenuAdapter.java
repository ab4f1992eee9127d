/*
 * Horizontal menu adapter that shows each item either as sample text in a font or as an image.
 * Each item is a String[] of which the first two entries are read. Images are loaded through the
 * universal image loader with the options below. The selected position, plus the sticker and grid
 * flags, choose which image path and which selection overlay a row gets. Calling setSelection
 * rebinds every visible row with the new selection.
 */
package com.britevo.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnerix.britevo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class SubMenuAdapter extends BaseAdapter {
	private List<String[]> items;
	public int selected;
	private LayoutInflater inflater;
	/**
	 * Static, so each construction replaces the activity that every instance uses to open font
	 * assets.
	 */
	static Activity context;
	String path;
	/**
	 * sticker gates whether a selected row shows its overlay; grid changes which overlay position
	 * 0 gets.
	 */
	boolean sticker=true;
	boolean grid=false;
	// use universal image loader
	DisplayImageOptions options= new DisplayImageOptions.Builder()
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.considerExifParams(true)
	.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
	.bitmapConfig(Bitmap.Config.ARGB_8888).build();
	/**
	 * Caches a row's child views in the row's tag so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		public ImageView image;
		public ImageView imageSel;
		public TextView tv;
	}

	public SubMenuAdapter(Activity c, List<String[]> items) {
		context= c;
		this.items= items;
		this.selected=0;
		inflater= (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setSelection(int sel) {
		selected= sel;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.items.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView= convertView;
		if (rowView == null) {
			// Row setup runs only for a fresh row; recycled rows keep their square size and 15 px
			// side margins.
			rowView= inflater.inflate(R.layout.custom_data_view, null);
			ViewHolder holder= new ViewHolder();
			holder.image= (ImageView) rowView.findViewById(R.id.itmimg);
			holder.imageSel= (ImageView) rowView.findViewById(R.id.itmimgsel);
			holder.tv= (TextView) rowView.findViewById(R.id.itmtxt);
			rowView.setTag(holder);
			// Cells are square and fit the list's height: a 100 px tall parent gives 85 x 85
			// cells.
			int sz=parent.getHeight();
			LinearLayout.LayoutParams lp= new LinearLayout.LayoutParams(sz - 15, sz - 15);
			lp.leftMargin= 15;
			lp.rightMargin= 15;
			lp.gravity= Gravity.CENTER;
			rowView.setLayoutParams(lp);
		}
		ViewHolder holder= (ViewHolder) rowView.getTag();
		// An entry whose first string contains "text_fonts" is a font asset path: the row shows
		// text drawn in that font instead of an image.
		if (items.get(position)[0].contains("text_fonts")){
			holder.image.setVisibility(View.GONE);
			holder.imageSel.setVisibility(View.GONE);
			holder.tv.setVisibility(View.VISIBLE);
			Typeface tf= Typeface.createFromAsset(context.getAssets(), items.get(position)[0]);
			holder.tv.setTypeface(tf);
			// The view's tag holds the item's first string, so code holding only the view can tell
			// which entry it shows.
			holder.tv.setTag(items.get(position)[0]);
		}else{
			holder.image.setVisibility(View.VISIBLE);
			holder.tv.setVisibility(View.GONE);
			String path;
			// Equal entries mean a single image that marks selection with an overlay. Different
			// entries mean the first is the selected-state image and the second the normal one.
			if(items.get(position)[0].equals(items.get(position)[1])) {
				path =items.get(position)[1];
				if(selected==position){
					if(sticker){
						// Only position 0 with grid off gets the a_1 overlay; every other selected
						// row, and position 0 in grid mode, gets frame_selected_icon.
						if(position==0){
							if(!grid){
								holder.imageSel.setImageResource(R.drawable.a_1);
							}else{
								holder.imageSel.setImageResource(R.drawable.frame_selected_icon);
							}
						}else{
							holder.imageSel.setImageResource(R.drawable.frame_selected_icon);
						}
						holder.imageSel.setVisibility(View.VISIBLE);
					}
				}
				else
					holder.imageSel.setVisibility(View.GONE);
			}
			else{
				holder.imageSel.setVisibility(View.GONE);
				if(selected==position)
				{
					path =items.get(position)[0];
				}
				else
					path =items.get(position)[1];
			}
			Log.e("Shape Path", path + "");
			// Clears a recycled row's old bitmap so it doesn't show while the new image loads.
			holder.image.setImageBitmap(null);
			ImageLoader.getInstance().displayImage(path,holder.image,options,new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					
				}
			});
			holder.image.setTag(items.get(position)[0]);
		}
		return rowView;
	}

	public void sticker(boolean b) {
		this.sticker=b;
		
	}
	public void grid(boolean b) {
		this.grid=b;
		
	}

	/**
	 * Returns the folder of the first item's first string, trailing slash kept: "a/b/c.png" gives
	 * "a/b/". Throws if the list is empty or that string has no "/".
	 */
	public String getPath() {
		return items.get(0)[0].substring(0,items.get(0)[0].lastIndexOf("/"))+"/";
	}
}
