/*
 * Builds a request for offer categories by appending "/categories" to the base that the master
 * categories request also uses. It also stores the given Global on the inherited field besides
 * passing it to the base constructor.
 */
package com.evnetor.Cliiink.offers.request;

import com.evnetor.Cliiink.Global;
import com.evnetor.Cliiink.categories.model.OfferCategories;
import com.evnetor.Cliiink.constants.Constants;
import com.evnetor.Cliiink.utils.spice.Requester;

public class SpiceRequestOfferCategories extends Requester<OfferCategories> {


    /**
     * Spice requester to fetch and retrieve network or cache offer categories.
     */
    public SpiceRequestOfferCategories(Global global) {
        super(OfferCategories.class, global);
        baseUrl = String.format(Constants.ws_offers_categories) + "/categories";
        this.global = global;

    }

}
