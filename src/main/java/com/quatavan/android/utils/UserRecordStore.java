/*
 * Keeps remembered logins in a SQLite file named "user" under YWUtils.getExternalDir(), one row
 * per channel, user id and account, with the password and a save time. A single instance is built
 * when the class loads and opens or creates the file and its table. The static methods all reach
 * the database through getInstance(). Each read, update and delete is limited to the channel that
 * SdkData.getSdkPlatform() returns at the time of the call. If opening fails, database stays null,
 * and every method then returns early or gives back an empty result.
 */
package com.quatavan.android.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quatavan.android.core.SdkData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UserRecordStore {
    /**
     * Built eagerly in the static block, so the constructor's file work runs the first time the
     * class is touched.
     */
    private static UserRecordStore instance;
    /**
     * Stays null if the constructor fails; every public method checks this before use, some
     * through getAllRecords.
     */
    private SQLiteDatabase database;

    static {
        instance = new UserRecordStore();
    }

    public static UserRecordStore getInstance() {
        return instance;
    }

    private UserRecordStore() {
        try {
            File file = new File(YWUtils.getExternalDir(), "user");
            // Parent directories must exist before createNewFile, which otherwise fails on a
            // missing path.
            if (!file.getParentFile().exists() && !file.getParentFile().mkdirs()) {
                throw new IOException(file.getAbsolutePath());
            }
            if (!file.exists() && !file.createNewFile()) {
                throw new IOException(file.getAbsolutePath());
            }
            // The unique index created after this is what makes save replace a row instead of
            // adding a duplicate.
            database = SQLiteDatabase.openOrCreateDatabase(file, null);
            //创建表
            database.execSQL("CREATE TABLE IF NOT EXISTS record(" +
                    "`channel` TEXT, " +
                    "`user_id` TEXT, " +
                    "`account` TEXT, " +
                    "`password` TEXT, " +
                    "`update` LONG" +
                    ");");
            //创建唯一索引
            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS user_unique " +
                    "ON record(`channel`, `user_id`, `account`)");
        } catch (Throwable t) {
            // The failure is only logged, so callers see an empty store rather than an exception.
            YWLogger.e(t, "Failed to create");
        }
    }

    /**
     * Gives the newest record for the current channel, or null when there is none.
     */
    public static UserRecord getLastRecord() {
        // This runs a full query first; an empty list also covers a null database, which the query
        // below does not check for.
        if (YWUtils.isEmpty(getAllRecords())) return null;

        final String[] columns = new String[]{
                "`channel`", "`user_id`", "`account`", "`password`", "`update`",
        };
        String channel = SdkData.getSdkPlatform();

        Cursor cursor = getInstance().database.query(
                "record",
                columns,
                "`channel` = ?",
                new String[]{channel},
                null, null,
                "`update` DESC"
        );

        if (YWUtils.isEmpty(cursor) || cursor.getCount() == 0) {
            if (YWUtils.isNotEmpty(cursor)) {
                cursor.close();
            }
            return null;
        }

        UserRecord result = null;
        // Rows are sorted by `update` descending, so the first row is the most recently saved one.
        if (cursor.moveToNext()) {
            result = fromCursor(cursor);
        }
        cursor.close();
        return result;
    }

    /**
     * Never returns null; the list is empty when the database is missing or the channel has no
     * rows.
     */
    public static List<UserRecord> getAllRecords() {
        List<UserRecord> list = new ArrayList<>();
        if (YWUtils.isEmpty(getInstance().database)) {
            return list;
        }

        final String[] columns = new String[]{
                "`channel`", "`user_id`", "`account`", "`password`", "`update`",
        };
        String channel = SdkData.getSdkPlatform();

        Cursor cursor = getInstance().database.query(
                "record",
                columns,
                "`channel` = ?",
                new String[]{ channel },
                null, null,
                "`update` DESC"
        );

        if (YWUtils.isEmpty(cursor) || cursor.getCount() == 0) {
            if (YWUtils.isNotEmpty(cursor)) {
                cursor.close();
            }
            return list;
        }

        while (cursor.moveToNext()) {
            list.add(fromCursor(cursor));
        }
        cursor.close();
        return list;
    }

    /**
     * Matches on the current channel and the record's user id and account; the record's own
     * channel and password are ignored.
     */
    public static void remove(UserRecord record) {
        if (YWUtils.isEmpty(getInstance().database) || YWUtils.isEmpty(record)) {
            return;
        }
        String channel = SdkData.getSdkPlatform();

        getInstance().database.delete(
                "record",
                "`channel` = ? AND `user_id` = ? AND `account` = ?",
                new String[]{ channel, record.userId, record.account }
        );
    }

    /**
     * An empty account or user id saves nothing, but an empty password is still stored.
     */
    public static void save(String userId, String account, String password) {
        if (YWUtils.isEmpty(getInstance().database) ||
                YWUtils.isEmpty(account) || YWUtils.isEmpty(userId)) {
            return;
        }

        String channel = SdkData.getSdkPlatform();
        String updateTime = String.valueOf(System.currentTimeMillis());
        // Because of the unique index, saving "42" and "a" twice leaves a single row holding the
        // second password and time.
        getInstance().database.execSQL("INSERT OR REPLACE INTO record (`channel`, `user_id`, `account`, `password`, `update`) " +
                        "VALUES (?, ?, ?, " +
                        "?, " +
                        "?)",
                new String[]{channel, userId, account, password, updateTime});
    }

    /**
     * Changes every row with this user id in the current channel, whatever its account, and leaves
     * `update` unchanged.
     */
    public static void updatePassword(String userId, String password) {
        if (YWUtils.isEmpty(getInstance().database) || YWUtils.isEmpty(userId)) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("password", password);

        getInstance().database.update(
                "record",
                values,
                "`channel` = ? AND `user_id` = ?",
                new String[]{SdkData.getSdkPlatform(), userId}
        );
    }

    /**
     * Reads fields by column name from the five columns the queries select; the cursor must
     * already be on a row.
     */
    private static UserRecord fromCursor(Cursor cursor) {
        UserRecord record = new UserRecord();
        record.channel = cursor.getString(cursor.getColumnIndex("channel"));
        record.userId = cursor.getString(cursor.getColumnIndex("user_id"));
        record.account = cursor.getString(cursor.getColumnIndex("account"));
        record.password = cursor.getString(cursor.getColumnIndex("password"));
        record.updateTime = cursor.getLong(cursor.getColumnIndex("update"));
        return record;
    }

    /**
     * Plain holder filled by fromCursor, and passed back to remove, which uses only userId and
     * account.
     */
    public static class UserRecord {
        public String channel;
        public String userId;
        public String account;
        public String password;
        public long updateTime;
    }
}
