/*
 * Cursor adapter for share-account rows, each with an icon, a title, a checkbox-style bind button
 * and a loading spinner. newView stores a ShareAccountHolder in the row tag and bindView fills it
 * from fixed cursor columns, setting every view state so reused rows show their own data.
 */
package com.netease.account;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.apper.R;

public class ShareAccountAdapter extends CursorAdapter {
    public LayoutInflater inflater;
    public Context context;

    public ShareAccountAdapter(Context context, Cursor c,
            boolean autoRequery) {
        super(context, c, autoRequery);
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ShareAccountHolder holder = (ShareAccountHolder) view.getTag();
        int resId = cursor.getInt(9);
        String title = cursor.getString(8);
        // Column 1 is the bound flag, 4 the selected flag, 11 the loading flag and 7 the account
        // type; column 9 gives the default icon.
        int bind = cursor.getInt(1);
        int select = cursor.getInt(4);
        int loading = cursor.getInt(11);

        // account type column picks the small icon
        switch(cursor.getInt(7)){
        case 4:
            resId = R.drawable.share_account_setting_qq_small;
            break;
        case 5:
            resId = R.drawable.share_account_setting_sina_small;
            break;
        case 3:
            resId = R.drawable.share_account_setting_renren_small;
            break;
        case 1:
            resId = R.drawable.share_account_setting_netease_small;
            break;
        }

        holder.icon.setImageResource(resId);
        holder.title.setText(title);
        // Checked only when bound and selected are both 1: bound 1 with selected 0 shows
        // unchecked.
        if(bind == 1 && select == 1){
            holder.bindButton.setBackgroundResource(R.drawable.checkbox_checked);
        }
        else{
            holder.bindButton.setBackgroundResource(R.drawable.checkbox_unchecked);
        }
        // Only 1 shows the spinner; other values hide it.
        if(loading == 1){
            holder.loading.setVisibility(View.VISIBLE);
        }else{
            holder.loading.setVisibility(View.GONE);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View root = inflater.inflate(R.layout.comments_share_account_list_item, null);
        ShareAccountHolder holder = new ShareAccountHolder(this);
        holder.icon = (ImageView) root.findViewById(R.id.comment_share_account_img);
        holder.title = (TextView) root.findViewById(R.id.comment_share_account_type);
        holder.bindButton = (Button) root.findViewById(R.id.comment_bind_button);
        holder.loading = (ProgressBar) root.findViewById(R.id.comment_bind_loading);
        root.setTag(holder);
        return root;
    }

}
