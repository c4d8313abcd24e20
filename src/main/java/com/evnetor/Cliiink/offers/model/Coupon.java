package com.evnetor.Cliiink.offers.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;

/**
 * Coupon of a subscription. type is one of Constants.COUPON_TYPE_* and mime_type tells how raw is
 * shown: text/plain is the coupon text, image/... means raw is the URL of the coupon image.
 */
public class Coupon implements Parcelable {

    @Key
    private String type;

    @Key
    private String mime_type;

    @Key
    private String raw;

    public Coupon() {
    }

    public String getType() {
        return type;
    }

    public String getMime_type() {
        return mime_type;
    }

    public String getRaw() {
        return raw;
    }

    /**
     * For an image coupon raw already holds the image URL, so it is returned as it is.
     */
    public String getRawAsImage() {
        return raw;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.mime_type);
        dest.writeString(this.raw);
    }

    protected Coupon(Parcel in) {
        this.type = in.readString();
        this.mime_type = in.readString();
        this.raw = in.readString();
    }

    public static final Parcelable.Creator<Coupon> CREATOR = new Parcelable.Creator<Coupon>() {
        @Override
        public Coupon createFromParcel(Parcel source) {
            return new Coupon(source);
        }

        @Override
        public Coupon[] newArray(int size) {
            return new Coupon[size];
        }
    };
}
