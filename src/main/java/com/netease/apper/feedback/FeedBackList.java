/*
 * Lists the user's feedback threads, newest first, and is where threads are created, opened and
 * deleted. onCreate starts a FeedBackCountChecker, queries the feedbacks table through
 * managedQuery, binds the cursor to FeedBackListAdapter and builds a popup menu that the hardware
 * menu key shows and hides. Tapping a row opens FeedBackDetailList for that row's fid. Delete
 * actions, from the long-press menu, the popup or the options menu, first show a confirm dialog,
 * and the dialog's listener does the deleting.
 */
package com.netease.apper.feedback;

import android.app.ListActivity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.apper.APP;
import com.netease.apper.R;

public class FeedBackList extends ListActivity implements View.OnClickListener {
    /**
     * Built once by initMenuPopup in onCreate; onClick and onKeyDown expect it to exist.
     */
    private PopupWindow menuPopup;

    /**
     * Called at the start of onCreate, before setContentView; the checker gets this activity and
     * is started at once.
     */
    private void syncFeedbacks() {
        FeedBackCountChecker mFeedBackCountChecker = new FeedBackCountChecker(this);
        mFeedBackCountChecker.start();
    }

    /**
     * 初始化Menu Popup
     */
    private void initMenuPopup() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the popup sets the size itself: full width and content
        // height.
        View menuView = inflater.inflate(R.layout.feedback_list_menu, null);
        menuPopup = new PopupWindow(menuView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        menuPopup.setAnimationStyle(R.style.menuPopupAnimation);
        menuView.findViewById(R.id.menu_feedback).setOnClickListener(this);
        menuView.findViewById(R.id.menu_delete).setOnClickListener(this);
    }

    /**
     * Serves both popup entries. Compose opens CreateNewFeedBack. Delete asks for confirmation
     * only when the list has rows, with ClearAllDialogListener on the positive button. The popup
     * is dismissed after each click, even when no dialog appears.
     */
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.menu_feedback:
                startActivity(new Intent(this, CreateNewFeedBack.class));
                break;
            case R.id.menu_delete:
                if(getListView().getAdapter().getCount() != 0) {
                    new android.app.AlertDialog.Builder(this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(R.string.feedback_del)
                            .setMessage(R.string.feedback_del_confirm)
                            .setPositiveButton(R.string.button_positive, new ClearAllDialogListener(this))
                            .setNegativeButton(R.string.button_negative, null)
                            .show();
                }
                break;
        }
        menuPopup.dismiss();
    }

    public boolean onContextItemSelected(MenuItem item) {
        // The menu info gives the long-pressed position, and the list item at that position is
        // cast to a Cursor; column 3 of FeedBackColumns.projection is content, which becomes the
        // dialog title.
        Cursor listCursor = (Cursor)getListView().getItemAtPosition(((AdapterView.AdapterContextMenuInfo)item.getMenuInfo()).position);
        if(listCursor != null && listCursor.getPosition() >= 0) {
            switch(item.getItemId()) {
                // Id 1 is the only item that onCreateContextMenu adds; DeleteItemListener gets the
                // same cursor for the chosen row.
                case 1:
                    new android.app.AlertDialog.Builder(this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(listCursor.getString(3))
                            .setMessage(R.string.feedback_del_one_confirm)
                            .setPositiveButton(R.string.button_positive, new DeleteItemListener(this, listCursor))
                            .setNegativeButton(R.string.button_negative, null)
                            .show();
                    break;
            }
        }
        return super.onContextItemSelected(item);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        syncFeedbacks();
        setContentView(R.layout.feedback_list);
        setDefaultKeyMode(DEFAULT_KEYS_SHORTCUT);
        Intent intent = getIntent();
        // Falls back to the full feedbacks URI when the screen is launched without data.
        if(intent.getData() == null) {
            intent.setData(FeedBackColumns.contentUri);
        }
        getListView().setOnCreateContextMenuListener(this);
        // The android.R.id.empty view from the layout is shown in place of the list while the
        // cursor has no rows.
        getListView().setEmptyView(findViewById(android.R.id.empty));
        getListView().setDivider(null);
        ((TextView)findViewById(R.id.top_main_text)).setText(R.string.feedback_list);
        // Newest first; getItemAtPosition returns this same cursor to the click and menu handlers.
        Cursor listCursor = managedQuery(getIntent().getData(), FeedBackColumns.projection, null, null, "time DESC");
        setListAdapter(new FeedBackListAdapter(
                this,
                this,
                R.layout.feedback_list_item,
                listCursor,
                new String[] {
                        "content",
                        "time",
                        "reply" },
                new int[] {
                        R.id.feedback_content,
                        R.id.feedback_time,
                        R.id.feedback_reply }));

        // The top bar's search button is reused as a compose button, with its own image and
        // listener.
        ImageButton newFeedbackButton = (ImageButton) findViewById(R.id.top_search_button);
        newFeedbackButton.setImageResource(R.drawable.comment_button_selector);
        newFeedbackButton.setOnClickListener(new NewFeedBackClickListener(this));
        FeedBackUtils.setupBackButton(this);
        initMenuPopup();
        //消除通知栏上的消息
        ((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).cancel(0);
    }

    public void onCreateContextMenu(ContextMenu contextmenu, View v, ContextMenu.ContextMenuInfo contextmenuinfo) {
        Cursor listCursor = (Cursor)getListView().getItemAtPosition(((AdapterView.AdapterContextMenuInfo)contextmenuinfo).position);
        // The header shows the row's content (projection index 3), and the single item gets id 1,
        // which onContextItemSelected matches.
        contextmenu.setHeaderTitle(listCursor.getString(3));
        contextmenu.add(0, 1, 0, R.string.feedback_del);
    }

    protected void onDestroy() {
        ((APP) getApplication()).removeActivity(this);
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        // Repeat events from a held key go straight to default handling, so holding the menu key
        // does not keep toggling the popup.
        if(event.getRepeatCount() >= 1) {
            handled = super.onKeyDown(keyCode, event);
        } else if(keyCode == KeyEvent.KEYCODE_MENU) {

            // The menu key shows or hides the popup at the bottom of the list panel; isFinishing
            // stops it from being shown on a closing window.
            if(!menuPopup.isShowing()) {
                if(!isFinishing()) {
                    menuPopup.showAtLocation((View) findViewById(R.id.feedback_list_panel), Gravity.BOTTOM, 0, 0);
                }
            } else {
                menuPopup.dismiss();
            }
        } else if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && menuPopup.isShowing()) {
            menuPopup.dismiss();
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    protected void onListItemClick(ListView listview, View view, int position, long id) {
        Cursor listCursor = (Cursor)getListView().getItemAtPosition(position);
        // Column 1 of FeedBackColumns.projection is fid, passed as the extra that
        // FeedBackDetailList filters on.
        String fid = listCursor.getString(1);
        Intent intent = new Intent(this, FeedBackDetailList.class);
        intent.putExtra("fid", fid);
        startActivity(intent);
    }

    /**
     * Handles options-menu items that have the popup's ids in the same way, but confirms clearing
     * with ClearAllListener instead of ClearAllDialogListener; other items go to default handling.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch(item.getItemId())
        {
            case R.id.menu_feedback:
                startActivity(new Intent(this, com.netease.apper.feedback.CreateNewFeedBack.class));
                break;
            case R.id.menu_delete:
                if(getListView().getAdapter().getCount() != 0) {
                    new android.app.AlertDialog.Builder(this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(R.string.feedback_del)
                            .setMessage(R.string.feedback_del_confirm)
                            .setPositiveButton(R.string.button_positive, new ClearAllListener(this))
                            .setNegativeButton(R.string.button_negative, null)
                            .show();
                }
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

}
