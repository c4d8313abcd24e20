package com.evnetor.Cliiink.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public final class PermissionsUtils {

    /**
     * Only static helpers; never instantiated.
     */
    private PermissionsUtils() {
    }

    /**
     * Check that all given permissions have been granted by verifying that each entry in the
     * given array is of the value {@link PackageManager#PERMISSION_GRANTED}.
     */
    public static boolean permissionsAlreadyGranted(Context context, String[] permissions) {

        // Verify that each required permission has been granted, otherwise return false.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        // An empty array returns true, since no permission was refused.
        return true;
    }
}
