package com.evnetor.Cliiink.register;

import com.evnetor.Cliiink.Global;
import com.evnetor.Cliiink.constants.Constants;
import com.evnetor.Cliiink.utils.spice.Requester;

public class SpiceRequestEditPassword extends Requester<String> {

	private String newPassword;
	private String newPasswordConfirmation;
	private String currentPassword;

	public SpiceRequestEditPassword(String newPassword, String newPasswordConfirmation, String currentPassword, Global global, Boolean needParseResultString) {
		super(String.class, Constants.http_method_post, true, needParseResultString, global);

		// %d requires getCurrentUserId() to return an integer type. The user id is fixed when the
		// request is built, not when it runs.
		baseUrl = String.format(Constants.ws_edit_password, global.getCurrentUserId());

		this.newPassword = newPassword;
		this.newPasswordConfirmation = newPasswordConfirmation;
		this.currentPassword = currentPassword;
	}

	@Override
    public String loadDataFromNetwork() throws Exception {
		// newPassword and newPasswordConfirmation are sent under password[first] and
		// password[second], with current_password alongside them.
		parameters.put("password[first]", newPassword);
		parameters.put("password[second]", newPasswordConfirmation);
		parameters.put("current_password", currentPassword);

		return super.loadDataFromNetwork();
    }
}
