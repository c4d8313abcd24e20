// Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult (play-services-basement),
// which no registry here serves. Only the constant the app reads.
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;
}
