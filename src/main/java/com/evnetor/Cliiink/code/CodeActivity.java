/*
 * Shows the user's own code with its use count and lets the user submit someone else's code. A
 * code request is sent when the screen is created, and its listener fills the code and count
 * views. The submit button sends a separate add-code request whose listener clears the input and
 * shows the server's message in an alert. A long press copies the displayed code to the clipboard,
 * and a link opens the code history screen.
 */
package com.evnetor.Cliiink.code;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.evnetor.Cliiink.Global;
import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.code.history.CodesHistoryActivity;
import com.evnetor.Cliiink.code.models.AddCodeSuccess;
import com.evnetor.Cliiink.code.models.Code;
import com.evnetor.Cliiink.constants.Constants;
import com.evnetor.Cliiink.utils.spice.BaseSpiceActivity;
import com.evnetor.Cliiink.utils.spice.RequesterListener;

public class CodeActivity extends BaseSpiceActivity {

    /**
     * Label given to the clipboard clip holding the user's code.
     */
    private static final CharSequence CLIIINK_USER_CODE = "cliiink_user_code";
    private EditText newCode;
    private TextView code;
    private TextView codeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code);

        code = findViewById(R.id.textView_my_code);
        codeCount = findViewById(R.id.textView_code_count);
        newCode = findViewById(R.id.editText_add_code);

        findViewById(R.id.button_submit_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String new_code = newCode.getText().toString();
                // Only an empty string is rejected here; input made only of spaces is still sent
                // to the server.
                if (!new_code.isEmpty()) {
                    addNewCode(new_code);
                } else {
                    handleEmptyFieldError();
                }
            }
        });

        code.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String userCode = code.getText().toString();
                // Nothing is copied while the view shows the no_code text, so only a real code
                // reaches the clipboard. Returning true marks the long press as handled.
                if (!getString(R.string.no_code).equals(userCode)) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText(CLIIINK_USER_CODE, userCode);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(CodeActivity.this, R.string.code_to_clipboard, Toast.LENGTH_LONG).show();
                }
                return true;
            }
        });

        findViewById(R.id.textView_codes_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), CodesHistoryActivity.class));
            }
        });

        // Runs after the views are bound, because the response listener writes into code and
        // codeCount.
        fetchCode();
    }

    private void addNewCode(String code) {
        // The Global cast assumes the application class is Global, as the request classes require.
        getSpiceManager().execute(new SpiceRequestAddCode(code, (Global) getApplication()), new SpiceRequestListenerAddCode(this));
    }

    private void handleEmptyFieldError() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(CodeActivity.this);
        alertDialog.setTitle(getString(R.string.app_login_dialog_title_error));
        alertDialog.setMessage(R.string.codes_process_alert_empty_field);
        alertDialog.setPositiveButton(android.R.string.ok, null);
        alertDialog.show();
    }

    private void fetchCode() {
        getSpiceManager().execute(new SpiceRequestCode((Global) getApplication()), new SpiceRequestListenerCode(CodeActivity.this));
    }

    /**
     * Builds a one-button alert whose button only closes the dialog.
     */
    private void addCodeDialog(String title, String message, String ok) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(CodeActivity.this);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton(ok, null);
        alertDialog.show();
    }

    private class SpiceRequestListenerAddCode extends RequesterListener<AddCodeSuccess> {

        public SpiceRequestListenerAddCode(Context context) {
            super(context);
        }

        @Override
        public void onRequestSuccess(AddCodeSuccess addCodeSuccess) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            newCode.setText(null);
            // The request can succeed at network level while the server still reports an error
            // through the type field. An API_ERROR type gives the error title and any other type
            // gives the success title, with the server's message in both cases.
            String title = (Constants.API_ERROR.equals(addCodeSuccess.getType())) ?
                    getString(R.string.codes_process_alert_error) :
                    getString(R.string.codes_process_alert_success);
            addCodeDialog(title, addCodeSuccess.getMessage(), getString(android.R.string.ok));
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Transport failures use the login error title and button label together with the
            // exception's localized message.
            addCodeDialog(getString(R.string.app_login_dialog_title_error),
                    spiceException.getLocalizedMessage(),
                    getString(R.string.app_login_dialog_button));
        }
    }

    /**
     * Just get code and display it on activity.
     */
    private class SpiceRequestListenerCode extends RequesterListener<Code> {

        public SpiceRequestListenerCode(Context context) {
            super(context);
        }

        /**
         * This variant passes a caller-supplied ProgressDialog on to the base listener.
         */
        public SpiceRequestListenerCode(Context context, ProgressDialog progressDialog) {
            super(context, progressDialog);
        }

        @Override
        public void onRequestSuccess(Code result) {
            // Unlike the other listeners, this one leaves dialog handling to the base class.
            super.onRequestSuccess(result);
            // A null result changes nothing, so the count view keeps its layout visibility.
            if (result != null) {
                code.setText(result.getValue());

                int count = result.getUse_count();
                codeCount.setVisibility(View.VISIBLE);
                // A count of 0 gets its own string. Any other count, for example 3, is inserted
                // into codes_add_count_label with String.format.
                if (count == 0) {
                    codeCount.setText(getString(R.string.code_count_zero));
                } else {
                    codeCount.setText(String.format(getString(R.string.codes_add_count_label), count));
                }
            }
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(CodeActivity.this);
            alertDialog.setTitle(getString(R.string.app_login_dialog_title_error));
            alertDialog.setMessage(spiceException.getLocalizedMessage());
            alertDialog.setPositiveButton(android.R.string.ok, null);
            alertDialog.show();
        }
    }

}
