package com.evnetor.Cliiink.utils.spice;

import android.content.Intent;

import com.evnetor.Cliiink.EvnetorAppCompatActivity;
import com.evnetor.Cliiink.login.LoginActivity;
import com.google.api.client.http.HttpResponseException;
import com.octo.android.robospice.JacksonGoogleHttpClientSpiceService;
import com.octo.android.robospice.SpiceManager;

import java.net.HttpURLConnection;

/**
 * Activity base that runs the screen's requests through a SpiceManager, started and stopped with the
 * activity.
 */
public class BaseSpiceActivity extends EvnetorAppCompatActivity {

    private SpiceManager spiceManager = new SpiceManager(JacksonGoogleHttpClientSpiceService.class);

    @Override
    protected void onStart() {
        spiceManager.start(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        spiceManager.shouldStop();
        super.onStop();
    }

    public SpiceManager getSpiceManager() {
        return spiceManager;
    }

    /**
     * Detect if an error 401 occurred and, if so, log the user out.
     *
     * @param e Exception of the request
     */
    protected boolean handle401Error(Throwable e) {
        if (e instanceof HttpResponseException
                && ((HttpResponseException) e).getStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            global.logoutUser();

            Intent intent = new Intent(this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);

            finishAffinity();
            startActivity(intent);

            return true;
        }

        return false;
    }
}
