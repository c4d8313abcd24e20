/*
 * Requests Offers from the search endpoint filtered by one category. For example, id 7 produces
 * ws_offers_search followed by "?categories[]=7".
 */
package com.evnetor.Cliiink.splashscreen;

import com.evnetor.Cliiink.Global;
import com.evnetor.Cliiink.constants.Constants;
import com.evnetor.Cliiink.offers.model.Offers;
import com.evnetor.Cliiink.utils.spice.Requester;

public class SpiceRequestOffersSearchByCatId extends Requester<Offers> {

    public SpiceRequestOffersSearchByCatId(Global global, int category_id) {
        super(Offers.class, global);
        this.baseUrl = Constants.ws_offers_search + "?categories[]=" + category_id;
        this.global = global;
    }
}
