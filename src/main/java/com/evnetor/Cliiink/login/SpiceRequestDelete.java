package com.evnetor.Cliiink.login;

import com.evnetor.Cliiink.Global;
import com.evnetor.Cliiink.constants.Constants;
import com.evnetor.Cliiink.utils.spice.Requester;

/**
 * Deletes the signed-in user's account and data. The body of the answer is not read.
 */
public class SpiceRequestDelete extends Requester<String> {

	public SpiceRequestDelete(Global global) {
		super(String.class, Constants.http_method_delete, false, global);
		baseUrl = String.format(Constants.ws_users_delete, global.getCurrentUserId());
	}
}
