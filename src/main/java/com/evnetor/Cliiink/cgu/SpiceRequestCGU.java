/*
 * A POST request to the CGU web service that sends the user's three consent choices. The values
 * are kept from the constructor and added as "true"/"false" form parameters only when
 * loadDataFromNetwork runs, before the superclass request is run; the response is read as a
 * String.
 */
package com.evnetor.Cliiink.cgu;

import com.evnetor.Cliiink.Global;
import com.evnetor.Cliiink.constants.Constants;
import com.evnetor.Cliiink.utils.spice.Requester;

public class SpiceRequestCGU extends Requester<String> {
	private boolean cgu;
	private boolean privacy_policy;
	private boolean data_treatment_agreement;
	
	public SpiceRequestCGU(boolean cgu, boolean privacy_policy, boolean data_treatment_agreement, Global global){
		super(String.class, Constants.http_method_post, false, global);
		this.cgu = cgu;
		this.privacy_policy = privacy_policy;
		this.data_treatment_agreement = data_treatment_agreement;
		// Sets the endpoint after the superclass constructor has run, so this address is the one
		// used.
		baseUrl = Constants.ws_cgu;
	}
	
	@Override
	public String loadDataFromNetwork() throws Exception {
		// String.valueOf turns each boolean into "true" or "false" as the parameter value.
		parameters.put("cgu", String.valueOf(cgu));
		parameters.put("privacy_policy", String.valueOf(privacy_policy));
		parameters.put("data_treatment_agreement", String.valueOf(data_treatment_agreement));
		return super.loadDataFromNetwork();
	}
}
