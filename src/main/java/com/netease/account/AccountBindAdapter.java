/*
 * Cursor adapter for rows of accounts that are not yet bound, each with an icon, a title and a
 * loading spinner. newView inflates a row and stores an AccountBindHolder in its tag; bindView,
 * run for each new or reused row, reads that holder back and fills it from the cursor.
 */
package com.netease.account;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.apper.R;

public class AccountBindAdapter extends CursorAdapter {
    public LayoutInflater inflater;
    public Context context;

    public AccountBindAdapter(Context context, Cursor c,
            boolean autoRequery) {
        super(context, c, autoRequery);
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        AccountBindHolder holder = (AccountBindHolder) view.getTag();
        // Columns are read by fixed index, 9 for a drawable resource id, 8 for the title and 11
        // for the loading flag, so the cursor's column order must match.
        int resId = cursor.getInt(9);
        String title = cursor.getString(8);
        int loading = cursor.getInt(11);

        holder.icon.setImageResource(resId);
        holder.title.setText(title);
        // Only 1 shows the spinner; any other value hides it, which also resets a reused row.
        if(loading == 1){
            holder.loading.setVisibility(View.VISIBLE);
        }else{
            holder.loading.setVisibility(View.GONE);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View root = inflater.inflate(R.layout.nickname_setting_unbinded_list_item, null);
        AccountBindHolder holder = new AccountBindHolder(this);
        holder.icon = (ImageView) root.findViewById(R.id.nickname_share_account_img);
        holder.title = (TextView) root.findViewById(R.id.nickname_share_account_type);
        holder.loading = (ProgressBar) root.findViewById(R.id.nickname_setting_bind_loading);
        root.setTag(holder);
        return root;
    }

}
