/*
 * Reads every image path from the external media store, newest id first, into a list that backs
 * the grid. A tap clears the marks on all pictures, marks the tapped one, refreshes the grid and
 * opens EditorActivity with a file URI for that picture. The list is shared state: getView reads
 * each item's isSeleted flag to show or hide the selection overlay.
 */
package com.obnerix.britevo;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.arthisoftlib.ArthisoftActivity;
import com.britevo.collage.CustomGallery;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * A grid of the device's pictures; tapping one marks it and opens the editor with it.
 */
public class CustomGalleryActivity extends ArthisoftActivity {
	ArrayList<CustomGallery> pictures = new ArrayList<CustomGallery>();
	GalleryAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery);

		// Only the DATA column is requested, so column 0 is the file path. Sorting by _ID
		// descending puts the most recently added pictures first.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media._ID + " DESC");
		// A null cursor leaves the grid empty; the cursor is closed once every row has been
		// copied.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				CustomGallery item = new CustomGallery();
				item.sdcardPath = cursor.getString(0);
				pictures.add(item);
			}
			cursor.close();
		}

		GridView gridGallery = (GridView) findViewById(R.id.gridGallery);
		adapter = new GalleryAdapter();
		gridGallery.setAdapter(adapter);
		gridGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clearing every flag first keeps at most one picture marked.
				for (CustomGallery item : pictures)
					item.isSeleted = false;
				pictures.get(position).isSeleted = true;
				adapter.notifyDataSetChanged();
				Intent intent = new Intent(CustomGalleryActivity.this, EditorActivity.class);
				intent.setData(Uri.fromFile(new File(pictures.get(position).sdcardPath)));
				startActivity(intent);
			}
		});
	}

	class GalleryAdapter extends BaseAdapter {
		public int getCount() {
			return pictures.size();
		}

		public Object getItem(int position) {
			return pictures.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = LayoutInflater.from(CustomGalleryActivity.this).inflate(R.layout.gallery_item, parent, false);
			ImageView image = (ImageView) convertView.findViewById(R.id.imgQueue);
			// The loader expects a URI, so the bare file path gets the file scheme; the picture
			// arrives asynchronously.
			ImageLoader.getInstance().displayImage("file://" + pictures.get(position).sdcardPath, image);
			// Both branches set the visibility, because a recycled cell may still show the mark of
			// another picture.
			convertView.findViewById(R.id.imgQueueSelected).setVisibility(pictures.get(position).isSeleted ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
