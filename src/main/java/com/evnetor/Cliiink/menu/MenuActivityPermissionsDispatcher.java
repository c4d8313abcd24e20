/*
 * Gates four MenuActivity actions behind runtime permissions. Each ...WithPermissionCheck method
 * runs its action at once when every permission in its array is already held, and otherwise asks
 * the system using that action's request code. The activity must forward its permission callback
 * to onRequestPermissionsResult, which matches the code and then runs either the action or the
 * matching denial handler. Only the containers path can first show a rationale, handing the
 * activity a request object whose proceed asks again and whose cancel reports the denial.
 */
package com.evnetor.Cliiink.menu;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class MenuActivityPermissionsDispatcher {
    /**
     * The request codes 2 to 5 identify which action a result belongs to, so they must differ from
     * any other request code the activity passes to requestPermissions.
     */
    private static final int REQUEST_SHOWCONTAINERS = 2;

    private static final int REQUEST_SHOWPOSTNOTIFICATION = 3;

    private static final int REQUEST_STARTBOXESOLD = 4;

    private static final int REQUEST_STARTBOXESS = 5;

    /**
     * Both location permissions must be held for the check to pass, so holding coarse alone still
     * triggers a request.
     */
    private static final String[] PERMISSION_SHOWCONTAINERS = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

    private static final String[] PERMISSION_SHOWPOSTNOTIFICATION = new String[] {"android.permission.POST_NOTIFICATIONS"};

    private static final String[] PERMISSION_STARTBOXESOLD = new String[] {"android.permission.ACCESS_FINE_LOCATION"};

    /**
     * All three entries must be granted, both for the check and for the action to run after a
     * result.
     */
    private static final String[] PERMISSION_STARTBOXESS = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"};

    private MenuActivityPermissionsDispatcher() {
    }

    static void startBoxesOldWithPermissionCheck(MenuActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTBOXESOLD)) {
            target.startBoxesOld();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_STARTBOXESOLD, REQUEST_STARTBOXESOLD);
        }
    }

    static void startBoxesSWithPermissionCheck(MenuActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTBOXESS)) {
            target.startBoxesS();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_STARTBOXESS, REQUEST_STARTBOXESS);
        }
    }

    static void showPostNotificationWithPermissionCheck(MenuActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWPOSTNOTIFICATION)) {
            target.showPostNotification();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_SHOWPOSTNOTIFICATION, REQUEST_SHOWPOSTNOTIFICATION);
        }
    }

    static void showContainersWithPermissionCheck(MenuActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWCONTAINERS)) {
            target.showContainers();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCONTAINERS)) {
            target.showRationaleForPosition(new MenuActivityShowContainersPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_SHOWCONTAINERS, REQUEST_SHOWCONTAINERS);
        }
    }

    /**
     * A result code that matches none of the four constants falls to the default branch and is
     * ignored.
     */
    static void onRequestPermissionsResult(MenuActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
        case REQUEST_SHOWCONTAINERS:
            // verifyPermissions passes only when every entry in grantResults is granted, so one
            // refusal out of the two location permissions leads to the denial handler.
            if (PermissionUtils.verifyPermissions(grantResults)) {
                target.showContainers();
            } else {
                target.showDeniedForPosition();
            }
            break;
        case REQUEST_SHOWPOSTNOTIFICATION:
            if (PermissionUtils.verifyPermissions(grantResults)) {
                target.showPostNotification();
            } else {
                target.showDeniedPostNotification();
            }
            break;
        case REQUEST_STARTBOXESOLD:
            if (PermissionUtils.verifyPermissions(grantResults)) {
                target.startBoxesOld();
            } else {
                target.showDeniedForBoxes();
            }
            break;
        case REQUEST_STARTBOXESS:
            if (PermissionUtils.verifyPermissions(grantResults)) {
                target.startBoxesS();
            }
            break;
        default:
            break;
        }
    }

    /**
     * Holds the activity weakly so that a rationale waiting on the user does not keep a destroyed
     * activity alive. If the activity has been collected, both proceed and cancel do nothing.
     */
    private static final class MenuActivityShowContainersPermissionRequest implements PermissionRequest {
        private final WeakReference<MenuActivity> weakTarget;

        private MenuActivityShowContainersPermissionRequest(MenuActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            MenuActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            ActivityCompat.requestPermissions(target, PERMISSION_SHOWCONTAINERS, REQUEST_SHOWCONTAINERS);
        }

        @Override
        public void cancel() {
            MenuActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            target.showDeniedForPosition();
        }
    }
}
