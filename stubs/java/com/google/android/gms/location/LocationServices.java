// Stand-in for Google Play services' com.google.android.gms.location.LocationServices: only the entry points the
// app uses (the API token and the settings API).
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {

    public static final Api API = new Api();
    public static final SettingsApi SettingsApi = new SettingsApi();

    private LocationServices() {
    }
}
