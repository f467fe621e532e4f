/*
 * Wraps one offer for a list, leaving the click action to each subclass.
 */
package com.lanbelor.fayreandsquare.view.custom.list.item;

import com.lanbelor.fayreandsquare.model.Offer;

public abstract class OfferItem {

    private final Offer offer;

    public OfferItem(Offer offer) {
        this.offer = offer;
    }

    public abstract void onClickListener();

    public Offer getOffer() {
        return offer;
    }
}
