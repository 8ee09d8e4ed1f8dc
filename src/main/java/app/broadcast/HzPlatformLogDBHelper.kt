/*
 * Opens the SQLite log database and defines its single table. SQLiteOpenHelper calls onCreate on
 * first open and onUpgrade when the given version rises.
 */
package app.broadcast

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/** The local log database; failed QPL events are written to its HorizonPlatformLogs table. */
class HzPlatformLogDBHelper(context: Context, version: Int) :
    SQLiteOpenHelper(context, DATABASE_NAME, null, version) {
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE HorizonPlatformLogs (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "event_name TEXT NOT NULL, event_message TEXT, " +
                "created_at INTEGER NOT NULL DEFAULT (strftime('%s','now')))")
    }

    /**
     * An upgrade drops the table and recreates it, so every stored log row is lost, and no
     * migration is attempted.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS HorizonPlatformLogs")
        onCreate(db)
    }

    companion object {
        const val DATABASE_NAME = "hzplatform_logs.db"
    }
}
