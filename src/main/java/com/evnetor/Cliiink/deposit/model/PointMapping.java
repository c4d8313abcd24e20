/*
 * Describes one point mapping: a type plus integer values for small, medium and large, and a
 * default, read from JSON through the @Key fields and parceled to pass between components. Each
 * field is written to the Parcel as a decimal string and parsed back with Integer.valueOf in the
 * same order, so writeToParcel and the Parcel constructor must stay aligned.
 */
package com.evnetor.Cliiink.deposit.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;

public class PointMapping implements Parcelable {

    @Key
    private Integer type;

    @Key
    private Integer small;

    @Key
    private Integer medium;

    @Key
    private Integer large;

    /**
     * Java reserves default as a keyword, so the field is named Default and mapped explicitly to
     * the JSON key "default".
     */
    @Key("default")
    private Integer Default;

    public PointMapping(){}
    public PointMapping(Integer type, Integer small, Integer medium, Integer large, Integer Default){
        this.type = type;
        this.small = small;
        this.medium = medium;
        this.large = large;
        this.Default = Default;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getSmall() {
        return small;
    }

    public void setSmall(Integer small) {
        this.small = small;
    }

    public Integer getMedium() {
        return medium;
    }

    public void setMedium(Integer medium) {
        this.medium = medium;
    }

    public Integer getLarge() {
        return large;
    }

    public void setLarge(Integer large) {
        this.large = large;
    }

    public Integer getDefault() {
        return Default;
    }

    public void setDefault(Integer Default) {
        this.Default = Default;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Calling toString on each boxed value means all five fields must be non-null before the
        // object is parceled; the no-argument constructor leaves them null until they are set.
        dest.writeString(type.toString());
        dest.writeString(small.toString());
        dest.writeString(medium.toString());
        dest.writeString(large.toString());
        dest.writeString(Default.toString());
    }

    public PointMapping(Parcel in){
        type = Integer.valueOf(in.readString());
        small = Integer.valueOf(in.readString());
        medium = Integer.valueOf(in.readString());
        large = Integer.valueOf(in.readString());
        Default = Integer.valueOf(in.readString());
    }

    public static final Parcelable.Creator<PointMapping> CREATOR = new Parcelable.Creator<PointMapping>() {
        public PointMapping createFromParcel(Parcel source) {
            return new PointMapping(source);
        }

        @Override
        public PointMapping[] newArray(int size) {
            return new PointMapping[size];
        }
    };
}
