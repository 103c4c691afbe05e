package com.solsatra.android.ANMP.GloftZZHM;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The keys this game shares with the others of its maker: rows of SolsatraSharingDbHelper's
 * table, written by insert ("key", "value") and read by query, one key (key/<name>) or all.
 */
public class KeyProvider extends ContentProvider {
	private SolsatraSharingDbHelper database;

	@Override
	public boolean onCreate() {
		database = new SolsatraSharingDbHelper(getContext());
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// A row whose key is already stored is replaced (CONFLICT_REPLACE), so inserting a key
		// again updates its value instead of failing.
		database.getWritableDatabase().insertWithOnConflict("glshare", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		// The URI returned names the key that was written, taken from the "key" column of the
		// values.
		return Uri.withAppendedPath(uri, values.getAsString("key"));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String key = uri.getLastPathSegment();
		// A URI with no path, or one ending in "key" itself, reads every row. Otherwise the last
		// segment is the key, bound as an argument rather than written into the SQL.
		if (key == null || key.equals("key")) {
			return database.getReadableDatabase().query("glshare", projection, null, null, null, null, sortOrder);
		}
		return database.getReadableDatabase().query("glshare", projection, "key = ?", new String[] {key}, null, null, sortOrder);
	}

	/**
	 * Rows cannot be changed or removed through this provider; both calls report 0 rows.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
