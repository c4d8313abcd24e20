package com.evnetor.Cliiink.offers.listoffer;

import com.evnetor.Cliiink.offers.model.OfferSubscription;

/**
 * Implemented by the screen that reacts to taps on a subscription row.
 */
public interface OfferSubscriptionCallback {
    /**
     * Called when an offer subscription of the list is clicked
     */
    void onOfferSubscriptionClicked(OfferSubscription offerSubscription, int position);
}
