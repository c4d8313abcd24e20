package com.evnetor.Cliiink.categories.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;
import com.evnetor.Cliiink.offers.model.Photo;

import java.util.List;

/**
 * A category of offers or containers. The picto bitmap, loaded after the response, travels in the
 * parcel so that lists and map markers passed in an Intent keep their icons.
 */
public class SCategory implements Parcelable {

    @Key
    private Integer id;

    @Key
    private String name;

    @Key
    private Photo picto;

    private Bitmap bitmapPicto;

    public SCategory() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Photo getPicto() {
        return picto;
    }

    public void setPicto(Photo picto) {
        this.picto = picto;
    }

    public Bitmap getBitmapPicto() {
        return bitmapPicto;
    }

    public void setBitmapPicto(Bitmap bitmapPicto) {
        this.bitmapPicto = bitmapPicto;
    }

    /**
     * True when the list holds a category with the same id, whatever the instance.
     */
    public boolean isInList(List<SCategory> categories) {
        for (SCategory category : categories) {
            if (category.getId().equals(this.id)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Subclasses write their own fields after these, and read them after super(in). id goes out as
     * a presence byte, followed by the int only when the byte is 1.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (this.id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.id);
        }
        dest.writeString(this.name);
        dest.writeParcelable(this.picto, flags);
        dest.writeParcelable(this.bitmapPicto, flags);
    }

    public SCategory(Parcel in) {
        this.id = in.readByte() == 0 ? null : in.readInt();
        this.name = in.readString();
        this.picto = in.readParcelable(Photo.class.getClassLoader());
        this.bitmapPicto = in.readParcelable(getClass().getClassLoader());
    }

    public static final Parcelable.Creator<SCategory> CREATOR = new Parcelable.Creator<SCategory>() {
        @Override
        public SCategory createFromParcel(Parcel source) {
            return new SCategory(source);
        }

        @Override
        public SCategory[] newArray(int size) {
            return new SCategory[size];
        }
    };
}
