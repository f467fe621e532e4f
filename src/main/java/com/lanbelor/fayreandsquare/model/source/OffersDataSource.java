/*
 * Saves offers to a local table and loads them back, keeping the expiry date as epoch
 * milliseconds. A single shared instance comes from getInstance. addOffer chooses the row id for
 * addEntry. When the offer has no local id, it looks the offer id up through checkIfExist, then
 * stores the resulting id on the offer. updateOffersStatus and deleteOffersByEmail change rows in
 * bulk through a built WHERE clause, and getOffers maps each cursor row through cursorToOffer.
 */
package com.lanbelor.fayreandsquare.model.source;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.api.client.util.DateTime;
import com.lanbelor.fayreandsquare.base.model.source.BaseDataSource;
import com.lanbelor.fayreandsquare.model.Offer;
import com.lanbelor.fayreandsquare.model.table.OffersTable;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class OffersDataSource extends BaseDataSource {

    private static OffersDataSource instance = null;

    public OffersDataSource(Context context) {
        super(context);
    }

    @Override
    protected void setTable() {
        dbTable = OffersTable.TABLE_NAME;
    }

    /*
* return the offer database
* */
    public static OffersDataSource getInstance(Context context) {
        // Created on the first call; later calls return that same object and ignore their context
        // argument.
        if (instance == null)
            instance = new OffersDataSource(context);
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
        // Doubles each quote, so O'Neil becomes O''Neil; a null value becomes the text null.
        return String.valueOf(value).replace("'", "''");
    }

    public Offer addOffer(Offer offer) {
        ContentValues values = new ContentValues();
        // Only a positive id is written as the id column.
        if(offer.getId()>0)values.put(OffersTable.COLUMN_ID, offer.getId());
        values.put(OffersTable.COLUMN_USER_EMAIL, offer.getUserEmail());
        values.put(OffersTable.COLUMN_PROPOSITION_ID, offer.getPropositionId());
        values.put(OffersTable.COLUMN_REPRESENTATION_ID, offer.getRepresentationId());
        values.put(OffersTable.COLUMN_RANK, offer.getRank());
        values.put(OffersTable.COLUMN_TYPE, offer.getType());
        values.put(OffersTable.COLUMN_BARCODE, offer.getBarcode());
        values.put(OffersTable.COLUMN_BARCODE_IMAGE, offer.getBarcodeImage());
        values.put(OffersTable.COLUMN_IMAGE, offer.getImage());
        values.put(OffersTable.COLUMN_TITLE, offer.getTitle());
        values.put(OffersTable.COLUMN_SUBTITLE, offer.getSubtitle());
        values.put(OffersTable.COLUMN_DESCRIPTION, offer.getDescription());
        values.put(OffersTable.COLUMN_TERMS, offer.getTermsAndConditions());
        values.put(OffersTable.COLUMN_STATUS, offer.getStatus());
        // Expiry is stored only when set; cursorToOffer restores it only for a value above zero.
        if(offer.getExpiryDate() != null) values.put(OffersTable.COLUMN_EXPIRY_DATE, offer.getExpiryDate().getValue());

        long insertId = offer.getId();
        // Only id 0 triggers the lookup by offer id; a negative id reaches addEntry unchanged.
        if (offer.getId() == 0)
            insertId = checkIfExist(String.format("%s = '%s'", OffersTable.getUpdateColumn(), escapeSql(offer.getOfferId())));

        insertId = addEntry(insertId, values);

        offer.setId(insertId);

        return offer;
    }

    public int updateOffersStatus(int status, ArrayList<String> offerIds){
        // Sets the same status on every row whose update column is in offerIds and returns the
        // result of update; offerIds must not be null.
        ContentValues values = new ContentValues(1);
        values.put(OffersTable.COLUMN_STATUS, status);

        ArrayList<String> quotedIds = new ArrayList<>(offerIds.size());
        // Each id is escaped and quoted, so [a, b'c] ends up as IN ('a','b''c'); an empty list
        // gives IN ().
        for (String offerId : offerIds) {
            quotedIds.add("'" + escapeSql(offerId) + "'");
        }

        String where = String.format(" %s IN (%s) ", OffersTable.getUpdateColumn(), StringUtils.join(quotedIds.toArray(), ','));
        return update(values, where);
    }

    public void deleteOffersByEmail(String email){
        // Deletes by exact match on the user email column.
        deleteEntry(String.format("%s = '%s'", OffersTable.COLUMN_USER_EMAIL, escapeSql(email)));
    }

    public ArrayList<Offer> getOffers(){
        // Default order is rank ascending, then title ascending for equal ranks.
        return getOffers(null, String.format(" %s ASC, %s ASC ", OffersTable.COLUMN_RANK, OffersTable.COLUMN_TITLE));
    }

    public ArrayList<Offer> getOffers(String where, String order){
        ArrayList<Offer> offerList = new ArrayList<>();

        Cursor cursor = getEntryCursor(where, order);

        // Reads the current row before each advance; an empty cursor is already after last, so the
        // list stays empty.
        while (!cursor.isAfterLast()) {
            offerList.add(cursorToOffer(cursor));
            cursor.moveToNext();
        }

        cursor.close();

        return offerList;
    }

    private Offer cursorToOffer(Cursor cursor) {
        Offer offer = null;
        // An empty cursor yields null instead of an Offer.
        if (cursor.getCount() != 0) {
            offer = new Offer();
            offer.setId(cursor.getLong(OffersTable.INDEX_ID));
            offer.setUserEmail(cursor.getString(OffersTable.INDEX_USER_EMAIL));
            // Proposition and representation ids are read as longs, and status is read as an int.
            offer.setPropositionId(cursor.getLong(OffersTable.INDEX_PROPOSITION_ID));
            offer.setRepresentationId(cursor.getLong(OffersTable.INDEX_REPRESENTATION_ID));
            offer.setRank(cursor.getInt(OffersTable.INDEX_RANK));
            offer.setType(cursor.getString(OffersTable.INDEX_TYPE));
            offer.setBarcode(cursor.getString(OffersTable.INDEX_BARCODE));
            offer.setBarcodeImage(cursor.getString(OffersTable.INDEX_BARCODE_IMAGE));
            offer.setImage(cursor.getString(OffersTable.INDEX_IMAGE));
            offer.setTitle(cursor.getString(OffersTable.INDEX_TITLE));
            offer.setSubtitle(cursor.getString(OffersTable.INDEX_SUBTITLE));
            offer.setDescription(cursor.getString(OffersTable.INDEX_DESCRIPTION));
            offer.setTermsAndConditions(cursor.getString(OffersTable.INDEX_TERMS));
            offer.setStatus(cursor.getInt(OffersTable.INDEX_STATUS));
            if(cursor.getLong(OffersTable.INDEX_EXPIRY_DATE)>0) offer.setExpiryDate(new DateTime(cursor.getLong(OffersTable.INDEX_EXPIRY_DATE)));
        }

        return offer;
    }
}
