/*
 * Builds a POST request that consumes one offer subscription. It sends the subscription id as the
 * offer_subscription_id parameter and parses the reply into an OfferSubscription.
 */
package com.evnetor.Cliiink.offers.request;

import com.evnetor.Cliiink.Global;
import com.evnetor.Cliiink.constants.Constants;
import com.evnetor.Cliiink.offers.model.OfferSubscription;
import com.evnetor.Cliiink.utils.spice.Requester;

public class SpiceRequestConsumeSubscription extends Requester<OfferSubscription> {


    public SpiceRequestConsumeSubscription(Integer offer_subscription_id, Global global) {
        super(OfferSubscription.class, Constants.http_method_post, true, true, global);
        // A null id throws a NullPointerException here, because toString is called on it directly,
        // so the URL is never set.
        parameters.put("offer_subscription_id",offer_subscription_id.toString());

        baseUrl = String.format(Constants.ws_offers_consume_subscription);
    }
}
