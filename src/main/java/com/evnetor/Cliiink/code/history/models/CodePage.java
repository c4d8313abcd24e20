/*
 * Model for one page of history: the @Key annotations let the Google HTTP client's JSON parser
 * fill code_list and paginator from response fields with exactly those names.
 */
package com.evnetor.Cliiink.code.history.models;

import com.google.api.client.util.Key;
import com.evnetor.Cliiink.code.models.Code;

import java.util.ArrayList;

public class CodePage {

    @Key
    private ArrayList<Code> code_list;

    public ArrayList<Code> getCode_list() {
        return code_list;
    }

    public void setCode_list(ArrayList<Code> code_list) {
        this.code_list = code_list;
    }

    @Key
    private Paginator paginator;

    public Paginator getPaginator() {
        return paginator;
    }

    public void setPaginator(Paginator paginator) {
        this.paginator = paginator;
    }


}
