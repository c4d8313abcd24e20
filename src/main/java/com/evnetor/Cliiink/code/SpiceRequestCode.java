package com.evnetor.Cliiink.code;

import com.evnetor.Cliiink.Global;
import com.evnetor.Cliiink.code.models.Code;
import com.evnetor.Cliiink.constants.Constants;
import com.evnetor.Cliiink.utils.spice.Requester;

/**
 * This class is used to perform a request to our API when you want a code.
 */
public class SpiceRequestCode extends Requester<Code> {

    /**
     * Uses the short Requester constructor and adds no parameters; only the endpoint is set.
     */
    public SpiceRequestCode(Global global) {
        super(Code.class, global);
        this.baseUrl = Constants.ws_code_affiliation;
    }
}
