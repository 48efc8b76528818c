/*
 * Copies the result text currently shown in the activity's result view to the clipboard as plain
 * text when the copy button is pressed.
 */
package com.netease.barcoder;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;

class CopyButtonListener
        implements android.view.View.OnClickListener
{

    final CaptureActivity activity;

    CopyButtonListener(CaptureActivity captureactivity)
    {
        activity = captureactivity;
    }

    @Override
    public void onClick(View view)
    {
        ClipboardManager clipmanager = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipmanager.setText(activity.resultText.getText().toString());
    }
}
