/*
 * Lets the user change their password. The button sends the old, new and confirmation values in a
 * SpiceRequestEditPassword. The nested listener then either closes the screen with a toast or, on
 * failure, hands the request's parsed response to processErrors. processErrors resets all three
 * fields, marks those the server reported, and shows one dialog with either the single error text
 * or a generic message when more than one field failed.
 */
package com.evnetor.Cliiink.register;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.utils.spice.BaseSpiceActivity;
import com.evnetor.Cliiink.utils.spice.RequesterListener;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Controller de modification du password de l'utilisateur
 */
public class EditPasswordActivity extends BaseSpiceActivity {

    /**
     * Kept in a field so that the failure listener can read the server's response from the same
     * request.
     */
    private SpiceRequestEditPassword spiceRequestEditPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_password);
    }

    public void buttonEditPasswordOnClick(View view) {

        String password = ((EditText) findViewById(R.id.editTextEditPasswordOld)).getText().toString();
        String newpassword = ((EditText) findViewById(R.id.editTextEditPasswordNew)).getText().toString();
        String confirmPassword = ((EditText) findViewById(R.id.editTextEditPasswordNewConfirm)).getText().toString();

        spiceRequestEditPassword = new SpiceRequestEditPassword(newpassword, confirmPassword, password, global, true);

        // The cache key is the fixed "json" and the duration is ALWAYS_EXPIRED, so no cached
        // result is reused and each tap goes to the network.
        getSpiceManager().execute(spiceRequestEditPassword, "json", DurationInMillis.ALWAYS_EXPIRED, new SpiceRequestListenerEditPassword(this));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.edit_password, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /*
    *   Affiche les erreurs de formulaires
    * */
    public void processErrors(String json){

        JSONArray errorJSONarray = null;
        int nbError = 0;
        String errorMessage = "";

        // Fields are reset first so that marks from an earlier attempt disappear before the new
        // errors are applied.
        resetFields(R.id.editTextEditPasswordOld);
        resetFields(R.id.editTextEditPasswordNew);
        resetFields(R.id.editTextEditPasswordNewConfirm);

        try {

            JSONObject jsonObject = new JSONObject(json);

            // Errors for the new password sit under errors.children.password.children, with first
            // for the new value and second for the confirmation. If any level is missing, the
            // JSONException skips both loops.
            jsonObject = jsonObject.getJSONObject("errors").getJSONObject("children").getJSONObject("password").getJSONObject("children");

            JSONObject jsonObjectErrors = new JSONObject(json);

            // A second copy points at errors.children, where current_password carries the old
            // password's errors.
            jsonObjectErrors = jsonObjectErrors.getJSONObject("errors").getJSONObject("children");

            Iterator<String> iter = jsonObject.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                // Cleared for each key so that a key without an errors array does not reuse the
                // previous one.
                errorJSONarray = null;

                if (jsonObject.get(key) instanceof JSONObject) {
                    errorJSONarray = jsonObject.getJSONObject(key).optJSONArray("errors");
                }

                if(key.equals("first"))
                    alertField(R.id.editTextEditPasswordNew, errorJSONarray);

                if(key.equals("second"))
                    alertField(R.id.editTextEditPasswordNewConfirm, errorJSONarray);

                if(errorJSONarray != null){
                    // join quotes each string, so the quotes are stripped; an array of two
                    // messages becomes both texts on separate lines. Only the last key's text is
                    // kept.
                    errorMessage = errorJSONarray.join("\n").replace("\"", "");
                    nbError++;
                }
            }

            iter = jsonObjectErrors.keys();

            while (iter.hasNext()) {
                String key = iter.next();
                errorJSONarray = null;

                if (jsonObjectErrors.get(key) instanceof JSONObject) {
                    errorJSONarray = jsonObjectErrors.getJSONObject(key).optJSONArray("errors");
                }

                if(key.equals("current_password"))
                    alertField(R.id.editTextEditPasswordOld, errorJSONarray);

                if(errorJSONarray != null){
                    errorMessage = errorJSONarray.join("\n").replace("\"", "");
                    nbError++;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // With two or more reported fields, the generic message replaces the last text; with none,
        // the dialog opens with an empty message.
        if(nbError > 1)
            errorMessage = getString(R.string.app_register_dialog_fields_error_message);

        displayAlertDialog(errorMessage);
    }

    public void displayAlertDialog(String error){

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getString(R.string.app_register_dialog_title_error));
        dialog.setMessage(error);
        dialog.setPositiveButton(getString(R.string.app_register_dialog_button),null);
        dialog.show();
    }

    /**
     * Only a non-null array changes the field, switching it to the error background with white
     * text and hint; otherwise the field keeps its reset look.
     */
    public void alertField(int id,  JSONArray jsonArray){

        EditText editText = (EditText) findViewById(id);

        if(jsonArray != null) {
            editText.setBackgroundResource(R.drawable.textedit_error);
            editText.setHintTextColor(getResources().getColor(R.color.white));
            editText.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Restores the normal background and the default text and hint color used before any error.
     */
    public void resetFields(int id){

        EditText editText = (EditText) findViewById(id);

        editText.setBackgroundResource(R.drawable.textedit);
        editText.setHintTextColor(0xFF7E807F);
        editText.setTextColor(0xFF7E807F);
    }

    /*
    /*  Classe de traitement des informations retournées par la requête (ou de gestion des erreurs)
     */
    public final class SpiceRequestListenerEditPassword extends RequesterListener<String> {

        public SpiceRequestListenerEditPassword(Context context){

            super(context);
        }

        @Override
        public void onRequestSuccess(String result) {

            super.onRequestSuccess(result);

            finish();

            Toast.makeText(EditPasswordActivity.this, getString(R.string.app_request_edit_password), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {

            // The base listener's failure handling is not called, so the inherited progress dialog
            // is dismissed here.
            if(progressDialog.isShowing())
                progressDialog.dismiss();

            try {
                // Exceptions escaping processErrors are only logged, and in that case no dialog
                // appears.
                processErrors(spiceRequestEditPassword.getStringParsedResponse());
            }
            catch (Exception e){
                e.printStackTrace();
            }

        }

    }
}
