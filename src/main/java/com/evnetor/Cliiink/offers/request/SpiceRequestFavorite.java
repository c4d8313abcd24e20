package com.evnetor.Cliiink.offers.request;

import com.evnetor.Cliiink.Global;
import com.evnetor.Cliiink.constants.Constants;
import com.evnetor.Cliiink.offers.model.Offer;
import com.evnetor.Cliiink.utils.spice.Requester;

public class SpiceRequestFavorite extends Requester<Offer> {

    public SpiceRequestFavorite(Integer idOffer, boolean isFavorite, Global global) {
        // an offer already in favorites is removed (DELETE), otherwise it is added (POST)
        super(Offer.class, isFavorite ? Constants.http_method_delete : Constants.http_method_post, true, true, global);

        // The offer id sits in the path, so the same URL serves both adding and removing a
        // favorite.
        baseUrl = String.format(Constants.ws_offers_favorite, idOffer);
    }
}
