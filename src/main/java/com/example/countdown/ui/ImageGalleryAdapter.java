/*
 * Supplies a Gallery with one ImageView per bitmap, sized from the screen width. Each getView call
 * builds a new view instead of reusing convertView. The adapter keeps the list it is given, so the
 * count follows that list's current size.
 */
package com.example.countdown.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.List;

public class ImageGalleryAdapter extends BaseAdapter{

	private Context context;
	private List<Bitmap> bitmaps;
	private int itemWidth;
	private int itemHeight;
	
	public ImageGalleryAdapter(Context context, List<Bitmap> bitmaps, boolean isSmall) {
		this.context = context;
		this.bitmaps = bitmaps;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		if(isSmall) {
			// Sizes scale the display width against 480: on a 1080-wide display, small items are
			// 135x135 and large items are 337x84.
			itemWidth = ((windowManager.getDefaultDisplay().getWidth()) * 60) / 480;
			itemHeight = itemWidth;
		} else {
			itemWidth = ((windowManager.getDefaultDisplay().getWidth()) * 150) / 480;
			itemHeight = itemWidth/4;
		}
	}
	
	@Override
	public int getCount() {
		return bitmaps.size();
	}

	@Override
	public Object getItem(int position) {
		return bitmaps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = new ImageView(context);
		
		imageView.setLayoutParams(new Gallery.LayoutParams(itemWidth, itemHeight));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageBitmap(bitmaps.get(position));
		
		// The last item is drawn unscaled and centred instead of stretched to fill the cell.
		if (position == bitmaps.size()-1)
			imageView.setScaleType(ImageView.ScaleType.CENTER);	
		
		return imageView;
	}
}
