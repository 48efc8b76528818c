package com.netease.account;

import android.content.ContentResolver;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.netease.db.DownloadDao;
import com.netease.image.cache.BaseImageLoader;

import java.util.List;
import java.util.Map;

/**
 * The delete screen's list of downloads. Each row is a download map: its "ischecked" ("1" or
 * "0") checks the row's box and its "dpercent" fills the progress bar. Tapping a row flips its
 * check in the map and in the database (where the delete reads it) and keeps the select-all box
 * checked exactly when every download is.
 */
public class ManageListAdapter extends ListImageAdapter implements ViewValueSetter,
        AdapterView.OnItemClickListener
{
    private final ContentResolver database;
    private final CheckBox selectAllBox;

    public ManageListAdapter(Context context, List data, int resource, String[] from, int[] to,
            BaseImageLoader imageLoader, ContentResolver database, ListView listView,
            CheckBox selectAllBox)
    {
        super(context, data, resource, from, to, imageLoader, null);
        this.database = database;
        this.selectAllBox = selectAllBox;
        setViewBinder(this);
        listView.setOnItemClickListener(this);
    }

    /**
     * Checks or unchecks every row shown; the caller writes the same to the database.
     */
    public void setAllChecked(boolean checked)
    {
        for (int i = 0; i < getCount(); i++)
        {
            ((Map) getItem(i)).put("ischecked", checked ? "1" : "0");
        }
    }

    @Override
    public boolean bindViewValue(View view, Object data, String textRepresentation)
    {
        if (view instanceof CheckBox)
        {
            // Only "0" is unchecked, as in DownloadDao.isChecked.
            ((CheckBox) view).setChecked(!"0".equals(textRepresentation));
            return true;
        }
        if (view instanceof ProgressBar && data instanceof Number)
        {
            ((ProgressBar) view).setProgress(((Number) data).intValue());
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Object item = parent.getItemAtPosition(position);
        if (!(item instanceof Map))
        {
            return;
        }
        Map row = (Map) item;
        boolean checked = "0".equals(String.valueOf(row.get("ischecked")));
        row.put("ischecked", checked ? "1" : "0");
        DownloadDao.setChecked(database, (Integer) row.get("autoid"), checked);
        selectAllBox.setChecked(DownloadDao.allChecked(database));
        notifyDataSetChanged();
    }
}
