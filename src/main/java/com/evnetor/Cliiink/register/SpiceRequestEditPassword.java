package com.evnetor.Cliiink.register;

import com.evnetor.Cliiink.Global;
import com.evnetor.Cliiink.constants.Constants;
import com.evnetor.Cliiink.utils.spice.Requester;

public class SpiceRequestEditPassword extends Requester<String> {

	private String email;
	private String emailConfirmation;
	private String currentPassword;

	public SpiceRequestEditPassword(String email, String emailConfirmation, String currentPassword, Global global, Boolean removeClosedItems) {
		super(String.class, Constants.http_method_post, Boolean.valueOf(true), removeClosedItems, global);

		// %d requires getCurrentUserId() to return an integer type. The user id is fixed when the
		// request is built, not when it runs.
		baseUrl = String.format(Constants.ws_edit_password, global.getCurrentUserId());

		this.email = email;
		this.emailConfirmation = emailConfirmation;
		this.currentPassword = currentPassword;
	}

	@Override
    public String loadDataFromNetwork() throws Exception {
		// email and emailConfirmation are sent under password[first] and password[second], with
		// current_password alongside them.
		parameters.put("password[first]", email);
		parameters.put("password[second]", emailConfirmation);
		parameters.put("current_password", currentPassword);

		return super.loadDataFromNetwork();
    }
}
