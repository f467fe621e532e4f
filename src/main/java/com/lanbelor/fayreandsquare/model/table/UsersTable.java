/*
 * Declares the users table and creates it. onCreate lays out the inherited id column followed by
 * seven user columns, each declared NULL. onUpgrade drops and recreates the table, so stored user
 * rows do not survive an upgrade.
 */
package com.lanbelor.fayreandsquare.model.table;

import android.database.sqlite.SQLiteDatabase;

import com.lanbelor.fayreandsquare.base.model.table.BaseTable;

/**
 * The users database table.
 */

public class UsersTable extends BaseTable {

    //Table name
    public static final String TABLE_NAME = "users";

    //Storing user.venueID
    public static final String COLUMN_VENUE_ID = "venue_id";
    /**
     * Because every user column is nullable, an insert can succeed with only some of these values
     * set.
     */
    public static final String TYPE_VENUE_ID = "VARCHAR(255) NULL";
    public static final int INDEX_VENUE_ID = 1;

    //Storing user.loyaltyAccount
    public static final String COLUMN_LOYALTY_ACCOUNT = "loyalty_account";
    public static final String TYPE_LOYALTY_ACCOUNT = "TEXT NULL";
    public static final int INDEX_LOYALTY_ACCOUNT = 2;

    //Storing user.customer
    public static final String COLUMN_CUSTOMER = "customer";
    public static final String TYPE_CUSTOMER = "TEXT NULL";
    public static final int INDEX_CUSTOMER = 3;

    //Storing the CRM account request
    public static final String COLUMN_CRM_ACCOUNT_REQUEST = "request_crm_account";
    public static final String TYPE_CRM_ACCOUNT_REQUEST = "TEXT NULL";
    public static final int INDEX_CRM_ACCOUNT_REQUEST = 4;

    //Storing the loyalty account request
    public static final String COLUMN_LOYALTY_ACCOUNT_REQUEST = "request_loyalty_account";
    public static final String TYPE_LOYALTY_ACCOUNT_REQUEST = "TEXT NULL";
    public static final int INDEX_LOYALTY_ACCOUNT_REQUEST = 5;

    //Storing user.email
    public static final String COLUMN_EMAIL = "email";
    /**
     * Email is created at position 6 and the loyalty account id at position 7, after the two
     * request columns. A cursor over all columns in table order returns them at those positions.
     */
    public static final String TYPE_EMAIL = "VARCHAR(255) NULL";

    //Storing user.loyaltyAccountId
    public static final String COLUMN_LOYALTY_ACCOUNT_ID = "loyalty_account_id";
    /**
     * SQLite type names are case-insensitive, so lower-case integer still gives INTEGER affinity.
     */
    public static final String TYPE_LOYALTY_ACCOUNT_ID = "integer NULL";

    /**
     * Creates the users table.
     *
     * @param db the database to create the table in
     */
    public static void onCreate(SQLiteDatabase db) {
        // Eight name-type pairs take sixteen arguments after TABLE_NAME. The argument order here
        // fixes the positions that the INDEX constants and the two email and loyalty id positions
        // depend on.
        String createTableCommand =
                String.format("CREATE TABLE %s (%s %s,%s %s,%s %s,%s %s,%s %s,%s %s,%s %s,%s %s)",
                        TABLE_NAME,
                        COLUMN_ID, TYPE_ID,
                        COLUMN_VENUE_ID, TYPE_VENUE_ID,
                        COLUMN_LOYALTY_ACCOUNT, TYPE_LOYALTY_ACCOUNT,
                        COLUMN_CUSTOMER, TYPE_CUSTOMER,
                        COLUMN_CRM_ACCOUNT_REQUEST, TYPE_CRM_ACCOUNT_REQUEST,
                        COLUMN_LOYALTY_ACCOUNT_REQUEST, TYPE_LOYALTY_ACCOUNT_REQUEST,
                        COLUMN_EMAIL, TYPE_EMAIL,
                        COLUMN_LOYALTY_ACCOUNT_ID, TYPE_LOYALTY_ACCOUNT_ID);
        db.execSQL(createTableCommand);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The drop must come first because the CREATE statement has no IF NOT EXISTS. The version
        // numbers are not consulted.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        UsersTable.onCreate(db);
    }
}
