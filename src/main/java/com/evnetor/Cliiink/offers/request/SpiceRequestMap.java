/*
 * Builds a request for all offers inside a map viewport, given by its south-west and north-east
 * corners and optionally narrowed to categories, with the page size fixed at 1000.
 */
package com.evnetor.Cliiink.offers.request;

import com.evnetor.Cliiink.Global;
import com.evnetor.Cliiink.categories.model.SCategory;
import com.evnetor.Cliiink.constants.Constants;
import com.evnetor.Cliiink.offers.model.Offers;
import com.evnetor.Cliiink.utils.spice.Requester;

import java.util.ArrayList;
import java.util.Locale;

public class SpiceRequestMap extends Requester<Offers> {

    /**
     * The arguments come in the order swLat, swLng, neLng, neLat: the north-east pair takes
     * longitude first, while the URL below writes its lat before its lng.
     */
    public SpiceRequestMap(double swLat, double swLng, double neLng, double neLat, ArrayList<SCategory> categories, Global global){
        super(Offers.class, global);
        StringBuilder url = new StringBuilder( Constants.ws_offers_search_map + "?");

        // Null or empty categories add nothing; each category present adds one categories[] entry
        // with its id.
        if (categories != null && categories.size() > 0){
            for (int i = 0; i < categories.size(); i++)
                url.append("&categories[]=" + categories.get(i).getId());
        }

        // Locale.ENGLISH keeps a dot as the decimal separator and %.6f rounds to six places, so
        // 48.85661234 becomes "48.856612".
        url.append("&bounds[sw][lat]=" + String.format(Locale.ENGLISH,"%.6f",swLat));
        url.append("&bounds[sw][lng]=" + String.format(Locale.ENGLISH,"%.6f",swLng));
        url.append("&bounds[ne][lat]=" + String.format(Locale.ENGLISH,"%.6f",neLat));
        url.append("&bounds[ne][lng]=" + String.format(Locale.ENGLISH,"%.6f",neLng));
        url.append("&pageSize=1000");

        baseUrl = url.toString();

    }

}
