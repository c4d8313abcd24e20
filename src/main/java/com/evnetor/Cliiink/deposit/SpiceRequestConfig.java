/*
 * Configures a Requester that fetches a Config, taking its base URL from the ws_config constant
 * passed through String.format.
 */
package com.evnetor.Cliiink.deposit;

import com.evnetor.Cliiink.Global;
import com.evnetor.Cliiink.constants.Constants;
import com.evnetor.Cliiink.deposit.model.Config;
import com.evnetor.Cliiink.utils.spice.Requester;

public class SpiceRequestConfig extends Requester<Config> {

    public SpiceRequestConfig(Global global) {
        super(Config.class, global);
        baseUrl = String.format(Constants.ws_config);
    }
}
