/*
 * Creates and upgrades the local SQLite database "feedback.db" at schema version 2, with one row
 * per feedback in feedbacks and the individual messages in feedback_details, linked by fid.
 */
package com.netease.apper.feedback;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.netease.util.ApperLog;

class FeedBackDatabaseHelper extends SQLiteOpenHelper
{

    FeedBackDatabaseHelper(Context context)
    {
        super(context, "feedback.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase sqlitedatabase)
    {
        sqlitedatabase.execSQL("CREATE TABLE feedbacks (_id INTEGER PRIMARY KEY,fid TEXT,time INTEGER,content TEXT,reply TEXT,read TEXT);");
        sqlitedatabase.execSQL("CREATE TABLE feedback_details (_id INTEGER PRIMARY KEY,fid TEXT,time INTEGER,content TEXT,type INTEGER);");
        // The trigger removes every detail message with the fid of a deleted feedback, so deleting
        // a feedback row also clears its conversation.
        sqlitedatabase.execSQL("CREATE TRIGGER feedback_detail_delete AFTER DELETE ON feedbacks BEGIN DELETE FROM   feedback_details WHERE fid = OLD.fid; END;");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqlitedatabase, int i, int j)
    {
        ApperLog.logWarn((new StringBuilder()).append("Upgrading database from version ").append(i).append(" to ").append(j).append(", which will destroy all old data").toString());
        // Any version change drops both tables and loses all stored feedback; onCreate then
        // rebuilds the tables and the trigger.
        sqlitedatabase.execSQL("DROP TABLE IF EXISTS feedbacks");
        sqlitedatabase.execSQL("DROP TABLE IF EXISTS feedback_details");
        onCreate(sqlitedatabase);
    }
}
