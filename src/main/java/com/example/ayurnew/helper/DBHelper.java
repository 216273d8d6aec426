/*
 * Keeps two SQLite tables in pdf_scanner.db: documents, a list of document ids, and pages, where
 * each row pairs a document id with one page file path. insertId and getAllIds work on documents,
 * and insertId1 and getAllPath work on pages. Both readers order by the autoincrement _id, so
 * lists come back in the order the rows were written.
 */
package com.example.ayurnew.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The ids of the finished documents, and the saved page paths of each id.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "pdf_scanner.db";
    private static final int DATABASE_VERSION = 1;

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // doc_id has no UNIQUE constraint, so inserting the same id twice stores two rows and
        // getAllIds returns it twice.
        db.execSQL("CREATE TABLE documents (_id INTEGER PRIMARY KEY AUTOINCREMENT, doc_id INTEGER)");
        db.execSQL("CREATE TABLE pages (_id INTEGER PRIMARY KEY AUTOINCREMENT, doc_id INTEGER, path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertId(int id) {
        ContentValues values = new ContentValues();
        values.put("doc_id", id);
        getWritableDatabase().insert("documents", null, values);
    }

    public ArrayList<Integer> getAllIds() {
        ArrayList<Integer> ids = new ArrayList<>();
        // try-with-resources closes the cursor even if reading throws.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT doc_id FROM documents ORDER BY _id", null)) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getInt(0));
            }
        }
        return ids;
    }

    public void insertId1(int id, String path) {
        ContentValues values = new ContentValues();
        values.put("doc_id", id);
        values.put("path", path);
        getWritableDatabase().insert("pages", null, values);
    }

    public ArrayList<String> getAllPath(int id) {
        ArrayList<String> paths = new ArrayList<>();
        // The id is a bound argument; an id with no pages gives an empty list, never null.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT path FROM pages WHERE doc_id = ? ORDER BY _id",
                new String[]{String.valueOf(id)})) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        }
        return paths;
    }
}
