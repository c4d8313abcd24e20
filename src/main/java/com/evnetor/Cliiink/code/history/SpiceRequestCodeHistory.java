/*
 * Defines the code-history request as a Requester parsed into CodePage; baseUrl is set after the
 * superclass constructor runs, so the history endpoint replaces any value set there.
 */
package com.evnetor.Cliiink.code.history;

import com.evnetor.Cliiink.Global;
import com.evnetor.Cliiink.code.history.models.CodePage;
import com.evnetor.Cliiink.constants.Constants;
import com.evnetor.Cliiink.utils.spice.Requester;

public class SpiceRequestCodeHistory extends Requester<CodePage> {

	public SpiceRequestCodeHistory(Global global) {
		super(CodePage.class, global);
		baseUrl = Constants.ws_code_history;
	}

}
