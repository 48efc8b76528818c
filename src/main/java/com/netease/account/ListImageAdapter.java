package com.netease.account;

import android.content.Context;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.image.cache.BaseImageLoader;
import com.netease.view.PercentTextView;

import java.util.List;
import java.util.Vector;

/**
 * Only image display is defined here. It is forwarded to the loader supplied at construction.
 */
public class ListImageAdapter extends BaseImageListAdapter
{
    private BaseImageLoader imageLoader;

    public ListImageAdapter(Context context, List data,
            int resource, String[] from, int[] to, BaseImageLoader imageLoader,TextView tv)
    {
        super(context, data, resource, from, to,tv);
        this.imageLoader = imageLoader;
    }

    public void setViewBinder(ViewValueSetter setter)
    {
        valueSetter = setter;
    }

    /**
     * The progress bars of the rows bound so far, each tagged with its download's autoid.
     */
    public Vector<ProgressBar> getProgressBars()
    {
        return progressBars;
    }

    /**
     * The percent labels of the rows bound so far, each tagged with its download's JSON.
     */
    public Vector<PercentTextView> getPercentTextViews()
    {
        return percentTextViews;
    }

    @Override
    public void displayImage(ImageView v, String url)
    {
        // The loader takes the URL first and the view second, the reverse of this method's
        // parameters.
        imageLoader.displayImage(url, v);
    }
}
