/*
 * Singleton SQLite helper for the local account table. getDatabaseInstance builds one helper on
 * the application context, and onCreate makes the table with userId as primary key. updateAccount
 * upserts a full row and getAccounts reads all rows, newest login first. Because userId is the
 * key, saving the same user again replaces its row instead of adding a duplicate.
 */
package com.torrevan.baselib.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * 本地保存登录过的账号，每个 userId 一行
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String TABLE = "sdk_account";
    /**
     * Shared by all callers and created lazily under the class lock in getDatabaseInstance.
     */
    private static DBHelper instance;

    public static class SdkAccount {
        public String userName;
        public long userId;
        public String userToken;
        public int loginType;
        public boolean isAgreementPrivacy;
        public long lastLoginTime;
    }

    private DBHelper(Context context) {
        // Passing the application context means the long-lived singleton holds no activity
        // reference; the schema version is 1.
        super(context.getApplicationContext(), "edf_account.db", null, 1);
    }

    /**
     * synchronized so two threads cannot each create a helper.
     */
    public static synchronized DBHelper getDatabaseInstance(Context context) {
        if (instance == null) {
            instance = new DBHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (userId INTEGER PRIMARY KEY, userName TEXT, userToken TEXT,"
                + " loginType INTEGER, isAgreementPrivacy INTEGER, lastLoginTime INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 按 userId 插入或覆盖
     */
    public void updateAccount(SdkAccount account) {
        ContentValues values = new ContentValues();
        values.put("userId", account.userId);
        values.put("userName", account.userName);
        values.put("userToken", account.userToken);
        values.put("loginType", account.loginType);
        // The boolean is stored as INTEGER 1 or 0, and getAccounts reads back only 1 as true.
        values.put("isAgreementPrivacy", account.isAgreementPrivacy ? 1 : 0);
        values.put("lastLoginTime", account.lastLoginTime);
        // CONFLICT_REPLACE removes the existing row with the same userId and inserts this one, so
        // every column is overwritten, including with nulls passed in.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * 全部账号，最近登录的在前
     */
    ArrayList<SdkAccount> getAccounts() {
        ArrayList<SdkAccount> list = new ArrayList<>();
        // try-with-resources closes the cursor. The descending lastLoginTime order is what
        // AccountHelper.initAccount relies on to treat index 0 as the latest login, and the order
        // of rows with equal times is not fixed.
        try (Cursor c = getReadableDatabase().query(TABLE, null, null, null, null, null, "lastLoginTime DESC")) {
            while (c.moveToNext()) {
                SdkAccount account = new SdkAccount();
                account.userId = c.getLong(c.getColumnIndexOrThrow("userId"));
                account.userName = c.getString(c.getColumnIndexOrThrow("userName"));
                account.userToken = c.getString(c.getColumnIndexOrThrow("userToken"));
                account.loginType = c.getInt(c.getColumnIndexOrThrow("loginType"));
                account.isAgreementPrivacy = c.getInt(c.getColumnIndexOrThrow("isAgreementPrivacy")) == 1;
                account.lastLoginTime = c.getLong(c.getColumnIndexOrThrow("lastLoginTime"));
                list.add(account);
            }
        }
        return list;
    }
}
