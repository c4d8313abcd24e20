/*
 * Holds one rank as decoded from the web service and moves it between activities as a Parcelable.
 * Fields marked @Key are filled from the JSON keys of the same names, but the bitmap is not.
 * writeToParcel and the Parcel constructor must stay in step, field for field and in the same
 * order, since the parcel carries no field names.
 */
package com.evnetor.Cliiink.rankings.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;
import com.evnetor.Cliiink.offers.model.Photo;

/**
 * Classe modèle des classements (ex: Débutant, Expert ...)
 */
public class Rank implements Parcelable {
    @Key
     private Integer id;
    @Key
     private String name;
    @Key
     private String description;
    @Key
     private Integer point_count_needed;
    @Key
     private String created_at;
    @Key
     private String updated_at;
    @Key
     private Photo picto;

    private Bitmap bitmapPicto;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getPoint_count_needed() {
        return point_count_needed;
    }

    public void setPoint_count_needed(Integer point_count_needed) {
        this.point_count_needed = point_count_needed;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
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

    public Rank(){

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id and point_count_needed travel as strings, so both must be non-null here; the Parcel
        // constructor turns them back into numbers with Integer.valueOf.
        dest.writeString(this.id.toString());
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.point_count_needed.toString());
        dest.writeString(this.created_at);
        dest.writeString(this.updated_at);
        // Photo must itself be Parcelable; a null picto or bitmap is written as null and read back
        // as null.
        dest.writeParcelable(this.picto, flags);
        dest.writeParcelable(this.bitmapPicto, flags);
    }

    public Rank(Parcel in){

        this.id = Integer.valueOf(in.readString());
        this.name = in.readString();
        this.description = in.readString();
        this.point_count_needed = Integer.valueOf(in.readString());
        this.created_at = in.readString();
        this.updated_at = in.readString();
        this.picto = in.readParcelable(Photo.class.getClassLoader());
        // Each read mirrors one write in writeToParcel, so reordering either side shifts every
        // later field.
        this.bitmapPicto = (Bitmap) in.readParcelable(getClass().getClassLoader());

    }

    /**
     * Used by Parcel to rebuild each Rank, for instance when RankingsListActivity reads the
     * ArrayList from its intent extra.
     */
    public static final Parcelable.Creator<Rank> CREATOR = new Parcelable.Creator<Rank>() {
        @Override
        public Rank createFromParcel(Parcel source) {
            return new Rank(source);
        }

        @Override
        public Rank[] newArray(int size) {
            return new Rank[size];
        }
    };
}
