/*
 * Leaves the first-run guide by changing the visibility of the guide image, start button, preview
 * and viewfinder, the same four views that initViews sets on startup.
 */
package com.netease.barcoder;

import android.view.View;

class GuideButtonListener
        implements android.view.View.OnClickListener
{

    final CaptureActivity activity;

    GuideButtonListener(CaptureActivity captureactivity)
    {
        activity = captureactivity;
    }

    @Override
    public void onClick(View view)
    {
        activity.guideImage.setVisibility(8);
        activity.startButton.setVisibility(8);
        activity.previewView.setVisibility(0);
        activity.viewfinderView.setVisibility(0);
    }
}
