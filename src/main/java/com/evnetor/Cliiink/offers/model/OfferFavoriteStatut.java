/*
 * Holds an id and a favourite flag parsed from JSON and passed through Android parcels. Both
 * fields are boxed and may be null; isFav and changeFav treat a null flag as not favourite. The
 * parcel form writes marker bytes so that the null states of both fields survive the round trip.
 */
package com.evnetor.Cliiink.offers.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;

public class OfferFavoriteStatut implements Parcelable
{

    @Key
    private Integer id;

    @Key
    private Boolean is_favorite;

    public Integer getId()
    {
        return id;
    }

    public void setId(Integer id)
    {
        this.id = id;
    }

    public Boolean getIs_favorite()
    {
        return is_favorite;
    }

    public void setIs_favorite(Boolean is_favorite)
    {
        this.is_favorite = is_favorite;
    }

    /**
     * Constructors
     */
    public OfferFavoriteStatut()
    {

    }

    public OfferFavoriteStatut(boolean is_fav)
    {
        this.is_favorite = is_fav;
    }

    /**
     * Null counts as not favourite, so an object built with the no-argument constructor reports
     * false.
     */
    public boolean isFav()
    {
        return is_favorite != null && is_favorite;
    }

    /**
     * Toggles the flag. Null is first set to true so that the negation leaves false: null becomes
     * false, false becomes true and true becomes false.
     */
    public void changeFav()
    {
        if (is_favorite == null)
        {
            is_favorite = true;
        }
        is_favorite = !is_favorite;
    }

    public static final Parcelable.Creator<OfferFavoriteStatut>  CREATOR = new Parcelable.Creator<OfferFavoriteStatut>()
                                                                    {
                                                                        public OfferFavoriteStatut createFromParcel(Parcel in)
                                                                        {
                                                                            return new OfferFavoriteStatut(in);
                                                                        }

                                                                        public OfferFavoriteStatut[] newArray(int size)
                                                                        {
                                                                            return new OfferFavoriteStatut[size];
                                                                        }
                                                                    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        // A marker byte precedes the id. A 0 means null and nothing follows; a 1 means an int
        // follows.
        if(this.id == null) {
            out.writeByte((byte) 0);
        } else {
            out.writeByte((byte) 1);
            out.writeInt(this.id);
        }

        // 0 = null, 1 = true, 2 = false
        out.writeByte((byte) ((this.is_favorite == null) ? 0 : this.is_favorite ? 1 : 2));

    }

    /**
     * Reads the marker bytes in the order writeToParcel writes them. A flag byte of 2 yields false
     * because only 1 maps to true, and 0 restores null.
     */
    protected OfferFavoriteStatut(Parcel in)
    {
        byte idNull = in.readByte();
        this.id = idNull == 0 ? null : in.readInt();

        byte isFavNull = in.readByte();
        this.is_favorite = isFavNull == 0 ? null : isFavNull == 1;

    }

}
