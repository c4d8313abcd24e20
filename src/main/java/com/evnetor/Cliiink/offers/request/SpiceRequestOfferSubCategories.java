/*
 * Builds a request for offer subcategories against its own endpoint, with no query entries, and
 * stores the given Global on the inherited field besides passing it to the base constructor.
 */
package com.evnetor.Cliiink.offers.request;

import com.evnetor.Cliiink.Global;
import com.evnetor.Cliiink.categories.model.OfferCategories;
import com.evnetor.Cliiink.constants.Constants;
import com.evnetor.Cliiink.utils.spice.Requester;

public class SpiceRequestOfferSubCategories extends Requester<OfferCategories> {


    /**
     * Spice requester to fetch and retrieve network or cache offer subcategories.
     */
    public SpiceRequestOfferSubCategories(Global global) {
        super(OfferCategories.class, global);
        baseUrl = String.format(Constants.ws_offers_sub_categories);
        this.global = global;

    }

}
