package com.evnetor.Cliiink.login;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.login.model.ForgotPassword;
import com.evnetor.Cliiink.utils.spice.BaseSpiceActivity;
import com.evnetor.Cliiink.utils.spice.RequesterListener;

/**
 * Sends the password reset request for the email entered.
 */
public class ForgotPasswordActivity extends BaseSpiceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.forgot_password, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.action_settings) {
            return super.onOptionsItemSelected(item);
        }
        String email = ((EditText) findViewById(R.id.editTextForgotPasswordEmail)).getText().toString().trim();
        if (email.isEmpty()) {
            showMessage(getString(R.string.layout_forgot_password_email_label));
        } else {
            getSpiceManager().execute(new SpiceRequestForgotPassword(email, global), new SpiceRequestListenerForgotPassword(this));
        }
        return true;
    }

    private void showMessage(String message) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.title_activity_forgot_password)
                .setMessage(message)
                .setPositiveButton(R.string.app_login_dialog_button, null)
                .show();
    }

    public final class SpiceRequestListenerForgotPassword extends RequesterListener<ForgotPassword> {

        public SpiceRequestListenerForgotPassword(Context context) {
            super(context);
        }

        @Override
        public void onRequestSuccess(ForgotPassword result) {
            super.onRequestSuccess(result);
            showMessage(getString(R.string.app_request_forgot_password));
        }
    }
}
