package net.cylalix.app.eyu.testing;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/** The device's media store, answering every query with the rows the test put in (a table given to also() with its own). */
public class MediaRowsProvider extends ContentProvider {
    final Cursor rows;
    private final Map<Uri, Cursor> tables = new HashMap<>();

    public MediaRowsProvider(Cursor rows) {
        this.rows = rows;
    }

    /** Queries of uri (the images, the videos …) answer these rows. */
    public MediaRowsProvider also(Uri uri, Cursor rows) {
        tables.put(uri, rows);
        return this;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return tables.containsKey(uri) ? tables.get(uri) : rows;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
