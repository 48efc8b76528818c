/*
 * Cursor adapter for the login account list: newView inflates a row with an icon and a title and
 * stores a LoginAccountHolder in its tag, and bindView reads that holder back and fills it for
 * each new or reused row. It also loads the default shared preferences at construction.
 */
package com.netease.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.apper.R;

public class LoginAccountAdapter extends CursorAdapter {
    public LayoutInflater inflater;
    public SharedPreferences prefs;
    public Context context;

    public LoginAccountAdapter(Context context, Cursor c,
            boolean autoRequery) {
        super(context, c, autoRequery);
        inflater = LayoutInflater.from(context);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.context = context;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        LoginAccountHolder holder = (LoginAccountHolder) view.getTag();
        // Column 9 must hold a drawable resource id and column 8 the title, so the cursor's column
        // order must match these fixed indexes.
        int resId = cursor.getInt(9);
        String title = cursor.getString(8);

        holder.icon.setImageResource(resId);
        holder.title.setText(title);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View root = inflater.inflate(R.layout.login_account_list_item, null);
        LoginAccountHolder holder = new LoginAccountHolder(this);
        holder.icon = (ImageView) root.findViewById(R.id.share_account_img);
        holder.title = (TextView) root.findViewById(R.id.share_account_type);
        root.setTag(holder);
        return root;
    }

}
