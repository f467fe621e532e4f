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

/**
 * Stores venues in the "venues" table, one row per pub_id; hours, facilities, types and menus are
 * kept as JSON strings.
 */
public class VenuesDataSource extends BaseDataSource {

    private static VenuesDataSource instance = null;

    public VenuesDataSource(Context context) {
        super(context);
    }

    @Override
    protected void setTable() {
        dbTable = "venues";
    }

    /*
* return the pub database
* */
    public static VenuesDataSource getInstance(Context context) {
        // The context is used only on the first call; later calls return the same instance
        // whatever context is passed.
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
        // Doubles each single quote, so it's becomes it''s; a null value becomes the text "null".
        return String.valueOf(value).replace("'", "''");
    }

    public Venue addVenue(Venue venue) {
        ContentValues values = new ContentValues();
        if(venue.getId()>0)values.put("id", venue.getId());


        // A venue without a pub id or name is never saved and null is returned, so callers must
        // handle null.
        if (venue.getPubId() == null || venue.getName() == null) {
            Log.debug("not saved");
            return null;
        }

        values.put("pub_id", venue.getPubId());
        values.put("name", venue.getName());
        values.put("phone", venue.getPhoneNumber());
        // Latitude and longitude are stored as doubles and read back in cursorToVenue with
        // getFloat.
        values.put("latitude", Double.valueOf(venue.getLatitude()));
        values.put("longitude", Double.valueOf(venue.getLongitude()));
        values.put("image_url", venue.getImageUrl());

        // A missing address also returns null before anything is written, so no partial row is
        // saved.
        if (venue.getAddress() != null) {
            values.put("address_line_one", venue.getAddress().getLineOne());
            values.put("address_line_two", venue.getAddress().getLineTwo());
            values.put("address_line_three", venue.getAddress().getLineThree());
            values.put("address_city", venue.getAddress().getCity());
            values.put("address_county", venue.getAddress().getCounty());
            values.put("address_postcode", venue.getAddress().getPostcode());
        }else{
            Log.debug(String.format("%s - %s - is not saved", venue.getPubId(), venue.getName()));
            return null;
        }

        values.put("opening_hours", JsonHelper.getJsonStringFromObject(venue.getOpeningTimes()));
        values.put("serving_hours", JsonHelper.getJsonStringFromObject(venue.getServingTimes()));
        values.put("facilities", JsonHelper.getJsonStringFromObject(venue.getFacilities()));
        values.put("types", JsonHelper.getJsonStringFromObject(venue.getTypes()));
        values.put("menus", JsonHelper.getJsonStringFromObject(venue.getMenus()));
        values.put("update_details", venue.isUpdateDetails());
        if (venue.getUpdatedAt() != null)
            values.put("updated_at", venue.getUpdatedAt().getValue());

        long insertId = venue.getId();
        // A venue with id 0 is matched by pub_id, and the found id is handed to addEntry.
        if (venue.getId() == 0)
            insertId = checkIfExist(String.format("%s = '%s'", VenuesTable.getUpdateColumn(), escapeSql(venue.getPubId())));

        insertId = addEntry(insertId, values);

        venue.setId(insertId);

        return venue;
    }

    public ArrayList<Venue> getVenues(){
        return getVenues(null, null);
    }

    /**
     * where and order are raw SQL fragments, so any value inside them must be escaped by the
     * caller. The loop reads from the cursor's current position, and an empty cursor yields an
     * empty list.
     */
    public ArrayList<Venue> getVenues(String where, String order){
        ArrayList<Venue> pubList = new ArrayList<>();

        Cursor cursor = getEntryCursor(where, order);

        while (!cursor.isAfterLast()) {
            pubList.add(cursorToVenue(cursor));
            cursor.moveToNext();
        }

        cursor.close();

        return pubList;
    }

    private Venue cursorToVenue(Cursor cursor) {
        Venue venue = null;
        if (cursor.getCount() != 0) {
            venue = new Venue();
            venue.setId(cursor.getLong(0));
            venue.setPubId(cursor.getString(1));
            venue.setName(cursor.getString(2));
            venue.setLatitude(cursor.getFloat(3));
            venue.setLongitude(cursor.getFloat(4));
            venue.setPhoneNumber(cursor.getString(5));
            venue.setImageUrl(cursor.getString(6));
            // The address is rebuilt only when the postcode (column 12) is non-null; otherwise
            // getAddress() stays null even if other address columns hold text.
            if(cursor.getString(12) != null){
                venue.setAddress(new VenueAddress());
                venue.getAddress().setLineOne(cursor.getString(7));
                venue.getAddress().setLineTwo(cursor.getString(8));
                venue.getAddress().setLineThree(cursor.getString(9));
                venue.getAddress().setCity(cursor.getString(10));
                venue.getAddress().setCounty(cursor.getString(11));
                venue.getAddress().setPostcode(cursor.getString(12));
            }
            // Columns 13 to 17 hold the JSON fields in the same order addVenue writes them.
            venue.setOpeningTimes(JsonHelper.getObjectFromJsonString(cursor.getString(13), VenueWeekTimes.class));
            venue.setServingTimes(JsonHelper.getObjectFromJsonString(cursor.getString(14), VenueWeekTimes.class));
            venue.setFacilities(JsonHelper.getObjectFromJsonString(cursor.getString(15), VenueFacilities.class));
            venue.setTypes(JsonHelper.getObjectFromJsonString(cursor.getString(16), VenueTypes.class));
            venue.setMenus(JsonHelper.getObjectFromJsonString(cursor.getString(17), VenueMenus.class));
            // update_details is stored as a boolean, and any nonzero int reads back as true.
            venue.setUpdateDetails(cursor.getInt(18) != 0);
            // updated_at holds milliseconds; a stored 0 or less leaves the timestamp unset.
            if (cursor.getLong(19) > 0) venue.setUpdatedAt(new DateTime(cursor.getLong(19)));

        }

        return venue;
    }
}
