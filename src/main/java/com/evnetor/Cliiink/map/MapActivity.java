/*
 * Base for map screens that have a sliding category filter panel. Subclasses supply the layout
 * hooks, the panel label, the marker counters and the fetch of detail data. onCreate builds the
 * category list and its swipe handling, then asks for the map asynchronously. onMapReady wires the
 * map's listeners and opens either on the given start point or on a wide default view. At the
 * zoomSwitchView threshold, the camera listener switches between global scope, which shows
 * locality markers with counters, and detail scope, which fetches data for the visible area
 * enlarged by a tenth on each side. Category toggles and resets fetch again for whichever scope is
 * current.
 */
package com.evnetor.Cliiink.map;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnCameraChangeListener;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.GoogleMap.OnMyLocationChangeListener;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.categories.ListAdapterCategories;
import com.evnetor.Cliiink.categories.model.ContainerCategory;
import com.evnetor.Cliiink.categories.model.SCategory;
import com.evnetor.Cliiink.constants.Constants;
import com.evnetor.Cliiink.containers.model.ContainersData;
import com.evnetor.Cliiink.localities.SpiceRequestLocalities;
import com.evnetor.Cliiink.localities.model.Localities;
import com.evnetor.Cliiink.localities.model.Locality;
import com.evnetor.Cliiink.utils.PermissionsUtils;
import com.evnetor.Cliiink.utils.SwipeDetector;
import com.evnetor.Cliiink.utils.spice.BaseSpiceActivity;
import com.evnetor.Cliiink.utils.spice.RequesterListener;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class MapActivity<T> extends BaseSpiceActivity implements OnMapReadyCallback
{
	/**
	 * Possible values of scope, compared in the camera listener and in every toggle to choose
	 * between refreshLocalitiesMap and refreshExtendedDatasMap.
	 */
	protected static int SCOPE_GLOBAL = 0;
	protected static int SCOPE_DETAILS = 1;


    /* ***************** */
    /*     Variables     */
    /* ***************** */

	protected ListView                list;
	protected ListAdapterCategories   adapter;
	protected ArrayList<SCategory>    categories;
	/**
	 * Categories the user has switched on. Toggles add or remove entries of categories by their
	 * index, and the reset clears the list.
	 */
	protected ArrayList<SCategory>    categoriesSelected;
	/**
	 * Index from the intent's position extra, or -1 when the extra is absent; onCreate preselects
	 * that category.
	 */
	protected int                     mPosition;
	protected int                     scope;   // 0 =ScopeGlobal, 1 = ScopeDetails

	/**
	 * Set by every camera change and by the my-location centering; once it is true, locality
	 * responses stop checking whether the user is near a locality.
	 */
	protected Boolean                 hasMapMoved;
	/**
	 * Set once any locality lies within distancePoiUserM of the user. Nothing here resets it, so
	 * the my-location listener stops searching after the first match.
	 */
	Boolean                           centeringUser;
	/**
	 * Keeps the localities listener from centering on the user more than once.
	 */
	private boolean                   hasAlreadyCenteringUser = false;

	protected GoogleMap               googleMap;
	/**
	 * Latest user location, taken from the last known location, the location listener or the
	 * my-location callback. While it is null, isPoiNearUser returns false.
	 */
	protected Location                userPosition;
	/**
	 * Start point of the map; 0.0 means none. If exactly one coordinate is zero, onMapReady
	 * neither moves to the point nor installs the my-location centering, and it opens on the wide
	 * view.
	 */
	protected Double                  initLat;
	protected Double                  initLng;

	public ArrayList<T>               mapDatas;
	/**
	 * Localities from the latest response; while it is null, the my-location listener does
	 * nothing.
	 */
	ArrayList<Locality>               mapLocalities;

	/**
	 * Bounds used by the last detail fetch; while it is null, the next detail-scope camera change
	 * fetches again.
	 */
	public    LatLngBounds            extendedBounds;

	private   SwipeDetector           swipeDetector;
	private   ViewFlipper             viewFlipper;
	protected SpiceRequestLocalities  spiceRequestLocalities;
    public HashMap<String, Integer> hashMap = new HashMap<>();


    /* **************************** */
	/*       Abstract Methods       */
	/* **************************** */

	public abstract void   beginOnCreateActivity();
	/**
	 * Called at the end of onMapReady, or straight from onCreate when Play Services are
	 * unavailable and the map is never requested.
	 */
	public abstract void   endOnCreateActivity();
	public abstract void   onOfferInfoWindowClick(Marker marker);
	public abstract String getCategoriesLabel();
	/**
	 * Returns the number printed on the marker of locality i.
	 */
	public abstract int    getCounter(ArrayList<Locality> mapDatas, int i);

	/* **************************** */
	/*          Constructor         */
	/* **************************** */

	public MapActivity()
	{
		this.hasMapMoved     = false;
		this.centeringUser   = false;
		this.initLng = this.initLat = 0.0;
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Runs before any view lookup, so the views below must already exist once it returns.
		beginOnCreateActivity();

		// The filter panel is optional: without this list, all category and panel setup is
		// skipped.
		list = (ListView) this.findViewById(R.id.listViewCategories);
		scope = SCOPE_GLOBAL;

		if (list != null)
		{
			// Categories come from the intent extra, or else from the shared container categories.
			this.categories = getIntent().getParcelableArrayListExtra("categories");
			if (this.categories == null)
			{
				ArrayList<ContainerCategory> containerCategories = ContainersData.getInstance().getContainerCategories();
				this.categories = new ArrayList<SCategory>();
				this.categories.addAll(containerCategories);
			}
			if (this.categoriesSelected == null)
				this.categoriesSelected = new ArrayList<SCategory>();

			this.mPosition = getIntent().getIntExtra("position", -1);

			TextView categoriesLabel = (TextView) this.findViewById(R.id.textViewCategoriesLabel);
			categoriesLabel.setText(getCategoriesLabel());

			adapter = new ListAdapterCategories(this, categories);
			list.setAdapter(adapter);

			list.setOnItemClickListener(new OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView, int i, long id)
				{
					// A click that ends a swipe only closes or opens the panel, and only for a
					// right-to-left swipe; a plain click toggles category i. swipeDetector is
					// assigned further down in onCreate, before any click can arrive.
					if (swipeDetector.swipeDetected())
					{
						if (swipeDetector.getAction() == SwipeDetector.Action.RL)
							toggleCategoriesFilter(findViewById(R.id.RelativeLayoutCategoriesFilter));
					}
					else
					{
						toggleCategorySelection(itemView.findViewById(R.id.imageViewListCategoryMark), i);
					}
				}
			});

			// Preselect the category given in the intent
			if (mPosition != -1)
				toggleCategoryFirstLaunch(mPosition);

			findViewById(R.id.RelativeLayoutCategoriesFilter).setOnTouchListener(new LayoutTouchListener(this));

			swipeDetector = new SwipeDetector();
			list.setOnTouchListener(swipeDetector);
		}

		// Getting status
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());

		// Showing status
		if (status != ConnectionResult.SUCCESS)
		// Google Play Services are not available
		{

			// Without Play Services the map is never requested, so endOnCreateActivity has to be
			// called here instead of in onMapReady.
			int requestCode = 10;
			Dialog        dialog;
			dialog   = GooglePlayServicesUtil.getErrorDialog(status, this, requestCode);
			dialog.show();
			endOnCreateActivity();
		}
		else
		{
			MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
			// Triggers onMapReady later with this activity as the callback.
			mapFragment.getMapAsync(this);
		}

		// Remember the hidden position of the filter panel
		if (list != null)
		{
			Float trans = findViewById(R.id.RelativeLayoutCategoriesFilter).getTranslationX();

			// toggleCategoriesFilter slides the panel back to this stored offset when closing it;
			// an offset of 0 means the panel is open.
			findViewById(R.id.RelativeLayoutCategoriesFilter).setTag(trans);
		}

	} // EO onCreate

	/**
	 * Finishes the setup once the map exists: it installs the click, info-window, my-location and
	 * camera listeners, reads a first user position and places the camera according to the start
	 * point.
	 */
	public void onMapReady(GoogleMap map)
	{
		this.googleMap = map;
		this.googleMap.setOnMapClickListener(new OnMapClickListener()
		{
			@Override
			public void onMapClick(LatLng latLng)
			{
				View categories = findViewById(R.id.RelativeLayoutCategoriesFilter);
				// Tapping the map closes the panel, but only while it is open.
				if (categories != null && categories.getTranslationX() == 0)
					toggleCategoriesFilter(categories);
			}
		});
			
		// The my-location layer is enabled only when fine location permission is already granted;
		// nothing here asks for it.
		if (PermissionsUtils.permissionsAlreadyGranted(this, new String[]{ Manifest.permission.ACCESS_FINE_LOCATION}))
		{
			this.googleMap.setMyLocationEnabled(true);
		}
		this.googleMap.setOnInfoWindowClickListener(new OnInfoWindowClickListener()
		{
			@Override
			public void onInfoWindowClick(Marker marker)
			{
				onOfferInfoWindowClick(marker);
			}
		});

		// Centering on the user is installed only when no start point was given.
		if (this.initLat == 0.0 && this.initLng == 0.0)
		{
			this.googleMap.setOnMyLocationChangeListener(new OnMyLocationChangeListener()
			{
				@Override
				public void onMyLocationChange(Location location)
				{
					Log.i("XPA", "onMyLocationChange");
					if (!centeringUser && mapLocalities != null)
					{
						userPosition = location;

						// If there is a POI within a given distance, center the map on the user location with a given zoom level
						for (int i = 0; i < mapLocalities.size(); ++i)
						{
							LatLng poiPos = new LatLng(mapLocalities.get(i).getLatitude(), mapLocalities.get(i).getLongitude());
							// The loop goes on after a match, but one match is enough to set the
							// flag.
							if (isPoiNearUser(poiPos, Constants.distancePoiUserM))
								centeringUser = true;
						}
						if (centeringUser)
						{
							// Metres are divided by 111325 to give degrees of latitude, and the
							// longitude span is widened by 1/cos(latitude). For example, 1000 m
							// gives about 0.0090 degrees of latitude, and at 60 degrees latitude
							// about 0.0180 degrees of longitude.
							double radiusInDegrees = Constants.distancePoiUserM / 111325f;
							double longRadInDegrees = Constants.distancePoiUserM / 111325f * (1 / Math.cos(Math.toRadians(userPosition.getLatitude())));
							LatLngBounds bounds = new LatLngBounds(new LatLng(userPosition.getLatitude() - radiusInDegrees,  userPosition.getLongitude() - longRadInDegrees),
									  new LatLng(userPosition.getLatitude() + radiusInDegrees, userPosition.getLongitude() + longRadInDegrees));
							googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));
							hasMapMoved = true;
						}
					}
				}
			});
		}

		LocationManager mlocManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		// The best enabled provider; without a provider or the permission, location stays null and
		// userPosition keeps its current value.
		final String provider = mlocManager.getBestProvider(new Criteria(), true);
		Location location = null;
		if (provider != null && PermissionsUtils.permissionsAlreadyGranted(this,
																		   new String[]{Manifest.permission.ACCESS_FINE_LOCATION}))
		{
			location = mlocManager.getLastKnownLocation(provider);
		}
		googleMap.setOnCameraChangeListener(new OnCameraChangeListener()
		{
			@Override
			public void onCameraChange(CameraPosition cameraPosition)
			{
				float zoom = cameraPosition.zoom;
				// Camera moves made by this code, including the opening move below, also reach
				// this listener and set the flag.
				hasMapMoved = true;
				LatLngBounds latLngBounds = googleMap.getProjection().getVisibleRegion().latLngBounds;
				// In details scope, data is refetched only when none was loaded yet or the visible
				// area leaves the enlarged bounds loaded last time, and not when zooming out to the
				// localities.
				if (scope == SCOPE_DETAILS && zoom > Constants.zoomSwitchView && (extendedBounds == null || !isInBounds(extendedBounds, latLngBounds)))
				{
					refreshExtendedDatasMap();
				}

				// From global scope, zooming above the threshold fetches detail data and switches
				// scope. The first check ran only in detail scope, so this does not fetch twice.
				if (zoom > Constants.zoomSwitchView && scope == SCOPE_GLOBAL)
				{
					refreshExtendedDatasMap();
					scope = SCOPE_DETAILS;
				}
				// A zoom equal to the threshold counts as global, so reaching it from detail scope
				// reloads the localities.
				if (zoom <= Constants.zoomSwitchView && scope == SCOPE_DETAILS)
				{
					refreshLocalitiesMap();
					scope = SCOPE_GLOBAL;
				}
			}
		});

		if (location != null)
		{
			userPosition = location;
		}

		if(initLat != 0.0 && initLng != 0.0)
		{
			// Opens on the start point at the switch zoom, in detail scope; no data is requested
			// at this point.
			googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(initLat, initLng), Constants.zoomSwitchView));

			if (provider != null && PermissionsUtils.permissionsAlreadyGranted(this,
																			   new String[]{Manifest.permission.ACCESS_FINE_LOCATION}))
			mlocManager.requestLocationUpdates(provider, 300, 0, locationListener);
			scope = SCOPE_DETAILS;
		}
		else
		{
			// With no start point, the map opens on a fixed wide view at zoom 5.5 and loads the
			// localities in global scope.
			googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(48.863506,
																				2.307444), (float) 5.5));

			if (provider != null && PermissionsUtils.permissionsAlreadyGranted(this,
																			   new String[]{Manifest.permission.ACCESS_FINE_LOCATION}))
				mlocManager.requestLocationUpdates(provider, 300, 0, locationListener);

			refreshLocalitiesMap();
			scope = SCOPE_GLOBAL;
		}

		endOnCreateActivity();

	} // EO onMapReady

	/**
	 * Subclasses fetch and draw detail data inside the given bounds, which are always the enlarged
	 * visible region.
	 */
	public abstract void refreshDatasMap(LatLngBounds latLngBounds);

	/**
	 * True when both corners of the visible region lie inside the bounds, that is, when the last
	 * detail fetch still covers the screen.
	 */
	private Boolean isInBounds(LatLngBounds bounds, LatLngBounds intersectBounds)
	{
		return (bounds.contains(intersectBounds.southwest) && bounds.contains(intersectBounds.northeast));
	}

	public Boolean isPoiNearUser(LatLng poi, Float maxDistance)
	{
		if (userPosition == null)
			{
				return false;
			}


		float[] results = new float[2];
		// distanceBetween writes the distance in metres to results[0]; a distance equal to
		// maxDistance still counts as near.
		Location.distanceBetween(userPosition.getLatitude(), userPosition.getLongitude(), poi.latitude, poi.longitude, results);
		if (results[0] <= maxDistance)
			return true;
		else
			return false;
	}

	/**
	 * The visibility of the mark icon holds the selection state: GONE selects category i and adds
	 * it, and any other state removes it. remove drops only the first equal entry.
	 */
	public void toggleCategorySelection(View icon, int i)
	{
		if (icon.getVisibility() == View.GONE)
		{
			icon.setVisibility(View.VISIBLE);
			this.categoriesSelected.add(this.categories.get(i));
		}
		else
		{
			icon.setVisibility(View.GONE);
			this.categoriesSelected.remove(this.categories.get(i));
		}
		if (scope == SCOPE_DETAILS)
		{
			refreshExtendedDatasMap();
		}
		else
			{
				refreshLocalitiesMap();
			}
	}

	/**
	 * Marks the category through the adapter, not through an icon. When called from onCreate,
	 * scope is still global, so the localities are loaded.
	 */
	public void toggleCategoryFirstLaunch(int i)
	{
		adapter.setSelected(i);
		this.categoriesSelected.add(this.categories.get(i));
		if (scope == SCOPE_DETAILS)
			refreshExtendedDatasMap();
		else refreshLocalitiesMap();
	}

	public void refreshExtendedDatasMap()
	{
		LatLngBounds latLngBounds = googleMap.getProjection().getVisibleRegion().latLngBounds;
		// A 0.1 fraction adds a tenth of each span on every side; a view 10 degrees wide becomes
		// 12 degrees wide.
		extendedBounds = extendLimits(latLngBounds, 0.1f);
		refreshDatasMap(extendedBounds);
	}

	public void refreshLocalitiesMap()
	{
		// A new request is made on each call, cached under the class name for the request's own
		// cache duration.
		spiceRequestLocalities = new SpiceRequestLocalities(global);
		getSpiceManager().execute(spiceRequestLocalities, spiceRequestLocalities.getClass().getName(),
								  spiceRequestLocalities.getCacheDuration(), new SpiceRequestListenerLocalities(this));
	}

	/**
	 * Stores each localities response and, once the map exists, redraws one counter marker per
	 * locality. It may also center once on the user when a locality is near.
	 */
	public final class SpiceRequestListenerLocalities extends RequesterListener<Localities>
	{

		@Override
		public void onRequestSuccess(final Localities localities)
		{
			super.onRequestSuccess(localities);

			mapLocalities = localities.getLocality_list();

			// A response that comes before the map is ready is only kept: there is no map to draw
			// on yet, and onMapReady fetches the localities again when it opens on them.
			if (googleMap == null)
				return;

			// Clears every marker, including the detail markers drawn by subclasses.
			googleMap.clear();

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// One marker view is reused: its text is set for each locality before it is rendered
			// to a new bitmap.
			View marker = inflater.inflate(R.layout.custom_marker_layout, null);
			TextView numTxt = (TextView) marker.findViewById(R.id.num_txt);

			for (int i = 0; i < mapLocalities.size(); i++)
			{
				numTxt.setText(String.valueOf(getCounter(mapLocalities,i)));

				LatLng latLng = new LatLng(mapLocalities.get(i).getLatitude(), mapLocalities.get(i).getLongitude());

				// Create and add marker to the map
				googleMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(MapActivity.this, marker))));

				// Center of the map
				if (!hasMapMoved && !centeringUser)
				{
					if (isPoiNearUser(latLng, Constants.distancePoiUserM))
						centeringUser = true;
				}
			}

			// If a POI is near the user, center the map on the user position once
			if (centeringUser && !hasAlreadyCenteringUser)
			{
				hasAlreadyCenteringUser = true;
				double radiusInDegrees = Constants.distancePoiUserM / 111325f;
				double longRadInDegrees = Constants.distancePoiUserM / 111325f * (1 / Math.cos(Math.toRadians(userPosition.getLatitude())));
				LatLngBounds bounds = new LatLngBounds(new LatLng(userPosition.getLatitude() - radiusInDegrees, userPosition.getLongitude() - longRadInDegrees),
													   new LatLng(userPosition.getLatitude() + radiusInDegrees, userPosition.getLongitude() + longRadInDegrees));
				googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));
				// The second move keeps the center of the bounds but replaces their zoom with 15.
				googleMap.moveCamera(CameraUpdateFactory.zoomTo((float) 15));

			}
		}

		public SpiceRequestListenerLocalities(Context context)
		{
			super(context);
		}

		@Override
		public void onRequestFailure(SpiceException e)
		{
			// When handle401Error reports the cause as handled, the default failure handling is
			// skipped.
			if (!handle401Error(e.getCause()))
				super.onRequestFailure(e);
		}
	}

	/** Enlarge the bounds by the given fraction on each side **/
	public static LatLngBounds extendLimits(LatLngBounds latLngBounds, float percentage)
	{
		// LatLng clamps latitude and wraps longitude, so near a pole or the
		// antimeridian the enlargement is not uniform.
		double lngDelta = Math.abs(latLngBounds.northeast.longitude - latLngBounds.southwest.longitude) * percentage;
		// Example: southwest (10, 20), northeast (12, 24) and 0.1 give latDelta 0.2 and lngDelta
		// 0.4, so the result is (9.8, 19.6) to (12.2, 24.4).
		double latDelta = Math.abs(latLngBounds.northeast.latitude - latLngBounds.southwest.latitude) * percentage;
		double eastLng = latLngBounds.northeast.longitude + lngDelta;
		double westLng = latLngBounds.southwest.longitude - lngDelta;
		double northLat = latLngBounds.northeast.latitude + latDelta;
		double southLat = latLngBounds.southwest.latitude - latDelta;
		LatLng northeast = new LatLng(northLat, eastLng);
		LatLng southwest = new LatLng(southLat, westLng);
		return new LatLngBounds(southwest, northeast);
	}

	/**
	 * Clears both the selected list and the adapter's preselection, closes the panel if it is
	 * open, then fetches again for the current scope.
	 */
	public void textViewCategoriesFilterResetOnClick(View v)
	{
		this.categoriesSelected.clear();
		adapter.setSelected(-1);
		adapter.notifyDataSetChanged();
		View        layout = findViewById(R.id.RelativeLayoutCategoriesFilter);
		if (layout.getTranslationX() == 0)
			toggleCategoriesFilter(layout);
		if (scope == SCOPE_DETAILS)
			refreshExtendedDatasMap();
		else refreshLocalitiesMap();
	}

	public void textViewCategoriesFilterOnClick(View v)
	{
		this.toggleCategoriesFilter(findViewById(R.id.RelativeLayoutCategoriesFilter));
	}

	/**
	 * An open panel (translationX 0) slides to the offset stored in its tag while the arrow turns
	 * from -90 to 0 degrees; a closed panel slides to 0 while the arrow turns the other way.
	 * setFillAfter keeps the arrow in its final angle.
	 */
	public void toggleCategoriesFilter(View v)
	{
		ObjectAnimator translate;
		RotateAnimation anim;
		if (v.getTranslationX() == 0)
		{
			translate = ObjectAnimator.ofFloat(v, "translationX", (Float) v.getTag());
			anim = new RotateAnimation(-90.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		}
		else
		{
			translate = ObjectAnimator.ofFloat(v, "translationX", 0.0f);
			anim = new RotateAnimation(0.0f, -90f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		}

		translate.setDuration(300);
		anim.setDuration(300);
		anim.setFillAfter(true);

		findViewById(R.id.imageViewCategoriesFilterArrow).startAnimation(anim);

		translate.start();
	}

	public void toggle(int i)
	{
	}


	/**
	 * Detects horizontal swipes longer than 100 px on the panel; a right-to-left swipe toggles it
	 * and a left-to-right swipe does nothing.
	 */
	public class LayoutTouchListener implements View.OnTouchListener
	{

		final static int MIN_DISTANCE = 100;
		final static String logTag = "ActivitySwipeDetector";
		private float downX;
		private float upX;

		public LayoutTouchListener(Activity activity)
		{
		}

		public void onRightToLeftSwipe()
		{
			MapActivity.this.toggleCategoriesFilter(findViewById(R.id.RelativeLayoutCategoriesFilter));
		}

		public void onLeftToRightSwipe()
		{
		}

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
			{
				downX = event.getX();
				// Consuming the down event is what makes the matching up event arrive here.
				return true;
			}
			case MotionEvent.ACTION_UP:
			{
				upX = event.getX();
				// Positive means the finger moved left: for example, down at 400 and up at 250
				// gives 150, which is over 100, so the panel toggles.
				float deltaX = downX - upX;

				// swipe horizontal?
				if (Math.abs(deltaX) > MIN_DISTANCE)
				{
					// left or right
					if (deltaX < 0)
					{
						this.onLeftToRightSwipe();
						return true;
					}
					if (deltaX > 0)
					{
						this.onRightToLeftSwipe();
						return true;
					}
				}
				return false; // We don't consume the event
			}
			}
			return false;
		}

	} // EO class LayoutTouchListener

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.offers, menu);
		return true;
	}

	

	/**
	 * The context must be an Activity because of the cast. The view is laid out at screen size and
	 * drawn into a bitmap of its measured size, which serves as a marker icon.
	 */
	public static Bitmap createDrawableFromView(Context context, View view)
	{
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
		view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
		view.buildDrawingCache();
		Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return bitmap;
	}

	/**
	 * Searches the categories by id; with no match it returns the first category's picto, and an
	 * empty list makes get(0) throw.
	 */
	public Bitmap getBitmapPictoByCategoryId(Integer idCategory)
	{
		for (int i = 0; i < categories.size() ; i++)
			if (categories.get(i).getId().equals(idCategory))
				return categories.get(i).getBitmapPicto();
		return categories.get(0).getBitmapPicto();
	}

	@Override
	protected void onDestroy()
	{
		// Ends the location updates onMapReady asked for, which would outlive the screen.
		((LocationManager) this.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
		super.onDestroy();
	}

	/**
	 * Only records the new position; the other callbacks do nothing apart from logging.
	 */
	private final LocationListener locationListener = new LocationListener()
	{
		public void onLocationChanged(final Location location)
		{
			userPosition = location;
		}

		public void onProviderDisabled(String provider)
		{
		}

		public void onProviderEnabled(String provider)
		{
		}

		public void onStatusChanged(String provider, int status, Bundle extras)
		{
			Log.i("XPA", "onStatusChanged");
		}
	};

} // EO MapActivity
