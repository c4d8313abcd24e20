/*
 * Request that checks a username by appending it to the check-login endpoint and maps the reply to
 * CheckLogin.
 */
package com.evnetor.Cliiink.register;

import com.evnetor.Cliiink.Global;
import com.evnetor.Cliiink.constants.Constants;
import com.evnetor.Cliiink.register.model.CheckLogin;
import com.evnetor.Cliiink.utils.spice.Requester;

public class SpiceRequestCheckLogin extends Requester<CheckLogin> {

    public SpiceRequestCheckLogin(String username, Global global) {
		super(CheckLogin.class, false, global);

		// The username is appended as is, with no encoding.
		baseUrl = Constants.ws_check_login + username;
	}

	@Override
    public CheckLogin loadDataFromNetwork() throws Exception {
		return super.loadDataFromNetwork();
    }
}
