/*
 * Constants for the shared id column: position 0, name "id", and an autoincrementing integer
 * primary key type.
 */
package com.lanbelor.fayreandsquare.base.model.table;

public class BaseTable {
    public static final int INDEX_ID = 0;

    public static final String COLUMN_ID = "id";

    public static final String TYPE_ID = "INTEGER PRIMARY KEY AUTOINCREMENT";

    public static String getUpdateColumn() {
        return COLUMN_ID;
    }
}
