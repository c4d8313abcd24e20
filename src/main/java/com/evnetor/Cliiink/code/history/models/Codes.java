/*
 * Model holding only a parsed code_list, with the same @Key field as CodePage but without
 * paginator data.
 */
package com.evnetor.Cliiink.code.history.models;

import com.google.api.client.util.Key;
import com.evnetor.Cliiink.code.models.Code;

import java.util.ArrayList;

public class Codes {

    @Key
    private ArrayList<Code> code_list;


    public ArrayList<Code> getCode_list() {
        return code_list;
    }

    public void setCode_list(ArrayList<Code> code_list) {
        this.code_list = code_list;
    }

}
