/*
 * Saves venues to a local table and loads them back. Address fields are kept in their own columns,
 * while opening hours, serving hours, facilities, types and menus are kept as JSON strings.
 * addVenue refuses a venue that lacks a pub id, a name or an address, and returns null then.
 * Otherwise it chooses the row id for addEntry, looking the pub id up through checkIfExist when no
 * local id is set. getVenues reads every row from getEntryCursor through cursorToVenue.
 */
package com.lanbelor.fayreandsquare.model.source;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.api.client.util.DateTime;
import com.lanbelor.fayreandsquare.base.model.source.BaseDataSource;
import com.lanbelor.fayreandsquare.model.Venue;
import com.lanbelor.fayreandsquare.model.VenueAddress;
import com.lanbelor.fayreandsquare.model.VenueFacilities;
import com.lanbelor.fayreandsquare.model.VenueMenus;
import com.lanbelor.fayreandsquare.model.VenueTypes;
import com.lanbelor.fayreandsquare.model.VenueWeekTimes;
import com.lanbelor.fayreandsquare.model.table.VenuesTable;
import com.lanbelor.fayreandsquare.util.JsonHelper;
import com.lanbelor.fayreandsquare.util.Log;

import java.util.ArrayList;

public class VenuesDataSource extends BaseDataSource {

    private static VenuesDataSource instance = null;

    public VenuesDataSource(Context context) {
        super(context);
    }

    @Override
    protected void setTable() {
        dbTable = VenuesTable.TABLE_NAME;
    }

    /*
* return the pub database
* */
    public static VenuesDataSource getInstance(Context context) {
        // Created on the first call; later calls return that same object and ignore their context
        // argument.
        if (instance == null)
            instance = new VenuesDataSource(context);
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
        // Doubles each quote, so King's Arms becomes King''s Arms; a null value becomes the text
        // null.
        return String.valueOf(value).replace("'", "''");
    }

    public Venue addVenue(Venue venue) {
        ContentValues values = new ContentValues();
        // Only a positive id is written as the id column; it is set before the checks below, which
        // can still discard it.
        if(venue.getId()>0)values.put(VenuesTable.COLUMN_ID, venue.getId());


        // A venue with no pub id or no name is logged and null is returned; nothing is written and
        // the venue's id is left unchanged.
        if (venue.getPubId() == null || venue.getName() == null) {
            Log.debug("not saved");
            return null;
        }

        values.put(VenuesTable.COLUMN_PUB_ID, venue.getPubId());
        values.put(VenuesTable.COLUMN_NAME, venue.getName());
        values.put(VenuesTable.COLUMN_PHONE, venue.getPhoneNumber());
        // Coordinates are stored as Double but read back with getFloat, so they return at float
        // precision, about seven significant digits.
        values.put(VenuesTable.COLUMN_LATITUDE, Double.valueOf(venue.getLatitude()));
        values.put(VenuesTable.COLUMN_LONGITUDE, Double.valueOf(venue.getLongitude()));
        values.put(VenuesTable.COLUMN_IMAGE_URL, venue.getImageUrl());

        // The address is required: without it, the venue is logged by pub id and name and null is
        // returned.
        if (venue.getAddress() != null) {
            values.put(VenuesTable.COLUMN_ADDRESS_LINE_ONE, venue.getAddress().getLineOne());
            values.put(VenuesTable.COLUMN_ADDRESS_LINE_TWO, venue.getAddress().getLineTwo());
            values.put(VenuesTable.COLUMN_ADDRESS_LINE_THREE, venue.getAddress().getLineThree());
            values.put(VenuesTable.COLUMN_ADDRESS_CITY, venue.getAddress().getCity());
            values.put(VenuesTable.COLUMN_ADDRESS_COUNTY, venue.getAddress().getCounty());
            values.put(VenuesTable.COLUMN_ADDRESS_POSTCODE, venue.getAddress().getPostcode());
        }else{
            Log.debug(String.format("%s - %s - is not saved", venue.getPubId(), venue.getName()));
            return null;
        }

        // Each nested object is serialised to JSON here and parsed back into its class in
        // cursorToVenue.
        values.put(VenuesTable.COLUMN_OPENING_HOURS, JsonHelper.getJsonStringFromObject(venue.getOpeningTimes()));
        values.put(VenuesTable.COLUMN_SERVING_HOURS, JsonHelper.getJsonStringFromObject(venue.getServingTimes()));
        values.put(VenuesTable.COLUMN_FACILITIES, JsonHelper.getJsonStringFromObject(venue.getFacilities()));
        values.put(VenuesTable.COLUMN_TYPES, JsonHelper.getJsonStringFromObject(venue.getTypes()));
        values.put(VenuesTable.COLUMN_MENUS, JsonHelper.getJsonStringFromObject(venue.getMenus()));
        // Stored through ContentValues as a boolean and read back as an int not equal to zero.
        values.put(VenuesTable.COLUMN_UPDATE_DETAILS, venue.isUpdateDetails());
        // updatedAt is stored as DateTime.getValue() milliseconds only when present; cursorToVenue
        // restores it only for a value above zero.
        if (venue.getUpdatedAt() != null)
            values.put(VenuesTable.COLUMN_UPDATED_AT, venue.getUpdatedAt().getValue());

        long insertId = venue.getId();
        // Only id 0 triggers the lookup by pub id; a negative id reaches addEntry unchanged.
        if (venue.getId() == 0)
            insertId = checkIfExist(String.format("%s = '%s'", VenuesTable.getUpdateColumn(), escapeSql(venue.getPubId())));

        insertId = addEntry(insertId, values);

        // Returns the caller's own Venue, now holding the id that addEntry gave.
        venue.setId(insertId);

        return venue;
    }

    public ArrayList<Venue> getVenues(){
        return getVenues(null, null);
    }

    public ArrayList<Venue> getVenues(String where, String order){
        ArrayList<Venue> venueList = new ArrayList<>();

        Cursor cursor = getEntryCursor(where, order);

        // Reads the current row before each advance; an empty cursor is already after last, so the
        // list stays empty.
        while (!cursor.isAfterLast()) {
            venueList.add(cursorToVenue(cursor));
            cursor.moveToNext();
        }

        cursor.close();

        return venueList;
    }

    private Venue cursorToVenue(Cursor cursor) {
        Venue venue = null;
        // An empty cursor yields null instead of a Venue.
        if (cursor.getCount() != 0) {
            venue = new Venue();
            venue.setId(cursor.getLong(VenuesTable.INDEX_ID));
            venue.setPubId(cursor.getString(VenuesTable.INDEX_PUB_ID));
            venue.setName(cursor.getString(VenuesTable.INDEX_NAME));
            venue.setLatitude(cursor.getFloat(VenuesTable.INDEX_LATITUDE));
            venue.setLongitude(cursor.getFloat(VenuesTable.INDEX_LONGITUDE));
            venue.setPhoneNumber(cursor.getString(VenuesTable.INDEX_PHONE));
            venue.setImageUrl(cursor.getString(VenuesTable.INDEX_IMAGE_URL));
            // A non-null postcode is the sign that an address was stored; a venue saved with an
            // address whose postcode was null reads back with no address.
            if(cursor.getString(VenuesTable.INDEX_ADDRESS_POSTCODE) != null){
                venue.setAddress(new VenueAddress());
                venue.getAddress().setLineOne(cursor.getString(VenuesTable.INDEX_ADDRESS_LINE_ONE));
                venue.getAddress().setLineTwo(cursor.getString(VenuesTable.INDEX_ADDRESS_LINE_TWO));
                venue.getAddress().setLineThree(cursor.getString(VenuesTable.INDEX_ADDRESS_LINE_THREE));
                venue.getAddress().setCity(cursor.getString(VenuesTable.INDEX_ADDRESS_CITY));
                venue.getAddress().setCounty(cursor.getString(VenuesTable.INDEX_ADDRESS_COUNTY));
                venue.getAddress().setPostcode(cursor.getString(VenuesTable.INDEX_ADDRESS_POSTCODE));
            }
            venue.setOpeningTimes(JsonHelper.getObjectFromJsonString(cursor.getString(VenuesTable.INDEX_OPENING_HOURS), VenueWeekTimes.class));
            venue.setServingTimes(JsonHelper.getObjectFromJsonString(cursor.getString(VenuesTable.INDEX_SERVING_HOURS), VenueWeekTimes.class));
            venue.setFacilities(JsonHelper.getObjectFromJsonString(cursor.getString(VenuesTable.INDEX_FACILITIES), VenueFacilities.class));
            venue.setTypes(JsonHelper.getObjectFromJsonString(cursor.getString(VenuesTable.INDEX_TYPES), VenueTypes.class));
            venue.setMenus(JsonHelper.getObjectFromJsonString(cursor.getString(VenuesTable.INDEX_MENUS), VenueMenus.class));
            venue.setUpdateDetails(cursor.getInt(VenuesTable.INDEX_UPDATE_DETAILS) != 0);
            if (cursor.getLong(VenuesTable.INDEX_UPDATED_AT) > 0) venue.setUpdatedAt(new DateTime(cursor.getLong(VenuesTable.INDEX_UPDATED_AT)));

        }

        return venue;
    }
}
