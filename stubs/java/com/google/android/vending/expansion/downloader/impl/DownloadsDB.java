/*
 * Part of a replacement of the APK-expansion downloader library, written from the game's calls:
 * the store of the expected expansion files and of the app version they were last checked for.
 * It is a SQLite database, "DownloadsDB", with the tables downloads(filename, totalbytes) and
 * metadata(versioncode).
 */
package com.google.android.vending.expansion.downloader.impl;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadsDB extends SQLiteOpenHelper {

    private DownloadsDB(Context context) {
        super(context, "DownloadsDB", null, 1);
    }

    public static DownloadsDB getDB(Context context) {
        return new DownloadsDB(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE downloads (filename TEXT PRIMARY KEY, totalbytes INTEGER)");
        db.execSQL("CREATE TABLE metadata (versioncode INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * -1 when the expansion files were never checked.
     */
    public int getLastCheckedVersionCode() {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT versioncode FROM metadata", null)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        }
    }

    public DownloadInfo[] getDownloads() {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT filename, totalbytes FROM downloads", null)) {
            DownloadInfo[] downloads = new DownloadInfo[cursor.getCount()];
            for (int i = 0; cursor.moveToNext(); i++) {
                downloads[i] = new DownloadInfo(cursor.getString(0), cursor.getLong(1));
            }
            return downloads;
        }
    }
}
