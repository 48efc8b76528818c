package com.netease.account;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import com.netease.apper.base.StringCallback;
import com.netease.db.ShareAccountHelper;
import com.netease.types.ResultTexts;

/**
 * The share account settings list. Each row's button carries the account type as its tag and is
 * checked while the account is bound: tapping it binds an unbound account, or asks before
 * unbinding a bound one. As the screen's status listener it shows the progress dialog while a
 * bind or unbind runs.
 */
public class AccountCursorAdapter extends CursorAdapter implements StringCallback {
    public LayoutInflater inflater;
    public Context context;
    ProgressDialog dialog;
    private final View.OnClickListener shareClickListener = new ShareClickListener(this);

    public AccountCursorAdapter(Context context, Cursor c,
            boolean autoRequery) {
        super(context, c, autoRequery);
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setProgressDialog(ProgressDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Shows the progress dialog, if one was given, with the message of resId.
     */
    void showLoading(int resId) {
        if (dialog != null) {
            dialog.setMessage(context.getString(resId));
            dialog.show();
        }
    }

    /**
     * A bound account was tapped: asks whether to unbind it. OK starts the unbind, Cancel does
     * nothing.
     */
    void selectAccount(int account, View v) {
        ResultTexts info = ShareAccountHelper.getAccountInfo(context, account);
        String name = info == null ? "" : info.name;
        new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.unbind_confirm_msg, name))
                .setPositiveButton(R.string.button_positive, new BindConfirmListener(this, account))
                .setNegativeButton(R.string.button_negative, new NoopDialogListener(this))
                .show();
    }

    /**
     * The screen reports GET_BIND_USER_INFO when a bind starts and GET_UNBIND_USER_INFO when an
     * unbind starts; the dialog stays up until the screen's result handlers dismiss it.
     */
    @Override
    public void onResult(String content) {
        if ("GET_BIND_USER_INFO".equals(content)) {
            showLoading(R.string.binding);
        } else if ("GET_UNBIND_USER_INFO".equals(content)) {
            showLoading(R.string.bind_syncing);
        }
    }

    /**
     * Columns by position (ShareAccountHelper.columns): 9 icon resource id, 8 title, 1 bound
     * flag, 11 loading flag, 7 account type.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        AccountViewHolder holder = (AccountViewHolder) view.getTag();
        int resId = cursor.getInt(9);
        String title = cursor.getString(8);
        int bind = cursor.getInt(1);
        int loading = cursor.getInt(11);
        int type = cursor.getInt(7);

        holder.icon.setImageResource(resId);
        holder.title.setText(title);
        holder.bindButton.setTag(type);
        if (bind == 1) {
            holder.bindButton.setBackgroundResource(R.drawable.checkbox_checked);
        } else {
            holder.bindButton.setBackgroundResource(R.drawable.checkbox_unchecked);
        }
        if (loading == 1) {
            holder.loading.setVisibility(View.VISIBLE);
        } else {
            holder.loading.setVisibility(View.GONE);
        }
    }

    /**
     * Each row is inflated once and its views are stored as the row's tag, read back by bindView.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View root = inflater.inflate(R.layout.share_account_setting_list_item, null);
        AccountViewHolder holder = new AccountViewHolder(this);
        holder.icon = (ImageView) root.findViewById(R.id.share_account_setting_img);
        holder.title = (TextView) root.findViewById(R.id.share_account_setting_type);
        holder.bindButton = (Button) root.findViewById(R.id.share_account_setting_button);
        holder.loading = (ProgressBar) root.findViewById(R.id.share_account_setting_loading);
        holder.bindButton.setOnClickListener(shareClickListener);
        root.setTag(holder);
        return root;
    }

}
