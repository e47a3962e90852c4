/*
 * Keeps remembered logins and the current session in one SQLite store (accounts.db, version 1).
 * Every method is synchronized on the single instance. Each one opens the database, does its work
 * and hands it back with releaseDatabase in a finally block, so SQL errors are logged rather than
 * thrown. Rows in accounts are keyed by account plus login type. session is a small key/value
 * table holding the current user id, the account token and the phone-check time. Writers update
 * first and insert only when no row matched.
 */
package com.galmeto.meshow.account;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.galmeto.kkcommon.db.BaseDatabaseHelper;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.meshow.struct.AccountRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts logged in on this device (table accounts: the account as typed, its login type,
 * the user id it logged in as, its encoded password, the time of its last login) and the current
 * login (table session: the current record and the account token).
 * <p>
 * saveAccount and saveRecord take an operation: {@link #OP_DELETE} removes the account,
 * {@link #OP_SAVE} keeps the account with the user id it logged in as, {@link #OP_CURRENT} makes a
 * user id the current record, {@link #OP_TOKEN} keeps the account token of the current login and
 * {@link #OP_LOGOUT} forgets the current login.
 */
public class AccountDatabase extends BaseDatabaseHelper {

    private static final String TAG = AccountDatabase.class.getSimpleName();

    /** Told the login record the user picked. */
    public interface LoginRecordListener {
        void onRecordSelected(long record);
    }

    public static final int OP_DELETE = 1;
    public static final int OP_SAVE = 2;
    public static final int OP_CURRENT = 3;
    public static final int OP_TOKEN = 4;
    public static final int OP_LOGOUT = 5;

    /**
     * Keys of rows in the session table; KEY_PHONE_CHECK, declared at the end, is the third.
     */
    private static final String KEY_CURRENT = "current";
    private static final String KEY_TOKEN = "token";

    /**
     * One helper per process, created lazily under the class lock in getInstance.
     */
    private static AccountDatabase instance;

    private AccountDatabase(Context context) {
        super(context, "accounts.db", null, 1);
    }

    public static synchronized AccountDatabase getInstance(Context context) {
        if (instance == null) {
            // The application context is kept when there is one, so the singleton does not hold an
            // Activity; the passed context is the fallback when getApplicationContext returns
            // null.
            Context app = context.getApplicationContext();
            instance = new AccountDatabase(app != null ? app : context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // unique(account, type) lets the same account name exist once per login type. user_id and
        // password stay null until an OP_SAVE, updateAccount or savePassword fills them.
        db.execSQL("create table accounts (id INTEGER PRIMARY KEY, account TEXT NOT NULL, type INTEGER,"
                + " user_id TEXT, password TEXT, last_login INTEGER, unique(account, type))");
        // session keeps one row per key k, so writing a key replaces its value (see putSession).
        db.execSQL("create table session (k TEXT PRIMARY KEY, v TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Same as {@link #saveAccount(String, String, int, int)}. */
    public void saveRecord(String account, String userId, int type, int op) {
        saveAccount(account, userId, type, op);
    }

    /** The user id as the account (OP_CURRENT: the record made current). */
    public void saveAccount(long userId, String value, int type, int op) {
        // Example: userId 12345 becomes the account string "12345"; with OP_CURRENT that string is
        // stored as the current record.
        saveAccount(String.valueOf(userId), value, type, op);
    }

    /**
     * account and value by operation: OP_DELETE and OP_SAVE, the account and (OP_SAVE) the user
     * id it logged in as; OP_CURRENT, the current user id in either (account first); OP_TOKEN, the
     * token in value; OP_LOGOUT takes neither.
     */
    public synchronized void saveAccount(String account, String value, int type, int op) {
        // A null database means it could not be opened; the call then returns without writing
        // anything or telling the caller.
        SQLiteDatabase db = getWritableDatabase();
        if (db == null) {
            return;
        }
        try {
            switch (op) {
                case OP_DELETE:
                    if (account != null) {
                        // A null account makes OP_DELETE do nothing. The type narrows the delete
                        // to one login kind, so the same account under another type is kept.
                        db.delete("accounts", "account = ? and type = ?", new String[]{account, String.valueOf(type)});
                    }
                    break;
                case OP_SAVE:
                    if (account != null) {
                        ContentValues cv = new ContentValues();
                        cv.put("user_id", value);
                        cv.put("last_login", System.currentTimeMillis());
                        // Update first: an existing row for this account and type gets the new
                        // user id and time. Only when the update touches 0 rows is a new row
                        // inserted, with account and type added, so repeat saves never hit the
                        // unique constraint.
                        int n = db.update("accounts", cv, "account = ? and type = ?",
                                new String[]{account, String.valueOf(type)});
                        if (n == 0) {
                            cv.put("account", account);
                            cv.put("type", type);
                            db.insert("accounts", null, cv);
                        }
                    }
                    break;
                case OP_CURRENT:
                    // account wins over value; when both are null nothing is written.
                    String current = account != null ? account : value;
                    if (current != null) {
                        putSession(db, KEY_CURRENT, current);
                        ContentValues cv = new ContentValues();
                        cv.put("last_login", System.currentTimeMillis());
                        // Every account row that logged in as this user id gets a new last_login,
                        // which moves it first in getAccounts. A user id with no row changes only
                        // the session.
                        db.update("accounts", cv, "user_id = ?", new String[]{current});
                    }
                    break;
                case OP_TOKEN:
                    // A null token deletes the token row instead of storing null (see putSession).
                    putSession(db, KEY_TOKEN, value);
                    break;
                case OP_LOGOUT:
                    // Only the current and token keys are removed; accounts rows and the
                    // phone-check time stay.
                    db.delete("session", "k = ? or k = ?", new String[]{KEY_CURRENT, KEY_TOKEN});
                    break;
                default:
                    // An unknown operation is only logged; nothing is written.
                    Logger.error(TAG, "unknown operation " + op);
                    break;
            }
        } catch (SQLException e) {
            // Errors are logged and swallowed, so the caller gets no signal that the write failed.
            Logger.error(TAG, "saveAccount op=" + op + " failed: " + e);
        } finally {
            releaseDatabase(db);
        }
    }

    /** Keeps the encoded password with the accounts that logged in as this user. */
    public synchronized void savePassword(String password, long userId) {
        SQLiteDatabase db = getWritableDatabase();
        if (db == null) {
            return;
        }
        try {
            ContentValues cv = new ContentValues();
            cv.put("password", password);
            // Matching by user_id gives every account, of any type, that logged in as this user
            // the same password; with no matching row nothing changes.
            db.update("accounts", cv, "user_id = ?", new String[]{String.valueOf(userId)});
        } catch (SQLException e) {
            Logger.error(TAG, "savePassword failed: " + e);
        } finally {
            releaseDatabase(db);
        }
    }

    private void putSession(SQLiteDatabase db, String key, String value) {
        // Null means remove: the key's row is deleted, so a later read finds no row rather than a
        // null value.
        if (value == null) {
            db.delete("session", "k = ?", new String[]{key});
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("k", key);
        cv.put("v", value);
        // CONFLICT_REPLACE on the primary key k overwrites an existing value, which makes this an
        // upsert.
        db.insertWithOnConflict("session", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Keeps or removes an account of one login type with the password it logs in with (the
     * encoded form): OP_DELETE removes it, OP_SAVE keeps it (replacing its password) and makes it
     * the latest; other operations are those of saveAccount.
     */
    public synchronized void updateAccount(String account, String password, int type, int op) {
        // Only delete and save are handled here; other operations go to saveAccount with password
        // passed as its value, so for OP_TOKEN the password argument is what gets stored as the
        // token.
        if (op != OP_DELETE && op != OP_SAVE) {
            saveAccount(account, password, type, op);
            return;
        }
        if (account == null) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        if (db == null) {
            return;
        }
        try {
            String[] args = new String[]{account, String.valueOf(type)};
            if (op == OP_DELETE) {
                db.delete("accounts", "account = ? and type = ?", args);
            } else {
                ContentValues cv = new ContentValues();
                cv.put("password", password);
                cv.put("last_login", System.currentTimeMillis());
                // Same update-then-insert as OP_SAVE in saveAccount, but this writes the password
                // column and leaves user_id untouched.
                if (db.update("accounts", cv, "account = ? and type = ?", args) == 0) {
                    cv.put("account", account);
                    cv.put("type", type);
                    db.insert("accounts", null, cv);
                }
            }
        } catch (SQLException e) {
            Logger.error(TAG, "updateAccount op=" + op + " failed: " + e);
        } finally {
            releaseDatabase(db);
        }
    }

    /** The accounts of one login type, the latest login first; empty when there are none. */
    public synchronized List<AccountRecord> getAccounts(int type) {
        // The returned list is never null; it stays empty when the database cannot be opened or
        // the query fails.
        List<AccountRecord> records = new ArrayList<AccountRecord>();
        SQLiteDatabase db = getReadableDatabase();
        if (db == null) {
            return records;
        }
        Cursor cursor = null;
        try {
            // Only the account column is read. Ordering by last_login desc puts the most recent
            // login first, and SQLite sorts rows with a null last_login last.
            cursor = db.query("accounts", new String[]{"account"}, "type = ?",
                    new String[]{String.valueOf(type)}, null, null, "last_login desc");
            while (cursor.moveToNext()) {
                records.add(new AccountRecord(cursor.getString(0)));
            }
        } catch (SQLException e) {
            Logger.error(TAG, "getAccounts failed: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            releaseDatabase(db);
        }
        return records;
    }

    /**
     * When the user was last asked to check the bound phone (milliseconds): 0 while no time is
     * kept, -1 when the next check is to start the period instead of asking.
     */
    public synchronized long getLastPhoneCheckTime() {
        SQLiteDatabase db = getReadableDatabase();
        if (db == null) {
            return 0;
        }
        Cursor cursor = null;
        try {
            cursor = db.query("session", new String[]{"v"}, "k = ?", new String[]{KEY_PHONE_CHECK}, null, null, null);
            // No row gives 0; a stored value is the decimal string written by
            // updatePhoneCheckTime.
            return cursor.moveToFirst() ? Long.parseLong(cursor.getString(0)) : 0;
        } catch (SQLException e) {
            Logger.error(TAG, "getLastPhoneCheckTime failed: " + e);
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            releaseDatabase(db);
        }
    }

    /** The user is asked now: the period until the next check starts. */
    public synchronized void updatePhoneCheckTime() {
        SQLiteDatabase db = getWritableDatabase();
        if (db == null) {
            return;
        }
        try {
            // Stored as a decimal string of the current milliseconds, replacing any earlier time.
            putSession(db, KEY_PHONE_CHECK, String.valueOf(System.currentTimeMillis()));
        } catch (SQLException e) {
            Logger.error(TAG, "updatePhoneCheckTime failed: " + e);
        } finally {
            releaseDatabase(db);
        }
    }

    /**
     * Session key for the phone-check time; as a static constant it can be declared after the
     * methods that use it.
     */
    private static final String KEY_PHONE_CHECK = "phoneCheckTime";
}
