/*
 * Opening the shared kk_msg.db file calls onOpen, which passes the database to the subclass's
 * createTable every time. Each table is therefore made on first use, whatever version the file is
 * at, and onCreate and onUpgrade do nothing. The first constructor starts one HandlerThread under
 * the class lock. Every instance then posts to that thread's looper through a Handler of its own.
 * The column helpers look up a column by name before reading it.
 */
package com.galmeto.kkcommon.message.dynamic;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.HandlerThread;

import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.struct.Message2;

import java.util.ArrayList;

/**
 * A message table (tableName) of the app's message database, kk_msg.db: a subclass makes its table
 * and reads and writes its messages. Work that must not hold up the caller goes to taskThread, one
 * thread that all the tables share; lock keeps such work of one table apart.
 */
public abstract class BaseMsgDao extends SQLiteOpenHelper {

    /**
     * Private and static: the first constructor creates it, and after that every dao's taskThread
     * shares it.
     */
    private static HandlerThread thread;

    protected String tableName;
    protected final Object lock = new Object();
    protected final Handler taskThread;

    public BaseMsgDao(Context context) {
        super(context, "kk_msg.db", null, AppConfig.DB_VERSION);
        // The class lock makes the null check and the start one step, so two daos built at once on
        // different threads start only one thread.
        synchronized (BaseMsgDao.class) {
            if (thread == null) {
                thread = new HandlerThread("msg-dao");
                thread.start();
            }
        }
        // getLooper waits until the started thread has prepared its looper, so the Handler can be
        // used as soon as the constructor returns.
        taskThread = new Handler(thread.getLooper());
    }

    /** Makes the table if it is not there; each table of the file is made when the file is opened. */
    protected abstract void createTable(SQLiteDatabase db);

    /** The account's messages before the time (ms), newest first, at most limit of them. */
    protected abstract ArrayList<Message2> queryMessages(long userId, long milliseconds, int limit);

    protected abstract boolean deleteByUser(long userId);

    protected abstract boolean deleteByMsg(long userId, long msgId);

    protected abstract boolean saveMessages(ArrayList<Message2> msgs);

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    protected long getLongColumn(Cursor cursor, String name) {
        // getColumnIndexOrThrow throws IllegalArgumentException when the cursor has no such
        // column, instead of passing index -1 on to the read.
        return cursor.getLong(cursor.getColumnIndexOrThrow(name));
    }

    protected int getIntColumn(Cursor cursor, String name) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(name));
    }

    protected String getStringColumn(Cursor cursor, String name) {
        return cursor.getString(cursor.getColumnIndexOrThrow(name));
    }
}
