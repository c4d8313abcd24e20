/*
 * Request for the language list: it passes Languages as the result type, along with the app's
 * Global, to Requester and sets baseUrl to the languages endpoint constant.
 */
package com.evnetor.Cliiink.language;

import com.evnetor.Cliiink.Global;
import com.evnetor.Cliiink.constants.Constants;
import com.evnetor.Cliiink.language.model.Languages;
import com.evnetor.Cliiink.utils.spice.Requester;

public class SpiceRequestLanguages extends Requester<Languages> {

    public SpiceRequestLanguages(Global global) {
        super(Languages.class, global);
        baseUrl = Constants.ws_languages;
    }

}
