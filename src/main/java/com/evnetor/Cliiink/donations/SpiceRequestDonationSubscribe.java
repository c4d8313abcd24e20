/*
 * Builds the POST request that donates a chosen point count to an offer, sending the offer id and
 * the count as string parameters and parsing the reply as an OfferSubscription.
 */
package com.evnetor.Cliiink.donations;

import com.evnetor.Cliiink.Global;
import com.evnetor.Cliiink.constants.Constants;
import com.evnetor.Cliiink.offers.model.OfferSubscription;
import com.evnetor.Cliiink.utils.spice.Requester;

/**
 * Request subscribing a donation of points to an offer
 */
public class SpiceRequestDonationSubscribe extends Requester<OfferSubscription> {
    public SpiceRequestDonationSubscribe(Integer offer_id, Integer donation,  Global global) {
        super(OfferSubscription.class, Constants.http_method_post, true, true, global);
        parameters.put("offer_id", offer_id.toString());
        parameters.put("donation", donation.toString());
        // String.format with no arguments returns the endpoint constant unchanged, unless it
        // contains % sequences.
        baseUrl = String.format(Constants.ws_offers_subscribe);
    }
}
