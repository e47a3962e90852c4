/*
 * A SQLite helper with one lazily made instance, tied to the application context, that keeps one
 * row per room keyed by roomId. Each method opens the database, runs one query or change, and
 * hands the connection back through releaseDatabase. To record a visit, query first and then
 * choose insert or update: insert never replaces an existing row, and update never creates a
 * missing one.
 */
package com.galmeto.meshow.room.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galmeto.kkcommon.db.BaseDatabaseHelper;
import com.galmeto.meshow.room.struct.RoomVisitRecord;

/**
 * The user's visits to rooms (room id, last visit time, visits that day), one row a room, in the
 * app's database "room_visit.db". One instance at a time: release drops it after close.
 */
public class RoomVisitDatabase extends BaseDatabaseHelper {
    private static final String TABLE = "room_visit";
    /**
     * Guarded by the class lock, through the synchronized static methods.
     */
    private static RoomVisitDatabase instance;

    private RoomVisitDatabase(Context context) {
        super(context, "room_visit.db", null, 1);
    }

    public static synchronized RoomVisitDatabase getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the helper from holding on to an activity.
            instance = new RoomVisitDatabase(context.getApplicationContext());
        }
        return instance;
    }

    /** Drops the instance; the next getInstance opens the database again. */
    public static synchronized void release() {
        // Only the static reference is cleared; this call does not close the helper.
        instance = null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Declaring roomId as INTEGER PRIMARY KEY makes the room id the row key, so each room has
        // at most one row.
        db.execSQL("CREATE TABLE " + TABLE + " (roomId INTEGER PRIMARY KEY, visitTime INTEGER, visitCount INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Opens the database for the room's row (creating the table the first time). */
    public void prepare(long roomId) {
        // getWritableDatabase runs onCreate the first time the file is opened, so the table exists
        // before any query.
        releaseDatabase(getWritableDatabase());
    }

    /** The room's row, or null for a room never visited. */
    public RoomVisitRecord query(long roomId) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE, new String[]{"visitTime", "visitCount"}, "roomId = ?",
                new String[]{String.valueOf(roomId)}, null, null, null);
        try {
            // No row for the id means the room was never recorded.
            if (!cursor.moveToFirst()) {
                return null;
            }
            RoomVisitRecord record = new RoomVisitRecord();
            record.roomId = roomId;
            // Column indexes follow the projection order: 0 is visitTime and 1 is visitCount.
            record.visitTime = cursor.getLong(0);
            record.visitCount = cursor.getInt(1);
            return record;
        } finally {
            // The finally block closes the cursor and releases the database on every path,
            // including the early null return.
            cursor.close();
            releaseDatabase(db);
        }
    }

    public void insert(long roomId, long visitTime, int visitCount) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("roomId", roomId);
        values.put("visitTime", visitTime);
        values.put("visitCount", visitCount);
        // SQLiteDatabase.insert returns -1 without throwing when the roomId already exists, and
        // that result is not checked here.
        db.insert(TABLE, null, values);
        releaseDatabase(db);
    }

    public void update(long roomId, long visitTime, int visitCount) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("visitTime", visitTime);
        values.put("visitCount", visitCount);
        // Changes zero rows when the room has no row yet.
        db.update(TABLE, values, "roomId = ?", new String[]{String.valueOf(roomId)});
        releaseDatabase(db);
    }
}
