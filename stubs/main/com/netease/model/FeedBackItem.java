// Stand-in: a feedback reply as the statistics/feedback SDK hands it back (ReportCore.filterList).
// Only the members the app reads: the feedback id it answers, when it was written, its text.
package com.netease.model;

import java.util.Date;

public class FeedBackItem {

    private final String fid;
    private final Date date;
    private final String content;

    public FeedBackItem(String fid, Date date, String content) {
        this.fid = fid;
        this.date = date;
        this.content = content;
    }

    public String getFid() {
        return fid;
    }

    public Date getDate() {
        return date;
    }

    public String getContent() {
        return content;
    }
}
