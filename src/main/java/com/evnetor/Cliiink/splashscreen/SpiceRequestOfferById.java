/*
 * Requests one Offer, with a URL made by formatting Constants.ws_offer_by_id with the given offer
 * id.
 */
package com.evnetor.Cliiink.splashscreen;

import com.evnetor.Cliiink.Global;
import com.evnetor.Cliiink.constants.Constants;
import com.evnetor.Cliiink.offers.model.Offer;
import com.evnetor.Cliiink.utils.spice.Requester;

public class SpiceRequestOfferById extends Requester<Offer> {

    public SpiceRequestOfferById(Global global, int offer_id) {
        super(Offer.class, global);
        this.baseUrl = String.format(Constants.ws_offer_by_id, offer_id);
        this.global = global;
    }
}
