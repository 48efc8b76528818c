/*
 * One screenshot tile in the detail page gallery: it inflates a single image frame and, when
 * tapped, opens the full-screen gallery viewer at the tile's own position.
 */
package com.netease.apper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.netease.view.RecommendLayout;

class FinalAppPageGalleryItem extends RecommendLayout {
	final FinalAppPageActivity activity;
	final int position;
	
	FinalAppPageGalleryItem(FinalAppPageActivity finalpage, Context context, int aspectRatio, int index) {
		super(context, aspectRatio);
		this.activity = finalpage;
		this.position = index;
	}

	@Override
	public void createImageViews() {
		// Runs from the super constructor, before activity is set: inflate through the view's context.
		FrameLayout fl = (FrameLayout)LayoutInflater.from(getContext()).inflate(R.layout.final_page_detail_gallery_item, null);
		setImageView(fl, 0);
	}

	@Override
	public void onItemClick(View v) {
		Intent intent = new Intent(activity, FinalAppPageScrollViewActivity.class);
		Bundle bundle = new Bundle();
		// The viewer gets this tile's index, the detail page's full image list and a bitmap of the
		// tile's current image.
		bundle.putInt("gallery_position", position);
		bundle.putStringArrayList("imgsList", activity.downloadInfos);
		ImageView im_img = (ImageView)getImageView(0).findViewById(R.id.final_page_gallery_img);
		// The drawing cache is enabled right before getDrawingCache is read, and that bitmap goes
		// into the bundle as the gallery_img parcelable.
		im_img.setDrawingCacheEnabled(true);
		bundle.putParcelable("gallery_img", im_img.getDrawingCache());
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
    
}
