/*
 * Builds one request that asks for the favorite status of several offers at once, appending each
 * offer's id to the status endpoint as a repeated ids[] query entry.
 */
package com.evnetor.Cliiink.offers.request;

import android.os.Parcelable;

import com.evnetor.Cliiink.Global;
import com.evnetor.Cliiink.constants.Constants;
import com.evnetor.Cliiink.offers.model.ListOfferFavoriteStatut;
import com.evnetor.Cliiink.offers.model.Offer;
import com.evnetor.Cliiink.offers.model.OfferSubscription;
import com.evnetor.Cliiink.utils.spice.Requester;

import java.util.List;

public class SpiceRequestIsFavorite extends Requester<ListOfferFavoriteStatut> {

    public SpiceRequestIsFavorite(List<? extends Parcelable> ids, Global global) {
        super(ListOfferFavoriteStatut.class, global);
        baseUrl = String.format(Constants.ws_offers_status_favorite);

        // An Offer element gives its own id; any other element is cast to OfferSubscription and
        // gives its wrapped offer's id, so another Parcelable type fails the cast. Ids 3 and 7 add
        // "&ids[]=3&ids[]=7", and an empty list leaves the URL bare.
        for (int i = 0; i < ids.size(); i++) {

            if (ids.get(i) instanceof Offer)
                baseUrl = baseUrl + "&ids[]=" + ((Offer) ids.get(i)).getId();
            else
                baseUrl = baseUrl + "&ids[]=" + ((OfferSubscription) ids.get(i)).getOffer().getId();
        }
    }
}
