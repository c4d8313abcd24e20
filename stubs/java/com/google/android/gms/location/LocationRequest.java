// Stand-in for Google Play services' com.google.android.gms.location.LocationRequest (play-services-location).
// The app only creates default requests.
package com.google.android.gms.location;

public class LocationRequest {
}
