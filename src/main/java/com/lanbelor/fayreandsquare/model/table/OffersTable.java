/*
 * Describes the offers table. Each offer column has a name, an SQL type and an index constant, and
 * onCreate joins the inherited id column and fourteen offer columns into one CREATE TABLE
 * statement. onUpgrade drops and rebuilds the table, so stored offers are lost on upgrade. The
 * index constants run from 1 to 14 in the same order as the statement, which matches the column
 * positions of a query that selects all columns in table order.
 */
package com.lanbelor.fayreandsquare.model.table;

import android.database.sqlite.SQLiteDatabase;

import com.lanbelor.fayreandsquare.base.model.table.BaseTable;

/**
 * Represents the offers table in the database.
 */

public class OffersTable extends BaseTable {

    //Table name
    public static final String TABLE_NAME = "offers";

    //Storing offer.userEmail
    public static final String COLUMN_USER_EMAIL = "user_email";
    /**
     * VARCHAR(255) gets TEXT affinity in SQLite, which does not enforce the 255 length. NOT NULL
     * rejects an offer stored without an email.
     */
    public static final String TYPE_USER_EMAIL = "VARCHAR(255) NOT NULL";
    public static final int INDEX_USER_EMAIL = 1;

    //Storing offer.propositionId
    public static final String COLUMN_PROPOSITION_ID = "proposition_id";
    public static final String TYPE_PROPOSITION_ID = "VARCHAR(255) NULL";
    public static final int INDEX_PROPOSITION_ID = 2;

    //Storing offer.representationId
    public static final String COLUMN_REPRESENTATION_ID = "representation_id";
    /**
     * This is the only UNIQUE column here, so inserting a second offer with the same
     * representation id fails with a constraint error.
     */
    public static final String TYPE_REPRESENTATION_ID = "VARCHAR(255) NOT NULL UNIQUE";
    public static final int INDEX_REPRESENTATION_ID = 3;

    //Storing offer.rank
    public static final String COLUMN_RANK = "rank";
    public static final String TYPE_RANK = "INT NULL";
    public static final int INDEX_RANK = 4;

    //Storing offer.type
    public static final String COLUMN_TYPE = "type";
    public static final String TYPE_TYPE = "VARCHAR(255) NULL";
    public static final int INDEX_TYPE = 5;

    //Storing offer.barcode
    public static final String COLUMN_BARCODE = "barcode";
    public static final String TYPE_BARCODE = "VARCHAR(255) NULL";
    public static final int INDEX_BARCODE = 6;

    //Storing offer.barcodeImage
    public static final String COLUMN_BARCODE_IMAGE = "barcode_image";
    public static final String TYPE_BARCODE_IMAGE = "VARCHAR(255) NULL";
    public static final int INDEX_BARCODE_IMAGE = 7;

    //Storing offer.image
    public static final String COLUMN_IMAGE = "image";
    public static final String TYPE_IMAGE = "VARCHAR(255) NULL";
    public static final int INDEX_IMAGE = 8;

    //Storing offer.title
    public static final String COLUMN_TITLE = "title";
    public static final String TYPE_TITLE = "VARCHAR(255) NULL";
    public static final int INDEX_TITLE = 9;

    //Storing offer.subtitle
    public static final String COLUMN_SUBTITLE = "subtitle";
    public static final String TYPE_SUBTITLE = "VARCHAR(255) NULL";
    public static final int INDEX_SUBTITLE = 10;

    //Storing offer.description
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String TYPE_DESCRIPTION = "TEXT NULL";
    public static final int INDEX_DESCRIPTION = 11;

    //Storing offer.terms
    public static final String COLUMN_TERMS = "terms";
    public static final String TYPE_TERMS = "TEXT NULL";
    public static final int INDEX_TERMS = 12;

    //Storing offer.expiryDate
    public static final String COLUMN_EXPIRY_DATE = "expiry_date";
    /**
     * NOT NULL with no default means every insert must supply an expiry date. DATETIME gets
     * NUMERIC affinity in SQLite, so the stored form depends on what the caller writes.
     */
    public static final String TYPE_EXPIRY_DATE = "DATETIME NOT NULL";
    public static final int INDEX_EXPIRY_DATE = 13;

    //Storing offer.status
    public static final String COLUMN_STATUS = "status";
    /**
     * Offers inserted without a status get 0.
     */
    public static final String TYPE_STATUS = "INT DEFAULT 0";
    public static final int INDEX_STATUS = 14;

    public static void onCreate(SQLiteDatabase db) {
        // The template has fifteen name-type pairs, so it takes thirty arguments after TABLE_NAME.
        // It is split into two concatenated strings of nine and six pairs. The argument order
        // fixes the column positions that the INDEX constants rely on.
        String createTableCommand =
                String.format("CREATE TABLE %s (%s %s,%s %s,%s %s,%s %s,%s %s,%s %s,%s %s,%s %s,%s %s," +
                                "%s %s,%s %s,%s %s,%s %s,%s %s,%s %s)",
                        TABLE_NAME,
                        COLUMN_ID, TYPE_ID,
                        COLUMN_USER_EMAIL, TYPE_USER_EMAIL,
                        COLUMN_PROPOSITION_ID, TYPE_PROPOSITION_ID,
                        COLUMN_REPRESENTATION_ID, TYPE_REPRESENTATION_ID,
                        COLUMN_RANK, TYPE_RANK,
                        COLUMN_TYPE, TYPE_TYPE,
                        COLUMN_BARCODE, TYPE_BARCODE,
                        COLUMN_BARCODE_IMAGE, TYPE_BARCODE_IMAGE,
                        COLUMN_IMAGE, TYPE_IMAGE,
                        COLUMN_TITLE, TYPE_TITLE,
                        COLUMN_SUBTITLE, TYPE_SUBTITLE,
                        COLUMN_DESCRIPTION, TYPE_DESCRIPTION,
                        COLUMN_TERMS, TYPE_TERMS,
                        COLUMN_EXPIRY_DATE, TYPE_EXPIRY_DATE,
                        COLUMN_STATUS, TYPE_STATUS);

        db.execSQL(createTableCommand);
    }

    /**
     * Returns proposition_id. Unlike representation_id, this column is nullable and not declared
     * UNIQUE, so several rows can hold the same value or none.
     */
    public static String getUpdateColumn() {
        return COLUMN_PROPOSITION_ID;
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The drop must come first because the CREATE statement has no IF NOT EXISTS. The version
        // numbers are not consulted, so every upgrade rebuilds an empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }
}
