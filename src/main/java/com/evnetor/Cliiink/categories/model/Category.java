package com.evnetor.Cliiink.categories.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;
import com.evnetor.Cliiink.offers.model.Photo;

/**
 * A master category of offers. A special one is drawn with its own background in the master list.
 */
public class Category implements Parcelable {

    @Key
    private String name;

    @Key
    private Photo picto;

    @Key
    private boolean is_special;

    public Category() {
    }

    public String getName() {
        return name;
    }

    public Photo getPicto() {
        return picto;
    }

    public boolean isSpecialCategory() {
        return is_special;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeParcelable(this.picto, flags);
        dest.writeByte((byte) (this.is_special ? 1 : 0));
    }

    protected Category(Parcel in) {
        this.name = in.readString();
        this.picto = in.readParcelable(Photo.class.getClassLoader());
        this.is_special = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel source) {
            return new Category(source);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
