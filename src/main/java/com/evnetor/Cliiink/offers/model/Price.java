package com.evnetor.Cliiink.offers.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;

/**
 * Value of an offer: an amount in a currency.
 */
public class Price implements Parcelable {

    @Key
    private Float amount;

    @Key
    private String currency;

    public Price() {
    }

    public Float getAmount() {
        return amount;
    }

    public void setAmount(Float amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * amount may be null: it goes out as a presence byte, followed by the float only when the byte
     * is 1.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (this.amount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeFloat(this.amount);
        }
        dest.writeString(this.currency);
    }

    protected Price(Parcel in) {
        this.amount = in.readByte() == 0 ? null : in.readFloat();
        this.currency = in.readString();
    }

    public static final Parcelable.Creator<Price> CREATOR = new Parcelable.Creator<Price>() {
        @Override
        public Price createFromParcel(Parcel source) {
            return new Price(source);
        }

        @Override
        public Price[] newArray(int size) {
            return new Price[size];
        }
    };
}
