/*
 * Builds a paged offer search on either the plain search endpoint or the map search endpoint, from
 * a keyword and optional categories, plus an optional center point in the second form. Each
 * constructor writes the whole query into baseUrl. loadDataFromNetwork then copies page and page
 * size into the parameters map just before the base load runs.
 */
package com.evnetor.Cliiink.offers.request;

import android.net.Uri;
import android.util.Log;

import com.evnetor.Cliiink.Global;
import com.evnetor.Cliiink.categories.model.SCategory;
import com.evnetor.Cliiink.constants.Constants;
import com.evnetor.Cliiink.offers.model.Offers;
import com.evnetor.Cliiink.utils.spice.Requester;

import java.util.ArrayList;
import java.util.Locale;

public class SpiceRequestOffers extends Requester<Offers> {


    /**
     * Read back by loadDataFromNetwork to fill the page parameter.
     */
    private Integer page;
    private Double lat;
    private Double lng;

    /**
     * Spice requester to fetch and retrieve network or cache Offer objects.
     */

    public SpiceRequestOffers(String keyword, ArrayList<SCategory> categories, Integer page, Global global, boolean onMap) {
        super(Offers.class, global);
        this.page = page;
        String endpoint = onMap ? Constants.ws_offers_search_map : Constants.ws_offers_search;
        StringBuilder url = new StringBuilder(endpoint.concat("?"));
        // Both logs run on every construction at error level, recording the onMap flag and the
        // chosen endpoint.
        Log.e("RequestOffersMM", onMap+"");
        Log.e("RequestOffers", endpoint);
        // keyword must not be null; a blank or whitespace-only keyword omits q entirely.
        if (!keyword.trim().isEmpty())
            url.append("&q=" + Uri.encode(keyword));

        // Null or empty categories add nothing; each category present adds one repeated
        // categories[] entry with its id.
        if (categories != null && categories.size() > 0){
            for (int i = 0; i < categories.size(); i++)
                url.append("&categories[]=" + categories.get(i).getId());
        }

        // Example: keyword "pizza", no categories and page 1 give the endpoint plus
        // "?&q=pizza&page=1&pageSize=" and the configured size.
        url.append("&page=" + page);
        url.append("&pageSize=" + Constants.pagination_page_size);

        baseUrl = url.toString();



    }

    public SpiceRequestOffers(String keyword, ArrayList<SCategory> categories, Double lat, Double lng, Integer page, Global global, boolean onMap) {
        super(Offers.class, global);
        this.page = page;
        String endpoint = onMap ? Constants.ws_offers_search_map : Constants.ws_offers_search;
        StringBuilder url = new StringBuilder(endpoint.concat("?"));
        Log.e("RequestOffersMM", onMap+"");
        Log.e("RequestOffers", endpoint);

        // Uri.encode percent-encodes the keyword, so "café bio" is sent as "caf%C3%A9%20bio".
        if (!keyword.trim().isEmpty())
            url.append("&q=" + Uri.encode(keyword));

        if (categories != null && categories.size() > 0){
            for (int i = 0; i < categories.size(); i++)
                url.append("&categories[]=" + categories.get(i).getId());
        }

        // The center is added only when both coordinates are non-null and neither is 0, so (48.85,
        // 0.0) searches without a center; each value is written with six decimals and a dot
        // separator.
        if (lat != null && lng != null && (lat != 0 && lng != 0)){
            url.append("&center[lat]=" + String.format(Locale.ENGLISH,"%.6f",lat));
            url.append("&center[lng]=" + String.format(Locale.ENGLISH,"%.6f",lng));
        }

        url.append("&page=" + page);
        url.append("&pageSize=" + Constants.pagination_page_size);

        baseUrl = url.toString();
    }

    @Override
    public Offers loadDataFromNetwork() throws Exception {
        // The page and size are put into the shared parameters map in addition to the copies
        // already in the URL query.
        parameters.put("page", String.valueOf(this.page));
        parameters.put("page_size", String.valueOf(Constants.pagination_page_size));
        return super.loadDataFromNetwork();
    }
}
