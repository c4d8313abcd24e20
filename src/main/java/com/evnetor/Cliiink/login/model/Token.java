package com.evnetor.Cliiink.login.model;

import com.google.api.client.util.Key;

/**
 * OAuth token answered by the token endpoint. SessionManager stores its three fields.
 */
public class Token {

    @Key
    private String access_token;

    @Key
    private int expires_in;

    @Key
    private String scope;

    public Token() {
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public int getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(int expires_in) {
        this.expires_in = expires_in;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }
}
