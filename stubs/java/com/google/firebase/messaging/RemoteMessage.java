// Stand-in for Firebase's com.google.firebase.messaging.RemoteMessage. Built from a Bundle as the real one is;
// the sender is its "from" entry.
package com.google.firebase.messaging;

import android.os.Bundle;

public final class RemoteMessage {

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getFrom() {
        return bundle.getString("from");
    }
}
