/*
 * Handles the reply button on the detail screen. With no network it posts failure code 0 to the
 * screen's handler. With blank or whitespace-only text it shows a prompt. Otherwise it shows the
 * progress dialog and sends the text from a new thread through DetailSubmitRunnable.
 */
package com.netease.apper.feedback;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.netease.apper.R;
import com.netease.util.NetUtils;

class DetailSubmitClickListener implements View.OnClickListener {
    final FeedBackDetailList detailList;
    DetailSubmitClickListener(FeedBackDetailList feedBackDetailList) {
        detailList = feedBackDetailList;
    }

    public void onClick(View view) {
        if (!NetUtils.isNetworkAvailable(detailList)) {
            detailList.handler.sendEmptyMessage(0);
        } else {
            String content = detailList.contentEdit.getText().toString();
            if (TextUtils.isEmpty(content.trim())) {
                Toast.makeText(detailList, R.string.feedback_fillin_tips, Toast.LENGTH_LONG).show();
            } else {
                detailList.progressDialog.show();
                new Thread(new DetailSubmitRunnable(this, content)).start();
            }
        }
    }
}
