/*
 * Builds a request for the master offer categories, adding the caller's position as lat and lng
 * query entries when one is given.
 */
package com.evnetor.Cliiink.offers.request;

import com.evnetor.Cliiink.Global;
import com.evnetor.Cliiink.categories.model.OfferMasterCategories;
import com.evnetor.Cliiink.constants.Constants;
import com.evnetor.Cliiink.utils.spice.Requester;

public class SpiceRequestMasterOfferCategories extends Requester<OfferMasterCategories> {


    public SpiceRequestMasterOfferCategories(Global global, double latitude, double longitude) {
        super(OfferMasterCategories.class, global);
        // A latitude or longitude of exactly 0 drops both, so (0.0, 2.35) asks without a position.
        if(latitude != 0 && longitude != 0) {
            baseUrl = Constants.ws_offers_categories + "?lat="+ latitude +"&lng="+ longitude;
        }else {
            baseUrl = Constants.ws_offers_categories;
        }
        this.global = global;
    }
}
