/*
 * Models one subscription to an offer, parsed from JSON through the @Key fields and passed between
 * Android components as a Parcelable. It nests a full Offer and a Coupon. Both are parcelled with
 * writeParcelable, so their own writeToParcel and parcel constructors run inside this one.
 * writeToParcel and the OfferSubscription(Parcel) constructor must keep the same field order. That
 * order differs from declaration order: the two flags come before offer_title, offer_description
 * and partner_name.
 */
package com.evnetor.Cliiink.offers.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;

public class OfferSubscription implements Parcelable
{

	@Key
	private Integer	id;

	@Key
	private Offer	offer;

	@Key
	private String	created_at;

	@Key
	private String	updated_at;

	@Key
	private String	subscribed_at;

	@Key
	private String	subscription_terminal;

	@Key
	private Integer	transaction_point_count;

	@Key
	private String	offer_title;

	@Key
	private String	offer_description;

	@Key
	private String	partner_name;

	@Key
    private Coupon coupon;

	/**
	 * Both flags are boxed and stay null when the JSON omits them. writeToParcel unboxes them, so
	 * they must be set before parcelling or it throws NullPointerException.
	 */
	@Key
    private Boolean is_consumable;

	@Key
    private Boolean is_consumed;

	public Integer getId()
	{
		return id;
	}

	public void setId(Integer id)
	{
		this.id = id;
	}

	public Offer getOffer()
	{
		return offer;
	}

	public void setOffer(Offer offer)
	{
		this.offer = offer;
	}

	public String getCreated_at()
	{
		return created_at;
	}

	public void setCreated_at(String created_at)
	{
		this.created_at = created_at;
	}

	public String getUpdated_at()
	{
		return updated_at;
	}

	public void setUpdated_at(String updated_at)
	{
		this.updated_at = updated_at;
	}

	public String getSubscribed_at()
	{
		return subscribed_at;
	}

	public void setSubscribed_at(String subscribed_at)
	{
		this.subscribed_at = subscribed_at;
	}

	public String getSubscription_terminal()
	{
		return subscription_terminal;
	}

	public void setSubscription_terminal(String subscription_terminal)
	{
		this.subscription_terminal = subscription_terminal;
	}

	public Integer getTransaction_point_count()
	{
		return transaction_point_count;
	}

	public void setTransaction_point_count(Integer transaction_point_count)
	{
		this.transaction_point_count = transaction_point_count;
	}

	public String getOffer_title()
	{
		return offer_title;
	}

	public void setOffer_title(String offer_title)
	{
		this.offer_title = offer_title;
	}

	public String getOffer_description()
	{
		return offer_description;
	}

	public void setOffer_description(String offer_description)
	{
		this.offer_description = offer_description;
	}

	public String getPartner_name()
	{
		return partner_name;
	}

	public void setPartner_name(String partner_name)
	{
		this.partner_name = partner_name;
	}

	public Coupon getCoupon() { return coupon; }

    public void setCoupon(Coupon coupon) { this.coupon = coupon; }

    public Boolean getConsumable() { return is_consumable; }
    
    public void setConsumable(Boolean is_consumable) { this.is_consumable = is_consumable; }

    public Boolean getConsumed() { return is_consumed; }
    
    public void setConsumed(Boolean is_consumed) { this.is_consumed = is_consumed; }

	public OfferSubscription()
	{

	}

	public static final Parcelable.Creator<OfferSubscription>	CREATOR	= new Parcelable.Creator<OfferSubscription>()
																				{
																					public OfferSubscription createFromParcel(Parcel in)
																					{
																						return new OfferSubscription(in);
																					}

																					public OfferSubscription[] newArray(int size)
																					{
																						return new OfferSubscription[size];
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
		// id and transaction_point_count must be non-null here. The first is written via toString,
		// and the second is unboxed for writeInt.
		out.writeString(this.id.toString());
		// The nested Offer's own writeToParcel runs here, so its non-null requirements apply to
		// any subscription being parcelled.
		out.writeParcelable(this.offer, flags);
		out.writeString(this.created_at);
		out.writeString(this.updated_at);
		out.writeString(this.subscribed_at);
		out.writeString(this.subscription_terminal);
		out.writeInt(this.transaction_point_count);
        // Each flag takes a full int, 1 for true and 0 for false.
        out.writeInt(this.is_consumable ? 1 : 0);
        out.writeInt(this.is_consumed ? 1 : 0);
        out.writeString(this.offer_title);
        out.writeString(this.offer_description);
        out.writeString(this.partner_name);
        out.writeParcelable(this.coupon, flags);
	}

	/**
	 * Rebuilds fields in the exact write order. Each flag comes back true only when its int is 1
	 * and false otherwise, so neither is ever null after unparcelling.
	 */
	public OfferSubscription(Parcel in)
	{
		this.id = Integer.valueOf(in.readString());
		// Passing Offer's class loader lets readParcelable locate the nested Offer class and its
		// CREATOR.
		this.offer = in.readParcelable(Offer.class.getClassLoader());
		this.created_at = in.readString();
		this.updated_at = in.readString();
		this.subscribed_at = in.readString();
		this.subscription_terminal = in.readString();
		this.transaction_point_count = in.readInt();
        this.is_consumable = in.readInt() == 1;
        this.is_consumed = in.readInt() == 1;
        this.offer_title = in.readString();
        this.offer_description = in.readString();
        this.partner_name = in.readString();
        this.coupon = in.readParcelable(Coupon.class.getClassLoader());
	}

}
