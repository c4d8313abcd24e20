package com.evnetor.Cliiink.notification;

import android.content.pm.PackageManager;

import com.google.firebase.installations.FirebaseInstallations;
import com.evnetor.Cliiink.Global;
import com.evnetor.Cliiink.constants.Constants;
import com.evnetor.Cliiink.utils.spice.Requester;

import java.util.concurrent.CountDownLatch;

/**
 * Posts the push token together with the installation id to the devices endpoint.
 */
public class SpiceRequestNotification extends Requester<PostTokenSuccess> {

    private final String token;
    private final CountDownLatch filled = new CountDownLatch(1);

    public SpiceRequestNotification(String token, Global baseActivity) {
        super(PostTokenSuccess.class, Constants.http_method_post, false, baseActivity);
        this.token = token;
        baseUrl = Constants.ws_devices;
        // The parameters are filled in only when this listener runs, which is after the
        // constructor has returned, and only when the installation id could be fetched.
        FirebaseInstallations.getInstance().getId().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                String uid = task.getResult();
                parameters.put("os","android");
                parameters.put("uid", uid);

                // Stays empty if the package lookup fails, so an empty os_version is sent.
                String appVersion = "";
                try {
                    appVersion = baseActivity.getPackageManager()
                            .getPackageInfo(baseActivity.getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                // os_version carries the app's versionName, not the platform version.
                parameters.put("os_version", appVersion);
                parameters.put("token", token);
                parameters.put("token_type", "push");
            }
            filled.countDown();
        });
    }

    @Override
    public PostTokenSuccess loadDataFromNetwork() throws Exception {
        // The post waits for the listener above, or it leaves without the installation id and token.
        filled.await();
        // Without an installation id the listener filled nothing, and the request fails unsent.
        if (parameters.isEmpty()) {
            throw new IllegalStateException("No installation id for the push token");
        }
        return super.loadDataFromNetwork();
    }
}
