/*
 * Puts fixed API headers on each HTTP connection that Universal Image Loader opens, and adds a
 * bearer Authorization header while Global reports a non-empty access token. Global.onCreate
 * installs it as the loader's downloader.
 */
package com.evnetor.Cliiink;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * ImageLoader downloader that adds the API headers, and the bearer token when the user
 * is authenticated, to every image request.
 */
public class CustomBaseImageDownloader extends BaseImageDownloader {

    private final  Global global;

    public CustomBaseImageDownloader(Context context) {
        super(context);
        // The cast assumes the app's Application class is Global. Any other Application class
        // throws ClassCastException here.
        this.global = (Global) context.getApplicationContext();
    }

    @Override
    protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
        HttpURLConnection conn = super.createConnection(url, extra);
        conn.setRequestProperty("X-Api-Version", "1.0");
        conn.setRequestProperty("Content-Encoding", "application/x-www-form-urlencoded");
        conn.setRequestProperty("Accept", "*/*");

        // Checked on each connection, so a later login or logout affects the next download without
        // rebuilding the downloader.
        if (global.isUserAuthenticated()) {
            conn.setRequestProperty("Authorization", "Bearer " + global.getUser_token());
        }

        return conn;
    }
}
