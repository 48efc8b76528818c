/*
 * Pager adapter that lays out the detail page's recommended apps five to a page. Each page
 * inflates one layout with five item slots, fills each slot's icon through the activity's icon
 * loader and its title from the app name, and gives each icon a click listener that knows its page
 * and slot. Pages are added to and removed from the container directly, and the page view itself
 * is the key object.
 */
package com.netease.apper;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.util.AppKeys;

class FinalAppPageRecommendPagerAdapter extends PagerAdapter {
	final FinalAppPageActivity activity;
	
	FinalAppPageRecommendPagerAdapter(FinalAppPageActivity finalpage) {
		this.activity = finalpage;
	}
	
	// 每页显示5个推荐应用
    @Override
    public int getCount() {
        // Integer division drops a partial page: 12 apps give 2 pages and the last 2 are never
        // shown; fewer than 5 apps give 0 pages.
        return activity.recommendApps == null ? 0 : activity.recommendApps.size() / 5;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated view itself, so identity is the match.
        return view == object;

    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        int img_item1, img_item2, img_item3, img_item4, img_item5;
        // Inflated with attachToRoot false and then added by hand; destroyItem undoes that with
        // removeView.
        View curent_item = (View) activity.inflater.inflate(R.layout.final_page_detail_recommend_app, container,
                false);
        container.addView(curent_item);
        img_item1 = R.id.item1;
        ImageView imageView1 = (ImageView) curent_item.findViewById(img_item1).findViewById(R.id.image);
        img_item2 = R.id.item2;
        ImageView imageView2 = (ImageView) curent_item.findViewById(img_item2).findViewById(R.id.image);
        img_item3 = R.id.item3;
        ImageView imageView3 = (ImageView) curent_item.findViewById(img_item3).findViewById(R.id.image);
        img_item4 = R.id.item4;
        ImageView imageView4 = (ImageView) curent_item.findViewById(img_item4).findViewById(R.id.image);
        img_item5 = R.id.item5;
        ImageView imageView5 = (ImageView) curent_item.findViewById(img_item5).findViewById(R.id.image);
        // Page p shows entries 5p to 5p+4, so page 1 shows entries 5 to 9; getCount only counts
        // full pages, so all five entries exist.
        activity.defaultIconLoader.displayImage((String) activity.recommendApps.get(position * 5 + 0).get(AppKeys.ICON_URL), imageView1);
        activity.defaultIconLoader.displayImage((String) activity.recommendApps.get(position * 5 + 1).get(AppKeys.ICON_URL), imageView2);
        activity.defaultIconLoader.displayImage((String) activity.recommendApps.get(position * 5 + 2).get(AppKeys.ICON_URL), imageView3);
        activity.defaultIconLoader.displayImage((String) activity.recommendApps.get(position * 5 + 3).get(AppKeys.ICON_URL), imageView4);
        activity.defaultIconLoader.displayImage((String) activity.recommendApps.get(position * 5 + 4).get(AppKeys.ICON_URL), imageView5);
        TextView text1 = ((TextView) curent_item.findViewById(img_item1).findViewById(R.id.title));
        TextView text2 = ((TextView) curent_item.findViewById(img_item2).findViewById(R.id.title));
        TextView text3 = ((TextView) curent_item.findViewById(img_item3).findViewById(R.id.title));
        TextView text4 = ((TextView) curent_item.findViewById(img_item4).findViewById(R.id.title));
        TextView text5 = ((TextView) curent_item.findViewById(img_item5).findViewById(R.id.title));
        text1.setText((String) activity.recommendApps.get(position * 5 + 0).get(AppKeys.SOFT_NAME));
        text2.setText((String) activity.recommendApps.get(position * 5 + 1).get(AppKeys.SOFT_NAME));
        text3.setText((String) activity.recommendApps.get(position * 5 + 2).get(AppKeys.SOFT_NAME));
        text4.setText((String) activity.recommendApps.get(position * 5 + 3).get(AppKeys.SOFT_NAME));
        text5.setText((String) activity.recommendApps.get(position * 5 + 4).get(AppKeys.SOFT_NAME));
        // Each listener gets the page and slot and recomputes row * 5 + column, the same index
        // used to fill that slot.
        imageView1.setOnClickListener(new FinalAppPageRecommendClickListener(activity, position, 0));
        imageView2.setOnClickListener(new FinalAppPageRecommendClickListener(activity, position, 1));
        imageView3.setOnClickListener(new FinalAppPageRecommendClickListener(activity, position, 2));
        imageView4.setOnClickListener(new FinalAppPageRecommendClickListener(activity, position, 3));
        imageView5.setOnClickListener(new FinalAppPageRecommendClickListener(activity, position, 4));
        return curent_item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem added; the object is that same view.
        container.removeView((View) object);

    }
}
