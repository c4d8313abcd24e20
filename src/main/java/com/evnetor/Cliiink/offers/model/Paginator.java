/*
 * Carries paging counters from a JSON response and passes them through Android parcels. Each
 * counter is written as a string and parsed back with Integer.valueOf, in the same order on both
 * sides.
 */
package com.evnetor.Cliiink.offers.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;

public class Paginator implements Parcelable {

    /**
     * The counters are Integers rather than ints, so a key missing from the JSON leaves its
     * counter null.
     */
    @Key
    private Integer current_page;

    @Key
    private Integer page_size;

    @Key
    private Integer max_page_count;

    @Key
    private Integer current_item_count;

    public Integer getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(Integer current_page) {
        this.current_page = current_page;
    }

    public Integer getPage_size() {
        return page_size;
    }

    public void setPage_size(Integer page_size) {
        this.page_size = page_size;
    }

    public Integer getMax_page_count() {
        return max_page_count;
    }

    public void setMax_page_count(Integer max_page_count) {
        this.max_page_count = max_page_count;
    }

    public Integer getCurrent_item_count() {
        return current_item_count;
    }

    public void setCurrent_item_count(Integer current_item_count) {
        this.current_item_count = current_item_count;
    }

    public Paginator() {

    }

    public static final Parcelable.Creator<Paginator> CREATOR = new Parcelable.Creator<Paginator>() {
        public Paginator createFromParcel(Parcel in) {
            return new Paginator(in);
        }

        public Paginator[] newArray(int size) {
            return new Paginator[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * String.valueOf turns a null counter into the text "null", which Integer.valueOf cannot
     * parse. All four counters must therefore be set for a round trip; e.g. page 2 is written as
     * "2" and read back as 2.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(String.valueOf(this.current_page));
        out.writeString(String.valueOf(this.page_size));
        out.writeString(String.valueOf(this.max_page_count));
        out.writeString(String.valueOf(this.current_item_count));
    }

    /**
     * Reads the four strings in the order writeToParcel wrote them. Any string that does not parse
     * as an int throws NumberFormatException.
     */
    public Paginator(Parcel in) {
        this.current_page = Integer.valueOf(in.readString());
        this.page_size = Integer.valueOf(in.readString());
        this.max_page_count = Integer.valueOf(in.readString());
        this.current_item_count = Integer.valueOf(in.readString());
    }


}
