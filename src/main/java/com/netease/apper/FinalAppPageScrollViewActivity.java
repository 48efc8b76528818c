/*
 * Shows a list of preview images as full-screen pages in a horizontal ScrollLayout, with a row of
 * page dots. onCreate reads the start page and image list from the intent extras. It then calls
 * initViews to find the pager and dot container. Next, initGallery turns the list into gallery
 * entries, keeps each entry's "gallery_img" value in imageUrls, and adds one inflated page per
 * entry before jumping to the start page. updateIndicator redraws the dots for a given page, and
 * onDestroy unhooks the drawable of each page's image view.
 */
package com.netease.apper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.netease.apper.base.BaseActivity;
import com.netease.appdetail.AppDetailManager;
import com.netease.image.cache.LayoutImageLoader;
import com.netease.util.BitmapUtils;
import com.netease.util.NetUtils;
import com.netease.view.ScrollLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 应用预览大图显示activity
 */

public class FinalAppPageScrollViewActivity extends BaseActivity {
    /**
     * Pager with one child per gallery entry, so the child count equals imageUrls.length once
     * initGallery finishes.
     */
    ScrollLayout scrollLayout;

    /**
     * Container whose dots updateIndicator rebuilds.
     */
    LinearLayout pageIconLayout;
    /**
     * Filled from the "imgsList" extra and replaced by an empty list when absent, so initGallery
     * never receives null.
     */
    private ArrayList imageList;
    private ArrayList galleryItems;
    /**
     * Same index as the page it belongs to.
     */
    String[] imageUrls;
    /**
     * Starting page from "gallery_position"; stays 0 when the intent has no extras, because it is
     * an int field.
     */
    int position;
    int initialPosition;
    Bitmap galleryImage;
    Bitmap backgroundBitmap;
    LayoutImageLoader bitmapBackgroundHelper;

    private LayoutInflater inflater;

    private void initViews() {
        // Set before initGallery, which uses it to inflate every page.
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        scrollLayout = (ScrollLayout) findViewById(R.id.final_page_scrollview);
        pageIconLayout = (LinearLayout) findViewById(R.id.final_page_srollview_page_icon_layout);
    }

    private void initGallery() {
        galleryItems = AppDetailManager.toGalleryList(imageList);
        int length = galleryItems.size();
        imageUrls = new String[length];

        for (int i = 0; i < length; i++) {
            // Each gallery entry is a HashMap; an entry without "gallery_img" would throw a
            // NullPointerException at toString().
            imageUrls[i] = ((HashMap) galleryItems.get(i)).get("gallery_img")
                    .toString();
        }

        // Pages are only inflated and added here; each starts with its loading layout hidden and
        // its background removed.
        for (int i = 0; i < length; i++) {
            FrameLayout imageView = (FrameLayout) inflater.inflate(
                    R.layout.scroll_image_layout, null);
            LinearLayout loadingLayout = ((LinearLayout) imageView
                    .findViewById(R.id.final_page_detail_gallery_loading_layout));
            loadingLayout.setBackgroundResource(0);
            loadingLayout.setVisibility(View.INVISIBLE);

            // FILL_PARENT makes each page take the pager's full size.
            scrollLayout.addView(imageView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        }

        // The listener gets the page count and is attached before the jump, after which the start
        // page is announced explicitly with notifyPageScrolled.
        scrollLayout.setScrollListener(new FinalPageGalleryListener(this, length));
        scrollLayout.setCurrentPage(position);
        scrollLayout.notifyPageScrolled(position, true);
    }

    /**
     * 刷新图片页数标示
     */
    public void updateIndicator(int position, LinearLayout iconLayout,
            int length) {
        // Clearing first means repeated calls replace the dots instead of adding more.
        iconLayout.removeAllViews();
        for (int i = 0; i < length; i++) {
            ImageView image = new ImageView(this);
            image.setPadding(8, 8, 8, 8);
            // Example: position 1 and length 3 give normal, focused, normal.
            if (position == i) {
                image.setImageResource(R.drawable.page_indicator_focused_big);
            } else {
                image.setImageResource(R.drawable.page_indicator_big);
            }
            iconLayout.addView(image);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, otherwise Android throws an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.final_page_scroll_view_activity);

        // The decoded background bitmap is handed to the loader, which is set to no resizing and
        // no rounded corners but to rotate for landscape; onDestroy clears its cache.
        backgroundBitmap = BitmapUtils.loadBitmap(this,
                R.drawable.final_page_scroll_view_bg);
        bitmapBackgroundHelper = new LayoutImageLoader(this, backgroundBitmap);
        bitmapBackgroundHelper.setResizeOnDisplay(false);
        bitmapBackgroundHelper.setResizeEnabled(false);
        bitmapBackgroundHelper.setRoundCorners(false);
        bitmapBackgroundHelper.setRotateLandscape(true);

        // getExtras() is null when the intent carries no extras, leaving position 0 and imageList
        // null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            position = bundle.getInt("gallery_position");
            initialPosition = position;
            imageList = bundle.getStringArrayList("imgsList");
            galleryImage = (Bitmap) bundle.getParcelable("gallery_img");
        }

        if (imageList == null) {
            imageList = new ArrayList();
        }

        initViews();
        // An OutOfMemoryError while pages are built is only logged, so the activity stays open
        // with whichever pages were already added.
        try {
            initGallery();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bitmapBackgroundHelper.clearCache();
        NetUtils.releaseView(scrollLayout);
        // Each child is expected to hold an ImageView with id scroll_image showing a
        // BitmapDrawable.
        int childCount = scrollLayout.getChildCount();
        for (int index = 0; index < childCount; index++) {
            ImageView imageView = (ImageView) scrollLayout.getChildAt(index).findViewById(R.id.scroll_image);
            BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
            if (drawable != null) {
                // Removing the callback stops the drawable from keeping a reference to its view
                // after the image is cleared.
                drawable.setCallback(null);
            }
            imageView.setImageDrawable(null);
        }
        // Only requests a collection once the images are released.
        System.gc();
    }
}
