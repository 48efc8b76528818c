/*
 * Row of count image views, each starting with a default picture and its own ItemClickListener. A
 * click, while clickable is set, goes to onItemClick, which finds the tapped slot by identity and
 * opens the special topic screen when that slot's type is "0", or otherwise the app detail screen
 * with the slot's id, text fields, link and icon.
 */
package com.netease.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.netease.apper.FinalAppPageActivity;
import com.netease.apper.R;
import com.netease.apper.SpecialTopicActivity;
import com.netease.util.AppKeys;
import com.netease.util.ExtraKeys;

public class RecommendLayout extends LinearLayout{
	private Context context;
	private View [] imageViews = null;
	private String[] types = null; 
	private String[] ids = null;
	private ItemInfo[] items = null;
    /**
     * Read by ItemClickListener; false makes taps do nothing.
     */
    boolean clickable = true;
	private int count;
	public RecommendLayout(Context context,int count) {
		super(context);
		this.context=context;
		this.count=count;
		
		this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 
																		LinearLayout.LayoutParams.FILL_PARENT));
		this.setGravity(Gravity.CENTER);		
		// Sized once to count; a count of 0 leaves the row empty.
		imageViews = new View[count];
		createImageViews();
		this.removeAllViews();
		for (int i = 0; i < count; i++) {
			imageViews[i].setOnClickListener(createClickListener());
			this.addView(imageViews[i], new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
																		LinearLayout.LayoutParams.WRAP_CONTENT));
		}

	}

	private OnClickListener createClickListener() {
		return new ItemClickListener(this);
	}

	public View getImageView(int idx) {
		return imageViews[idx];
	}

	public void createImageViews() {
		for (int i = 0; i < count; i++) {
			imageViews[i] = new ImageView(context);
			((ImageView) imageViews[i])
					.setImageResource(R.drawable.recommend_default_img);
		}
	}

	public void onItemClick(View v) {
        String type = "";
        String id = "";
        String title = "";
        String summary = "";
        String author = "";
        String link = "";
        Bitmap icon = null;
        // Matched by reference against the array; e.g. a tap on the third view picks slot 2.
        // types, ids and items must hold an entry at that slot, and a null item throws.
        for (int i = 0; i < count; i++) {
            if(v == imageViews[i])
            {
                type = types[i];
                id = ids[i];
                title = items[i].title;
                summary = items[i].summary;
                author = items[i].author;
                link = items[i].link;
                icon = items[i].icon;
                break;
            }
        }
        // With no match, type stays empty, so the detail screen opens with empty fields; a null
        // type at the matched slot throws here.
        if(type.equals("0"))
        {
            Intent intent = new Intent(context, SpecialTopicActivity.class);
            intent.putExtra("specialid", id);
            intent.putExtra(AppKeys.KEY_LINK, link);
            // If a special topic screen is already in the task, the activities above it are
            // closed.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
        else
        {
            Intent intent = new Intent(context, FinalAppPageActivity.class);
            intent.putExtra("softid", id);
            intent.putExtra(ExtraKeys.KEY_TITLE, title);
            intent.putExtra(AppKeys.KEY_SUMMARY, summary);
            intent.putExtra(AppKeys.KEY_AUTHOR, author);
            intent.putExtra(AppKeys.KEY_LINK, link);
            intent.putExtra(AppKeys.KEY_ICON, icon);
            context.startActivity(intent);
        }
	}


	/**
	 * Replaces only the array slot: the new view is neither added to this layout nor given a
	 * listener, yet onItemClick will match taps against it.
	 */
	public void setImageView(View v, int idx) {
		imageViews[idx] = v;
	}

}
