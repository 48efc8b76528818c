/*
 * Content provider over two SQLite tables under the authority com.netease.apper.provider.feedback:
 * feedbacks holds one summary row per fid, and feedback_details holds each message. A UriMatcher
 * maps each table path, and its numeric-id form, to a code that every operation resolves, and
 * unknown URIs throw IllegalArgumentException. Inserting a detail row also updates the matching
 * feedbacks row through updateFeedbackFromDetail, which calls this provider's own query, insert
 * and update. Successful inserts, and every update or delete, notify observers of the URI so the
 * managed cursors in the list screens refresh.
 */
package com.netease.apper.feedback;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

public class FeedBackProvider extends ContentProvider {
    private static final int FEEDBACKS = 1;
    private static final int FEEDBACKS_ID = 2;
    private static final int FEEDBACK_DETAILS = 3;
    private static final int FEEDBACK_DETAILS_ID = 4;
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Created in onCreate; every operation gets its database through it.
     */
    private FeedBackDatabaseHelper dbHelper;

    static {
        // The # wildcard matches only a numeric segment, so feedbacks/7 maps to FEEDBACKS_ID while
        // feedbacks/x matches nothing.
        uriMatcher.addURI("com.netease.apper.provider.feedback", "feedback.details", FEEDBACK_DETAILS);
        uriMatcher.addURI("com.netease.apper.provider.feedback", "feedback.details/#", FEEDBACK_DETAILS_ID);
        uriMatcher.addURI("com.netease.apper.provider.feedback", "feedbacks", FEEDBACKS);
        uriMatcher.addURI("com.netease.apper.provider.feedback", "feedbacks/#", FEEDBACKS_ID);
    }

    /**
     * 根据对应的URI，来返回表的名称
     * @param uri 请求的URI
     * @return String 表名称
     */
    private String getTableName(Uri uri) {
        String name;
        // The collection form and the single-row form of a table give the same name; for example,
        // feedback.details/3 gives feedback_details.
        switch(uriMatcher.match(uri)) {
            case FEEDBACKS:
            case FEEDBACKS_ID:
                name = "feedbacks";
                break;
            case FEEDBACK_DETAILS:
            case FEEDBACK_DETAILS_ID:
                name = "feedback_details";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return name;
    }

    /**
     * 当添加返回信息的时候，修改对应的反馈信息状态
     * @param content 返回的内容
     */
    private void updateFeedbackFromDetail(ContentValues content) {
        // The values must contain type: getAsInteger returns null when it is missing, and intValue
        // needs a value.
        String fid = (String)content.get("fid");
        // Type 0 is a message the user sent: a read feedbacks row holding that message is created
        // only if none exists for the fid. Any other type counts as a reply: its text goes into
        // the thread's reply column and read drops to 0.
        if(content.getAsInteger("type").intValue() == 0) {
            // Counts matching rows through this provider's own query, then closes the cursor right
            // after taking the count.
            Cursor cursorFeedback = query(FeedBackColumns.contentUri, new String[]{"_id"}, "fid=?", new String[]{fid}, null);
            int feedbackCount = cursorFeedback.getCount();
            cursorFeedback.close();
            if(feedbackCount == 0) {
                ContentValues contentFeedback = new ContentValues();
                contentFeedback.put("fid", content.getAsString("fid"));
                contentFeedback.put("content", content.getAsString("content"));
                contentFeedback.put("read", 1);
                // This insert targets FEEDBACKS, so it does not lead back into this method.
                insert(FeedBackColumns.contentUri, contentFeedback);
            }
        } else {
            ContentValues contentFeedback = new ContentValues();
            contentFeedback.put("reply", content.getAsString("content"));
            contentFeedback.put("read", 0);
            update(FeedBackColumns.contentUri, contentFeedback, "fid=?", new String[]{content.getAsString("fid")});
        }
    }

    public FeedBackProvider() {
    }

    public int delete(Uri uri, String s, String as[]) {
        SQLiteDatabase sqlitedatabase = dbHelper.getWritableDatabase();
        int deleteCount = 0;
        switch(uriMatcher.match(uri)) {
            case FEEDBACKS:
                deleteCount = sqlitedatabase.delete("feedbacks", s, as);
                break;
            case FEEDBACKS_ID:
                String blogId = (String)uri.getPathSegments().get(1);
                // The numeric segment becomes _id=N, and any caller selection is joined with AND
                // in parentheses; for example, feedbacks/5 with read=0 deletes where _id=5 AND
                // (read=0).
                deleteCount = sqlitedatabase.delete("feedbacks", (new StringBuilder()).append("_id=").append(blogId).append(!TextUtils.isEmpty(s) ? " AND (" + s + ")" : "").toString(), as);
                break;
            case FEEDBACK_DETAILS:
                deleteCount = sqlitedatabase.delete("feedback_details", s, as);
                break;
            case FEEDBACK_DETAILS_ID:
                String id = (String)uri.getPathSegments().get(1);
                deleteCount = sqlitedatabase.delete("feedback_details", (new StringBuilder()).append("_id=").append(id).append(!TextUtils.isEmpty(s) ? " AND (" + s + ")" : "").toString(), as);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Observers are notified even when no rows were deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return deleteCount;
    }

    /**
     * Uses the Android dir/item MIME convention: dir for a whole table, item for one row by id.
     */
    public String getType(Uri uri) {
        String type;
        switch(uriMatcher.match(uri)) {
            case FEEDBACKS:
                type = "vnd.android.cursor.dir/vnd.test.feedback";
                break;
            case FEEDBACKS_ID:
                type = "vnd.android.cursor.item/vnd.test.feedback";
                break;
            case FEEDBACK_DETAILS:
                type = "vnd.android.cursor.dir/vnd.test.feedback.detail";
                break;
            case FEEDBACK_DETAILS_ID:
                type = "vnd.android.cursor.item/vnd.test.feedback.detail";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return type;
    }

    public Uri insert(Uri uri, ContentValues contentvalues) {
        Uri ret = null;
        // Only the collection URIs accept inserts, so an id URI such as feedbacks/4 is rejected.
        if(uriMatcher.match(uri) != FEEDBACKS && uriMatcher.match(uri) != FEEDBACK_DETAILS) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        ContentValues values;
        if(contentvalues != null) {
            // Copies the caller's values so adding time leaves their object unchanged;
            // updateFeedbackFromDetail receives the caller's original values.
            values = new ContentValues(contentvalues);
        } else {
            values = new ContentValues();
        }
        // Stamps the current time in milliseconds unless the caller supplied one; both list
        // screens sort on this time.
        if(!values.containsKey("time")) {
            values.put("time", Long.valueOf(System.currentTimeMillis()));
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // content is the null-column hack, so an empty value set still inserts a row; a failed
        // insert returns -1, which leaves ret null.
        long _id = db.insert(getTableName(uri), "content", values);
        if(_id > 0L) {
            switch(uriMatcher.match(uri)) {
                case FEEDBACKS:
                    ret = ContentUris.withAppendedId(FeedBackColumns.contentUri, _id);
                    getContext().getContentResolver().notifyChange(ret, null);
                    break;
                case FEEDBACK_DETAILS:
                    ret = ContentUris.withAppendedId(FeedBackDetailColumns.contentUri, _id);
                    getContext().getContentResolver().notifyChange(ret, null);
                    // Runs only after the detail row is stored, so a failed insert leaves the
                    // feedbacks table unchanged.
                    updateFeedbackFromDetail(contentvalues);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown URI " + uri);
            }
        }
        return ret;
    }

    @Override
    public boolean onCreate() {
        dbHelper = new FeedBackDatabaseHelper(getContext());
        // Only creates the helper; each operation gets its database through dbHelper.
        return true;
    }

    public Cursor query(Uri uri, String as[], String s, String as1[], String s1) {
        SQLiteQueryBuilder sqlitequerybuilder = new SQLiteQueryBuilder();
        sqlitequerybuilder.setTables(getTableName(uri));
        int match = uriMatcher.match(uri);
        // The builder's _id clause comes before the caller's selection, so the id argument is
        // placed first; for example, feedbacks/9 with fid=? and [abc] binds [9, abc].
        if(match == FEEDBACKS_ID || match == FEEDBACK_DETAILS_ID) {
            sqlitequerybuilder.appendWhere("_id=?");
            as1 = DatabaseUtils.appendSelectionArgs(new String[]{uri.getPathSegments().get(1)}, as1);
        }
        String orderBy;
        if(TextUtils.isEmpty(s1)) {
            // With no order given, rows come oldest first.
            orderBy = "time ASC";
        } else {
            orderBy = s1;
        }
        Cursor cursor = sqlitequerybuilder.query(dbHelper.getReadableDatabase(), as, s, as1, null, null, orderBy);
        // Registers the cursor on this URI, so writes that notify this URI refresh it.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    public int update(Uri uri, ContentValues contentvalues, String s, String as[]) {
        SQLiteDatabase sqlitedatabase = dbHelper.getWritableDatabase();
        int count=0;
        switch(uriMatcher.match(uri)) {
            case FEEDBACKS:
                count = sqlitedatabase.update("feedbacks", contentvalues, s, as);
                break;
            case FEEDBACKS_ID:
                String id = (String)uri.getPathSegments().get(1);
                // Builds the id clause the same way delete does, and observers are notified
                // whatever the count.
                count = sqlitedatabase.update("feedbacks", contentvalues, (new StringBuilder()).append("_id=").append(id).append(!TextUtils.isEmpty(s) ? " AND (" + s + ")" : "").toString(), as);
                break;
            case FEEDBACK_DETAILS:
                count = sqlitedatabase.update("feedback_details", contentvalues, s, as);
                break;
            case FEEDBACK_DETAILS_ID:
                String detailId = (String)uri.getPathSegments().get(1);
                count = sqlitedatabase.update("feedback_details", contentvalues, (new StringBuilder()).append("_id=").append(detailId).append(!TextUtils.isEmpty(s) ? " AND (" + s + ")" : "").toString(), as);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

}
