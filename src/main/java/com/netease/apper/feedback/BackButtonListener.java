/*
 * Calls goBack on the application object given at construction whenever the view is clicked;
 * FeedBackUtils.setupBackButton attaches it to the title-bar image.
 */
package com.netease.apper.feedback;

import android.view.View;

import com.netease.apper.APP;

final class BackButtonListener
    implements android.view.View.OnClickListener
{

    @Override
    public void onClick(View view)
    {
        app.goBack();
    }

    final APP app;

    BackButtonListener(APP app1)
    {
        super();
        app = app1;
    }
}
