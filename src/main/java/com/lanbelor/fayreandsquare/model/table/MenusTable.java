/*
 * Defines the menus table as constants for each column's name, SQL type and cursor index, and
 * builds the CREATE TABLE statement from them. onCreate puts the id column inherited from
 * BaseTable first, then the eight menu columns, into one statement and runs it. onUpgrade drops
 * the table and calls onCreate again, so stored menu rows do not survive an upgrade. The INDEX
 * constants follow the column order of that statement, so they stay correct only while that order
 * is kept.
 */
package com.lanbelor.fayreandsquare.model.table;

import android.database.sqlite.SQLiteDatabase;

import com.lanbelor.fayreandsquare.base.model.table.BaseTable;

/**
 * Represents the menus database table.
 */

public class MenusTable extends BaseTable {

    //Table name
    public static final String TABLE_NAME = "menus";

    //Storing menu.id
    public static final String COLUMN_MENU_ID = "menu_id";
    /**
     * UNIQUE makes SQLite reject a second row with the same menu_id on insert, so a duplicate
     * insert fails rather than adding a copy.
     */
    public static final String TYPE_MENU_ID = "VARCHAR(255) NOT NULL UNIQUE";
    /**
     * Position 1 because the inherited id column is created first at position 0. If a column is
     * added or moved in onCreate, every later INDEX value must shift with it.
     */
    public static final int INDEX_MENU_ID = 1;

    //Storing menu.name
    public static final String COLUMN_NAME = "name";
    public static final String TYPE_NAME = "VARCHAR(255) NOT NULL";
    public static final int INDEX_NAME = 2;

    //Storing menu.imageURL
    public static final String COLUMN_IMAGE_URL = "image";
    public static final String TYPE_IMAGE_URL = "VARCHAR(255) NULL";
    public static final int INDEX_IMAGE_URL = 3;

    //Storing menu.sections
    public static final String COLUMN_SECTIONS = "sections";
    public static final String TYPE_SECTIONS = "TEXT NULL";
    public static final int INDEX_SECTIONS = 4;

    //Storing menu.description
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String TYPE_DESCRIPTION = "TEXT NULL";
    public static final int INDEX_DESCRIPTION = 5;

    //Storing flag
    //If flag has value of 1, update menu details before fetching
    public static final String COLUMN_UPDATE_SECTIONS = "update_sections";
    /**
     * Rows inserted without a value for this column get 1, so newly stored menus start with the
     * flag set.
     */
    public static final String TYPE_UPDATE_SECTIONS = "TINYINT DEFAULT 1";
    public static final int INDEX_UPDATE_SECTIONS = 6;

    //Storing menu.updatedAt
    public static final String COLUMN_UPDATED_AT = "updated_at";
    public static final String TYPE_UPDATED_AT = "DATETIME NULL";
    public static final int INDEX_UPDATED_AT = 7;

    //Storing menu.priority
    public static final String COLUMN_PRIORITY = "priority";
    /**
     * Menus inserted without a priority get 1000.
     */
    public static final String TYPE_PRIORITY = "INT DEFAULT 1000";
    public static final int INDEX_PRIORITY = 8;

    /**
     * Returns menu_id, the one menu column declared UNIQUE.
     */
    public static String getUpdateColumn() {
        return COLUMN_MENU_ID;
    }

    public static void onCreate(SQLiteDatabase db) {
        // The template holds nine name-type pairs, matching the eighteen arguments after
        // TABLE_NAME. A new column needs both a %s %s pair and its two arguments: a missing
        // argument makes String.format throw, and an extra one is silently ignored.
        String createTableCommand =
                String.format("CREATE TABLE %s (%s %s, %s %s, %s %s, %s %s, %s %s,%s %s,%s %s,%s %s,%s %s)",
                        TABLE_NAME,
                        COLUMN_ID, TYPE_ID,
                        COLUMN_MENU_ID, TYPE_MENU_ID,
                        COLUMN_NAME, TYPE_NAME,
                        COLUMN_IMAGE_URL, TYPE_IMAGE_URL,
                        COLUMN_SECTIONS, TYPE_SECTIONS,
                        COLUMN_DESCRIPTION, TYPE_DESCRIPTION,
                        COLUMN_UPDATE_SECTIONS, TYPE_UPDATE_SECTIONS,
                        COLUMN_UPDATED_AT, TYPE_UPDATED_AT,
                        COLUMN_PRIORITY, TYPE_PRIORITY);
        db.execSQL(createTableCommand);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The drop must come first because the CREATE statement has no IF NOT EXISTS and would
        // fail against an existing table. The version numbers do not change what happens.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        MenusTable.onCreate(db);
    }
}
