package com.evnetor.Cliiink.localities;

import com.evnetor.Cliiink.Global;
import com.evnetor.Cliiink.constants.Constants;
import com.evnetor.Cliiink.localities.model.Localities;
import com.evnetor.Cliiink.utils.spice.Requester;

/**
 * Fetches the localities shown on the maps at low zoom.
 */
public class SpiceRequestLocalities extends Requester<Localities> {

	public SpiceRequestLocalities(Global global) {
		super(Localities.class, global);
		baseUrl = Constants.ws_localities;
	}
}
