/*
 * List entry that holds either a venue or a section title, with the click action left to
 * subclasses.
 */
package com.lanbelor.fayreandsquare.view.custom.list.item;

import com.lanbelor.fayreandsquare.model.Venue;

public abstract class VenueItem {

    private final Venue venue;

    private String section;

    public VenueItem(Venue venue) {
        this.venue = venue;
    }

    public VenueItem(String section) {
        // The cast picks the Venue constructor, since a bare null would match both constructors.
        this((Venue) null);

        this.section = section;
    }

    public abstract void onClickListener();

    public Venue getVenue() {
        return venue;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }
}
