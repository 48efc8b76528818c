/*
 * Feeds a gallery that scrolls endlessly over a finite list of item maps. getCount reports
 * Integer.MAX_VALUE when there is data, getRealPosition folds any virtual position back onto the
 * list by modulo, and getStartPosition picks a start near the middle. getView keeps one inflated
 * view per real item and has the image loader show the item's icon URL in it.
 */
package com.netease.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.netease.apper.R;
import com.netease.apper.api.SoftwareListFetcher;
import com.netease.image.cache.BaseImageLoader;
import com.netease.util.ApperLog;
import com.netease.util.BitmapUtils;
import com.netease.util.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class GalleryAdapter extends BaseAdapter
{
    private LayoutInflater inflater;

    private ArrayList items;

    private BaseImageLoader imageLoader;

    private ArrayList views = new ArrayList();

    public GalleryAdapter(Context context, ArrayList data)
    {
        inflater = LayoutInflater.from(context);
        this.items = data;
        Bitmap b = BitmapUtils.decodeResource(context.getResources(),
                 R.drawable.title_img_default);
        imageLoader = new BaseImageLoader(context, b);
        int screenWidth = NetUtils.getScreenWidth(context);
        // Height keeps a 480:170 ratio with integer truncation: width 720 gives 255, width 1080
        // gives 382.
        int height = (int) ((screenWidth * 170) / 480);
        imageLoader.setTargetWidth(screenWidth);
        imageLoader.setTargetHeight(height);
        imageLoader.setResizeEnabled(true);
        imageLoader.setResizeOnDisplay(true);
        imageLoader.setRoundCorners(false);
    }

    public int getDataCount()
    {
        return items.size();
    }
    
    public int getStartPosition(int startPosition)
    {
        if(startPosition>=0){
            int count = getDataCount();
            if(count>0){
                startPosition = getRealPosition(startPosition);
                // Moves to the multiple of count just below Integer.MAX_VALUE/2 and adds the real
                // offset, keeping the same item with room to scroll both ways: count 3, start 4
                // gives real 1, then 357913941*3+1 = 1073741824.
                startPosition = ((Integer.MAX_VALUE/2)/count)*count + startPosition;
            }
        }
        return startPosition;
    }
    
    // get the real position of a  "virtual" position
    public int getRealPosition(int position){
        if(position>=0 && getDataCount()>0){
            // For example, 7 with 3 items gives 1; negative positions and empty data pass through
            // unchanged.
            position = position%getDataCount();
        }
        return position;
    }
    
    public void clearViews() {
        views.clear();
    }

    @Override
    public int getCount()
    {
        if(getDataCount()>0)
            return Integer.MAX_VALUE;
        else 
            return 0;
    }

    @Override
    public Object getItem(int position)
    {
        return items.get(getRealPosition(position));
    }

    @Override
    public long getItemId(int position)
    {
        return getRealPosition(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View itemView = null;
        int realPosition =getRealPosition(position);
        if (getDataCount() != 0)
        {
            ApperLog.logError("getView position " + realPosition);
            // The gallery's convertView is not reused; the cached view for this real position is
            // inflated once, with nulls padding the list up to it, so all virtual positions of one
            // item share a view until clearViews.
            if(views.size()<=realPosition || views.get(realPosition)==null){
                convertView = inflater.inflate(R.layout.title_image_layout,
                        null);
                convertView.setLayoutParams(new Gallery.LayoutParams(
                        Gallery.LayoutParams.MATCH_PARENT,
                        Gallery.LayoutParams.MATCH_PARENT));
                while(views.size()<=realPosition) views.add(null);
                views.set(realPosition,convertView);
            }
            itemView = (View) views.get(realPosition);
            HashMap map = (HashMap) getItem(realPosition);
            String url;
            // A missing icon URL becomes "", and the inflated layout root must be an ImageView for
            // the cast below.
            url = map.get(SoftwareListFetcher.subjectIconUrl) == null ? ""
                    : map.get(SoftwareListFetcher.subjectIconUrl).toString();
                imageLoader.displayImage(url,
                        (ImageView) itemView);
        }
        return itemView;
    }
}
