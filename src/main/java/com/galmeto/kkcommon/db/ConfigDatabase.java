/*
 * Keeps a persistent key-value store in an SQLite table named config (id, unique k, v, timestamp),
 * fronted by a 100-entry LruMap. Reads go through getValue, which checks the cache first, falls
 * back to a query and caches the outcome, including a marker for missing keys. Writes go through
 * saveValueAsync, which upserts on a background executor and refreshes the cache. Each access
 * takes a connection from the reference-counted getters and returns it with releaseDatabase.
 * Schema creation and the upgrade from version 1 both seed rich_lv_name_ rows from a string
 * resource.
 */
package com.galmeto.kkcommon.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.util.BackgroundExecutor;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.kkcommon.util.cache.LruMap;

public class ConfigDatabase extends BaseDatabaseHelper{

	private static final String TAG = ConfigDatabase.class.getSimpleName();
	
	/**
	 * Holds at most 100 entries, including the "null" marker that getValue stores for keys absent
	 * from the table.
	 */
	LruMap<String, String> cache = new LruMap<String, String>(100);
	
	public ConfigDatabase() {
		// Version 2 makes a database still at version 1 run onUpgrade, which seeds the level
		// names.
		super(KKCommonApplication.getInstance(), "config_map", null, 2);
	}
	
	static ConfigDatabase instance;
	
	static class ConfigHolder {
        static ConfigDatabase instance = new ConfigDatabase();
    }
	
	/**
	 * Reading ConfigHolder.instance triggers the holder's class initialization, so the object is
	 * built on the first call here rather than when ConfigDatabase loads.
	 */
	public static ConfigDatabase getInstance() {
		if (null == instance) {
			instance = ConfigHolder.instance;
		}
		
		return instance;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sql = null;
		try {
			sql = new StringBuilder();
			// The table, the index and the seeded rows share one transaction. An SQLException
			// skips setTransactionSuccessful, so endTransaction rolls all of it back and only a
			// log line remains.
			db.beginTransaction();
			String tableName = "config";
			String id = "id";
			String key = "k";
			String value = "v";
			String timestamp = "timestamp";
			sql.append(" create table ").append(tableName).append("(").append(id).append("  INTEGER PRIMARY KEY,")
			   .append(key).append(" unique,").append(value).append(",").append(timestamp).append(");");
			db.execSQL(sql.toString());
			Logger.log(TAG, "sql ="+sql.toString());
            // The index leads with k, which getValue and saveValueAsync use to look rows up.
            String sqlstr = "create index if not exists idx_config on config(k,v)";
            db.execSQL(sqlstr);
            insertRichLvNames(db);
            db.setTransactionSuccessful();
		} catch (SQLException e) {
			Logger.log(TAG, "sql = error ="+e.toString());
		} finally {
			if (db != null && db.inTransaction()) {
				db.endTransaction();
			}
		}
	}

	/**
	 * Stores each entry of the kk_rich_lv_name array under its position: an array of three names
	 * yields keys rich_lv_name_0, rich_lv_name_1 and rich_lv_name_2.
	 */
	private void insertRichLvNames(SQLiteDatabase db) {
        Context ctx = KKCommonApplication.getInstance();
        String[] nameArr = ctx.getResources().getStringArray(R.array.kk_rich_lv_name);
        for (int i = 0; i < nameArr.length; i++) {
            insertKeyValue(db, "rich_lv_name_" + i, nameArr[i]);
        }
    }
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            db.beginTransaction();
            // Only an upgrade from version 1 seeds the names; any other old version still commits
            // an empty transaction.
            switch (oldVersion) {
                case 1:
                    insertRichLvNames(db);
                    break;
                default:
                    break;
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
        } finally {
            db.endTransaction();
        }
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	private void insertKeyValue(SQLiteDatabase db, String key, String value) {
		ContentValues values = new ContentValues();
        values.put("k", key);
        values.put("v", value);
        values.put("timestamp", System.currentTimeMillis());
        // insert returns -1 when it fails, for example when k already exists under the unique
        // constraint; that -1 is only logged.
        long id= db.insert("config", "id", values);
        Logger.log("hsw", "key value map saved " + id);
	}
	
	public void saveValueAsync(final String key, final String value) {
		BackgroundExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				Cursor cursor = null;
				// Holding the class lock makes saves run one at a time, so one save's
				// select-then-write cannot interleave with another's.
				synchronized (ConfigDatabase.class) {
					SQLiteDatabase db = getWritableDatabase();
					if (db == null) {
						return;
					}
					cursor = db.rawQuery("select * from config where k=?", new String[] { String.valueOf(key) });
					try {
						db.beginTransaction();
						if (cursor.moveToFirst()) {
							db.execSQL("update config SET v=?,timestamp=? where k=?", new Object[] {
							        String.valueOf(value), System.currentTimeMillis(), String.valueOf(key) });
						} else {
							ContentValues values = new ContentValues();
					        values.put("k", key);
					        values.put("v", value);
					        values.put("timestamp", System.currentTimeMillis());
					        long id= db.insert("config", "id", values);
					        Logger.log("hsw", "key value map saved " + id);
						}
						cache.put(key, value);
						db.setTransactionSuccessful();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (db != null && db.inTransaction()) {
							db.endTransaction();
						}
						if (cursor != null) {
							cursor.close();
						}
					}
					
					// Release happens only after the transaction has ended and the cursor is
					// closed. The early return on a null db owes no release, because the getter
					// already undid its count.
					releaseDatabase(db);
				}
			}
		});
	}
	
	public synchronized String getValue(String key) {
		String value = cache.get(key);
		// An absent or empty cache entry goes to the table, so an empty stored value is queried
		// again on every call.
		if (TextUtils.isEmpty(value)) {
			SQLiteDatabase db = getReadableDatabase();
			if (db == null) {
				return null;
			}
			Cursor cursor = db.rawQuery("select * from config where k=?", new String[] { String.valueOf(key) });
			try {
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex("v");
					value = cursor.getString(index);
					Logger.log("hsw", "ConfigMap key=" +  key + ",value="+ value);
					cache.put(key, value);
				} else {
					// "null" marks a key known to be missing
					value = "null";
					cache.put(key, value);
				}
			} catch (Exception e) {
			} finally {
				cursor.close();
			}
			 
			releaseDatabase(db);
		}
		// Turns the marker back into null, so a stored string value of "null" also reads as null.
		if ("null".equals(value)) {
			value = null;
		}
		return value;
	}
	
}
