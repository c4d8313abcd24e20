package com.evnetor.Cliiink.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.evnetor.Cliiink.App;
import com.evnetor.Cliiink.Traffic;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Push: the test plays the messaging host, which starts the services and hands them a token and a message. */
@RunWith(RobolectricTestRunner.class)
public class CliiinkFirebaseInstanceIDServiceTest {

    @After
    public void stopWatching() {
        Traffic.stop();
    }

    @Test
    public void newTokenIsPostedWithTheInstallationId() {
        Traffic traffic = Traffic.watch();
        App.bindServices();
        Robolectric.setupService(CliiinkFirebaseInstanceIDService.class).onNewToken("push-token-j23");
        // The stand-in stores the device (201) only when the post carries the installation id and the token.
        App.idleUntil("the device stored", () -> traffic.answers.contains("/devices 201"));
        // One post only: a post sent while the listener fills its parameters fails and is sent again.
        assertEquals(1, traffic.requests.stream().filter(request -> request.startsWith("/devices ")).count());
    }

    @Test
    public void incomingMessageIsLogged() {
        Bundle message = new Bundle();
        message.putString("from", "sender-j23");
        Robolectric.setupService(CliiinkFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(message));
        assertTrue(ShadowLog.getLogsForTag("KM").stream().anyMatch(log -> log.msg.equals("sender-j23")));
    }
}
