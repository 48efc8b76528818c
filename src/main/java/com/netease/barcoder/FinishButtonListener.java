/*
 * Click listener that closes the scan activity; used for the top-bar back button.
 */
package com.netease.barcoder;

import android.view.View;

class FinishButtonListener
        implements android.view.View.OnClickListener
{

    final CaptureActivity activity;

    FinishButtonListener(CaptureActivity captureactivity)
    {
        activity = captureactivity;
    }

    @Override
    public void onClick(View paramView)
    {
        activity.finish();
    }
}
