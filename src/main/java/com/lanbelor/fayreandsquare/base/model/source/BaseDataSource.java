/*
 * Wraps one SQLite table, which the subclass names. setTable is called from the constructor and
 * must set dbTable and allColumns. Every query goes through database(), which opens the writable
 * database on first use or after a close, so callers need not call open first. addEntry updates
 * the row when given a positive id and inserts otherwise. checkIfExist and checkEntryId return the
 * first matching id, or 0.
 */
package com.lanbelor.fayreandsquare.base.model.source;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lanbelor.fayreandsquare.base.activity.BaseActivity;
import com.lanbelor.fayreandsquare.base.model.table.BaseTable;
import com.lanbelor.fayreandsquare.model.helper.DatabaseHelper;

public abstract class BaseDataSource<SourceType> {
    /**
     * Stays null until database() or open() is first called.
     */
    protected SQLiteDatabase database;

    protected DatabaseHelper dbHelper;

    protected String[] allColumns;

    protected String dbTable;

    /**
     * DbHandler constructor - set the database.
     */
    public BaseDataSource(Context context) {
        // Use the application context instead of the activity when the
        // database helper is created.
        if (context instanceof BaseActivity) {
            context = context.getApplicationContext();
        }

        dbHelper = new DatabaseHelper(context);

        // setTable runs inside the base constructor, before subclass field initializers, so it
        // must assign dbTable and allColumns directly.
        setTable();
    }

    protected abstract void setTable();

    /**
     * Open db connection for execution.
     *
     * @throws SQLException
     */
    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Close db connection.
     */
    public void close() {
        //Check if dbHelper exists and close it
        if (dbHelper != null) {
            dbHelper.close();
        }
    }

    /**
     * Get current database instance if it is closed open it.
     *
     * @return database
     */
    public SQLiteDatabase database() throws SQLException {
        // Reopens when the database was never opened or has been closed. The helper is closed
        // first, so getWritableDatabase hands back a newly opened database.
        if ((database == null) || (!database.isOpen())) {
            if (database != null) {
                dbHelper.close();
            }
            open();
        }

        return database;
    }

    /**
     * Save a entry set into the correct database table.
     *
     * @param id
     * @param values
     * @return ID of the new entry.
     */
    public long addEntry(long id, ContentValues values) {
        // Example: id 12 updates the row where id = 12 and returns 12 even if no row matched. An
        // id of 0 or less inserts and returns the new row id, which insert gives as -1 on failure.
        if (id > 0) {
            database().update(dbTable, values, String.format(BaseTable.COLUMN_ID + " = %d", id), null);
        } else {
            id = database().insert(dbTable, null, values);
        }

        return id;
    }

    /**
     * Get a collection of entries into cursor.
     *
     * @param condition
     * @param order
     * @return Cursor moved to the first entry
     */
    public Cursor getEntryCursor(String condition, String order) {
        Cursor cursor = database().query(
                dbTable, allColumns, condition, null, null, null, order
        );

        // The cursor is returned already on its first row, and the caller must close it.
        cursor.moveToFirst();

        return cursor;
    }

    /**
     * Clear a entry set from the desired database table.
     *
     * @param condition
     */
    public void deleteEntry(String condition) {
        database().delete(dbTable, condition, null);
    }

    /**
     * Update table with a simple condition.
     *
     * @param updateValues
     * @param condition
     * @return row count affected
     */
    public int update(ContentValues updateValues, String condition) {
        return database().update(dbTable, updateValues, condition, null);
    }


    /**
     * Check if a entry Exists.
     *
     * @param id
     * @return ID of the entry, or 0 if none
     */
    public long checkEntryId(long id) {
        // Builds a condition such as "id = 7".
        return checkIfExist(String.format(BaseTable.COLUMN_ID + " = %d", id));
    }

    /**
     * Check if a entry Exists.
     *
     * @param condition
     * @return ID of the first matching entry, or 0 if none
     */
    public long checkIfExist(String condition) {
        Cursor cursor = getEntryCursor(condition, null);

        long id = 0;

        // Reads column 0, so allColumns must list the id first, as BaseTable.INDEX_ID states.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            id = cursor.getLong(BaseTable.INDEX_ID);
        }

        cursor.close();

        return id;
    }
}
