/*
 * Models one offer as read from JSON and passed between Android components as a Parcelable. The
 * google-http-client @Key annotation maps each annotated field to the JSON key with the same name,
 * so renaming a field changes the key it reads. Parcelling runs through writeToParcel and the
 * Offer(Parcel) constructor, which must write and read the same fields in the same order. CREATOR
 * hands that constructor to Android's unparcelling. The favourite state and bitmap carry no @Key,
 * so callers set them after parsing.
 */
package com.evnetor.Cliiink.offers.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;
import com.evnetor.Cliiink.categories.model.Category;
import com.evnetor.Cliiink.categories.model.SCategory;

import java.util.ArrayList;
import java.util.List;

public class Offer implements Parcelable
{

    @Key
    private Integer id;

    @Key
    private String title;

    @Key
    private String url;

    @Key
    private String description_teaser;

    @Key
    private String description_details;

    /**
     * Latitude and longitude are filled from JSON but are not written to the parcel, so an Offer
     * rebuilt from a parcel has both null.
     */
    @Key
    private Double latitude;

    @Key
    private Double longitude;

    @Key
    private String city;

    @Key
    private Integer view_count;

    @Key
    private Integer subscription_count;

    @Key
    private Integer initial_count;

    @Key
    private Integer current_count;

    /**
     * The three date fields stay as the raw strings from the JSON; nothing in this class parses
     * them.
     */
    @Key
    private String subscribable_from_date;

    @Key
    private String subscribable_to_date;

    @Key
    private String valide_to_date;

    @Key
    private Integer active;

    @Key
    private Integer point_count_to_subscribe;

    @Key
    private Price price;

    @Key
    private SCategory category;

    @Key
    private Photo photo;

    @Key
    private Photo picto;

    /**
     * Kept as the raw JSON string; getRemaining_time, setRemaining_time and getRemainingTime all
     * read or write this one field.
     */
    @Key
    private String remaining_time_to_subscribe;

    /**
     * Primitive booleans stay false when the JSON omits their key, unlike the boxed fields, which
     * stay null.
     */
    @Key
    private boolean donation;

    @Key
    private String partner_description;

    @Key
    private String address;

    @Key
    private String cgv;

    private OfferFavoriteStatut statutFavorite;

	/**
	 * Neither in the JSON nor in the parcel, so an image held here is lost when the offer is
	 * rebuilt from a parcel.
	 */
	private Bitmap bitmap;

    @Key
    private boolean is_new;

    @Key
    private boolean has_current_count_warning;

    @Key
    private boolean has_time_left_warning;

    @Key
    private String disclaimer;

    @Key
    private String disclaimer_background_color;

    /**
     * May be null. The parcel code writes null as a null string and restores it as null rather
     * than parsing it.
     */
    @Key
    private Integer donation_subscription_max_point_amount;

	/**
	 * Written with writeList and read back with readArrayList using Category's class loader.
	 */
	@Key
	private List<Category> master_category_list;
	
	@Key
	private boolean is_giftcool_offer;

    public String getRemaining_time()
    {
        return remaining_time_to_subscribe;
    }

    public void setRemaining_time(String remaining_time)
    {
        this.remaining_time_to_subscribe = remaining_time;
    }

    public OfferFavoriteStatut getStatutFavorite()
    {
        return statutFavorite;
    }

    public void setStatutFavorite(OfferFavoriteStatut statutFavorite)
    {
        this.statutFavorite = statutFavorite;
    }

    /**
	 * Constructors
	 */
	public Offer()
	{

	}

	public Integer getId()
	{
		return id;
	}

	public void setId(Integer id)
	{
		this.id = id;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public String getDescription_teaser()
	{
		return description_teaser;
	}

	public void setDescription_teaser(String description_teaser)
	{
		this.description_teaser = description_teaser;
	}

	public String getDescription_details()
	{
		return description_details;
	}

	public void setDescription_details(String description_details)
	{
		this.description_details = description_details;
	}

	public Double getLatitude()
	{
		return latitude;
	}

	public void setLatitude(Double latitude)
	{
		this.latitude = latitude;
	}

	public Double getLongitude()
	{
		return longitude;
	}

	public void setLongitude(Double longitude)
	{
		this.longitude = longitude;
	}

	public String getCity()
	{
		return city;
	}

	public void setCity(String city)
	{
		this.city = city;
	}

	public Integer getView_count()
	{
		return view_count;
	}

	public void setView_count(Integer view_count)
	{
		this.view_count = view_count;
	}

	public Integer getSubscription_count()
	{
		return subscription_count;
	}

	public void setSubscription_count(Integer subscription_count)
	{
		this.subscription_count = subscription_count;
	}

	public Integer getInitial_count()
	{
		return initial_count;
	}

	public void setInitial_count(Integer initial_count)
	{
		this.initial_count = initial_count;
	}

	public Integer getCurrent_count()
	{
		return current_count;
	}

	public void setCurrent_count(Integer current_count)
	{
		this.current_count = current_count;
	}

	public String getSubscribable_from_date()
	{
		return subscribable_from_date;
	}

	public void setSubscribable_from_date(String subscribable_from_date)
	{
		this.subscribable_from_date = subscribable_from_date;
	}

	public String getSubscribable_to_date()
	{
		return subscribable_to_date;
	}

	public void setSubscribable_to_date(String subscribable_to_date)
	{
		this.subscribable_to_date = subscribable_to_date;
	}

	public String getValide_to_date()
	{
		return valide_to_date;
	}

	public void setValide_to_date(String valide_to_date)
	{
		this.valide_to_date = valide_to_date;
	}

	public Integer getActive()
	{
		return active;
	}

	public void setActive(Integer active)
	{
		this.active = active;
	}

	public Integer getPoint_count_to_subscribe()
	{
		return point_count_to_subscribe;
	}

	public void setPoint_count_to_subscribe(Integer point_count_to_subscribe)
	{
		this.point_count_to_subscribe = point_count_to_subscribe;
	}

	public Price getPrice()
	{
		return price;
	}

	public void setPrice(Price price)
	{
		this.price = price;
	}

	public SCategory getCategory()
	{
		return category;
	}

	public void setCategory(SCategory category)
	{
		this.category = category;
	}

	public Photo getPhoto()
	{
		return photo;
	}

	public void setPhoto(Photo photo)
	{
		this.photo = photo;
	}

	public Photo getPicto()
	{
		return picto;
	}

	public void setPicto(Photo picto)
	{
		this.picto = picto;
	}

	public Bitmap getBitmap()
	{
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap)
	{
		this.bitmap = bitmap;
	}

	public boolean isDonation()
	{
		return donation;
	}

	public void setDonation(boolean donation)
	{
		this.donation = donation;
	}

	public String getPartner_description()
	{
		return partner_description;
	}

	public void setPartner_description(String partner_description)
	{
		this.partner_description = partner_description;
	}

	public String getAddress()
	{
		return address;
	}

	public void setAddress(String address)
	{
		this.address = address;
	}

	public String getCgv()
	{
		return cgv;
	}

	public void setCgv(String cgv)
	{
		this.cgv = cgv;
	}

	/**
	 * Boxes the primitive flag, so the result is never null.
	 */
	public Boolean isNew()
	{
		return is_new;
	}

	public void setIsNew(boolean is_new)
	{
		this.is_new = is_new;
	}

	/**
	 * True when either warning flag is set, e.g. count warning true and time warning false gives
	 * true. Both flags are false when the JSON omits them.
	 */
	public Boolean shouldShowRedTag()
	{
		return hasCurrentCountWarning() || hasTimeLeftWarning();
	}

	public Boolean hasCurrentCountWarning()
	{
		return has_current_count_warning;
	}

	public Boolean hasTimeLeftWarning()
	{
		return has_time_left_warning;
	}

	public String getDisclaimer()
	{
		return disclaimer;
	}

	public void setDisclaimer(String disclaimer)
	{
		this.disclaimer = disclaimer;
	}

	public String getDisclaimerBackgroundColor()
	{
		return disclaimer_background_color;
	}

	public void setDisclaimer_background_color(String disclaimer_background_color)
	{
		this.disclaimer_background_color = disclaimer_background_color;
	}

	/**
	 * Android's unparcelling entry point: createFromParcel delegates to the Offer(Parcel)
	 * constructor, and newArray supplies typed arrays.
	 */
	public static final Parcelable.Creator<Offer>	CREATOR	= new Parcelable.Creator<Offer>()
																	{
																		public Offer createFromParcel(Parcel in)
																		{
																			return new Offer(in);
																		}

																		public Offer[] newArray(int size)
																		{
																			return new Offer[size];
																		}
																	};

	/**
	 * Zero means the parcelled content holds no file descriptors.
	 */
	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Most Integers are written as strings via toString: id, view_count, subscription_count,
	 * initial_count, current_count, active and point_count_to_subscribe. Each of these must be
	 * non-null here, or toString throws NullPointerException. The donation maximum is the
	 * exception.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeString(this.id.toString());
		out.writeString(this.title);
		out.writeString(this.url);
		out.writeString(this.description_teaser);
		out.writeString(this.description_details);
		out.writeString(this.city);
		out.writeString(this.view_count.toString());
		out.writeString(this.subscription_count.toString());
		out.writeString(this.initial_count.toString());
		out.writeString(this.current_count.toString());
		out.writeString(this.subscribable_from_date);
		out.writeString(this.subscribable_to_date);
		out.writeString(this.valide_to_date);
		out.writeString(this.active.toString());
		out.writeString(this.point_count_to_subscribe.toString());
        // Null is written as a null string so the reader can restore null instead of parsing; a
        // value of 50 is written as "50".
        out.writeString(donation_subscription_max_point_amount != null ? this.donation_subscription_max_point_amount.toString() : null);
		out.writeParcelable(this.price, flags);
		out.writeParcelable(this.category, flags);
		out.writeParcelable(this.photo, flags);
		out.writeParcelable(this.picto, flags);
		out.writeString(this.remaining_time_to_subscribe);
		// Each boolean goes out as one byte, 1 for true and 0 for false, and the reader treats any
		// non-zero byte as true.
		out.writeByte((byte) (this.donation ? 1 : 0));
		out.writeString(this.partner_description);
		out.writeString(this.address);
		out.writeString(this.cgv);
		// writeParcelable records the class name along with the contents, so the reader can
		// rebuild the right type; the nested price, category, photo and picto go out the same way.
		out.writeParcelable(this.statutFavorite, flags);
		out.writeByte((byte) (this.is_new ? 1 : 0));
		out.writeByte((byte) (this.has_current_count_warning ? 1 : 0));
		out.writeByte((byte) (this.has_time_left_warning ? 1 : 0));
		out.writeString(this.disclaimer);
		out.writeString(this.disclaimer_background_color);
		out.writeList(this.master_category_list);
		out.writeByte((byte) (this.is_giftcool_offer ? 1 : 0));
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them. A field added to one side
	 * without the other shifts every later read onto the wrong value.
	 */
	public Offer(Parcel in)
	{
		// Integer.valueOf parses the strings written above, e.g. "42" becomes 42.
		this.id = Integer.valueOf(in.readString());
		this.title = in.readString();
		this.url = in.readString();
		this.description_teaser = in.readString();
		this.description_details = in.readString();
		this.city = in.readString();
		this.view_count = Integer.valueOf(in.readString());
		this.subscription_count = Integer.valueOf(in.readString());
		this.initial_count = Integer.valueOf(in.readString());
		this.current_count = Integer.valueOf(in.readString());
		this.subscribable_from_date = in.readString();
		this.subscribable_to_date = in.readString();
		this.valide_to_date = in.readString();
		this.active = Integer.valueOf(in.readString());
		this.point_count_to_subscribe = Integer.valueOf(in.readString());
        // Read into a local first so that a null string stays null; only a non-null value such as
        // "50" is parsed, giving 50.
        String donationMaxPointAmount = in.readString();
        this.donation_subscription_max_point_amount = donationMaxPointAmount == null ? null : Integer.valueOf(donationMaxPointAmount);
		this.price = in.readParcelable(Price.class.getClassLoader());
		this.category = in.readParcelable(Category.class.getClassLoader());
		this.photo = in.readParcelable(Photo.class.getClassLoader());
		this.picto = in.readParcelable(Photo.class.getClassLoader());
		this.remaining_time_to_subscribe = in.readString();
		this.donation = in.readByte() != 0;
		this.partner_description = in.readString();
		this.address = in.readString();
		this.cgv = in.readString();
		this.statutFavorite = in.readParcelable(OfferFavoriteStatut.class.getClassLoader());
		this.is_new = in.readByte() != 0;
		this.has_current_count_warning = in.readByte() != 0;
		this.has_time_left_warning = in.readByte() != 0;
		this.disclaimer = in.readString();
		this.disclaimer_background_color = in.readString();
		this.master_category_list = in.readArrayList(Category.class.getClassLoader());
		this.is_giftcool_offer = in.readByte() != 0;
	}

    public Integer getDonation_subscription_max_point_amount()
    {
        return this.donation_subscription_max_point_amount;
    }

    public void setDonation_subscription_max_point_amount(Integer donation_subscription_max_point_amount)
    {
        this.donation_subscription_max_point_amount = donation_subscription_max_point_amount;
    }

    public String getRemainingTime()
    {
        return remaining_time_to_subscribe;
    }

	/**
	 * is_giftcool_offer is filled from JSON and carried through the parcel as the final byte.
	 */
	public boolean isGiftCool()
	{
		return is_giftcool_offer;
	}

	public void setMaster_category_list(ArrayList<Category> master_category_list)
	{
		this.master_category_list = master_category_list;
	}
    
}
