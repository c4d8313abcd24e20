package com.evnetor.Cliiink.language.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;
import com.evnetor.Cliiink.offers.model.Photo;

/**
 * A language the app offers. id is the language code ("fr", "en"...): it is what the app stores
 * as the user's language and sends as Accept-language. original_name is the name in that language.
 */
public class Language implements Parcelable {

    @Key
    private String id;

    @Key
    private String original_name;

    @Key
    private Photo picto;

    public Language() {
    }

    public String getId() {
        return id;
    }

    public String getOriginalName() {
        return original_name;
    }

    public Photo getPicto() {
        return picto;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.original_name);
        dest.writeParcelable(this.picto, flags);
    }

    protected Language(Parcel in) {
        this.id = in.readString();
        this.original_name = in.readString();
        this.picto = in.readParcelable(Photo.class.getClassLoader());
    }

    public static final Parcelable.Creator<Language> CREATOR = new Parcelable.Creator<Language>() {
        @Override
        public Language createFromParcel(Parcel source) {
            return new Language(source);
        }

        @Override
        public Language[] newArray(int size) {
            return new Language[size];
        }
    };
}
