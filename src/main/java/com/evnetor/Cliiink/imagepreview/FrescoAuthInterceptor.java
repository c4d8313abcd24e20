/*
 * OkHttp interceptor that rebuilds each outgoing request with fixed API version, content encoding
 * and accept headers. It adds a bearer token, read from the application object, only for coupon
 * URLs.
 */
package com.evnetor.Cliiink.imagepreview;

import android.content.Context;

import com.evnetor.Cliiink.Global;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class FrescoAuthInterceptor implements Interceptor {

    private final Global global;

    public FrescoAuthInterceptor(final Context context) {
        global = (Global) context.getApplicationContext();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request.Builder ongoing = chain.request().newBuilder();
        ongoing.addHeader("X-Api-Version", "1.0");
        ongoing.addHeader("Content-Encoding", "application/x-www-form-urlencoded");
        ongoing.addHeader("Accept", "*/*");
        // The check is a substring match on the whole URL, so "coupon" anywhere in it, query
        // included, adds the Authorization header; the token is read fresh on every request.
        if (chain.request().url().url().toString().contains("coupon")) {
            ongoing.addHeader("Authorization", "Bearer " + global.getUser_token());
        }

        return chain.proceed(ongoing.build());
    }

}
