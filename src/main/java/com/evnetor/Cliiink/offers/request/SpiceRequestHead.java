/*
 * Builds a request to the offer head endpoint through the base class's short constructor; the
 * reply parses into a single Offer.
 */
package com.evnetor.Cliiink.offers.request;

import com.evnetor.Cliiink.Global;
import com.evnetor.Cliiink.constants.Constants;
import com.evnetor.Cliiink.offers.model.Offer;
import com.evnetor.Cliiink.utils.spice.Requester;

public class SpiceRequestHead extends Requester<Offer> {


    public SpiceRequestHead(Global global) {
        super(Offer.class, global);
        baseUrl = String.format(Constants.ws_offers_head);
    }
}
