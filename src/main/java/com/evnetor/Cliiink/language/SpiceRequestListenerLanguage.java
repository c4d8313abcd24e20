/*
 * When a languages request succeeds, opens LanguageActivity and hands it the language list as the
 * "languages" parcelable extra.
 */
package com.evnetor.Cliiink.language;

import android.content.Context;
import android.content.Intent;

import com.evnetor.Cliiink.language.model.Languages;
import com.evnetor.Cliiink.utils.spice.RequesterListener;

import java.util.ArrayList;

public final class SpiceRequestListenerLanguage extends RequesterListener<Languages> {

    public SpiceRequestListenerLanguage(Context context) {
        super(context);
    }

    @Override
    public void onRequestSuccess(Languages result) {
        // The parent's success handling runs before the activity is started.
        super.onRequestSuccess(result);

        Intent intent = new Intent(this.context, LanguageActivity.class);
        // A null result still sends an empty list, so LanguageActivity always receives the extra.
        if (result == null) {
            intent.putParcelableArrayListExtra("languages", new ArrayList<>());

        } else {
            intent.putParcelableArrayListExtra("languages", result.getLanguageList());
        }
        context.startActivity(intent);
    }
}
