/*
 * Application object that sets up Firebase Analytics, Fresco and Universal Image Loader at
 * startup, then builds a SessionManager. Most getters and setters forward to that SessionManager,
 * which keeps the token, user id, config, first-launch flags and per-URL cache durations. The
 * current User is the one value held only in a field here. Because sessionManager is assigned at
 * the end of onCreate, the forwarding methods work only after startup has reached that point.
 */
package com.evnetor.Cliiink;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.evnetor.Cliiink.constants.Constants;
import com.evnetor.Cliiink.deposit.model.Config;
import com.evnetor.Cliiink.imagepreview.FrescoAuthInterceptor;
import com.evnetor.Cliiink.language.LocaleManager;
import com.evnetor.Cliiink.login.model.Token;
import com.evnetor.Cliiink.login.model.User;
import com.evnetor.Cliiink.session.SessionManager;

import java.io.File;
import java.util.Locale;

import okhttp3.OkHttpClient;

public class Global extends Application {
    /**
     * Kept in memory only and replaced by an empty User on every process start; it is never passed
     * to SessionManager.
     */
    private User user;

    private SessionManager sessionManager;

    public Config getConfig() {
        return this.sessionManager.getConfig();
    }

    public void setConfig(Config config) {
        this.sessionManager.setConfig(config);
    }

    public String getUser_token() {
        // Read by CustomBaseImageDownloader to build the bearer header for image requests.
        return this.sessionManager.getToken().getAccess_token();
    }

    public Integer getCurrentUserId() {
        return this.sessionManager.getUserId();
    }

    public void setUserId(Integer userId) {
        this.sessionManager.setUserId(userId);
    }

    public User getCurrentUser() {
        return this.user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Token getToken() {
        return this.sessionManager.getToken();
    }

    public void setToken(Token token) {
        this.sessionManager.setToken(token);
    }

    public Boolean isUserAuthenticated() {
        // An empty access token counts as signed out. Any other value counts as signed in, whether
        // or not it has expired.
        return !this.getToken().getAccess_token().equals("");
    }

    public Boolean isScopeManager() {
        // Checks whether the token's scope contains Constants.scope_manager. isScopeFront does the
        // same with Constants.scope_front.
        return this.getToken().getScope().contains(Constants.scope_manager);
    }

    public Boolean isScopeFront() {
        return this.getToken().getScope().contains(Constants.scope_front);
    }

    public void createLoginSession(Token token) {
        this.sessionManager.createLoginSession(token);
    }

    public void logoutUser() {
        this.sessionManager.logoutUser();
    }

    public boolean isFirstLaunch(final Context context, String mPreference) {
        return this.sessionManager.isFirstLaunch(context, mPreference);
    }

    public void setFirstLaunch(final Context context, String mPreference) {
        this.sessionManager.setFirstLaunch(context, mPreference);
    }

    public void setCacheDurationUrl(String url, Integer cacheTime) {
        this.sessionManager.setCacheDurationUrl(url, cacheTime);
    }

    public Integer getCacheDurationUrl(String url) {
        return this.sessionManager.getCacheDurationUrl(url);
    }

    public void setUserUniqueId(String uniqueId) {
        this.sessionManager.setUserUniqueId(uniqueId);
    }

    public String getUserUniqueId() {
        return this.sessionManager.getUserUniqueId();
    }

    public String getLocaleIso() {
        Locale locale = LocaleManager.getLocale(getResources());
        // Returns the country part of the current locale, not the language. For example, fr_FR
        // gives "FR", and a locale with no country gives "".
        return locale.getCountry();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Firebase analytics init
        FirebaseAnalytics.getInstance(this);

        // FRESCO image library
        OkHttpClient client = new OkHttpClient().newBuilder()
                .addInterceptor(new FrescoAuthInterceptor(this))
                .build();

        // The OkHttp client carrying FrescoAuthInterceptor is handed to Fresco's pipeline, so
        // every Fresco network fetch passes through that interceptor.
        ImagePipelineConfig config = OkHttpImagePipelineConfigFactory
                .newBuilder(this, client)
                .build();

        Fresco.initialize(this, config);
        // Normal imageLoader init
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // The cache directory is created ahead of time. The result of mkdirs is ignored, because
        // it is false when the directory already exists.
        File cacheDir = StorageUtils.getCacheDirectory(getApplicationContext());
        cacheDir.mkdirs();
        // Thread priority is NORM_PRIORITY minus 2, that is 5 - 2 = 3. The disk cache size
        // converts megabytes to bytes, so a value of 50 gives 52,428,800. LIFO loads the most
        // recently requested images first.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .imageDownloader(new CustomBaseImageDownloader(this))
                .denyCacheImageMultipleSizesInMemory()
                .defaultDisplayImageOptions(options)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(Constants.cacheSize_M * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // The loader is a process-wide singleton, and this configuration applies to every
        // ImageLoader.getInstance() caller.
        ImageLoader.getInstance().init(configuration);
        // Created after the image loaders are set up. The downloader reads the session only when a
        // connection opens, so nothing is fetched before this line.
        this.sessionManager = new SessionManager(getApplicationContext());
        // When the reset flag is set, the stored session is cleared and the flag is turned off, so
        // the reset happens only on this one start.
        if (this.sessionManager.getShouldResetPref()) {
            this.sessionManager.logoutUser();
            this.sessionManager.setShouldResetPref(false);
        }

        /**
         * set default values
         */
        this.user = new User();
        // A stored token that SessionManager reports as valid is written back through setToken at
        // startup.
        if (sessionManager.getValidToken()) {
            setToken(sessionManager.getToken());
            Log.i("TD", "stored token is valid");
        }
    }

    // Language management
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a system configuration change, the app's own locale is reapplied through
        // LocaleManager, and the new configuration's language is logged.
        LocaleManager.setLocale(this);
        Locale locales = newConfig.locale;
        Log.d("KM", "onConfigurationChanged: " + locales.getLanguage());
    }
}
