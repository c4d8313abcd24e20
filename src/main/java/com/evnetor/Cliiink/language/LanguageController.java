/*
 * Turns a list of languages into list row models, one per entry, pairing each language with its
 * index and the shared click callback.
 */
package com.evnetor.Cliiink.language;

import com.airbnb.epoxy.EpoxyController;
import com.evnetor.Cliiink.language.model.Language;
import com.evnetor.Cliiink.language.model.LanguageWrapper;

import java.util.ArrayList;

public class LanguageController extends EpoxyController {
    private final ArrayList<Language> languages;
    private final LanguageCallback languageCallback;

    public LanguageController(ArrayList<Language> languages, LanguageCallback languageCallback) {
        this.languages = languages;
        this.languageCallback = languageCallback;
    }

    @Override
    protected void buildModels() {

        // An empty list adds no rows at all.
        if(! languages.isEmpty() ){


            // Each row gets its index inside the wrapper so LanguageHolder can alternate row
            // colours. The language id becomes the model id, so diffing can match rows across
            // rebuilds.
            for(int i =0;i<languages.size();i++){
                LanguageHolder_ languageHolder;
                LanguageWrapper languageWrap = new LanguageWrapper(this.languages.get(i), i);

                languageHolder = new LanguageHolder_();
                languageHolder.id(languageWrap.getLanguage().getId());
                languageHolder.languageWrapper(languageWrap);
                languageHolder.callback(languageCallback);
                languageHolder.addTo(this);
            }
        }

    }
}
