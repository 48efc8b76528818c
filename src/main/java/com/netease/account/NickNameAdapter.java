package com.netease.account;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.apper.R;

/**
 * Each row shows a bound account's icon, the nickname it holds, and a selection button.
 */
public class NickNameAdapter extends CursorAdapter {
    private LayoutInflater inflater;

    public NickNameAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Columns by position (ShareAccountHelper.columns): 9 icon resource id, 6 name,
        // 3 name selected flag, 7 account type. Only a flag of 1 shows the selected background.
        NickNameHolder holder = (NickNameHolder) view.getTag();
        int resId = cursor.getInt(9);
        String name = cursor.getString(6);
        int select = cursor.getInt(3);
        int type = cursor.getInt(7);

        holder.icon.setImageResource(resId);
        holder.name.setText(name);
        holder.button.setTag(type);
        if (select == 1) {
            holder.button.setBackgroundResource(R.drawable.account_selected_icon);
        } else {
            holder.button.setBackgroundResource(R.drawable.account_unselected_icon);
        }
    }

    /**
     * Each row is inflated once and its views are stored as the row's tag, read back by bindView.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View root = inflater.inflate(R.layout.nickname_setting_binded_list_item,
                null);
        NickNameHolder holder = new NickNameHolder(this);
        holder.icon = (ImageView) root.findViewById(R.id.nickname_setting_img);
        holder.name = (TextView) root.findViewById(R.id.nickname_setting_name);
        holder.button = (Button) root.findViewById(R.id.nickname_setting_button);
        root.setTag(holder);
        return root;
    }

}
