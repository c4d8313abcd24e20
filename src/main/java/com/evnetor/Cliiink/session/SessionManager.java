/*
 * Keeps the login token, the user id and a few app-wide settings in one private SharedPreferences
 * file, and keeps per-user first-launch flags in a second file that is opened only when first
 * needed. createLoginSession writes the token fields together with the user id, which setUserId
 * must have set beforehand. getValidToken reads those values back into the in-memory token and
 * userId and decides whether the session can still be used. logoutUser wipes the whole first file.
 * The deposit Config lives only in memory: the constructor fills in a default and setConfig
 * replaces it.
 */
package com.evnetor.Cliiink.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.evnetor.Cliiink.constants.Constants;
import com.evnetor.Cliiink.deposit.model.Config;
import com.evnetor.Cliiink.deposit.model.PointMapping;
import com.evnetor.Cliiink.login.model.Token;

import java.util.ArrayList;

/**
 * Handle API session and others application global preferences
 */
public class SessionManager {

    // Shared Preferences
    private SharedPreferences prefSession = null;
    /**
     * Editor for the first-launch file. It and prefSession stay null until isFirstLaunch or
     * setFirstLaunch opens that file, and logoutUser never touches it.
     */
    private SharedPreferences.Editor editorSession = null;
    /**
     * Null until setUserId or getValidToken sets it. createLoginSession unboxes it for putInt, so
     * a null here throws a NullPointerException there.
     */
    private Integer userId = null;
    /**
     * Held in memory only and never written to preferences. A new SessionManager starts with the
     * default built in the constructor.
     */
    private Config config = new Config();
    // Used Keys for SharedPreferences
    private static final String PREF_NAME = "AndroidEvnetorPref";
    private static final String IS_FIRST_LAUNCH = "isFirstLaunch";
    /**
     * USER_SESSION names the second preferences file. IS_FIRST_LAUNCH plus a user's unique id
     * forms one flag key per user.
     */
    private static final String USER_SESSION = "userSession-";
    /**
     * 0 is the value of Context.MODE_PRIVATE.
     */
    int PRIVATE_MODE = 0;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private Token token;
    public static final String KEY_TOKEN_ACCESS = "token_access";
    public static final String KEY_TOKEN_EXPIRES_IN = "token_expiration_delay";
    public static final String KEY_TOKEN_SCOPE = "token_scope";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_USER_UNIQUE_ID = "user_unique_id";
    public static final String KEY_SHOULD_RESET_PREF = "should_reset_pref";
    public static final String KEY_USER_LANGUAGES = "user_languages";
    public static final String KEY_CONFIG = "config";

    /**
     * Builds a default config of ten point mappings whose first arguments are 0, 1, 2, 4, 6, 8,
     * 12, 16, 18 and 20, each with the same size constants and default, plus the default
     * connection mode. The token starts empty.
     */
    public SessionManager(Context context){
        pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
        this.token = new Token();

        ArrayList<PointMapping> point_mapping_list = new ArrayList<>();
        point_mapping_list.add(new PointMapping(0, Constants.BT_WASTE_SIZE_SMALL, Constants.BT_WASTE_SIZE_MEDIUM, Constants.BT_WASTE_SIZE_BIG, Constants.CONFIG_WASTE_SIZE_DEFAULT));
        point_mapping_list.add(new PointMapping(1, Constants.BT_WASTE_SIZE_SMALL, Constants.BT_WASTE_SIZE_MEDIUM, Constants.BT_WASTE_SIZE_BIG, Constants.CONFIG_WASTE_SIZE_DEFAULT));
        point_mapping_list.add(new PointMapping(2, Constants.BT_WASTE_SIZE_SMALL, Constants.BT_WASTE_SIZE_MEDIUM, Constants.BT_WASTE_SIZE_BIG, Constants.CONFIG_WASTE_SIZE_DEFAULT));
        point_mapping_list.add(new PointMapping(4, Constants.BT_WASTE_SIZE_SMALL, Constants.BT_WASTE_SIZE_MEDIUM, Constants.BT_WASTE_SIZE_BIG, Constants.CONFIG_WASTE_SIZE_DEFAULT));
        point_mapping_list.add(new PointMapping(6, Constants.BT_WASTE_SIZE_SMALL, Constants.BT_WASTE_SIZE_MEDIUM, Constants.BT_WASTE_SIZE_BIG, Constants.CONFIG_WASTE_SIZE_DEFAULT));
        point_mapping_list.add(new PointMapping(8, Constants.BT_WASTE_SIZE_SMALL, Constants.BT_WASTE_SIZE_MEDIUM, Constants.BT_WASTE_SIZE_BIG, Constants.CONFIG_WASTE_SIZE_DEFAULT));
        point_mapping_list.add(new PointMapping(12, Constants.BT_WASTE_SIZE_SMALL, Constants.BT_WASTE_SIZE_MEDIUM, Constants.BT_WASTE_SIZE_BIG, Constants.CONFIG_WASTE_SIZE_DEFAULT));
        point_mapping_list.add(new PointMapping(16, Constants.BT_WASTE_SIZE_SMALL, Constants.BT_WASTE_SIZE_MEDIUM, Constants.BT_WASTE_SIZE_BIG, Constants.CONFIG_WASTE_SIZE_DEFAULT));
        point_mapping_list.add(new PointMapping(18, Constants.BT_WASTE_SIZE_SMALL, Constants.BT_WASTE_SIZE_MEDIUM, Constants.BT_WASTE_SIZE_BIG, Constants.CONFIG_WASTE_SIZE_DEFAULT));
        point_mapping_list.add(new PointMapping(20, Constants.BT_WASTE_SIZE_SMALL, Constants.BT_WASTE_SIZE_MEDIUM, Constants.BT_WASTE_SIZE_BIG, Constants.CONFIG_WASTE_SIZE_DEFAULT));
        config.setConnection_mode(Constants.CONFIG_DEFAULT_CON_MODE);
        config.setPoint_mapping_list(point_mapping_list);
    }

    /**
     * The token replaces the in-memory one and its access token, expiry and scope are stored with
     * the current userId. commit writes synchronously, so a getValidToken call made right after
     * sees the new values.
     */
    public void createLoginSession(Token token){
        this.token = token;
        editor.putString(KEY_TOKEN_ACCESS, this.token.getAccess_token());
        editor.putInt(KEY_TOKEN_EXPIRES_IN, this.token.getExpires_in());
        editor.putString(KEY_TOKEN_SCOPE, this.token.getScope());
        editor.putInt(KEY_USER_ID, this.userId);

        // commit changes
        editor.commit();
    }

    /**
     * Uses the caller's key directly in the session file. A key equal to one of the KEY_ constants
     * would overwrite that entry, and logoutUser clears these values too.
     */
    public void setCacheDurationUrl(String key, Integer value) {
        editor.putInt(key, value);
        // commit changes
        editor.commit();
    }

    public Integer getCacheDurationUrl(String key) {
        // Returns 0 for a key that was never stored.
        return pref.getInt(key, 0);
    }

    /**
     * Clear session details
     * */

    public void logoutUser(){
        // editor.clear removes every key in the session file: token fields, user id, cache
        // durations, unique id, language and the reset flag, which then reads true again. Per-user
        // first-launch flags live in the other file and survive.
        this.token = null;
        // Clearing all user data from Shared Preferences
        editor.clear();
        editor.commit();
        // A fresh token with an empty access token is kept so that getToken does not return null
        // after logout.
        this.token = new Token();
        this.token.setAccess_token("");
    }

    /**
     * Determine if user have a token session, if it's not expired
     */
    public Boolean getValidToken() {

        // Besides answering, this reloads the in-memory token and userId from storage, which
        // restores a session after the app restarts. Missing entries read as "" or 0.
        String access_token = pref.getString(KEY_TOKEN_ACCESS, "");
        this.token.setAccess_token(access_token);
        this.token.setExpires_in(pref.getInt(KEY_TOKEN_EXPIRES_IN, 0));
        this.token.setScope(pref.getString(KEY_TOKEN_SCOPE, ""));
        this.userId = pref.getInt(KEY_USER_ID, 0);

        // The stored expiry is compared with the current Unix time in seconds, so the code treats
        // it as an absolute deadline. A missing value reads as 0 and therefore always counts as
        // expired.
        Boolean is_expired = (System.currentTimeMillis() / 1000L > this.token.getExpires_in());

        // The session is valid only when the access token is non-empty, the user id is non-zero
        // and the deadline has not passed.
        return !(access_token.equals("") || userId == 0 || is_expired);
    }

    public Token getToken() {
        return token;
    }

    public void setToken(Token token) {
        this.token = token;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer user_id) {
        this.userId = user_id;
    }

    public void setUserUniqueId(String user_unique_id) {
        // apply writes asynchronously, unlike the commit calls used for the token.
        pref.edit().putString(KEY_USER_UNIQUE_ID, user_unique_id).apply();
    }

    public String getUserUniqueId() {
        return pref.getString(KEY_USER_UNIQUE_ID, "");
    }

    public void setUserLanguage(String user_languages) {
        pref.edit().putString(KEY_USER_LANGUAGES, user_languages).apply();
    }

    public String getUserLanguage() {
        // Returns null when no language is stored, whereas the unique id defaults to "".
        return pref.getString(KEY_USER_LANGUAGES, null);
    }

    public boolean getShouldResetPref() {
        // Reads true until setShouldResetPref(false) is stored, and again after logoutUser clears
        // the file.
        return pref.getBoolean(KEY_SHOULD_RESET_PREF, true);
    }

    public void setShouldResetPref(boolean state) {
        pref.edit().putBoolean(KEY_SHOULD_RESET_PREF, state).apply();
    }

    public boolean isFirstLaunch(Context context, String user_unique_id) {
        // Opens the first-launch file lazily. The same check in setFirstLaunch lets either method
        // be called first.
        if (prefSession == null) {
            prefSession = context.getSharedPreferences(USER_SESSION, PRIVATE_MODE);
            editorSession = prefSession.edit();
        }

        // A user id that was never marked reads as a first launch.
        return prefSession.getBoolean(IS_FIRST_LAUNCH + user_unique_id, true);
    }

    public void setFirstLaunch(Context context, String user_unique_id) {
        if (prefSession == null) {
            prefSession = context.getSharedPreferences(USER_SESSION, PRIVATE_MODE);
            editorSession = prefSession.edit();
        }

        editorSession.putBoolean(IS_FIRST_LAUNCH + user_unique_id, false).apply();
    }

    public Config getConfig() {
        // Returns the shared instance, so a caller's changes to it are seen by every later
        // getConfig call.
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }
}
