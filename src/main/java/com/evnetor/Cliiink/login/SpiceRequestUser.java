/*
 * Requests the current user; the endpoint format receives Global's current user id twice as its
 * arguments.
 */
package com.evnetor.Cliiink.login;

import com.evnetor.Cliiink.Global;
import com.evnetor.Cliiink.constants.Constants;
import com.evnetor.Cliiink.login.model.User;
import com.evnetor.Cliiink.utils.spice.Requester;

public class SpiceRequestUser extends Requester<User> {


	public SpiceRequestUser(Global global) {
		super(User.class, global);
		baseUrl = String.format(Constants.ws_users, global.getCurrentUserId(), global.getCurrentUserId());
	}


}
