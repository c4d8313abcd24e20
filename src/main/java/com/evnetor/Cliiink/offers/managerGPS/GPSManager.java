/*
 * Finds the device position for an Activity and reports the outcome through GPSManagerCallBack.
 * getLocation returns a cached fix younger than one minute. Otherwise it registers listeners on
 * both the network and GPS providers and starts a five-second Timer. The first fix from either
 * provider cancels the timer, removes both listeners, caches the position and reports it, while
 * the timeout removes the listeners and reports a failure. The other methods handle the permission
 * dialogs and the Play services location-settings check, and getGPSStateNoActivate falls back to
 * the user's stored locality once bind has supplied a Global.
 */
package com.evnetor.Cliiink.offers.managerGPS;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.evnetor.Cliiink.Global;
import com.evnetor.Cliiink.R;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import permissions.dispatcher.PermissionRequest;

public class GPSManager {

    /**
     * Compared with the whole minutes from getMinutesLast, so "< 1" means a cached fix is reused
     * only if it is under 60 seconds old.
     */
    final private static int CACHE_LOCALISATION_MINUTE = 1;

    public static final int REQUEST_CHECK_SETTINGS = 18;
    /**
     * Passed to startActivityForResult. onActivityResult below does not look at requestCode, so
     * both codes lead to the same gpsIsEnable report.
     */
    public static final int REQUEST_CHECK_SETTINGS_PERMISSION = 101;
    final private Activity context;
    final private GPSManagerCallBack callBack;
    private LocationManager locationManager;
    private Double lastLat;
    private Double lastLng;
    private Calendar calendarLast;
    /**
     * Set to true when the user accepts the rationale dialog. The next showNeverAskForLocalisation
     * then skips its dialog once, reports false and clears the flag.
     */
    private boolean isRefuseDeniedFirst = false;
    private Global global;

    /**
     * Milliseconds the Timer in getLocation waits for a first fix before calling locationFailed.
     */
    private final static long TIME_OUT_GPS = 5000;

    /**
     * Holds the timer of the lookup in progress. Both listeners cancel it on a fix, so
     * locationFailed cannot follow a success.
     */
    private Timer timeoutLocation;


    private final LocationListener gpsLocationListener = new LocationListener() {
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.e("gpsLocationListener", "onStatusChanged");
        }

        public void onProviderEnabled(String provider) {
            Log.e("gpsLocationListener", provider);
        }

        public void onProviderDisabled(String provider) {
            Log.e("gpsLocationListener", provider);
        }

        public void onLocationChanged(Location location) {
            if (timeoutLocation != null)
                timeoutLocation.cancel();
            // Removes both listeners, not just this one, so a later network fix cannot report a
            // second position for the same lookup.
            unbindLocation();
            lastLat = location.getLatitude();
            lastLng = location.getLongitude();
            calendarLast = Calendar.getInstance();
            callBack.locationChanged(location.getLatitude(),location.getLongitude());
        }
    };

    /**
     * Does the same job as gpsLocationListener for the network provider. Whichever listener fires
     * first ends the lookup.
     */
    private final LocationListener networkLocationListener = new LocationListener() {
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.e("networkLocationListener", "onStatusChanged");
        }

        public void onProviderEnabled(String provider) {
            Log.e("networkLocationListener", provider);
        }

        public void onProviderDisabled(String provider) {
            Log.e("networkLocationListener", provider);
        }

        public void onLocationChanged(Location location) {
            if (timeoutLocation != null)
                timeoutLocation.cancel();
            lastLat = location.getLatitude();
            lastLng = location.getLongitude();
            calendarLast = Calendar.getInstance();
            unbindLocation();
            callBack.locationChanged(location.getLatitude(),location.getLongitude());
        }
    };

    /**
     * Result of getPermissionState. Only the fine-location grant counts as granted there.
     */
    public enum PermissionState {
        granted,
        permanentlyDenied,
        denied
    }

    ;

    /**
     * getGPSStateNoActivate returns only locality or noGPS.
     */
    public enum GPSState {
        activate,
        locality,
        noGPS,
        locationFailed
    }

    ;


    /**
     * Returns denied only when Android would show a rationale for both fine and coarse location.
     * Any other case, including a permission that has never been requested yet (where the
     * rationale check is false), comes out as permanentlyDenied.
     */
    public PermissionState getPermissionState() {
            if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                return PermissionState.granted;
            else if (ActivityCompat.shouldShowRequestPermissionRationale(
                    context,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    && ActivityCompat.shouldShowRequestPermissionRationale(
                    context,
                    Manifest.permission.ACCESS_COARSE_LOCATION))
                return PermissionState.denied;
            else {
                return PermissionState.permanentlyDenied;
            }
        }

    public interface GPSManagerCallBack  {
        void permissionAuthorized(boolean value);
        void locationChanged(double lat,double lng);
        void locationFailed();
        void gpsIsEnable(boolean value);
    }

    /**
     * Needs an Activity rather than a plain Context because startResolutionForResult and
     * startActivityForResult launch screens whose answers come back to it.
     */
    public GPSManager(Activity context,GPSManagerCallBack callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    public void bind(Global global) {
        // Until this is called, global stays null and getGPSStateNoActivate always returns noGPS.
        this.global = global;
    }

    public boolean permissionLocalisationAuthorized() {
        // Either coarse or fine location is enough here, unlike getPermissionState, which checks
        // fine only.
        return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Asks Play services whether the current location settings are sufficient. When they are not,
     * the system dialog opens and its answer comes back through onActivityResult with
     * REQUEST_CHECK_SETTINGS. Any other status code, such as settings that cannot be changed on
     * this device, reports GPS as off.
     */
    public void displayLocationSettingsRequest() {
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API).build();
        googleApiClient.connect();

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(new LocationRequest()).addLocationRequest(new LocationRequest());
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {

            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            // No gpsIsEnable call happens on this path. The user's answer reaches
                            // the Activity, which is expected to forward it to onActivityResult
                            // below.
                            status.startResolutionForResult(context, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            callBack.gpsIsEnable(false);
                        }
                        break;
                    case LocationSettingsStatusCodes.SUCCESS:
                        callBack.gpsIsEnable(true);
                        break;
                    default:
                        callBack.gpsIsEnable(false);
                        break;
                }
            }
        });
    }

    /**
     * With the flag clear, shows a dialog whose settings button opens the app's settings page
     * without reporting anything yet. Its cancel button reports permissionAuthorized(false).
     */
    public void showNeverAskForLocalisation() {
        if (!isRefuseDeniedFirst)
            new AlertDialog.Builder(context)
                    .setMessage(R.string.permission_refused_message_never)
                    .setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            launchRequestSettingsPermission();
                        }
                    })
                    .setNegativeButton(R.string.permission_position_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            callBack.permissionAuthorized(false);
                        }
                    })
                    .show();
        else {
            isRefuseDeniedFirst = false;
            callBack.permissionAuthorized(false);
        }
    }

    /**
     * Accepting sets isRefuseDeniedFirst and lets the permission request go ahead. Cancelling
     * cancels the request.
     */
    public void showRationaleForPosition(final PermissionRequest request) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.permission_refused_message)
                .setPositiveButton(R.string.permission_position_accept, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        isRefuseDeniedFirst = true;
                        request.proceed();
                    }
                })
                .setNegativeButton(R.string.permission_position_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        request.cancel();
                    }
                })

                .show();

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores requestCode and data: any RESULT_OK counts as enabled, and any other result
        // counts as disabled.
        callBack.gpsIsEnable(resultCode == Activity.RESULT_OK);
    }

    public void launchRequestSettingsPermission() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Points the settings screen at this app's own details page, identified by its package
        // name.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivityForResult(intent, REQUEST_CHECK_SETTINGS_PERMISSION);
    }


    /**
     * Returns locality only when the user, the user's locality, its latitude and its longitude are
     * all non-null. Every other case gives noGPS.
     */
    public GPSState getGPSStateNoActivate() {
        if (global != null) {
            if (global.getCurrentUser() != null && global.getCurrentUser().getLocality() != null &&
                    global.getCurrentUser().getLocality().getLatitude() != null &&
                    global.getCurrentUser().getLocality().getLongitude() != null
                    )
                return GPSState.locality;
            else
                return GPSState.noGPS;
        }
        return GPSState.noGPS;
    }



    /**
     * Looks up the system service once and keeps it for all later calls.
     */
    private LocationManager getLocationManager() {
        if (locationManager == null) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
        return locationManager;
    }

    /**
     * Called after a fix from either listener and when the timeout fires, so neither provider
     * keeps sending updates after the lookup ends.
     */
    private void unbindLocation() {
        getLocationManager().removeUpdates(networkLocationListener);
        getLocationManager().removeUpdates(gpsLocationListener);
    }


    private int getMinutesLast() {
        // No cached position yet: report it as stale
        if (calendarLast == null)
            return 1000;
        // Whole minutes, truncated. Example: 59,999 ms since the last fix gives 0, so the cache is
        // used; 60,000 ms gives 1, so a new lookup starts.
        return (int) ((Calendar.getInstance().getTimeInMillis() -
                calendarLast.getTimeInMillis()) / 1000 / 60);
    }

    public void getLocation() {
        if (lastLat != null && lastLng != null && calendarLast != null &&
                getMinutesLast() < CACHE_LOCALISATION_MINUTE)
            callBack.locationChanged(lastLat,lastLng);
        else {
            // A lookup still pending gives way to this one, so its timeout cannot fire later.
            if (timeoutLocation != null)
                timeoutLocation.cancel();
            // A Timer runs its task on its own background thread, so locationFailed is called on
            // that thread, not on the thread that called getLocation.
            timeoutLocation = new Timer();
            timeoutLocation.schedule(new TimerTask() {
                @Override
                public void run() {
                    unbindLocation();
                    callBack.locationFailed();
                }
            }, TIME_OUT_GPS);
            // A zero interval and zero distance ask for updates as soon as possible. Location
            // permission must already be granted, or the platform throws SecurityException. The
            // listeners are delivered on the calling thread's Looper.
            getLocationManager().requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER,
                    0,
                    0,
                    networkLocationListener);
            getLocationManager().requestLocationUpdates(
                    LocationManager.GPS_PROVIDER,
                    0,
                    0,
                    gpsLocationListener);
        }
    }

    /**
     * Gets the service again instead of using getLocationManager. It counts as enabled when either
     * the GPS or the network provider is on, and returns false if the service is missing.
     */
    public boolean isGPSEnabled() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
}
