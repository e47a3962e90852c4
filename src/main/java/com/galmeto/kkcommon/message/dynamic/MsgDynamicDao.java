/*
 * Fills in BaseMsgDao's hooks for dynamic messages stored per account in the msg_dynamic table:
 * table creation, paged queries, deletes and saves. Besides ordinary rows, an account can have
 * summary rows with msg_id 0 that carry an unread count. upsertUnreadCount writes these rows, and
 * queryMessages returns them at the exact page boundary. Each method takes its own connection and
 * closes it itself, wrapping writes in a transaction. markReadAsync posts the marking to the
 * inherited task thread, where MarkReadTask runs it under the inherited lock and reports the row
 * count.
 */
package com.galmeto.kkcommon.message.dynamic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.galmeto.kkcommon.struct.DynamicMessage;
import com.galmeto.kkcommon.struct.Message2;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.kkcommon.util.ThreadUtil;

import java.util.ArrayList;

public class MsgDynamicDao extends BaseMsgDao {

    private static final String TAG = MsgDynamicDao.class.getSimpleName();

    public MsgDynamicDao(Context context) {
        super(context);
        tableName = "msg_dynamic";
    }

    @Override
    protected void createTable(SQLiteDatabase db) {
        StringBuilder sql = null;
        try {
            sql = new StringBuilder();
            // IF NOT EXISTS lets this run against an existing table without error. An SQLException
            // is only logged, which leaves the table missing.
            sql.append("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (")
               .append("account_userid").append(" INTEGER(64),")
               .append("msg_id").append(" INTEGER(64),")
               .append("thumb").append(" TEXT,")
               .append("title").append(" TEXT,")
               .append("content").append(" TEXT,")
               .append("time").append(" INTEGER(64),")
               .append("type").append(" INTEGER,")
               .append("read_flag").append(" INTEGER,")
               .append("user_id").append(" INTEGER(64),")
               .append("sex").append(" INTEGER,")
               .append("dynamic_id").append(" INTEGER(64),")
               .append("unread_count").append(" INTEGER,")
               .append("target").append(" INTEGER(64),")
               .append("user_data").append(" INTEGER,")
                .append("user_text").append(" TEXT")
               .append(");");
            Logger.log(TAG, "sql =" + sql.toString());
            db.execSQL(sql.toString());
        } catch (SQLException e) {
            Logger.log(TAG, e.toString());
        }
    }

    @Override
    protected ArrayList<Message2> queryMessages(long userId, long milliseconds, int limit) {
        // Stays null when no connection is available; otherwise the method returns a list that may
        // be empty.
        ArrayList<Message2> msgs = null;
        SQLiteDatabase db = getReadableDatabase();
        if (db != null) {
            msgs = new ArrayList<Message2>();
            // Pages backwards in time. It returns the account's rows older than milliseconds, plus
            // the msg_id 0 summary row stamped exactly milliseconds, newest first. At equal times,
            // saved messages (unread_count 0) come before a summary row. With milliseconds 5000
            // and limit 20, it returns up to 20 rows with time below 5000 together with the
            // summary row at 5000.
            Cursor cursor = db.rawQuery(" SELECT * FROM " + tableName + " WHERE account_userid = " + userId + " and (time < "
                    + milliseconds + " or (time = " + milliseconds + " and msg_id = 0)) order by time desc, unread_count asc limit 0,"
                    + limit, null);
            boolean hasNext = cursor.moveToFirst();
            while (hasNext) {
                DynamicMessage msg = new DynamicMessage();
                // Each column is looked up by name, so the column order of SELECT * does not
                // matter.
                msg.accountUserId = getLongColumn(cursor, "account_userid");
                msg.msgId = getLongColumn(cursor, "msg_id");
                msg.thumb = getStringColumn(cursor, "thumb");
                msg.title = getStringColumn(cursor, "title");
                msg.content = getStringColumn(cursor, "content");
                msg.time = getLongColumn(cursor, "time");
                msg.type = getIntColumn(cursor, "type");
                msg.readFlag = getIntColumn(cursor, "read_flag");
                msg.dynamicId = getLongColumn(cursor, "dynamic_id");
                msg.userId = getLongColumn(cursor, "user_id");
                msg.sex = getIntColumn(cursor, "sex");
                msg.userData = getIntColumn(cursor, "user_data");
                msg.userText = getStringColumn(cursor, "user_text");
                msg.unreadCount = getIntColumn(cursor, "unread_count");
                msg.target = getLongColumn(cursor, "target");
      
                msgs.add(msg);
                
                hasNext = cursor.moveToNext();
            }
            cursor.close();
            db.close();
        }
        return msgs;
    }

    @Override
    protected boolean deleteByUser(long userId) {
        boolean result = false;
        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            int affectedRows = 0;
            db.beginTransaction();
            try {
                // Removes every row of the account, summary rows included; the method returns true
                // only when at least one row was deleted.
                affectedRows = db.delete(tableName, "account_userid=?",
                        new String[] { String.valueOf(userId) });
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            db.close();
            if (affectedRows > 0) {
                result = true;
            }
        }
        return result;
    }

    @Override
    protected boolean deleteByMsg(long userId, long msgId) {
        boolean result = false;
        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            int affectedRows = 0;
            db.beginTransaction();
            try {
                // Matches one account and message id; msgId 0 matches that account's summary rows.
                affectedRows = db.delete(tableName, "account_userid=? and msg_id=?",
                        new String[] { String.valueOf(userId), String.valueOf(msgId) });
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            db.close();
            if (affectedRows > 0) {
                result = true;
            }
        }
        return result;
    }

    @Override
    protected boolean saveMessages(ArrayList<Message2> msgs) {
        boolean result = false;
        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            db.beginTransaction();
            try {
                // Items that are not DynamicMessage instances are skipped without error.
                for (Message2 m : msgs) {
                    if (m instanceof DynamicMessage) {
                        DynamicMessage msg = (DynamicMessage) m;
                        int affectedRows = 0;
                        ContentValues values = new ContentValues();
                        values.put("account_userid", msg.accountUserId);
                        values.put("msg_id", msg.msgId);
                        values.put("thumb", msg.thumb);
                        values.put("title", msg.title);
                        values.put("content", msg.content);
                        values.put("time", msg.time);
                        values.put("type", msg.type);
                        values.put("read_flag", msg.readFlag);

                        values.put("dynamic_id", msg.dynamicId);
                        values.put("user_id", msg.userId);
                        values.put("sex", msg.sex);
                        
                        // Saved messages always get unread_count 0; only upsertUnreadCount writes
                        // a nonzero count.
                        values.put("unread_count", 0);
                        values.put("user_data", msg.userData);
                        values.put("user_text", msg.userText);
                        values.put("target", msg.target);
                        

                        // A non-negative msgId first tries to update the row with the same account
                        // and msgId. A negative msgId, or no matching row, leads to an insert, so
                        // a negative msgId adds a new row on each save.
                        if (msg.msgId >= 0) {
                            affectedRows = db.update(tableName, values, "account_userid=? and msg_id=?",
                                    new String[] { String.valueOf(msg.accountUserId), String.valueOf(msg.msgId) });
                        }
                        if (affectedRows <= 0) {
                            db.insert(tableName, null, values);
                        }
                    }
                }
                db.setTransactionSuccessful();
                // An SQLException anywhere rolls back the whole batch, so either every message is
                // written or none is.
                result = true;
            } catch (SQLException e) {
                result = false;
            } finally {
                db.endTransaction();
            }
            db.close();

            // The caller's list is emptied whenever a connection was obtained, whether or not the
            // save committed; with no connection it is left intact.
            msgs.clear();
        }
        return result;
    }
    
    /**
     * Receives the number of rows markReadFlag changed, or 0 on failure.
     */
    public interface ResultCallback {
        void onResult(int result);
    }

    /**
     * The third argument is passed on as the dynamic id that markReadFlag matches.
     */
    public void markReadAsync(ResultCallback callback, long userId, long userChatId) {
        taskThread.post(new MarkReadTask(callback, userId, userChatId));
    }
    
    /**
     * 消息置为标记，userId用户ID ,dynamicId动态ID
     */
    public int markReadFlag(long userId, long dynamicId) {
        int affectRowCount = 0;
        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            db.beginTransaction();
            try {
                ContentValues values = new ContentValues();
                values.put("read_flag", 1);
                // Only rows still unread (read_flag 0) change, so the result counts newly read
                // rows; a second call for the same dynamic returns 0.
                affectRowCount = db.update(tableName, values, "account_userid=? and dynamic_id=? and read_flag=?", new String[] {
                        String.valueOf(userId), String.valueOf(dynamicId), String.valueOf(0) });
                db.setTransactionSuccessful();
            } catch (SQLException e) {
                e.printStackTrace();
                affectRowCount = 0;
            } finally {
                db.endTransaction();
            }
            db.close();
        }
        return affectRowCount;
        
    }
    
    /**
     * 添加或更新未读数
     * 
     * @param userId 用户id
     * @param oldTime 原时间
     * @param time 时间
     * @param unread_count 未读消息数
     */
    public void upsertUnreadCount(long userId, long oldTime, long time, int unread_count) {
        SQLiteDatabase db = getWritableDatabase();
        if (db == null) {
            return;
        }
        db.beginTransaction();
        try {
            // A count of 0 or less deletes the summary row stamped oldTime instead of storing a
            // count.
            if (unread_count <= 0) {
                db.delete(tableName, "account_userid=? and time=? and msg_id=?", new String[] { String.valueOf(userId),
                        String.valueOf(oldTime), String.valueOf(0) });
            } else {

                ContentValues values = new ContentValues();
                values.put("account_userid", userId);
                values.put("msg_id", 0);
                values.put("thumb", "");
                values.put("title", "");
                values.put("content", "");
                values.put("time", time);
                values.put("type", 0);
                values.put("read_flag", 1);

                values.put("dynamic_id", 0);
                values.put("user_id", 0);
                values.put("sex", 1);

                values.put("unread_count", unread_count);
                values.put("user_data", 0);
                values.put("user_text", "");
                values.put("target", 0);

                // Keyed by oldTime, the update moves an existing summary row to time. With oldTime
                // 1000, time 2000 and count 3, the row at 1000 becomes a row at 2000 with
                // unread_count 3. If there is no row at 1000, a new one is inserted.
                int affectedRows = db.update(tableName, values, "account_userid=? and time=? and msg_id=?",
                        new String[] { String.valueOf(userId), String.valueOf(oldTime), String.valueOf(0) });
                if (affectedRows <= 0) {
                    db.insert(tableName, null, values);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            // There is no catch here: an SQLException rolls back and then propagates to the
            // caller.
            db.endTransaction();
        }
        db.close();
    }

    class MarkReadTask extends ThreadUtil.Task {
        private long userId;

        private long dynamicId;

        private ResultCallback callback;

        public MarkReadTask(ResultCallback callback, long userId, long dynamicId) {
            super();
            this.userId = userId;
            this.dynamicId = dynamicId;
            this.callback = callback;
        }

        @Override
        public void execute() {
            int result;
            // markReadFlag runs under the inherited lock; the callback is called only after the
            // lock is released.
            synchronized (lock) {
                 result = markReadFlag(userId, dynamicId);
            }
            //发送结果
            if (callback != null) {
                callback.onResult(result);
            }
            
        }
    }
    
}
