/*
 * Reference-counts users of one shared SQLite connection. Each getWritableDatabase or
 * getReadableDatabase call increments openCount and stores the framework's connection in database.
 * Each releaseDatabase call decrements the count and closes the handle only when the count reaches
 * zero. Callers must pair every non-null get with exactly one release. A null result undoes its
 * own increment, so no release is owed for it.
 */
package com.galmeto.kkcommon.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galmeto.kkcommon.util.Logger;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseDatabaseHelper  extends  SQLiteOpenHelper{

	/**
	 * Holds the connection from the most recent call to either getter; both getters overwrite it.
	 */
	SQLiteDatabase database;
	
	private AtomicInteger openCount = new AtomicInteger();
	
	public BaseDatabaseHelper(Context context, String name,
            SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	synchronized public SQLiteDatabase getWritableDatabase() {
		Logger.log("hsw", "database get");
		if (openCount.incrementAndGet() >= 1) {
			database = super.getWritableDatabase();
			if (database == null) {
				openCount.decrementAndGet();
			}
		} 
		return database;
	}

	@Override
	synchronized public SQLiteDatabase getReadableDatabase() {
		Logger.log("hsw", "database get");
		if (openCount.incrementAndGet() >= 1) { 
			database = super.getReadableDatabase();
			if (database == null) {
				openCount.decrementAndGet();
			}
		}
		return database;
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	// Closes the database once the last user has released it.
	synchronized public void releaseDatabase(SQLiteDatabase db) {
		Logger.log("hsw", "database close");
		// With two holders, the first release brings the count to 1 and leaves the handle open;
		// the second brings it to 0 and closes it.
		if (openCount.decrementAndGet() == 0) {
			db.close();
		}
	}
}
