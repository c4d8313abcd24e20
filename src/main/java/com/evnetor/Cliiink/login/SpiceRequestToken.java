/*
 * Gets an access token by the OAuth 2.0 password grant. The constructor fixes a POST to the token
 * endpoint and keeps the credentials. loadDataFromNetwork puts the client and user credentials
 * into the inherited parameters and runs the inherited request. It then stores the X-User-ID
 * response header as the user id in the shared Global before returning the token.
 */
package com.evnetor.Cliiink.login;

import com.evnetor.Cliiink.Global;
import com.evnetor.Cliiink.constants.Constants;
import com.evnetor.Cliiink.login.model.Token;
import com.evnetor.Cliiink.utils.spice.Requester;

public class SpiceRequestToken extends Requester<Token> {

	private Token  token;
	private String username;
	private String password;



	public SpiceRequestToken(String username, String password, Global global) {
		super(Token.class, Constants.http_method_post, true, global);
		baseUrl = String.format(Constants.ws_token);
		this.username = username;
		this.password = password;
	}

	@Override
	public Token loadDataFromNetwork() throws Exception {

		parameters.put("grant_type", "password");
		parameters.put("client_id", Constants.client_id);
		parameters.put("client_secret", Constants.client_secret);
		parameters.put("username", username);
		parameters.put("password", password);

		token = super.loadDataFromNetwork();

		// If the header is missing or not numeric, parseInt throws, and the call fails even though
		// a token came back.
		this.global.setUserId(Integer.parseInt(headers.getFirstHeaderStringValue("X-User-ID")));

		return token;
	}

}
