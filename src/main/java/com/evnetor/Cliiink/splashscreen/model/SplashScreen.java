/*
 * Holds one splash-screen entry, filled from JSON through the @Key fields and passed between
 * Android components as a Parcelable. The snake_case field names are the JSON keys, while the
 * getters and setters expose them in camelCase. The Parcel constructor and writeToParcel handle
 * the fields in the same fixed order, so these two methods must change together.
 */
package com.evnetor.Cliiink.splashscreen.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;

public class SplashScreen implements Parcelable {
    /**
     * Android calls this to rebuild instances from a Parcel; createFromParcel hands off to the
     * protected Parcel constructor, and newArray only allocates an empty array.
     */
    public static final Creator<SplashScreen> CREATOR = new Creator<SplashScreen>() {

        @Override
        public SplashScreen createFromParcel(Parcel source) {
            return new SplashScreen(source);
        }

        @Override
        public SplashScreen[] newArray(int size) {
            return new SplashScreen[size];
        }
    };
    @Key
    private int id;

    @Key
    private String start_date;

    @Key
    private String end_date;

    @Key
    private String deep_link;

    @Key
    private String image_url;

    @Key
    private String link_type;

    @Key
    private int category_id;

    @Key
    private int offer_id;

    @Key
    private int duration;

    @Key
    private String category_name;



    /////Getters y Setters

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStartDate() {
        return start_date;
    }

    public void setStartDate(String startdate) {
        this.start_date = startdate;
    }

    public String getEndDate() {
        return end_date;
    }

    public void setEndDate(String endDate) {
        this.end_date = endDate;
    }

    public String getDeepLink() {
        return deep_link;
    }

    public void setDeepLink(String deepLink) {
        this.deep_link = deepLink;
    }


    public String getImageUrl() {
        return image_url;
    }

    public void setImageUrl(String imageUrl) {
        this.image_url = imageUrl;
    }

    public String getLinkType() {
        return link_type;
    }

    public void setLinkType(String type) {
        this.link_type = type;
    }

    public int getCategoryId() {
        return category_id;
    }

    public void setCategoryId(int attrIdCategory) {
        this.category_id = attrIdCategory;
    }

    public String getCategoryName() {
        return category_name;
    }

    public void setCategoryName(String attrNameCategory) {
        this.category_name = attrNameCategory;
    }

    public int getOfferId() {
        return offer_id;
    }

    public void setOfferId(int offerId) {
        this.offer_id = offerId;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }


    public SplashScreen() {
    }

    /**
     * A Parcel stores no field names, only values in sequence, so the reads must follow
     * writeToParcel exactly. Adding, removing or reordering a field in just one of the two methods
     * shifts every later value into the wrong field.
     */
    protected SplashScreen(Parcel in) {
        this.id = in.readInt();
        this.start_date = in.readString();
        this.end_date = in.readString();
        this.deep_link = in.readString();
        this.image_url = in.readString();
        this.link_type = in.readString();
        this.category_id = in.readInt();
        this.offer_id = in.readInt();
        this.duration = in.readInt();
        this.category_name = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.start_date);
        dest.writeString(this.end_date);
        dest.writeString(this.deep_link);
        dest.writeString(this.image_url);
        dest.writeString(this.link_type);
        dest.writeInt(this.category_id);
        dest.writeInt(this.offer_id);
        dest.writeInt(this.duration);
        dest.writeString(this.category_name);
    }
}
