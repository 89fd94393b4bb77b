/*
 * Gives the app one shared handle on a SQLite file of saved words, held in a single table of
 * auto-numbered rows whose word text may not be null. The table is created by the helper the first
 * time the file is opened. getInstance builds the helper once. openUserWordsDb must run before
 * clearDatabase, because until then database is null; closeUserWordsDb then closes the opened
 * database.
 */
package org.dalrera.completeacademicwriting.AWL;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Shared access to the database of the words the user saves.
 */
public class DBUserWordsAccess {

    public static final String DATABASE_NAME = "user_words.db";
    public static final String TABLE_USER_WORDS = "user_words";

    private static DBUserWordsAccess instance;
    private final SQLiteOpenHelper openHelper;
    private SQLiteDatabase database;

    private DBUserWordsAccess(Context context) {
        openHelper = new SQLiteOpenHelper(context, DATABASE_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE_USER_WORDS
                        + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, word TEXT NOT NULL)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static DBUserWordsAccess getInstance(Context context) {
        if (instance == null) {
            // The application context is stored instead of the caller's, so the shared instance
            // does not hold on to the activity that first asked for it.
            instance = new DBUserWordsAccess(context.getApplicationContext());
        }
        return instance;
    }

    public void openUserWordsDb() {
        database = openHelper.getWritableDatabase();
    }

    public void closeUserWordsDb() {
        if (database != null) {
            database.close();
        }
    }

    // Deletes every saved word
    public void clearDatabase() {
        database.delete(TABLE_USER_WORDS, null, null);
    }
}
