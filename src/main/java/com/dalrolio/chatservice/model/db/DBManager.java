/*
 * Stores chat messages in a single SQLite table through a helper that db() reopens whenever
 * UIManager's context object changes. Writes go through updateMessage, which replaces any row with
 * the same primary key, so receiving a message twice leaves one row. Reads page backwards in time
 * per channel, and deleteOldChatData trims channels that grew past a trigger. Every public method
 * catches its own errors and logs them, so callers never see a database exception.
 */
package com.dalrolio.chatservice.model.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.mamager.UIManager;
import com.dalrolio.chatservice.model.MsgItem;

import java.util.ArrayList;
import java.util.List;

/** The chat's message store: one table of messages, keyed by channel, sender and time. */
public class DBManager {
    private static final String TAG = "DBManager";
    private static final String DB_NAME = "chat_service.db";
    private static final String TABLE = "messages";
    private SQLiteOpenHelper helper;
    private Context helperContext;

    private static class Instance {
        static final DBManager instance = new DBManager();
    }

    public static DBManager getInstance() {
        return Instance.instance;
    }

    /**
     * Synchronized so that only one helper exists. The context is compared by identity: a
     * different context closes the old helper before a new one is built, and getWritableDatabase
     * is called on every use.
     */
    private synchronized SQLiteDatabase db() {
        Context context = UIManager.getContext();
        if (helper == null || helperContext != context) {
            if (helper != null) {
                helper.close();
            }
            helperContext = context;
            helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // A channel, sender, create time and sequence id together identify one row, so
                    // a second write of the same message replaces the first.
                    db.execSQL("CREATE TABLE " + TABLE + " (channelType INTEGER, channelID TEXT, sequenceId INTEGER,"
                            + " uid TEXT, msg TEXT, translateMsg TEXT, originalLang TEXT, post INTEGER,"
                            + " createTime INTEGER, sendLocalTime INTEGER, attachmentId TEXT, mediaUrl TEXT,"
                            + " mediaMd5 TEXT, localFilePath TEXT, localUuid TEXT, readStatus INTEGER,"
                            + " PRIMARY KEY (channelType, channelID, uid, createTime, sequenceId))");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    /**
     * The column list must match the CREATE statement and the reads in getMsgsByTime. MsgItem
     * fields not listed here, such as mediaDuration or isSelfMsg, are not stored.
     */
    private static ContentValues values(MsgItem item, ChatTable table) {
        ContentValues values = new ContentValues();
        values.put("channelType", table.channelType);
        values.put("channelID", table.channelID);
        values.put("sequenceId", item.sequenceId);
        values.put("uid", item.uid);
        values.put("msg", item.msg);
        values.put("translateMsg", item.translateMsg);
        values.put("originalLang", item.originalLang);
        values.put("post", item.post);
        values.put("createTime", item.createTime);
        values.put("sendLocalTime", item.sendLocalTime);
        values.put("attachmentId", item.attachmentId);
        values.put("mediaUrl", item.mediaUrl);
        values.put("mediaMd5", item.mediaMd5);
        values.put("localFilePath", item.localFilePath);
        values.put("localUuid", item.localUuid);
        values.put("readStatus", item.readStatus);
        return values;
    }

    /** Stores a message, or replaces the stored copy. */
    public void updateMessage(MsgItem item, ChatTable table) {
        try {
            // CONFLICT_REPLACE deletes the old row and inserts the new one, so every column is
            // rewritten from the item.
            db().insertWithOnConflict(TABLE, null, values(item, table), SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            SDKLog.e(TAG, "updateMessage err:", e);
        }
    }

    /** Up to count messages of the channel older than beforeTime (seconds), oldest first. */
    public List<MsgItem> getMsgsByTime(ChatTable table, int beforeTime, int count) {
        List<MsgItem> result = new ArrayList<>();
        // The query takes the newest count rows strictly older than beforeTime, and add(0, …)
        // reverses them. With stored times 10, 20, 30 and 40, beforeTime 35 and count 2, the query
        // yields 30 and 20, and the result is [20, 30]. A message created exactly at beforeTime is
        // left out.
        try (Cursor c = db().query(TABLE, null, "channelType = ? AND channelID = ? AND createTime < ?",
                new String[]{String.valueOf(table.channelType), table.channelID, String.valueOf(beforeTime)},
                null, null, "createTime DESC, sequenceId DESC", String.valueOf(count))) {
            while (c.moveToNext()) {
                MsgItem item = new MsgItem();
                item.channelType = table.channelType;
                item.sequenceId = c.getInt(c.getColumnIndexOrThrow("sequenceId"));
                item.uid = c.getString(c.getColumnIndexOrThrow("uid"));
                item.msg = c.getString(c.getColumnIndexOrThrow("msg"));
                item.translateMsg = c.getString(c.getColumnIndexOrThrow("translateMsg"));
                item.originalLang = c.getString(c.getColumnIndexOrThrow("originalLang"));
                item.post = c.getInt(c.getColumnIndexOrThrow("post"));
                item.createTime = c.getInt(c.getColumnIndexOrThrow("createTime"));
                item.sendLocalTime = c.getInt(c.getColumnIndexOrThrow("sendLocalTime"));
                item.attachmentId = c.getString(c.getColumnIndexOrThrow("attachmentId"));
                item.mediaUrl = c.getString(c.getColumnIndexOrThrow("mediaUrl"));
                item.mediaMd5 = c.getString(c.getColumnIndexOrThrow("mediaMd5"));
                item.localFilePath = c.getString(c.getColumnIndexOrThrow("localFilePath"));
                item.localUuid = c.getString(c.getColumnIndexOrThrow("localUuid"));
                item.readStatus = c.getInt(c.getColumnIndexOrThrow("readStatus"));
                result.add(0, item);
            }
        } catch (Exception e) {
            // On failure the rows read so far are still returned, so the list may be partial or
            // empty.
            SDKLog.e(TAG, "getMsgsByTime err:", e);
        }
        return result;
    }

    /**
     * For each channel holding more than triggerCount messages, keeps only the newest keepCount. A
     * trigger of 0 or less (no deleteOldChatData in the config) keeps everything.
     */
    public void deleteOldChatData(int triggerCount, int keepCount) {
        if (triggerCount <= 0) {
            return;
        }
        try {
            SQLiteDatabase db = db();
            List<String[]> full = new ArrayList<>();
            // Bound arguments arrive as text, and SQLite ranks any integer below any text, so
            // without CAST the count would never exceed the trigger.
            try (Cursor c = db.rawQuery("SELECT channelType, channelID FROM " + TABLE
                    + " GROUP BY channelType, channelID HAVING COUNT(*) > CAST(? AS INTEGER)", new String[]{String.valueOf(triggerCount)})) {
                while (c.moveToNext()) {
                    full.add(new String[]{c.getString(0), c.getString(1)});
                }
            }
            for (String[] channel : full) {
                // Deletes every row of the channel outside its keepCount newest, ordered by
                // createTime and then sequenceId. With trigger 100, keep 50 and a channel of 120
                // rows, 70 are deleted; keepCount 0 empties the channel. channelType is bound as
                // the text that getString read, and the column's INTEGER affinity turns it back
                // into a number for the comparison.
                db.execSQL("DELETE FROM " + TABLE + " WHERE channelType = ? AND channelID = ? AND rowid NOT IN"
                        + " (SELECT rowid FROM " + TABLE + " WHERE channelType = ? AND channelID = ?"
                        + " ORDER BY createTime DESC, sequenceId DESC LIMIT ?)",
                        new Object[]{channel[0], channel[1], channel[0], channel[1], keepCount});
            }
            SDKLog.d(TAG, "deleteOldChatData channels trimmed:" + full.size());
        } catch (Exception e) {
            SDKLog.e(TAG, "deleteOldChatData err:", e);
        }
    }

    public void insertMessages(MsgItem[] items, ChatTable table) {
        // Each item is written on its own with no transaction, so a failing item is logged and the
        // rest are still written.
        for (MsgItem item : items) {
            updateMessage(item, table);
        }
    }

    /** The create times of up to count stored messages older than beforeTime, or null when none. */
    public int[] getHistoryTimeRange(ChatTable table, int beforeTime, int count) {
        List<MsgItem> items = getMsgsByTime(table, beforeTime, count);
        // Items come oldest first, so the pair is [oldest, newest] of the page: [20, 30] in the
        // getMsgsByTime example.
        return items.isEmpty() ? null : new int[]{items.get(0).createTime, items.get(items.size() - 1).createTime};
    }
}
