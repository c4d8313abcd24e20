/*
 * Base activity that locks the screen to portrait, exposes the shared Global to subclasses, and
 * closes itself on back.
 */
package com.evnetor.Cliiink;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base activity locked to portrait that gives access to the application's Global.
 */

public class EvnetorAppCompatActivity extends AppCompatActivity {

    protected Global global;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The orientation is requested before super.onCreate.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        // Subclasses can use global only after this onCreate has run.
        global = (Global) getApplicationContext();
    }

    @Override
    public void onBackPressed() {
        // Back simply finishes this activity.
        finish();
    }

    private void setActionBarTitle() {
        int id = getResources().getIdentifier("action_bar_title", "id", "android");
        if (id > 0) { // 0 means not found
            TextView titleText = (TextView) findViewById(id);
        }
    }
}
