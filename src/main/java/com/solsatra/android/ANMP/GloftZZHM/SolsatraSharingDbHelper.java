/*
 * SQLite helper for the version 1 "solsatra_sharing" database, holding one key/value table,
 * glshare, with unique text keys and non-null values.
 */
package com.solsatra.android.ANMP.GloftZZHM;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class SolsatraSharingDbHelper extends SQLiteOpenHelper {
    public SolsatraSharingDbHelper(Context context) {
        super(context, "solsatra_sharing", null, 1);
    }

    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("create table glshare (key text primary key, value text not null);");
    }

    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any upgrade drops the table and recreates it, discarding all stored pairs.
        db.execSQL("DROP TABLE IF EXISTS glshare");
        onCreate(db);
    }
}
