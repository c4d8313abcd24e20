package com.evnetor.Cliiink.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.evnetor.Cliiink.session.SessionManager;

import java.util.Locale;

/**
 * The app's language: the one the user chose, stored by SessionManager, or else the device's.
 */
public class LocaleManager {

    /**
     * The language code the app runs in, e.g. "fr": the stored choice, or the device locale's
     * language when none was stored.
     */
    public static String getLanguage(Context context) {
        String language = new SessionManager(context).getUserLanguage();
        if (language == null) {
            return getLocale(Resources.getSystem()).getLanguage();
        }
        return language;
    }

    /**
     * Applies getLanguage to the default locale and to the context's resources, so strings load in
     * that language. Returns the same context.
     */
    public static Context setLocale(Context context) {
        Locale locale = new Locale(getLanguage(context));
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }

    public static Locale getLocale(Resources resources) {
        return resources.getConfiguration().locale;
    }
}
