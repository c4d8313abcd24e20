/*
 * POST request that submits a code and parses the reply into AddCodeSuccess. The code is added to
 * the inherited parameters only when loadDataFromNetwork runs, and the base Requester then
 * performs the call to ws_add_code.
 */
package com.evnetor.Cliiink.code;

import com.evnetor.Cliiink.Global;
import com.evnetor.Cliiink.code.models.AddCodeSuccess;
import com.evnetor.Cliiink.constants.Constants;
import com.evnetor.Cliiink.utils.spice.Requester;

public class SpiceRequestAddCode extends Requester<AddCodeSuccess> {

    private String code_value;

    public SpiceRequestAddCode(String code_value, Global global) {
        super(AddCodeSuccess.class, Constants.http_method_post, true, global);
        this.code_value = code_value;
        this.baseUrl = Constants.ws_add_code;
    }

    @Override
    public AddCodeSuccess loadDataFromNetwork() throws Exception {
        // Must happen before the call to super, which uses these parameters to build the request.
        parameters.put("code_value", code_value);
        return super.loadDataFromNetwork();
    }
}
