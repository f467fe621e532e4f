/*
 * Holds the venues table schema and creates it. Each venue column has a name, an SQL type and an
 * index constant. onCreate writes the inherited id column and nineteen venue columns into one
 * CREATE TABLE statement. onUpgrade drops and rebuilds the table, so stored venues are lost on
 * upgrade. The index constants 1 to 19 follow the statement's order and must be moved together
 * with it.
 */
package com.lanbelor.fayreandsquare.model.table;

import android.database.sqlite.SQLiteDatabase;

import com.lanbelor.fayreandsquare.base.model.table.BaseTable;

/**
 * Represents the database table for storing venues.
 */

public class VenuesTable extends BaseTable {

    //Table name
    public static final String TABLE_NAME = "venues";

    //Storing venue.ID
    public static final String COLUMN_PUB_ID = "pub_id";
    /**
     * UNIQUE means a second venue with the same pub_id is rejected on insert.
     */
    public static final String TYPE_PUB_ID = "VARCHAR(255) NOT NULL UNIQUE";
    public static final int INDEX_PUB_ID = 1;

    //Storing venue.NAME
    public static final String COLUMN_NAME = "name";
    public static final String TYPE_NAME = "VARCHAR(255) NOT NULL";
    public static final int INDEX_NAME = 2;

    //Storing venue.LATITUDE
    public static final String COLUMN_LATITUDE = "latitude";
    /**
     * FLOAT gets REAL affinity in SQLite. With NOT NULL on both coordinates, a venue can only be
     * inserted with latitude and longitude present.
     */
    public static final String TYPE_LATITUDE = "FLOAT NOT NULL";
    public static final int INDEX_LATITUDE = 3;

    //Storing venue.LONGITUDE
    public static final String COLUMN_LONGITUDE = "longitude";
    public static final String TYPE_LONGITUDE = "FLOAT NOT NULL";
    public static final int INDEX_LONGITUDE = 4;

    //Storing venue.PHONE NUMBER
    public static final String COLUMN_PHONE = "phone";
    public static final String TYPE_PHONE = "VARCHAR(255) NULL";
    public static final int INDEX_PHONE = 5;

    //Storing venue.IMAGE
    public static final String COLUMN_IMAGE_URL = "image_url";
    public static final String TYPE_IMAGE_URL = "VARCHAR(255) NULL";
    public static final int INDEX_IMAGE_URL = 6;

    //Storing venue.ADDRESS_LINE_ONE
    public static final String COLUMN_ADDRESS_LINE_ONE = "address_line_one";
    public static final String TYPE_ADDRESS_LINE_ONE = "VARCHAR(255) NULL";
    public static final int INDEX_ADDRESS_LINE_ONE = 7;

    //Storing venue.ADDRESS_LINE_TWO
    public static final String COLUMN_ADDRESS_LINE_TWO = "address_line_two";
    public static final String TYPE_ADDRESS_LINE_TWO = "VARCHAR(255) NULL";
    public static final int INDEX_ADDRESS_LINE_TWO = 8;

    //Storing venue.ADDRESS_LINE_THREE
    public static final String COLUMN_ADDRESS_LINE_THREE = "address_line_three";
    public static final String TYPE_ADDRESS_LINE_THREE = "VARCHAR(255) NULL";
    public static final int INDEX_ADDRESS_LINE_THREE = 9;

    //Storing venue.address.City
    public static final String COLUMN_ADDRESS_CITY = "address_city";
    public static final String TYPE_ADDRESS_CITY = "VARCHAR(255) NULL";
    public static final int INDEX_ADDRESS_CITY = 10;

    //Storing venue.address.County
    public static final String COLUMN_ADDRESS_COUNTY = "address_county";
    public static final String TYPE_ADDRESS_COUNTY = "VARCHAR(255) NULL";
    public static final int INDEX_ADDRESS_COUNTY = 11;

    //Storing venue.address.Postcode
    public static final String COLUMN_ADDRESS_POSTCODE = "address_postcode";
    /**
     * Postcode is the only NOT NULL address column. An insert without it fails, while the address
     * lines, city and county may be left out.
     */
    public static final String TYPE_ADDRESS_POSTCODE = "VARCHAR(255) NOT NULL";
    public static final int INDEX_ADDRESS_POSTCODE = 12;

    //Storing venue.openingHours
    public static final String COLUMN_OPENING_HOURS = "opening_hours";
    /**
     * Opening hours, serving hours, facilities, types and menus are TEXT columns that hold
     * whatever string form the caller writes. SQLite puts no length limit on them.
     */
    public static final String TYPE_OPENING_HOURS = "TEXT NULL";
    public static final int INDEX_OPENING_HOURS = 13;

    //Storing venue.servingHours
    public static final String COLUMN_SERVING_HOURS = "serving_hours";
    public static final String TYPE_SERVING_HOURS = "TEXT NULL";
    public static final int INDEX_SERVING_HOURS = 14;

    //Storing venue.facilities
    public static final String COLUMN_FACILITIES = "facilities";
    public static final String TYPE_FACILITIES = "TEXT NULL";
    public static final int INDEX_FACILITIES = 15;

    //Storing venue.types
    public static final String COLUMN_TYPES = "types";
    public static final String TYPE_TYPES = "TEXT NULL";
    public static final int INDEX_TYPES = 16;

    //Storing venue.menus
    public static final String COLUMN_MENUS = "menus";
    public static final String TYPE_MENUS = "TEXT NULL";
    public static final int INDEX_MENUS = 17;

    //Storing flag
    public static final String COLUMN_UPDATE_DETAILS = "update_details";
    /**
     * Venues inserted without this flag get 1, so new rows start with it set.
     */
    public static final String TYPE_UPDATE_DETAILS = "TINYINT DEFAULT 1";
    public static final int INDEX_UPDATE_DETAILS = 18;

    //Storing venue.updatedAt
    public static final String COLUMN_UPDATED_AT = "updated_at";
    /**
     * DATETIME gets NUMERIC affinity in SQLite, so the stored form depends on what the caller
     * writes. A venue may also be stored without it.
     */
    public static final String TYPE_UPDATED_AT = "DATETIME NULL";
    public static final int INDEX_UPDATED_AT = 19;

    /**
     * Returns pub_id, the venue column declared UNIQUE.
     */
    public static String getUpdateColumn() {
        return COLUMN_PUB_ID;
    }

    public static void onCreate(SQLiteDatabase db) {
        // The template holds twenty name-type pairs in two strings of ten each, so it takes forty
        // arguments after TABLE_NAME. The spacing after commas varies, but SQL ignores it. A new
        // column needs both a pair here and its two arguments: a missing argument makes
        // String.format throw, and an extra one is silently ignored.
        String createTableCommand =
                String.format("CREATE TABLE %s (%s %s, %s %s, %s %s, %s %s, %s %s, %s %s, %s %s, %s %s, %s %s, %s %s, " +
                                "%s %s, %s %s, %s %s, %s %s, %s %s, %s %s,%s %s,%s %s,%s %s,%s %s)",
                        TABLE_NAME,
                        COLUMN_ID, TYPE_ID,
                        COLUMN_PUB_ID, TYPE_PUB_ID,
                        COLUMN_NAME, TYPE_NAME,
                        COLUMN_LATITUDE, TYPE_LATITUDE,
                        COLUMN_LONGITUDE, TYPE_LONGITUDE,
                        COLUMN_PHONE, TYPE_PHONE,
                        COLUMN_IMAGE_URL, TYPE_IMAGE_URL,
                        COLUMN_ADDRESS_LINE_ONE, TYPE_ADDRESS_LINE_ONE,
                        COLUMN_ADDRESS_LINE_TWO, TYPE_ADDRESS_LINE_TWO,
                        COLUMN_ADDRESS_LINE_THREE, TYPE_ADDRESS_LINE_THREE,
                        COLUMN_ADDRESS_CITY, TYPE_ADDRESS_CITY,
                        COLUMN_ADDRESS_COUNTY, TYPE_ADDRESS_COUNTY,
                        COLUMN_ADDRESS_POSTCODE, TYPE_ADDRESS_POSTCODE,
                        COLUMN_OPENING_HOURS, TYPE_OPENING_HOURS,
                        COLUMN_SERVING_HOURS, TYPE_SERVING_HOURS,
                        COLUMN_FACILITIES, TYPE_FACILITIES,
                        COLUMN_TYPES, TYPE_TYPES,
                        COLUMN_MENUS, TYPE_MENUS,
                        COLUMN_UPDATE_DETAILS, TYPE_UPDATE_DETAILS,
                        COLUMN_UPDATED_AT, TYPE_UPDATED_AT);
        db.execSQL(createTableCommand);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The drop must come first because the CREATE statement has no IF NOT EXISTS and would
        // fail on an existing table. The version numbers are not consulted.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        VenuesTable.onCreate(db);
    }
}
