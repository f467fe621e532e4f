/*
 * Offer model filled from the API through the @Key fields and stored through OffersDataSource by
 * save. id, userEmail and updateStatus have no @Key, so they are set on the device, not parsed.
 * Every field has a setter. The expiry date stays a DateTime until getExpiryDateFormatted turns it
 * into display text.
 */
package com.lanbelor.fayreandsquare.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.api.client.util.DateTime;
import com.google.api.client.util.Key;
import com.lanbelor.fayreandsquare.base.model.BaseModel;
import com.lanbelor.fayreandsquare.model.source.OffersDataSource;
import com.lanbelor.fayreandsquare.util.Defaults;
import com.lanbelor.fayreandsquare.util.Formatter;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Offer extends BaseModel<OffersDataSource> {

    /**
     * Local row id, 0 until setId gives it a value.
     */
    private long id;

    /**
     * Not in the reply. Only setUserEmail sets it, so a freshly parsed offer has it null.
     */
    private String userEmail;

    /**
     * 0 when the reply leaves it out, and getOfferId then gives "0".
     */
    @Key("propositionId")
    private long propositionId;

    /**
     * Parsed alongside propositionId but not used by getOfferId.
     */
    @Key("representationId")
    private long representationId;

    @Key("rank")
    private int rank;

    @Key("type")
    private String type;

    @Key("barcode")
    private String barcode;

    @Key("barcodeImage")
    private String barcodeImage;

    @Key("image")
    private String image;

    @Key("title")
    private String title;

    @Key("subtitle")
    private String subtitle;

    @Key("description")
    private String description;

    /**
     * JSON key "terms", read through getTermsAndConditions.
     */
    @Key("terms")
    private String termsAndConditions;

    /**
     * An int from the reply; 0 when the key is missing.
     */
    @Key("status")
    private int status;

    @Key("expiryDate")
    private DateTime expiryDate;

    /**
     * Status waiting to be sent to the server; 0 = none, -1 = sent. Not stored.
     */
    private int updateStatus;

    @Override
    public boolean save(final OffersDataSource dataSource) {
        // true when addOffer returns a non-null value; a failed add gives false with no other
        // detail.
        return dataSource.addOffer(this) != null;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    /**
     * The proposition id as text: it is the id the server knows the offer by, and the only one
     * stored (column proposition_id).
     */
    public String getOfferId() {
        // Built on each call and never null; for example, 12345 gives "12345".
        return String.valueOf(propositionId);
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public long getPropositionId() {
        return propositionId;
    }

    public void setPropositionId(long propositionId) {
        this.propositionId = propositionId;
    }

    public long getRepresentationId() {
        return representationId;
    }

    public void setRepresentationId(long representationId) {
        this.representationId = representationId;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getBarcodeImage() {
        return barcodeImage;
    }

    public void setBarcodeImage(String barcodeImage) {
        this.barcodeImage = barcodeImage;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTermsAndConditions() {
        return termsAndConditions;
    }

    public void setTermsAndConditions(String termsAndConditions) {
        this.termsAndConditions = termsAndConditions;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public DateTime getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(DateTime expiryDate) {
        this.expiryDate = expiryDate;
    }

    /**
     * Null when there is no expiry date.
     */
    public String getExpiryDateFormatted() {
        // getValue gives milliseconds since the epoch, which Formatter.formatDate writes in
        // DEFAULT_DATE_FORMAT.
        return expiryDate != null ? Formatter.formatDate(Defaults.DEFAULT_DATE_FORMAT, expiryDate.getValue()) : null;
    }

    public int getUpdateStatus() {
        return updateStatus;
    }

    public void setUpdateStatus(int updateStatus) {
        this.updateStatus = updateStatus;
    }
}
