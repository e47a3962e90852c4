/*
 * Opens, and creates on first use, the SQLite file that holds queued analytics events. The file
 * has one table with an autoincrement id, an event type, data text, a batchSend flag defaulting to
 * 1 and a timestamp defaulting to the insert time. Its schema version comes from
 * AppConfig.DB_VERSION.
 */
package com.galmeto.analytics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.log.LogUtil;

public class AnalyticsDbHelper extends SQLiteOpenHelper {
    private String tag = getClass().getSimpleName();

    public AnalyticsDbHelper(Context ctx) {
        super(ctx, "kk_analytics.db", null, AppConfig.DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // "if not exists" lets a repeated create pass without error; any other exception is
            // printed and swallowed.
            db.execSQL("create table if not exists kk_analytics(" +
                    "id INTEGER primary key autoincrement," +
                    "eventType TEXT," +
                    "data TEXT," +
                    "batchSend INTEGER DEFAULT 1," +
                    "timeStamp TimeStamp NOT NULL DEFAULT CURRENT_TIMESTAMP" +
                    ");");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // upgrades only log the versions
        LogUtil.logVerbose(tag, "===============>>newVersion" + newVersion + "|oldVersion" + oldVersion);
    }

}
