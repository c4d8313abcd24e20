/*
 * Model with two strings, type and message, filled from JSON through @Key and passed between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor both handle type
 * before message, and must keep that order, or the two values swap on the receiving side.
 */
package com.evnetor.Cliiink.code.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;

public class AddCodeSuccess implements Parcelable {

    @Key
    String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Key
    String message;

    public AddCodeSuccess() {
    }

    /**
     * Either string may be null: Parcel's writeString and readString carry null through unchanged.
     */
    protected AddCodeSuccess(Parcel in) {
        type = in.readString();
        message = in.readString();
    }

    /**
     * Rebuilds instances from a Parcel and sizes arrays for them, as the Parcelable contract
     * requires.
     */
    public static final Creator<AddCodeSuccess> CREATOR = new Creator<AddCodeSuccess>() {
        @Override
        public AddCodeSuccess createFromParcel(Parcel in) {
            return new AddCodeSuccess(in);
        }

        @Override
        public AddCodeSuccess[] newArray(int size) {
            return new AddCodeSuccess[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(message);
    }
}
