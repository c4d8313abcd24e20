// Stand-in for Firebase's com.google.firebase.messaging.FirebaseMessagingService (firebase-messaging): a plain
// Service whose hooks do nothing by default. Nothing here delivers tokens or messages; a host or a test calls
// onNewToken / onMessageReceived on the service itself.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
