/*
 * Contract for reacting to a tap on a language row; LanguageHolder calls it with the clicked row's
 * language.
 */
package com.evnetor.Cliiink.language;

import com.evnetor.Cliiink.language.model.Language;

public interface LanguageCallback {
    void onLanguageClicked(Language language);
}
