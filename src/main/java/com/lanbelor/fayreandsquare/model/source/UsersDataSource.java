/*
 * Saves users to a local table and loads them back, keeping the loyalty account, the customer and
 * both request objects as JSON strings. addUser chooses the row id for addEntry. When the user has
 * no local id, it matches on email plus loyalty account id through checkIfExist. The lookup
 * overloads of getUser build a WHERE clause and return null for a zero id or an empty email
 * without a query. They hand the cursor to getUser(Cursor), which reads the first row and closes
 * the cursor.
 */
package com.lanbelor.fayreandsquare.model.source;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lanbelor.fayreandsquare.base.model.source.BaseDataSource;
import com.lanbelor.fayreandsquare.model.Customer;
import com.lanbelor.fayreandsquare.model.LoyaltyAccount;
import com.lanbelor.fayreandsquare.model.User;
import com.lanbelor.fayreandsquare.model.api.request.CrmAccountRequest;
import com.lanbelor.fayreandsquare.model.api.request.LoyaltyAccountRequest;
import com.lanbelor.fayreandsquare.model.table.UsersTable;
import com.lanbelor.fayreandsquare.util.JsonHelper;

/**
 * Class id use to get and save data from logged in user
 */

public class UsersDataSource extends BaseDataSource {

    private static UsersDataSource instance = null;

    public UsersDataSource(Context context) {
        super(context);
    }

    @Override
    protected void setTable() {
        dbTable = UsersTable.TABLE_NAME;
    }

    /*
* return the user database
* */
    public static UsersDataSource getInstance(Context context) {
        // Created on the first call; later calls return that same object and ignore their context
        // argument.
        if (instance == null)
            instance = new UsersDataSource(context);
        return instance;
    }

    public static void closeInstance(){
        if(instance != null){
            instance.close();
        }
    }

    /*
    * escapes single quotes so the value can be used inside a quoted SQL literal
    * */
    private static String escapeSql(Object value) {
        return String.valueOf(value).replace("'", "''");
    }

    public User addUser(User user) {
        ContentValues values = new ContentValues();
        if(user.getId()>0)values.put(UsersTable.COLUMN_ID, user.getId());

        values.put(UsersTable.COLUMN_VENUE_ID, user.getFavouriteVenueId());
        values.put(UsersTable.COLUMN_LOYALTY_ACCOUNT, JsonHelper.getJsonStringFromObject(user.getLoyaltyAccount()));
        values.put(UsersTable.COLUMN_CUSTOMER, JsonHelper.getJsonStringFromObject(user.getCustomer()));
        values.put(UsersTable.COLUMN_CRM_ACCOUNT_REQUEST, JsonHelper.getJsonStringFromObject(user.getCrmAccountRequest()));
        values.put(UsersTable.COLUMN_LOYALTY_ACCOUNT_REQUEST, JsonHelper.getJsonStringFromObject(user.getLoyaltyAccountRequest()));
        values.put(UsersTable.COLUMN_EMAIL, user.getEmail());
        values.put(UsersTable.COLUMN_LOYALTY_ACCOUNT_ID, user.getLoyaltyAccountId());

        String where = String.format("%s = '%s' AND %s = %d"
                , UsersTable.COLUMN_EMAIL, escapeSql(user.getEmail())
                , UsersTable.COLUMN_LOYALTY_ACCOUNT_ID, user.getLoyaltyAccountId());

        long insertId = user.getId();
        // Only id 0 triggers the lookup; any other id, negative included, reaches addEntry
        // unchanged.
        if (user.getId() == 0)
            insertId = checkIfExist(where);

        insertId = addEntry(insertId, values);

        user.setId(insertId);

        return user;
    }

    public User getUser(long accountId, String email){
        User user = null;
        // A zero account id or an empty email returns null without a query; a null email throws on
        // length().
        if(accountId != 0 && email.length() != 0){
            String where = String.format("%s = '%s' AND %s = %d", UsersTable.COLUMN_EMAIL, escapeSql(email), UsersTable.COLUMN_LOYALTY_ACCOUNT_ID, accountId);
            Cursor cursor = getEntryCursor(where, null);

            user = getUser(cursor);
        }
        return user;
    }

    public User getUser(String email){
        User user = null;
        // An empty email returns null without a query; a null email throws on length().
        if(email.length() != 0){
            Cursor cursor = getEntryCursor(String.format("%s = '%s'", UsersTable.COLUMN_EMAIL, escapeSql(email)), null);

            user = getUser(cursor);
        }
        return user;
    }

    public User getUser(long id){
        User user = null;
        // Id 0 returns null without a query.
        if(id != 0){
            Cursor cursor = getEntryCursor(String.format("%s = %d", UsersTable.COLUMN_ID, id), null);

            user = getUser(cursor);
        }
        return user;
    }

    public User getUser(Cursor cursor){
        // Moves to the first row itself, so only the first match is read when several rows fit;
        // the cursor is closed before returning and must not be reused.
        cursor.moveToFirst();

        User user = cursorToUser(cursor);

        cursor.close();

        return user;
    }

    private User cursorToUser(Cursor cursor) {
        User user = null;
        // An empty cursor yields null; otherwise only the id, the favourite venue and the four
        // JSON objects are filled.
        if (cursor.getCount() != 0) {
            user = new User();
            user.setId(cursor.getLong(UsersTable.INDEX_ID));
            user.setFavouriteVenueId(cursor.getString(UsersTable.INDEX_VENUE_ID));
            user.setLoyaltyAccount(JsonHelper.getObjectFromJsonString(cursor.getString(UsersTable.INDEX_LOYALTY_ACCOUNT), LoyaltyAccount.class));
            user.setCustomer(JsonHelper.getObjectFromJsonString(cursor.getString(UsersTable.INDEX_CUSTOMER), Customer.class));
            user.setCrmAccountRequest(JsonHelper.getObjectFromJsonString(cursor.getString(UsersTable.INDEX_CRM_ACCOUNT_REQUEST), CrmAccountRequest.class));
            user.setLoyaltyAccountRequest(JsonHelper.getObjectFromJsonString(cursor.getString(UsersTable.INDEX_LOYALTY_ACCOUNT_REQUEST), LoyaltyAccountRequest.class));
        }
        return user;
    }
}
