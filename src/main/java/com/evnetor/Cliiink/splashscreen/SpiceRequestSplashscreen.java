/*
 * Requests SplashScreen data, adding lat and lng query parameters only when both coordinates are
 * non-zero.
 */
package com.evnetor.Cliiink.splashscreen;

import com.evnetor.Cliiink.Global;
import com.evnetor.Cliiink.constants.Constants;
import com.evnetor.Cliiink.splashscreen.model.SplashScreen;
import com.evnetor.Cliiink.utils.spice.Requester;

/**
 * Request class for SplashScreen initialization
 */
public class SpiceRequestSplashscreen extends Requester<SplashScreen> {

    public SpiceRequestSplashscreen(Global global, double latitude, double longitude) {
        super(SplashScreen.class, global);

        // When either coordinate is exactly 0, no coordinates are sent at all: latitude 48.5 with
        // longitude 0 gives the bare ws_splashscreen URL. Values use Java's default double text,
        // such as "48.5".
        if (latitude != 0 && longitude != 0)
            this.baseUrl = Constants.ws_splashscreen + "?lat=" + latitude + "&lng=" + longitude;
        else
            this.baseUrl = Constants.ws_splashscreen;

        this.global = global;
    }
}
