/*
 * Builds the request that creates an account or updates a profile, answered with a User. Without a
 * userId it registers a new account, sending the password, username and email supplied by the
 * caller. With a userId it targets that user's URL and sends the current user's stored username
 * and email instead. The profile fields are added to the parameters in loadDataFromNetwork, just
 * before the inherited send.
 */
package com.evnetor.Cliiink.register;

import com.evnetor.Cliiink.Global;
import com.evnetor.Cliiink.constants.Constants;
import com.evnetor.Cliiink.login.model.User;
import com.evnetor.Cliiink.utils.spice.Requester;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SpiceRequestRegister extends Requester<User> {

	private String password;
	private String username;
	private String email;
	private String first_name;
	private String last_name;
	private String civility;
	private String city;
	private String zip_code;
	Date date_of_birth;
	private final boolean accept_to_receive_promotional_content;
	private Integer userId;
	private String resp;

	/**
	 * The caller-supplied method is passed to Requester as the HTTP method for the request.
	 */
	public SpiceRequestRegister(Integer userId, String password, String username, String email, String first_name, String last_name, String civility, String city, String zip_code, Date date_of_birth, boolean accept_to_receive_promotional_content, int method, Boolean needParseResultString, Global global) {
		super(User.class, method, true, needParseResultString, global);

		baseUrl = String.format(Constants.ws_register);
		this.userId = userId;
		if (userId != null) {
			// For example, userId 42 gives the register URL followed by "/42".
			baseUrl = baseUrl.concat("/" + userId);
		}

		this.password = password;
		this.username = username;
		this.email = email;
		this.first_name = first_name;
		this.last_name= last_name;
		this.civility = civility;
		this.city = city;
		this.zip_code = zip_code;
		this.date_of_birth = date_of_birth;
		this.accept_to_receive_promotional_content = accept_to_receive_promotional_content;
	}

	@Override
	public User loadDataFromNetwork() throws Exception {
		// A null userId means a new account, so only then are password, username and email taken
		// from the caller.
		if (userId == null) {
			parameters.put("password", password);
			parameters.put("username", username);
			parameters.put("email", email);
		} else {
			parameters.put("username", global.getCurrentUser().getUsername());
			parameters.put("email", global.getCurrentUser().getEmail());
		}
		parameters.put("first_name", first_name);
		parameters.put("last_name", last_name);
		parameters.put("civility", civility);
		parameters.put("city", city);
		parameters.put("zip_code", zip_code);
		// The boolean is sent as the text "true" or "false".
		parameters.put("accept_to_receive_promotional_content", accept_to_receive_promotional_content+"");
		SimpleDateFormat dateformatDDMMYYYY = new SimpleDateFormat("dd-MM-yyyy");
		// The date is sent in the same dd-MM-yyyy form that the birthdate field shows. A null date
		// still sends the key, with an empty value.
		if (date_of_birth != null) {
			parameters.put("date_of_birth", dateformatDDMMYYYY.format(date_of_birth));
		} else {
			parameters.put("date_of_birth", "");
		}

		return super.loadDataFromNetwork();
    }
}
