/*
 * Builds a paged request for favorite offers, with page and page size in the query, and copies
 * both into parameters again just before the network load.
 */
package com.evnetor.Cliiink.offers.request;

import com.evnetor.Cliiink.Global;
import com.evnetor.Cliiink.constants.Constants;
import com.evnetor.Cliiink.offers.model.Offers;
import com.evnetor.Cliiink.utils.spice.Requester;

public class SpiceRequestListFav extends Requester<Offers> {
    private Integer page;

    public SpiceRequestListFav(Integer page, Global global) {
        super(Offers.class,  global);
        this.page = page;
        // A GET sends no parameters, so the page goes into the query.
        baseUrl = String.format(Constants.ws_offers_list_favory) + "?page=" + page + "&page_size=" + Constants.pagination_page_size;
    }


    @Override
    public Offers loadDataFromNetwork() throws Exception {
        // These carry the same values as the query; a null page becomes the text "null" both here
        // and in the URL.
        parameters.put("page", String.valueOf(this.page));
        parameters.put("page_size", String.valueOf(Constants.pagination_page_size));
        return super.loadDataFromNetwork();
    }
}
