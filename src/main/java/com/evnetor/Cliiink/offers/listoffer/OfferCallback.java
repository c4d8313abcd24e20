package com.evnetor.Cliiink.offers.listoffer;

import com.evnetor.Cliiink.offers.model.Offer;

/**
 * Implemented by the screen that reacts to taps on an offer row.
 */
public interface OfferCallback {
    /**
     * Called when an offer of the offers list is clicked
     */
    void onOfferClicked(Offer offer, int position);

}
