package com.evnetor.Cliiink.code.models;

import com.google.api.client.util.Key;

/**
 * A code: the user's affiliation code with its use count, or a used code in the history with its
 * description and use date.
 */
public class Code {

    @Key
    private String value;

    @Key
    private int use_count;

    @Key
    private String description;

    @Key
    private String use_date;

    public Code() {
    }

    public String getValue() {
        return value;
    }

    public int getUse_count() {
        return use_count;
    }

    public String getDescription() {
        return description;
    }

    public String getUse_date() {
        return use_date;
    }
}
