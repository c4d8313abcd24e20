/*
 * Pagination block of a history response, filled from JSON through its four @Key int fields and
 * passable between Android components as a Parcelable. The Parcel constructor reads the ints in
 * the same order writeToParcel writes them. Adding or reordering a field therefore means changing
 * both methods together, otherwise values land in the wrong fields. A field missing from the JSON
 * keeps the int default of 0.
 */
package com.evnetor.Cliiink.code.history.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;

public class Paginator implements Parcelable {
    @Key
    private int current_page;
    @Key
    private int page_size;
    @Key
    private int max_page_count;
    @Key
    private int current_item_count;

    /**
     * No-argument constructor, which the JSON parser uses to create an instance before setting
     * fields by reflection.
     */
    public Paginator() {
    }

    protected Paginator(Parcel in) {
        current_page = in.readInt();
        page_size = in.readInt();
        max_page_count = in.readInt();
        current_item_count = in.readInt();
    }

    /**
     * The Parcelable contract requires this static field, under exactly this name, to rebuild
     * instances and size arrays.
     */
    public static final Creator<Paginator> CREATOR = new Creator<Paginator>() {
        @Override
        public Paginator createFromParcel(Parcel in) {
            return new Paginator(in);
        }

        @Override
        public Paginator[] newArray(int size) {
            return new Paginator[size];
        }
    };

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public int getPage_size() {
        return page_size;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }

    public int getMax_page_count() {
        return max_page_count;
    }

    public void setMax_page_count(int max_page_count) {
        this.max_page_count = max_page_count;
    }

    public int getCurrent_item_count() {
        return current_item_count;
    }

    public void setCurrent_item_count(int current_item_count) {
        this.current_item_count = current_item_count;
    }

    @Override
    public int describeContents() {
        // Returns 0 because only ints are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(current_page);
        dest.writeInt(page_size);
        dest.writeInt(max_page_count);
        dest.writeInt(current_item_count);
    }
}
