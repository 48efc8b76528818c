/*
 * Cursor adapter for rows showing an account icon, a remote profile logo and a selection button.
 * Logos load through a SmallImageWorker built with a default profile bitmap; newView stores a
 * LogoHolder in each row's tag, and bindView fills it from fixed cursor columns.
 */
package com.netease.account;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ImageView;

import com.netease.apper.R;
import com.netease.image.cache.SmallImageWorker;
import com.netease.util.BitmapUtils;
import com.netease.util.FormatUtils;

public class LogoAdapter extends CursorAdapter {
    private LayoutInflater inflater;
    private Context context;
    private SmallImageWorker imageLoader;

    public LogoAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        inflater = LayoutInflater.from(context);
        this.context = context;
        Bitmap b = BitmapUtils.decodeResource(this.context.getResources(),
                R.drawable.personal_center_default_profile_img);
        imageLoader = new SmallImageWorker(this.context, b);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        LogoHolder holder = (LogoHolder) view.getTag();
        int resId = cursor.getInt(9);
        // Column 2 is the selected flag, column 7 the account type and column 5 the logo URL,
        // which passes through FormatUtils.identity before loading.
        int select = cursor.getInt(2);
        int type = cursor.getInt(7);
        String url = FormatUtils.identity(cursor.getString(5));
        imageLoader.displayImage(url, holder.logo);

        holder.icon.setImageResource(resId);
        // The account type is stored in the button tag, boxed as an Integer.
        holder.button.setTag(type);
        // Only 1 gives the selected background; both branches set one, so a reused row never keeps
        // the previous row's state.
        if (select == 1) {
            holder.button.setBackgroundResource(R.drawable.account_selected_icon);
        } else {
            holder.button.setBackgroundResource(R.drawable.account_unselected_icon);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View root = inflater.inflate(R.layout.logo_setting_binded_list_item,
                null);
        LogoHolder holder = new LogoHolder(this);
        holder.icon = (ImageView) root.findViewById(R.id.logo_setting_img);
        holder.logo = (ImageView) root.findViewById(R.id.logo_setting_logo);
        holder.button = (Button) root.findViewById(R.id.logo_setting_button);
        root.setTag(holder);
        return root;
    }

}
