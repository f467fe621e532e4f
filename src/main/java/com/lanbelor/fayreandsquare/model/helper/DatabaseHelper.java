/*
 * Opens the app's SQLite database and hands table creation and schema upgrades to the four table
 * classes, in the order venues, users, menus, offers for both. A new install runs only onCreate.
 * An existing database with a lower stored version runs only onUpgrade.
 */
package com.lanbelor.fayreandsquare.model.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanbelor.fayreandsquare.model.table.MenusTable;
import com.lanbelor.fayreandsquare.model.table.OffersTable;
import com.lanbelor.fayreandsquare.model.table.UsersTable;
import com.lanbelor.fayreandsquare.model.table.VenuesTable;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "spc_loyalty.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that hold an older
	 * version.
	 */
	private static final int DATABASE_VERSION = 13;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

	@Override
	public void onCreate(SQLiteDatabase database) {
		VenuesTable.onCreate(database);
        UsersTable.onCreate(database);
        MenusTable.onCreate(database);
        OffersTable.onCreate(database);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each table class receives both versions and decides its own migration steps.
		VenuesTable.onUpgrade(db, oldVersion, newVersion);
        UsersTable.onUpgrade(db, oldVersion, newVersion);
        MenusTable.onUpgrade(db, oldVersion, newVersion);
        OffersTable.onUpgrade(db, oldVersion, newVersion);
	}
}
