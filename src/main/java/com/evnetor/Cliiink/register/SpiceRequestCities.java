/*
 * Request for cities matching a search prefix, with the response parsed into Cities.
 */
package com.evnetor.Cliiink.register;

import com.evnetor.Cliiink.Global;
import com.evnetor.Cliiink.constants.Constants;
import com.evnetor.Cliiink.register.model.Cities;
import com.evnetor.Cliiink.utils.spice.Requester;

public class SpiceRequestCities extends Requester<Cities> {

    public SpiceRequestCities(String searchForBeginning, int limiter, Boolean allLanguage, Global global) {
		super(Cities.class, global);

		// The prefix is inserted as is into the endpoint's format string.
		baseUrl = String.format(Constants.ws_cities, searchForBeginning);
	}

	@Override
    public Cities loadDataFromNetwork() throws Exception {
		return super.loadDataFromNetwork();
    }
}
