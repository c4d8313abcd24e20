/*
 * Logs the sender and the full message of each incoming push under the "KM" tag, after the base
 * handling. Nothing is displayed or stored.
 */
package com.evnetor.Cliiink.notification;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class CliiinkFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.d("KM", remoteMessage.getFrom());
        Log.d("KM", remoteMessage.toString());
    }

}
