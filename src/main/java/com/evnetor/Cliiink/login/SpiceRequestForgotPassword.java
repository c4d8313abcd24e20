package com.evnetor.Cliiink.login;

import com.evnetor.Cliiink.Global;
import com.evnetor.Cliiink.constants.Constants;
import com.evnetor.Cliiink.login.model.ForgotPassword;
import com.evnetor.Cliiink.utils.spice.Requester;

/**
 * Asks the server to send a new password to the given email.
 */
public class SpiceRequestForgotPassword extends Requester<ForgotPassword> {

	public SpiceRequestForgotPassword(String email, Global global) {
		super(ForgotPassword.class, Constants.http_method_post, true, global);
		baseUrl = Constants.ws_forgot_password;
		parameters.put("email", email);
	}
}
