/*
 * Builds a POST request that subscribes to one offer, sending its id as the offer_id parameter and
 * parsing the reply into an OfferSubscription.
 */
package com.evnetor.Cliiink.offers.request;

import com.evnetor.Cliiink.Global;
import com.evnetor.Cliiink.constants.Constants;
import com.evnetor.Cliiink.offers.model.OfferSubscription;
import com.evnetor.Cliiink.utils.spice.Requester;

public class SpiceRequestSubscribe extends Requester<OfferSubscription> {

    public SpiceRequestSubscribe(Integer idOffer, Global global) {
        super(OfferSubscription.class, Constants.http_method_post, true, true, global);
        // A null idOffer throws a NullPointerException from toString here, before the URL is set.
        parameters.put("offer_id", idOffer.toString());
        baseUrl = String.format(Constants.ws_offers_subscribe);
    }
}
