package com.netease.barcoder;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class OpenButtonListener
        implements android.view.View.OnClickListener
{

    final CaptureActivity activity;

    OpenButtonListener(CaptureActivity captureactivity)
    {
        activity = captureactivity;
    }

    @Override
    public void onClick(View view)
    {
        // Opens the scanned URL (the button shows only for URL results).
        activity.launchIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.lastResultUrl)));
    }
}
