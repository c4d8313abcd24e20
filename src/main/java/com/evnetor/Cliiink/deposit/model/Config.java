/*
 * Holds a connection mode and a list of point mappings, filled from JSON through the @Key fields
 * and carried between Android components as a Parcelable. writeToParcel writes the mode and then
 * the list, and the Parcel constructor reads them back in that same order, so the two must change
 * together.
 */
package com.evnetor.Cliiink.deposit.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;

import java.util.ArrayList;

public class Config implements Parcelable {

    @Key
    private String connection_mode;

    @Key
    private ArrayList<PointMapping> point_mapping_table;

    public String getConnection_mode() {
        return connection_mode;
    }

    public void setConnection_mode(String connection_mode) {
        this.connection_mode = connection_mode;
    }

    public ArrayList<PointMapping> getPoint_mapping_list() {
        return point_mapping_table;
    }

    public void setPoint_mapping_list(ArrayList<PointMapping> point_mapping_table) {
        this.point_mapping_table = point_mapping_table;
    }

    public Config(){}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(connection_mode);
        dest.writeList(point_mapping_table);
    }

    public Config(Parcel in){
        connection_mode = in.readString();
        // The PointMapping class loader lets readArrayList find PointMapping.CREATOR to rebuild
        // each element that writeList stored.
        point_mapping_table = in.readArrayList(PointMapping.class.getClassLoader());
    }

    public static final Parcelable.Creator<Config> CREATOR = new Parcelable.Creator<Config>() {
        public Config createFromParcel(Parcel source) {
            return new Config(source);
        }

        @Override
        public Config[] newArray(int size) {
            return new Config[size];
        }
    };
}
