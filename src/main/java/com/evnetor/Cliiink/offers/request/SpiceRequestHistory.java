/*
 * Builds paged requests for offer history, putting page, page size and a consumed flag into the
 * query string. When the load runs, loadDataFromNetwork copies page and page size into the
 * parameters map again.
 */
package com.evnetor.Cliiink.offers.request;

import com.evnetor.Cliiink.Global;
import com.evnetor.Cliiink.constants.Constants;
import com.evnetor.Cliiink.offers.model.History;
import com.evnetor.Cliiink.utils.spice.Requester;

public class SpiceRequestHistory extends Requester<History> {


    /**
     * Kept so that loadDataFromNetwork can put the page into parameters at load time; both
     * constructors set it.
     */
    private Integer page;

    /**
     * Spice requester to fetch and retrieve network or cache History objects.
     */
    public SpiceRequestHistory(Integer page, Global global) {
        super(History.class, global);
        this.page = page;
        String query_page_number = "?page=" + page;
        String query_page_size = "&" + "pageSize=" + Constants.pagination_page_size;
        // This form always sends consumed=false; callers that need another value use the
        // three-argument constructor.
        String query_consumed = "&consumed=" + false;

        baseUrl = Constants.ws_offers_history + query_page_number+ query_page_size + query_consumed;

    }
    public SpiceRequestHistory(Integer page, Boolean consumed, Global global) {
        super(History.class, global);
        this.page = page;
        String query_page_number = "?page=" + page;
        String query_page_size = "&" + "page_size=" + Constants.pagination_page_size;
        // The flag is joined as text, so true gives "consumed=true" and null gives
        // "consumed=null"; for page 2 and true the URL ends in "?page=2&page_size=" plus the
        // configured size plus "&consumed=true".
        String query_consumed = "&consumed=" + consumed;

        baseUrl = Constants.ws_offers_history + query_page_number+ query_page_size + query_consumed;

    }


    @Override
    public History loadDataFromNetwork() throws Exception {
        // These run at load time, after construction, so they use the page stored by the
        // constructor.
        parameters.put("page", String.valueOf(this.page));
        parameters.put("page_size", String.valueOf(Constants.pagination_page_size));
        return super.loadDataFromNetwork();
    }
}
