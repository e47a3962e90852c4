/*
 * Keeps analytics events in SQLite and runs every insert, delete, trim, mark and query as a task
 * on one background AnalyticsWorker thread, so the caller's thread does not wait on the database.
 * Each public async method wraps its private database method in a Task; the task runs that method
 * under a shared lock and then calls the caller's callback on the worker thread, outside the lock.
 * A pending-batch query records its time in pendingQueryTime, and trimToLimit deletes by that same
 * time, so a trim matches the query that ran before it. Rows flagged for delayed sending stay out
 * of batches until they are 20 s old.
 */
package com.galmeto.analytics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galmeto.analytics.Constants;
import com.galmeto.analytics.AnalyticsWorker.Task;
import com.galmeto.log.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsStore {
    private String tag = getClass().getSimpleName();
    /**
     * Held by each task only around its database call; callbacks run after release, so a callback
     * can enqueue more work.
     */
    private Object lock;

    private AnalyticsDbHelper dbHelper;
    private SQLiteDatabase database;

    private static AnalyticsStore instance = null;
    /**
     * Synchronized so concurrent first calls build only one store; later calls ignore ctx.
     */
    public static synchronized AnalyticsStore getInstance(Context ctx) {
        if (null == instance)
            instance = new AnalyticsStore(ctx);

        return instance;
    }

    /**
     * Created on first enqueue; its thread starts in its constructor and serves every task of this
     * store in order.
     */
    private AnalyticsWorker worker;

    private AnalyticsStore(Context ctx) {
        dbHelper = new AnalyticsDbHelper(ctx);
        // Opening for writing here runs AnalyticsDbHelper.onCreate on first use.
        openDatabase();
        lock = new Object();
    }

    public interface InsertCallback {
        public void onInserted(long id);
    }

    /**
     * Returns at once; the callback later gets the new row id, or -1 if SQLite rejected the
     * insert.
     */
    public void insertEvent(InsertCallback callback, String eventType, String data, boolean batchSend) {
        InsertTask task = new InsertTask(callback, eventType, data, batchSend);
        getWorker().enqueue(task);
    }


    private long insertRecord(String eventType, String data, boolean batchSend) {
        ContentValues values = new ContentValues();
        values.put("eventType", eventType);
        values.put("data", data);
        // a true batchSend flag is stored as 0
        values.put("batchSend", batchSend ? 0 : 1);
        // Epoch milliseconds replace the column's CURRENT_TIMESTAMP default; the 20 s age checks
        // in queryPendingBatch and trimToLimit subtract from this value.
        values.put("timeStamp", System.currentTimeMillis());
        long id = database.insert("kk_analytics", null, values);
        if(-1 == id) {
            LogUtil.logVerbose(tag, "insert analytics error >>>>>>" + id);
        } else {
            LogUtil.logVerbose(tag, "insert success id = >>>>>>" + id);
        }

        return id;
    }

    public interface DeleteCallback {
        public void onDeleted();
    }
    public void deleteById(DeleteCallback callback, long id) {
        DeleteByIdTask task = new DeleteByIdTask(callback, id);
        getWorker().enqueue(task);
    }


    private void deleteRecord(long id) {
        database.execSQL("delete from kk_analytics where id=?",
                new Object[]{id});
    }

    public interface TrimCallback {
        public void onCleared();
    }
    public void trimAsync(TrimCallback callback) {
        TrimTask task = new TrimTask(callback);
        getWorker().enqueue(task);
    }

    /** When the last pending batch was read: rows younger than 20 s then stayed out of it. */
    private long pendingQueryTime;

    /**
     * Deletes the rows the last pending batch took: of the 100 newest rows by timeStamp, those
     * with batchSend=1 or older than 20 s at that query. Delayed rows not yet due stay.
     */
    private void trimToLimit() {
        String limitExpression = " ORDER BY timeStamp DESC LIMIT 100";
        String deleteSQL = "DELETE FROM kk_analytics WHERE id IN(SELECT id FROM kk_analytics" + limitExpression + ")"
                + " AND (batchSend=1 OR timeStamp<?)";

        // Example: a pending query at 100000 ms gives a cutoff of 80000, so a delayed row stamped
        // 85000 survives and one stamped 70000 is deleted. Before any pending query the field is
        // 0, the cutoff is -20000, and only batchSend=1 rows go.
        database.execSQL(deleteSQL, new Object[]{pendingQueryTime - 20 * 1000});
    }

    public interface MarkSentCallback {
        public void onMarked();
    }
    public void markSentAsync(MarkSentCallback callback, long id) {
        MarkSentTask task = new MarkSentTask(callback, id);
        getWorker().enqueue(task);
    }
    private void markRecordSent(long id) {
        // Setting batchSend=1 puts the row in the next pending batch and the next trim, whatever
        // its age.
        database.execSQL("update kk_analytics set batchSend=? where id=?",
                new Object[]{1, id});
    }

    public interface PendingCallback {
        public void onResult(JSONArray result);
    }
    public void queryPendingAsync(PendingCallback callback) {
        QueryPendingTask task = new QueryPendingTask(callback);
        getWorker().enqueue(task);
    }

    private JSONArray queryPendingBatch() {
        // The subquery caps the batch at the 100 newest rows by timeStamp; older rows wait until
        // newer ones are trimmed.
        String limitExpression = " IN(SELECT id FROM kk_analytics ORDER BY timeStamp DESC LIMIT 100)";
        String selection = "SELECT * FROM kk_analytics WHERE id" + limitExpression;
        Cursor cur = database.rawQuery(selection, null);
        JSONArray result = new JSONArray();
        try {
            cur.moveToFirst();
            long now = System.currentTimeMillis();
            // Saved from the same now used in the age test below, so trimToLimit applies the
            // cutoff this pass used.
            pendingQueryTime = now;
            while (!cur.isAfterLast()) {
                // rows with batchSend=1, or batchSend=0 and older than 20s, go into this batch
                boolean deleteAndPush = false;
                if (readInt(cur, "batchSend") == 1) {
                    deleteAndPush = true;
                } else if (readInt(cur, "batchSend") == 0 && ((now - readLong(cur, "timeStamp")) > 20*1000)) { //20s
                    deleteAndPush = true;
                }
                String eventType = readString(cur, "eventType");
                if (deleteAndPush) {
                    // Raw rows go in as their plain data string; the others must parse as a JSON
                    // object and get their stored time added under TIME_STAMP_KEY.
                    if (eventType.equals(Constants.RAW_EVENT_TYPE)) {
                        result.put(readString(cur, "data"));
                    } else {
                        JSONObject record = new JSONObject(readString(cur, "data"));
                        record.put(Constants.TIME_STAMP_KEY, readLong(cur, "timeStamp"));
                        result.put(record);
                    }
                }
                cur.moveToNext();
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        cur.close();

        return result;
    }

    public interface QueryByIdCallback {
        public void onResult(JSONArray result);
    }
    public void queryByIdAsync(QueryByIdCallback callback, long id) {
        QueryByIdTask task = new QueryByIdTask(callback, id);
        getWorker().enqueue(task);
    }

    /**
     * Returns at most one object, since id is the primary key, or an empty array if the id is
     * absent; data that does not parse as a JSON object also leaves the array empty.
     */
    private JSONArray queryById(long id) {
        Cursor cur = database.rawQuery("select * from kk_analytics where id=?",
                new String[]{String.valueOf(id)});
        JSONArray result = new JSONArray();
        try {
            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                JSONObject record = new JSONObject(readString(cur, "data"));
                record.put(Constants.TIME_STAMP_KEY, readLong(cur, "timeStamp"));
                result.put(record);
                cur.moveToNext();
            }

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        cur.close();

        return result;
    }

    /**
     * Counts every row by loading them all into a cursor, and the ordering does not change the
     * count. Returns 0 if the query throws.
     */
    public int count() {
        int result = 0;
        try {
            String sql = " SELECT * FROM kk_analytics order by timeStamp desc";
            Cursor c = database.rawQuery(sql, null);
            result = c.getCount();
            c.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * The three readers return -1, -1 or null when the cursor has no such column, instead of
     * throwing.
     */
    protected int readInt(Cursor c, String columnName)  {
        int ret = -1;

        int columnIdx = c.getColumnIndex(columnName);
        if(columnIdx >= 0)ret = c.getInt(columnIdx);

        return ret;
    }

    protected long readLong(Cursor c, String columnName)  {
        int columnIdx = c.getColumnIndex(columnName);
        if(columnIdx >= 0)
            return c.getLong(columnIdx);
        return -1;
    }

    protected String readString(Cursor c, String columnName)  {
        String result = null;
        int columnIdx = c.getColumnIndex(columnName);
        if(columnIdx >= 0)  {
            result = c.getString(columnIdx);
        }
        return result;
    }

    private void openDatabase() {
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Closes the shared handle; nothing in this class reopens it.
     */
    public void close() {
        if (database != null && database.isOpen()) {
            database.close();
        }
    }

    /**
     * The row id from insertRecord reaches the callback after the lock is released. The other
     * tasks below follow the same pattern with their own database call.
     */
    class InsertTask extends Task {
        private InsertCallback callback;
        private String eventType;
        private String data;
        private boolean batchSend;

        public InsertTask(InsertCallback callback, String eventType, String data, boolean batchSend) {
            this.callback = callback;
            this.eventType = eventType;
            this.data = data;
            this.batchSend = batchSend;
        }


        @Override
        public void execute() {
            long id;
            synchronized (lock) {
                id = insertRecord(eventType, data, batchSend);
            }
            if (callback != null) {
                callback.onInserted(id);
            }
        }

    }

    class DeleteByIdTask extends Task {
        private DeleteCallback callback;
        private long id;

        public DeleteByIdTask(DeleteCallback callback, long id) {
            this.callback = callback;
            this.id = id;
        }

        @Override
        public void execute() {
            synchronized (lock) {
                deleteRecord(id);
            }
            if (callback != null) {
                callback.onDeleted();
            }
        }
    }

    class TrimTask extends Task {
        private TrimCallback callback;
        public TrimTask(TrimCallback callback) {
            this.callback = callback;
        }

        @Override
        public void execute() {
            synchronized (lock) {
                trimToLimit();
            }

            if (callback != null) {
                callback.onCleared();
            }
        }
    }

    class MarkSentTask extends Task {
        private MarkSentCallback callback;
        private long id;

        public MarkSentTask(MarkSentCallback callback, long id) {
            this.callback = callback;
            this.id = id;
        }


        @Override
        public void execute() {
            synchronized (lock) {
                markRecordSent(id);
            }
            if (callback != null) {
                callback.onMarked();
            }
        }
    }

    /**
     * The callback gets an empty array when no row is due.
     */
    class QueryPendingTask extends Task {
        private PendingCallback callback;

        public QueryPendingTask(PendingCallback callback) {
            this.callback = callback;
        }


        @Override
        public void execute() {
            JSONArray result;
            synchronized (lock) {
                result = queryPendingBatch();
            }
            if (callback != null) {
                callback.onResult(result);
            }

        }
    }

    class QueryByIdTask extends Task {
        private QueryByIdCallback callback;
        private long id;

        public QueryByIdTask(QueryByIdCallback callback, long id) {
            this.callback = callback;
            this.id = id;
        }

        @Override
        public void execute() {
            JSONArray result;
            synchronized (lock) {
                result = queryById(id);
            }

            if (callback != null) {
                callback.onResult(result);
            }
        }
    }

    /**
     * Creates the worker on first use; each later call returns the same one.
     */
    private AnalyticsWorker getWorker() {
        if (worker == null) {
            worker = new AnalyticsWorker();
        }

        return worker;
    }

}
