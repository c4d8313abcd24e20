/*
 * Shows containers as markers on a map: when the inherited map code asks for a refresh of the
 * visible bounds, a container request goes through the spice manager, and its listener hands the
 * result to a background task. That task loads each container's picto, then its UI-thread step
 * replaces the map's markers. The marker-id-to-index map filled there is what the manager-only
 * info window reads to find the container to show. Whether the screen runs in manager view comes
 * from the launching intent and changes the request URL, the info window, the marker-icon
 * thresholds and the result code sent on Up.
 */
package com.evnetor.Cliiink.containers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.categories.model.ContainerCategory;
import com.evnetor.Cliiink.containers.model.Container;
import com.evnetor.Cliiink.containers.model.Containers;
import com.evnetor.Cliiink.containers.model.ContainersData;
import com.evnetor.Cliiink.localities.model.Locality;
import com.evnetor.Cliiink.map.MapActivity;
import com.evnetor.Cliiink.utils.spice.RequesterListener;

import java.util.ArrayList;

public class ContainersActivity extends MapActivity<Container>
{
	////////////
	// ATTRIBUTES
	////////////
	
	// LOCAL
	private Boolean managerView;
	protected ArrayList<ContainerCategory> containerCategories;
	
	// REQUEST
	private SpiceRequestContainers spiceRequestContainers;
	
	
	
	public void beginOnCreateActivity()
	{
    	setContentView(R.layout.activity_containers);
    	
    	// Defaults to false when the intent carries no such extra, which gives the public view.
    	this.managerView = this.getIntent().getBooleanExtra("from_menu_manager", false);
    	// Takes the list held by the shared singleton, not a copy, so categories put into it
    	// elsewhere are seen here; marker icons are later chosen from it.
    	containerCategories = ContainersData.getInstance().getContainerCategories();
    }
	
	public void endOnCreateActivity()
	{
		// Create info window for managerView
		if(this.managerView)
		{
			// Registered only in manager view; otherwise the map keeps its default info windows,
			// which show the title and snippet set on each marker.
			googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
			    @Override
			    public View getInfoWindow(Marker marker) 
			    {
			    	// Returning null for a marker not in the id-to-index map lets the map fall
			    	// back to getInfoContents, and since that also returns null, to the default
			    	// window.
			    	if(hashMap.get(marker.getId()) != null)
			    	{
			    		View v = getLayoutInflater().inflate(R.layout.container_info_window, null);
			    		v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			    		
			    		// The index stored for this marker when it was added points into the
			    		// current container list.
			    		Container container = mapDatas.get(hashMap.get(marker.getId()));
			    		
						// Container load factor
						int containerLoadFactor = container.getLoad_factor().intValue();
						// Container battery load factor
						int containerBatteryLoadFactor = container.getBattery_load().intValue();
			    		
			    		// Set datas
			    		((TextView) v.findViewById(R.id.textViewContainerAddress)).setText(container.getAddress());
			    		((TextView) v.findViewById(R.id.textViewContainerZip)).setText(container.getZipcode());
			    		((TextView) v.findViewById(R.id.textViewContainerCity)).setText(container.getCity());
			    		((ProgressBar) v.findViewById(R.id.progressBarContainerLoadFactor)).setProgress(containerLoadFactor);
			    		((TextView) v.findViewById(R.id.textViewContainerLoadFactor)).setText(containerLoadFactor + "%");
			    		((ProgressBar) v.findViewById(R.id.progressBarContainerBatteryFactor)).setProgress(containerBatteryLoadFactor);
			    		((TextView) v.findViewById(R.id.textViewContainerBatteryFactor)).setText(containerBatteryLoadFactor + "%");
			    		
			    		// Coloring progress bars
						ClipDrawable loadProgress = (ClipDrawable) ((LayerDrawable) ((ProgressBar) v.findViewById(R.id.progressBarContainerLoadFactor)).getProgressDrawable()).findDrawableByLayerId(android.R.id.progress);
						ClipDrawable batteryProgress = (ClipDrawable) ((LayerDrawable) ((ProgressBar) v.findViewById(R.id.progressBarContainerBatteryFactor)).getProgressDrawable()).findDrawableByLayerId(android.R.id.progress);

						// Set color bar
						int colorLoadFactor = getResources().getColor(R.color.TDcontainerProgressGreen);
						// Load thresholds apply after truncating to int: under 50 is green, 50 to
						// 74 is orange, 75 to 100 is red. For example, 74.9 becomes 74 and shows
						// orange. A value above 100 keeps the initial green.
						if(containerLoadFactor < 50)
						{
							colorLoadFactor = getResources().getColor(R.color.TDcontainerProgressGreen);
						}
						else if(containerLoadFactor >= 50 && containerLoadFactor < 75)
						{
							colorLoadFactor = getResources().getColor(R.color.TDcontainerProgressOrange);
						}
						else if(containerLoadFactor >= 75 && containerLoadFactor <= 100)
						{
							colorLoadFactor = getResources().getColor(R.color.TDcontainerProgressRed);
						}
						// SRC_IN tints only the progress layer found above and leaves the bar's
						// background layer as it is.
						loadProgress.setColorFilter(colorLoadFactor, PorterDuff.Mode.SRC_IN);
						
						// Set color bar
						int colorBatteryLoadFactor = colorLoadFactor;
						// Battery uses the reverse scale: under 25 is red, 25 to 74 is orange, 75
						// to 100 is green. A value above 100 keeps the colour chosen for the load
						// bar.
						if(containerBatteryLoadFactor < 25)
						{
							colorBatteryLoadFactor = getResources().getColor(R.color.TDcontainerProgressRed);
						}
						else if(containerBatteryLoadFactor >= 25 && containerBatteryLoadFactor < 75)
						{
							colorBatteryLoadFactor = getResources().getColor(R.color.TDcontainerProgressOrange);
						}
						else if(containerBatteryLoadFactor >= 75 && containerBatteryLoadFactor <= 100)
						{
							colorBatteryLoadFactor = getResources().getColor(R.color.TDcontainerProgressGreen);
						}
						batteryProgress.setColorFilter(colorBatteryLoadFactor, PorterDuff.Mode.SRC_IN);
						
			    		return v;
			    	}
			    	else {
			    		return null;
			    	}
			    }
	
			    @Override
			    public View getInfoContents(Marker marker) {
			        return null;
			    }
			});
		}
	}
    
    
    
	////////////
	// IMPLEMENTED METHODS
	////////////
    
    /**
	 * Refresh datas for containers on the map 
	 */
	public void refreshDatasMap(LatLngBounds latLngBounds)
	{
		// Arguments follow the request constructor's order: southwest latitude and longitude, then
		// northeast longitude before northeast latitude.
		this.spiceRequestContainers = new SpiceRequestContainers(latLngBounds.southwest.latitude, latLngBounds.southwest.longitude, latLngBounds.northeast.longitude, latLngBounds.northeast.latitude, categoriesSelected, managerView, global);
		SpiceManager spiceManager = this.getSpiceManager();
		// The cache key is the request class name, so requests for every area share one key; the
		// listener gets this activity as its context.
		spiceManager.execute(this.spiceRequestContainers, this.spiceRequestContainers.getClass().getName(), this.spiceRequestContainers.getCacheDuration(), new SpiceRequestListenerContainers(this));
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.containers, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case android.R.id.home:
	        	// Result code 1 tells the caller the screen was opened in manager view, and 0
	        	// otherwise.
	        	setResult(this.managerView ? 1 : 0);
	            finish();
	            return true;
	    }
	    return super.onOptionsItemSelected(item);
	}
	
	
	
	////////////
	// LISTENERS
	////////////
	
    public final class SpiceRequestListenerContainers extends RequesterListener<Containers>
    {
    	public SpiceRequestListenerContainers(Context context)
    	{
    		super(context);
    	}

		@Override
		public void onRequestSuccess(Containers datas)
		{
			super.onRequestSuccess(datas);

			// Empty datas
			if(datas == null)
			{
				// A null result empties both the list and the map, so no markers from an earlier
				// area stay on screen.
				mapDatas = new ArrayList<Container>();
				googleMap.clear();
				return;
			}
			
			// Download pictos from url
			new DownloadPicto().execute(datas);
		}

		@Override
		public void onRequestFailure(SpiceException spiceException)
		{
			// The parent's failure handling runs only when handle401Error reports that it did not
			// deal with the cause itself.
			if(!handle401Error(spiceException.getCause())) {
				super.onRequestFailure(spiceException);
			}
		}
    }
    
    /**
	 * AsyncTask for downloading pictos
	 */
	private class DownloadPicto extends AsyncTask<Containers, Void, Containers>
	{
		/**
		 * Runs off the UI thread because loadImageSync blocks until each container's picto is
		 * fetched; a null argument passes straight through and is ignored in onPostExecute.
		 */
		protected Containers doInBackground(Containers... data)
		{
			if(data[0] != null)
			{
				for(int i = 0; i < data[0].getContainer_list().size(); i ++)
				{
					data[0].getContainer_list().get(i).setBitmapPicto(ImageLoader.getInstance().loadImageSync((data[0].getContainer_list().get(i).getPicto())));
				}
			}
			
			return data[0];
		}

	    protected void onPostExecute(Containers datas)
	    {
	    	// Null here means no data was passed in, and the map is left unchanged.
	    	if(datas == null) {
	    		return;
	    	}
	    	
	    	// Refresh list
			mapDatas = datas.getContainer_list();
	    	
	    	// Reset map
	    	googleMap.clear();
	    	
	    	// Runs on the UI thread: the map is cleared first, then one marker is added per
	    	// container in list order.
	    	for(int i = 0; i < mapDatas.size(); i ++)
			{
	    		// The icon is the category picto chosen by load factor, scaled to 80 by 80 pixels,
	    		// rather than the per-container bitmap loaded in the background.
	    		BitmapDescriptor tempDescriptor = BitmapDescriptorFactory.fromBitmap(getResizedBitmap(getBitmapPictoByCategoryId(mapDatas.get(i).getCategory().getId(), mapDatas.get(i).getLoad_factor()), 80, 80));
				Marker tempMarker = googleMap.addMarker(new MarkerOptions().position(new LatLng(mapDatas.get(i).getLatitude(), mapDatas.get(i).getLongitude()))
						.icon(tempDescriptor)
						.title(mapDatas.get(i).getAddress())
						.snippet(mapDatas.get(i).getZipcode() + " " + mapDatas.get(i).getCity()));
				// Stores marker id to list position, which getInfoWindow uses to find the
				// container behind a tapped marker.
				hashMap.put(tempMarker.getId(), i);
			}	            
	    }
	}
	
	
	
	////////////
	// METHODS
	////////////
	
	public void onOfferInfoWindowClick(Marker marker)
    { }
	
	/**
	 * Set custom picto
	 */
	public Bitmap getBitmapPictoByCategoryId(Integer categoryId, Double containerLoadFactor)
	{
		// Scans the categories for the matching id. For example, a load of 80 gives the full picto
		// in manager view but the normal one in the public view, which needs 95 or more.
		for(int i = 0; i < containerCategories.size(); i ++)
		{
			if(containerCategories.get(i).getId().equals(categoryId))
			{
				if(this.managerView && containerLoadFactor >= 75 && containerLoadFactor <= 100) {
					return containerCategories.get(i).getBitmapPictoFull();
				}
				else if(!this.managerView && containerLoadFactor >= 95 && containerLoadFactor <= 100) {
					return containerCategories.get(i).getBitmapPictoFull();
				}
				else {
					return containerCategories.get(i).getBitmapPicto();
				}
			}
		}
		
		// An unknown category id falls back to the first category's normal picto; with an empty
		// category list this index throws.
		return containerCategories.get(0).getBitmapPicto();
	}

	/**
	 * Set new size for picto
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
	    // Passing true filters the bitmap while scaling, which smooths the resized icon.
	    return Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
	}

	/*
	 * Get counter of datas
	 */
	public int getCounter(ArrayList<Locality> localities, int localityPosition) {
		// Reads the container count of the locality at the given position, which must lie within
		// the list.
		return localities.get(localityPosition).getContainer_count();
	}

	public String getCategoriesLabel() {
		return this.getString(R.string.app_containers_category_label);
	}
}
