/*
 * Drives the screenshot pager on the app detail page. When a page settles, it records the
 * position, sets the background, starts loading that page's image and moves the indicator. When a
 * page is selected, it allows swiping unless the image is still loading with no cached bitmap.
 * Both methods share activity.position, initialPosition and imageUrls with the activity.
 */
package com.netease.apper;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.netease.view.ScrollListener;

class FinalPageGalleryListener implements ScrollListener
{
    final FinalAppPageScrollViewActivity activity;
    /**
     * Index passed through unchanged to updateIndicator.
     */
    final int index;
    
    FinalPageGalleryListener(FinalAppPageScrollViewActivity activity, int index)
    {
        this.activity = activity;
        this.index = index;
    }
    
    @Override
    public void onPageSelected(int i)
    {
        int position = activity.position;
        FrameLayout childLayout = (FrameLayout)activity.scrollLayout.getChildAt(position);
        LinearLayout loadingLayout = (LinearLayout)childLayout.findViewById(R.id.final_page_detail_gallery_loading_layout);
        
        // A missing or hidden loading layout means the image is already shown, so swiping stays
        // allowed.
        if (loadingLayout == null || loadingLayout.getVisibility() != View.VISIBLE)
        {
            activity.scrollLayout.setScrollable(true);
        }
        else
        {
            Bitmap bitmap = activity.bitmapBackgroundHelper.getBitmap(activity.imageUrls[i]);
            
            // Swiping is locked while the page at position shows its loader and imageUrls[i] has
            // no bitmap yet.
            if (bitmap == null)
                activity.scrollLayout.setScrollable(false);
            else
                activity.scrollLayout.setScrollable(true);
        }
    }

    @Override
    public void onPageScrolled(int i, boolean isScrollEnd)
    {
        if (isScrollEnd)
        {
            activity.position = i;
            
            FrameLayout childLayout = (FrameLayout)activity.scrollLayout.getChildAt(i);
            ImageView galleryView = (ImageView)childLayout.findViewById(R.id.scroll_image);
            
            LinearLayout loadingLayout = (LinearLayout)childLayout.findViewById(R.id.final_page_detail_gallery_loading_layout);
            ImageView loadingView = (ImageView)loadingLayout.findViewById(R.id.loading_img);
            
            //更新背景
            if (activity.position == activity.initialPosition)
            {
                activity.bitmapBackgroundHelper.setBackgroundImage(activity.galleryImage);
                activity.initialPosition = -1;
                loadingView.setVisibility(View.GONE);
            }
            else
            {
                activity.bitmapBackgroundHelper.setBackgroundImage(activity.backgroundBitmap);
                loadingView.setVisibility(View.VISIBLE);
            }
            
            //加载图片
            activity.bitmapBackgroundHelper.loadImage(activity.imageUrls[i], galleryView, loadingLayout);
            
            //更新Indicator
            activity.updateIndicator(i, activity.pageIconLayout, index);
        }
    }
}
