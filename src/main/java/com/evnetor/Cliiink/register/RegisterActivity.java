/*
 * Drives a two-step sign-up form inside a ViewPager2, or a one-page profile edit when global
 * reports an authenticated user, with PagerAdapter choosing the pages. register() reads the fields
 * from both pages and builds a SpiceRequestRegister, sent as POST for sign-up or as PUT with the
 * current user id for edits, and runs it once through the spice manager. After a successful
 * sign-up, nested listeners chain further requests, each started from the previous one's success:
 * token, then user, then rank. The chain ends in CGUActivity or MenuActivity. Validation errors
 * come back as JSON; processErrors highlights the failing fields, moves the pager to the earliest
 * page with an error and shows one dialog. While the user types, the username is checked for
 * availability.
 */
package com.evnetor.Cliiink.register;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.api.client.http.HttpResponseException;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.retry.RetryPolicy;
import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.cgu.CGUActivity;
import com.evnetor.Cliiink.constants.Constants;
import com.evnetor.Cliiink.login.SpiceRequestToken;
import com.evnetor.Cliiink.login.SpiceRequestUser;
import com.evnetor.Cliiink.login.model.Token;
import com.evnetor.Cliiink.login.model.User;
import com.evnetor.Cliiink.menu.MenuActivity;
import com.evnetor.Cliiink.rankings.SpiceRequestRank;
import com.evnetor.Cliiink.rankings.model.Rank;
import com.evnetor.Cliiink.register.model.CheckLogin;
import com.evnetor.Cliiink.utils.spice.BaseSpiceActivity;
import com.evnetor.Cliiink.utils.spice.RequesterListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Form values live in fields shared by register() and the inner listeners: the sign-up token
 * request reuses email and password, and the register listener rereads spiceRequestRegister's raw
 * response. The listeners are inner classes, so they can reach global, the spice manager and the
 * views.
 */
public class RegisterActivity extends BaseSpiceActivity {
    private Menu menu;
    /**
     * The register menu's first item. It is set only when no user is authenticated, so it stays
     * null in edit mode.
     */
    private MenuItem next;
    private SpiceRequestRank spiceRequestRank;
    private SpiceRequestUser spiceRequestUser;
    /**
     * Replaced by each debounced username check. Every check uses the same cache key, the class
     * name.
     */
    SpiceRequestCheckLogin requestCheckLogin;
    private SpiceRequestRegister spiceRequestRegister;
    private SpiceRequestToken spiceRequestToken;
    /**
     * In edit mode both stay empty strings, so the equality check in register() passes without
     * reading any password fields.
     */
    private String password;
    private String confirmedPassword;
    /**
     * username and email are read only in sign-up mode. In edit mode they keep whatever they held
     * before, null at first, and are still passed to the request.
     */
    private String username;
    private String email;
    private String first_name;
    private String last_name;
    private String civility;
    private String city;
    private boolean acceptPromo;
    /**
     * Null when the birth date text does not parse as dd-MM-yyyy.
     */
    private Date date_of_birth;

    /**
     * Holds one page in edit mode and two in sign-up mode; see PagerAdapter.
     */
    private ViewPager2 pager;


    /**
     * Called when the activity is starting.  This is where most initialization
     * should go: calling {@link #setContentView(int)} to inflate the
     * activity's UI, using {@link #findViewById} to programmatically interact
     * with widgets in the UI, calling
     * {@link #managedQuery(android.net.Uri, String[], String, String[], String)} to retrieve
     * cursors for data being displayed, etc.
     *
     * <p>You can call {@link #finish} from within this function, in
     * which case onDestroy() will be immediately called without any of the rest
     * of the activity lifecycle ({@link #onStart}, {@link #onResume},
     * {@link #onPause}, etc) executing.
     *
     * <p><em>Derived classes must call through to the super class's
     * implementation of this method.  If they do not, an exception will be
     * thrown.</em></p>
     *
     * @param savedInstanceState If the activity is being re-initialized after
     *                           previously being shut down then this Bundle contains the data it most
     *                           recently supplied in {@link #onSaveInstanceState}.  <b><i>Note: Otherwise it is null.</i></b>
     * @see #onStart
     * @see #onSaveInstanceState
     * @see #onRestoreInstanceState
     * @see #onPostCreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register);

        // The up arrow is handled in onOptionsItemSelected as a step back through the pages.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pager = (ViewPager2) findViewById(R.id.viewpager);
        // The adapter takes both the page count and the page content from
        // global.isUserAuthenticated().
        pager.setAdapter(new PagerAdapter(getSupportFragmentManager(), getLifecycle()));

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);


        // Off-screen pages are kept alive because register() and processErrors() look up fields on
        // every page through the activity's findViewById. A page whose view was never created
        // would not be found.
        if (global.isUserAuthenticated()) {
            //get the 2nd part
            pager.setOffscreenPageLimit(1);
            getSupportActionBar().setTitle(R.string.menu_modify);
        } else {
            pager.setOffscreenPageLimit(2);
        }

        // The tab callback sets nothing, so the tabs carry no text. attach() keeps the selected
        // tab and the pager position in sync.
        new TabLayoutMediator(tabLayout, pager, (tab, position) -> {
        }).attach();
    }


    /**
     * Called to fill and check the field
     */
    public void register() {
        // Reset on every call. Edit mode never reads the password fields, so it compares two empty
        // strings and goes ahead.
        password = "";
        confirmedPassword = "";
        if (!global.isUserAuthenticated()) {
            password = ((EditText) findViewById(R.id.editTextPassword)).getText().toString();
            confirmedPassword = ((EditText) findViewById(R.id.editTextConfirmedPassword)).getText().toString();
            username = ((EditText) findViewById(R.id.editTextUsername)).getText().toString();
            email = ((EditText) findViewById(R.id.editTextEmail)).getText().toString();
        }
        first_name = ((EditText) findViewById(R.id.editTextFirstname)).getText().toString();
        last_name = ((EditText) findViewById(R.id.editTextLastname)).getText().toString();
        civility = ((Spinner) findViewById(R.id.spinnerGenders)).getSelectedItem().toString();
        city = ((EditText) findViewById(R.id.editTextCity)).getText().toString();
        acceptPromo = ((CheckBox) findViewById(R.id.checkBoxPromo)).isChecked();

        // A mismatch stops here with a dialog. No request is sent and the fields stay as typed.
        if (!password.equals(confirmedPassword)) {

            displayAlertDialog(getString(R.string.app_register_dialog_passwords_not_matching_message));

        } else {
            // Locale.FRENCH makes parsing independent of the device locale: "05-03-1990" gives 5
            // March 1990. The text must begin with the pattern, so an empty field throws
            // ParseException.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.FRENCH);
            try {
                date_of_birth = sdf.parse(((EditText) findViewById(R.id.editTextBirthdate)).getText().toString());
            } catch (ParseException e) {
                e.printStackTrace();
                // No date from an earlier attempt is sent again.
                date_of_birth = null;
            }
            String zipCode = "";
            String cityName = "";
            // Expects "zip - city": "75001 - Paris" gives zipCode "75001" and cityName "Paris".
            // Text without the separator is taken as the city name alone.
            if (city != null && !StringUtils.isEmpty(city)) {
                // Limit -1 keeps trailing empty parts. "75001 - " splits into "75001" and "",
                // giving zipCode "75001" and an empty cityName. For "A - B - C", only A and B are
                // used.
                String[] zipAndCity = city.split(" - ", -1);
                zipCode = zipAndCity.length > 1 ? zipAndCity[0].trim() : "";
                cityName = zipAndCity[zipAndCity.length > 1 ? 1 : 0].trim();
            }

            // In edit mode the request carries the current user id and the PUT constant; for
            // sign-up the id is null and the POST constant is used.
            spiceRequestRegister = new SpiceRequestRegister(global.isUserAuthenticated() ? global.getCurrentUserId() : null, password, username, email, first_name, last_name, civility, cityName, zipCode, date_of_birth, acceptPromo, global.isUserAuthenticated() ? Constants.http_method_put : Constants.http_method_post, true, global);
            // With a retry count of zero, the spice manager runs the request once and hands the
            // first failure straight to the listener.
            RetryPolicy retryPolicy = new RetryPolicy() {
                @Override
                public int getRetryCount() {
                    return 0;
                }

                @Override
                public long getDelayBeforeRetry() {
                    return 0;
                }

                @Override
                public void retry(SpiceException e) {

                }
            };
            spiceRequestRegister.setRetryPolicy(retryPolicy);
            // The class name serves as the cache key. The result goes to
            // SpiceRequestListenerRegister, which starts the rest of the chain.
            getSpiceManager().execute(spiceRequestRegister, spiceRequestRegister.getClass().getName(), spiceRequestRegister.getCacheDuration(), new SpiceRequestListenerRegister(this));
        }
    }

    /**
     * Show an error dialog and display the error
     *
     * @param msg represents the message that has to be displayed
     */
    public void displayAlertDialog(final String msg) {
        // an error occurred : a dialog is displayed
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        // The positive button has no listener, so it only closes the dialog.
        alert.setTitle(getString(R.string.app_register_dialog_title_error));
        alert.setMessage(msg);
        alert.setPositiveButton(getString(R.string.app_register_dialog_button), null);
        alert.show();
    }

    /**
     * Called when the register button is clicked
     *
     * @param view represents the view that has been clicked
     */
    public void buttonRegisterOnClick(View view) {
        this.register();
    }


    /**
     * Add a listener to the username field
     * Change the layout depending if the username is available or not
     *
     * @param usernameET represents the username's editText
     */
    public void addListenerToUsernameField(EditText usernameET) {

        // textChanges emits the current text on subscribe; skip(1) drops that value, so no check
        // runs before the user types. debounce(250 ms) waits for a pause: typing "a", "ab", "abc"
        // within 250 ms sends a single check for "abc". debounce emits on a background scheduler,
        // so observeOn brings results back to the main thread for the view updates.
        RxTextView.textChanges(usernameET).skip(1).debounce(250, TimeUnit.MILLISECONDS).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(onNext -> {
            Log.e("RegisterActivity", onNext.toString());
            // Whitespace-only text is refused locally, with no request. Non-empty text is sent as
            // typed, without trimming.
            if (onNext.toString().trim().isEmpty()) {
                makeErrorField(getString(R.string.error_register_username_empty));
            } else {
                requestCheckLogin = new SpiceRequestCheckLogin(onNext.toString(), global);
                RetryPolicy retryPolicy = new RetryPolicy() {
                    @Override
                    public int getRetryCount() {
                        return 0;
                    }

                    @Override
                    public long getDelayBeforeRetry() {
                        return 0;
                    }

                    @Override
                    public void retry(SpiceException e) {

                    }
                };
                requestCheckLogin.setRetryPolicy(retryPolicy);
                // Cache duration is 0. SpiceRequestListenerCheckLogin reads a success as the name
                // being taken and a 404 as the name being free.
                getSpiceManager().execute(requestCheckLogin, requestCheckLogin.getClass().getName(), 0, new SpiceRequestListenerCheckLogin(this));
            }
        });
    }

    /**
     * Inflates the registration menu, with its 'next' item, when the user is not authenticated.
     *
     * @param menu represents the ActionBar's menu
     * @return <code>true</code> to allow the menu to be displayed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        this.menu = menu;

            // Only sign-up mode inflates the register menu. In edit mode the bar shows just the up
            // arrow, and next stays null.
            if (!global.isUserAuthenticated()) {
                getMenuInflater().inflate(R.menu.register, menu);
                // Assumes the 'next' item is the first item of the register menu resource.
                this.next = menu.getItem(0);
                next.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            }


        return true;
    }
    /**
     * When the home button is clicked then this method will change the page to the previous step of the registration process
     * @param item represents the item that has been clicked
     * @return 'true' if the event has been handled, else returns 'false'
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Edit mode has a single page, so the position is 0 there and the up arrow finishes the
        // activity. In sign-up mode on page 0, it falls through to super.
        final int stepOfRegisterPos = pager.getCurrentItem();
        switch (item.getItemId()) {
            case android.R.id.home:
                if (stepOfRegisterPos > 0) {
                    // Going back re-shows 'next', which is hidden while the last page is
                    // displayed.
                    next.setVisible(true);

                    pager.setCurrentItem(stepOfRegisterPos - 1);
                    return true;
                } else if (global.isUserAuthenticated()) {
                    if (stepOfRegisterPos == 0) {
                        this.finish();
                        return true;
                    }
                }
                break;
            case R.id.ic_register_next:
                // Sign-up has only two pages, so after one step forward there is nowhere further
                // to go and 'next' is hidden.
                pager.setCurrentItem(pager.getCurrentItem() + 1);
                next.setVisible(false);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Expects a body shaped like {"errors":{"children":{field:{"errors":[...]}}}}. A missing
     * errors or children level throws JSONException, which becomes the network error message. Both
     * pages are reset first, so highlights from an earlier attempt do not linger.
     */
    public void processErrors(String response) {
        resetFields(R.id.layoutRegister1);
        resetFields(R.id.layoutRegister2);
        // Starts above both page indices (0 and 1), so each call to alertField can lower it to the
        // earliest page holding a failing field. Errors on email and city give page 0.
        int page = 2;
        String currentError;
        int nbErrorField = 0;
        try {
            JSONObject jObject = new JSONObject(response);
            JSONObject errors = jObject.getJSONObject("errors");
            JSONObject children = errors.getJSONObject("children");
            Iterator<String> keys = children.keys();
            currentError = "";
            while (keys.hasNext()) {
                String key = keys.next();
                JSONArray fieldErrors = null;
                // A child that is not an object, or an object without an errors array, leaves
                // fieldErrors null. alertField and the counter both treat that as no error.
                if (children.get(key) instanceof JSONObject) {
                    JSONObject fieldObject = children.getJSONObject(key);
                    fieldErrors = fieldObject.optJSONArray("errors");
                }
                if (key.equals("username")) {
                    page = alertField(R.id.editTextUsername, 0, page, fieldErrors);

                    // Page-0 errors send the pager back to the first page, where the 'next' item
                    // is needed again to move forward. Edit mode has no 'next' item.
                    if (next != null) next.setVisible(true);
                }
                if (key.equals("email")) {
                    page = alertField(R.id.editTextEmail, 0, page, fieldErrors);

                    if (next != null) next.setVisible(true);
                }
                if (key.equals("password")) {
                    page = alertField(R.id.editTextPassword, 0, page, fieldErrors);

                    if (next != null) next.setVisible(true);
                }
                if (key.equals("first_name")) {
                    page = alertField(R.id.editTextFirstname, 1, page, fieldErrors);
                }
                if (key.equals("last_name")) {
                    page = alertField(R.id.editTextLastname, 1, page, fieldErrors);
                }
                if (key.equals("date_of_birth")) {
                    page = alertField(R.id.editTextBirthdate, 1, page, fieldErrors);
                }
                // city and zip_code both map to the single combined city field.
                if (key.equals("city") || key.equals("zip_code")) {
                    page = alertField(R.id.editTextCity, 1, page, fieldErrors);
                }
                // Every key with an errors array is counted, including keys not matched above.
                // With one error field, the dialog shows its messages: the array ["Too
                // short","Invalid"] joins to "Too short" newline "Invalid", and the quotes are
                // then removed. A username error always shows the fixed already-in-use text
                // instead of the server's words.
                if (fieldErrors != null) {
                    nbErrorField++;
                    if (key.equalsIgnoreCase("username")) {
                        currentError = getString(R.string.error_register_username_already_use);
                    } else {
                        currentError = fieldErrors.join("\n").replace("\"", "");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed body replaces any message collected so far. The pager still moves and
            // the dialog still opens.
            currentError = getString(R.string.app_global_network_error);
        }
        String lastError = currentError;
        // With two or more error fields, a generic message replaces the collected one, so the
        // dialog never lists the texts of several fields.
        if (nbErrorField > 1) {
            lastError = getString(R.string.app_register_dialog_fields_error_message);

        }

        pager.setCurrentItem(page, true);
        displayAlertDialog(lastError);

    }

    /**
     * Only direct children of the layout are reset; EditTexts nested deeper keep their current
     * look. A layout that is not found is skipped.
     */
    public void resetFields(int layoutId) {
        ViewGroup viewGroup = findViewById(layoutId);
        if (viewGroup != null) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                if (viewGroup.getChildAt(i) instanceof EditText) {
                    viewGroup.getChildAt(i).setBackgroundResource(R.drawable.textedit);
                    ((EditText) viewGroup.getChildAt(i)).setHintTextColor(0xFF7E807F);
                    ((EditText) viewGroup.getChildAt(i)).setTextColor(0xFF7E807F);
                }
            }
        }
    }

    /**
     * Returns currentPage, lowered to page when this field has errors. A view that is missing or
     * is not an EditText leaves currentPage unchanged and gets no highlight.
     */
    public int alertField(int resourceId, int page, int currentPage, JSONArray fieldErrors) {
        if (!(findViewById(resourceId) instanceof EditText)) {
            return currentPage;
        }
        EditText field = findViewById(resourceId);

        // Fields without errors keep the look that resetFields gave them.
        if (fieldErrors != null) {
            field.setBackgroundResource(R.drawable.textedit_error);
            field.setHintTextColor(getResources().getColor(R.color.white));
            field.setTextColor(getResources().getColor(R.color.white));
            if (page < currentPage) {
                currentPage = page;
            }
        }
        return currentPage;
    }

    /**
     * Called when an activity launched from here returns a result.
     *
     * @param requestCode The integer request code originally supplied to
     *                    startActivityForResult(), allowing you to identify who this
     *                    result came from.
     * @param resultCode  The integer result code returned by the child activity
     *                    through its setResult().
     * @param data        An Intent, which can return result data to the caller
     *                    (various data can be attached to Intent "extras").
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }


    /**
     * Third step of the sign-up chain. It stores the fetched user and its unique id in global,
     * then requests the rank using the same progress dialog.
     */
    public final class SpiceRequestListenerUser extends RequesterListener<User> {


        public SpiceRequestListenerUser(Context mContext, ProgressDialog progressDialog) {
            super(mContext, progressDialog);

        }


        @Override
        public void onRequestSuccess(final User user) {

            global.setUser(user);
            global.setUserUniqueId(user.getUnique_id());

            spiceRequestRank = new SpiceRequestRank(global);
            getSpiceManager().execute(spiceRequestRank, spiceRequestRank.getClass().getName(), spiceRequestRank.getCacheDuration(), new SpiceRequestListenerRank(RegisterActivity.this, progressDialog));

        }

        @Override
        public void onRequestFailure(SpiceException e) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Reached after createLoginSession ran in the token step. logoutUser is called, and
            // the login layout then replaces this activity's content, pager included.
            global.logoutUser();

            setContentView(R.layout.activity_login);
        }
    }


    /**
     * First listener of the chain. In edit mode it updates the cached user from the raw JSON
     * response; in sign-up mode it logs in with the email and password just registered.
     */
    public final class SpiceRequestListenerRegister extends RequesterListener<User> {


        public SpiceRequestListenerRegister(Context mContext) {
            super(mContext);

        }

        @Override
        public void onRequestSuccess(User user) {
            // global is checked again when the response arrives. A new account is not
            // authenticated until the token step, so this is false for sign-up.
            if (global.isUserAuthenticated()) {
                super.onRequestSuccess(user);
                try {
                    String resp = spiceRequestRegister.getStringParsedResponse();
                    JSONObject json = new JSONObject(resp);
                    if (spiceRequestRegister.getStringParsedResponse() == null) {
                        return;
                    }
                    Integer userId = (Integer) json.opt("id");
                    Toast.makeText(RegisterActivity.this, getString(R.string.app_register_account_edit_confirmation), Toast.LENGTH_SHORT).show();
                    // Copies the server's echo of the profile into the cached current user, field
                    // by field, so the cached user matches what the server stored.
                    global.getCurrentUser().setCivility((String) json.opt("civility"));
                    global.getCurrentUser().setFirst_name((String) json.opt("first_name"));
                    global.getCurrentUser().setLast_name((String) json.opt("last_name"));
                    global.getCurrentUser().setDate_of_birth((String) json.opt("date_of_birth"));
                    global.getCurrentUser().setCity((String) json.opt("city"));
                    global.getCurrentUser().setZip_code((String) json.opt("zip_code"));
                    global.getCurrentUser().setAccept_to_receive_promotional_content((boolean) json.opt("accept_to_receive_promotional_content"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else {
                // Uses the email and password saved by register(), and passes on the
                // progressDialog this listener holds.
                spiceRequestToken = new SpiceRequestToken(email, password, global);

                getSpiceManager().execute(spiceRequestToken, spiceRequestToken.getClass().getName(), spiceRequestToken.getCacheDuration(), new SpiceRequestListenerToken(RegisterActivity.this, progressDialog));
            }
            // RESULT_OK is set in both modes, before any chained request has finished.
            setResult(RESULT_OK);
        }

        /**
         * A failed request can still carry a body. A body holding an id is handled like a
         * successful edit; any other JSON body goes to processErrors as validation errors.
         */
        @Override
        public void onRequestFailure(SpiceException e) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            try {
                String jsonString = spiceRequestRegister.getStringParsedResponse();
                // Without a body to read, the base listener tells the user the request failed.
                if (jsonString == null) {
                    super.onRequestFailure(e);
                    return;
                }
                JSONObject json = new JSONObject(jsonString);
                Integer userId = (Integer) json.opt("id");
                if (userId != null) {
                    Toast.makeText(RegisterActivity.this, getString(R.string.app_register_account_edit_confirmation), Toast.LENGTH_SHORT).show();
                    global.getCurrentUser().setCivility((String) json.opt("civility"));
                    global.getCurrentUser().setFirst_name((String) json.opt("first_name"));
                    global.getCurrentUser().setLast_name((String) json.opt("last_name"));
                    global.getCurrentUser().setDate_of_birth((String) json.opt("date_of_birth"));
                    global.getCurrentUser().setCity((String) json.opt("city"));
                    global.getCurrentUser().setZip_code((String) json.opt("zip_code"));
                    global.getCurrentUser().setAccept_to_receive_promotional_content((boolean) json.opt("accept_to_receive_promotional_content"));
                } else {
                    processErrors(spiceRequestRegister.getStringParsedResponse());
                }

            } catch (JSONException e1) {
                e1.printStackTrace();
                super.onRequestFailure(e);
            }
        }
    }

    /**
     * Username availability check. The base listener gets a null progress dialog, so no dialog is
     * tied to these requests.
     */
    public final class SpiceRequestListenerCheckLogin extends RequesterListener<CheckLogin> {


        public SpiceRequestListenerCheckLogin(Context context) {
            super(context, null);

        }

        @Override
        public void onRequestSuccess(CheckLogin checkLogin) {
            Log.e("RegisterActivity", "Success - Login already exist");
            // The body is not read; any success means the name is taken.
            makeErrorField(getString(R.string.error_register_username_already_use));
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            Throwable cause = spiceException.getCause();

            Log.e("RegisterActivity", "onRequestFailure");
            // The status comes from the HttpResponseException wrapped as the cause. A 404 marks
            // the name free, a 429 shows the rate-limit message, and any other failure, including
            // one without an HTTP status, is reported as no connection.
            if (cause instanceof HttpResponseException && ((HttpResponseException) cause).getStatusCode() == 404) {
                makeSuccessField();
            } else if (cause instanceof HttpResponseException && ((HttpResponseException) cause).getStatusCode() == 429) {
                makeErrorField(getString(R.string.error_register_too_many_request));
            } else {
                makeErrorField(getString(R.string.app_error_no_connection));
            }
        }
    }

    /**
     * Swaps the username border drawable and shows the message in error_username until the next
     * check result replaces it.
     */
    private void makeErrorField(String message) {
        findViewById(R.id.editTextUsername).setBackgroundResource(R.drawable.error_textfield_border);
        TextView error_username = findViewById(R.id.error_username);
        error_username.setText(message);
        ((EditText) findViewById(R.id.editTextUsername)).setTextColor(0xFF7E807F);
        error_username.setVisibility(View.VISIBLE);

    }

    /**
     * Hides the username message. Both username helpers set the same text colour that resetFields
     * uses.
     */
    private void makeSuccessField() {
        findViewById(R.id.editTextUsername).setBackgroundResource(R.drawable.success_textfield_border);
        findViewById(R.id.error_username).setVisibility(View.GONE);
        ((EditText) findViewById(R.id.editTextUsername)).setTextColor(0xFF7E807F);
    }

    /**
     * Second step of the chain. It creates the login session from the token before building
     * SpiceRequestUser, then starts the user fetch with the same progress dialog.
     */
    public final class SpiceRequestListenerToken extends RequesterListener<Token> {


        public SpiceRequestListenerToken(Context mContext, ProgressDialog progressDialog) {
            super(mContext, progressDialog);

        }

        @Override
        public void onRequestSuccess(Token token) {
            global.createLoginSession(token);
            spiceRequestUser = new SpiceRequestUser(global);
            getSpiceManager().execute(spiceRequestUser, spiceRequestUser.getClass().getName(), spiceRequestUser.getCacheDuration(), new SpiceRequestListenerUser(RegisterActivity.this, progressDialog));

        }

        @Override
        public void onRequestFailure(SpiceException e) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Reached only after the register request succeeded, so the dialog reports that the
            // login step failed.
            displayAlertDialog(getString(R.string.app_register_register_user_authentification_error));
        }
    }

    /**
     * Last step of the chain: attaches the rank to the current user, then leaves this activity.
     */
    public final class SpiceRequestListenerRank extends RequesterListener<Rank> {


        public SpiceRequestListenerRank(Context mContext, ProgressDialog progressDialog) {
            super(mContext, progressDialog);

        }

        @Override
        public void onRequestSuccess(final Rank rank) {
            super.onRequestSuccess(rank);
            global.getCurrentUser().setRank(rank);

            // finish() only schedules the close; the code below still runs and starts the next
            // activity.
            finish();

            Intent intent = null;
            // A user who must validate legals goes to CGUActivity. Anyone else goes to
            // MenuActivity, with CLEAR_TOP removing activities above an existing MenuActivity in
            // the task, and with no transition animation.
            if (global.getCurrentUser().isMust_validate_legals()) {
                intent = new Intent(getApplicationContext(), CGUActivity.class);
            } else {
                intent = new Intent(getApplicationContext(), MenuActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            }

            startActivity(intent);
        }

    }

    /**
     * Edit mode gets a single RegisterPage2. Sign-up gets RegisterPage1 at position 0 and
     * RegisterPage2 at position 1.
     */
    private class PagerAdapter extends FragmentStateAdapter {
        public PagerAdapter(FragmentManager fa, Lifecycle lifecycle) {
            super(fa, lifecycle);
        }

        @Override
        public Fragment createFragment(int position) {
            if (global.isUserAuthenticated()) {
                return RegisterPage2.newInstance();
            } else {
                if (position == 1) {
                    return RegisterPage2.newInstance();
                }
            }
            return RegisterPage1.newInstance();
        }

        @Override
        public int getItemCount() {
            if (global.isUserAuthenticated()) {
                return 1;
            }
            return 2;
        }
    }
}
