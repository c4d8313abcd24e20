/*
 * Sends each new push token to the server. The service owns a SpiceManager that is started in
 * onCreate and stopped in onDestroy, so requests only run while the service is alive. onNewToken
 * wraps the token in a SpiceRequestNotification built with the application's Global context and
 * runs it through that manager. The listener passes success straight to its base class.
 */
package com.evnetor.Cliiink.notification;

import android.content.Context;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.octo.android.robospice.JacksonGoogleHttpClientSpiceService;
import com.octo.android.robospice.SpiceManager;
import com.evnetor.Cliiink.Global;
import com.evnetor.Cliiink.utils.spice.RequesterListener;

public class CliiinkFirebaseInstanceIDService extends FirebaseMessagingService {

    private SpiceManager spiceManager = new SpiceManager(
            JacksonGoogleHttpClientSpiceService.class);

    @Override
    public void onCreate() {
        super.onCreate();
        spiceManager.start(this);
    }

    @Override
    public void onDestroy() {
        spiceManager.shouldStop();
        super.onDestroy();
    }

    @Override
    public void onNewToken(String token){
        Log.d("KM", "token push " + token);

        // The cast requires the application class to be Global; otherwise it throws
        // ClassCastException before anything is sent.
        SpiceRequestNotification requestNotification = new SpiceRequestNotification(token, (Global) getApplicationContext());
        spiceManager.execute(requestNotification, requestNotification.getClass().getName(), requestNotification.getCacheDuration(), new SpiceRequestListenerNotification(this));
    }

    public final class SpiceRequestListenerNotification extends RequesterListener<PostTokenSuccess> {

        public SpiceRequestListenerNotification(Context context) {
            // No second argument is given to the base listener, so any handling that depends on it
            // is absent here.
            super(context, null);
        }

        @Override
        public void onRequestSuccess(PostTokenSuccess result) {
            super.onRequestSuccess(result);
        }
    }

}
