/*
 * Shows the categories passed in the launching Intent as a list and, when a row is tapped, fetches
 * that category's offer sub-categories before opening the offer list. The flow runs in order: the
 * spice listener stores the sub-categories, a background task loads each sub-category picto, and
 * its completion asks GPSManager for the location settings. GPSManager's callbacks then either go
 * through the permission dispatcher or launch at once without location. The fields sous_categories
 * and localisationUse are shared by these steps, and launchActivityOffer hands them to
 * ListOfferActivity.
 */
package com.evnetor.Cliiink.offers;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.categories.model.Category;
import com.evnetor.Cliiink.categories.model.OfferCategories;
import com.evnetor.Cliiink.categories.model.SCategory;
import com.evnetor.Cliiink.constants.Constants;
import com.evnetor.Cliiink.offers.managerGPS.GPSManager;
import com.evnetor.Cliiink.offers.request.SpiceRequestOfferCategories;
import com.evnetor.Cliiink.offers.ui.ListOfferActivity;
import com.evnetor.Cliiink.utils.spice.BaseSpiceActivity;
import com.evnetor.Cliiink.utils.spice.RequesterListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import permissions.dispatcher.PermissionRequest;

public class MasterListCategoryActivity extends BaseSpiceActivity implements AdapterView.OnItemClickListener
{
	private final String TAG = "MasterListCategory";
    private ListView listView;

    /**
     * Read from the "categories" extra in onCreate. The adapter and showSubCategory both index it
     * by list position, so row i of the list is categories.get(i).
     */
    private ArrayList<Category> categories;
    /**
     * Filled by the spice listener, with an empty list when the response is null. DownloadPicto
     * then gives each entry a bitmap, and the list is passed to ListOfferActivity.
     */
    private ArrayList<SCategory> sous_categories;
    private SpiceRequestOfferCategories spiceRequestOfferCategories;
    
    /**
     * Set to the tapped category each time a spice listener is built, so a later tap replaces it.
     */
    private Category cat;
	/**
	 * Set by GPSManager's gpsIsEnable callback and forced back to false by
	 * launchListWithoutLocalisation. Its value at launch time becomes the location flag passed to
	 * ListOfferActivity.
	 */
	boolean localisationUse = false;
	private GPSManager gpsManager;
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type_offers);
        Intent intent = getIntent();
        categories = intent.getParcelableArrayListExtra("categories");
        // These callbacks drive the last step of the flow. Once location settings have been
        // checked, gpsIsEnable chooses between the permission path and launching without location.
        gpsManager = new GPSManager(this, new GPSManager.GPSManagerCallBack() {
			
			@Override
			public void permissionAuthorized(boolean authorized) {
				launchListWithoutLocalisation();
			}
			
			@Override
			public void locationFailed() {
			}
			
			@Override
			public void locationChanged(double lat, double lng) {
			}
			
			@Override
			public void gpsIsEnable(boolean isEnable) {
				localisationUse = isEnable;
				if (localisationUse)
				{
					requestPermissionsForLocalisation();
				}
				else
				{
					launchListWithoutLocalisation();
				}
			}
		});
        
        listView = (ListView)findViewById(R.id.listCategories);
        ArrayList<HashMap<String, Object>> liste = new ArrayList<>();
        // With no extra the list stays empty, so the adapter reports no rows. getItemViewType and
        // getView, which index categories directly, are then never called.
        if (null != categories)
        {
        	 for(int i=0;i<categories.size();i++)
             {
                Category current = categories.get(i);
                HashMap<String, Object> map = new HashMap<>();
            	map.put("Categories", current.getName());
                liste.add(map);
             }        	
        }

        // Each map holds only the "Categories" key, which SimpleAdapter binds as text into the
        // view with id categories. The row layouts themselves are chosen in MyListAdapter.getView.
        ListAdapter adapter = new MyListAdapter (this.getBaseContext(), // le contexte ressource
        			liste, // la liste de nos donnees
                    R.layout.activity_type_offers, //L'xml de notre item
        			new String[] {"Categories"}, //la clé contenant le texte
        			new int[] {R.id.categories}); //Les ids des views auquelles on attribue les donnees

        listView.setAdapter(adapter);
        // Taps are routed through listListener, which forwards the row position to
        // showSubCategory.
        listView.setOnItemClickListener(listListener);
    }
	public AdapterView.OnItemClickListener listListener = new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> a, View v, int position, long id) {
			showSubCategory(position);
		}
		  
	};
    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {

    };
    /**
     * The position must be a valid index into categories, which holds when it comes from a row
     * tap. The request is keyed by the request class name with its own cache duration, so a
     * repeated tap can be served from the spice cache. The listener receives the tapped Category.
     */
    void showSubCategory(int position)
    {
		spiceRequestOfferCategories = new SpiceRequestOfferCategories(global);
		getSpiceManager().execute(spiceRequestOfferCategories, spiceRequestOfferCategories.getClass().getName(), spiceRequestOfferCategories.getCacheDuration().intValue(), new SpiceRequestListenerOfferCategories(this, categories.get(position)));
    }
    
    /**
	 * Used to recover the offers categories
	 *
	 */
	public final class SpiceRequestListenerOfferCategories extends RequesterListener<OfferCategories>
	{

		public SpiceRequestListenerOfferCategories(Context context, Category category)
		{
			super(context);
			cat = category;
		}

		@Override
		public void onRequestSuccess(OfferCategories offerCategories)
		{
			// A null response is replaced by an empty list. Later steps therefore always get a
			// non-null sous_categories, and the flow still reaches the location step with nothing
			// to show.
			if(offerCategories == null)
			{
				sous_categories = new ArrayList<>();
			}
			else
			{
				sous_categories = offerCategories.getOffer_category_list();
			}
			new DownloadOfferCategoriesPicto().execute(progressDialog);

		}

		@Override
		public void onRequestFailure(SpiceException spiceException)
		{
			// handle401Error gets the first chance at the cause. The default failure handling of
			// RequesterListener runs only when it returns false.
			if(!handle401Error(spiceException.getCause()))
			{
				super.onRequestFailure(spiceException);
			}
		}
	}

	/**
	 * Loads every sub-category picto synchronously, one after another, on the AsyncTask worker
	 * thread and stores each bitmap on its SCategory. The dialog passed to execute is kept so a
	 * subclass can close it in onPostExecute.
	 */
	private class DownloadPicto extends AsyncTask<ProgressDialog, Void, Void>{
		protected ProgressDialog progressDialog;

		@Override
		protected Void doInBackground(ProgressDialog... arg)
		{
			progressDialog = arg[0];
			if(null != sous_categories)
			{
				Bitmap bitmap = null;
				for(int i = 0 ; i < sous_categories.size();i++)
				{
					bitmap = ImageLoader.getInstance().loadImageSync(sous_categories.get(i).getPicto().getPath());
					sous_categories.get(i).setBitmapPicto(bitmap);
				}
			}
			return null;
		}

	}
	/**
	 * Closes the dialog if it is still showing, then starts the location settings check. That
	 * check continues the flow through the GPSManager callbacks set up in onCreate.
	 */
	private class DownloadOfferCategoriesPicto extends DownloadPicto{

		@Override
		protected void onPostExecute(Void result) {
			if (progressDialog != null && progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}
			gpsManager.displayLocationSettingsRequest();
		}

	}
    /**
     * Called by the dispatcher when the permission is refused or the rationale is cancelled. The
     * offer list still opens, without location.
     */
    void showDeniedForPosition() 
    {
		launchListWithoutLocalisation();
	}

	void showRationaleForPosition(PermissionRequest request) 
	{
		gpsManager.showRationaleForPosition(request);
	}
    void showNeverAskForLocalisation() 
    {
		gpsManager.showNeverAskForLocalisation();
	}
    /**
     * Reached once both location permissions are held, or after the permission-settings result
     * reports authorization. localisationUse keeps whatever value gpsIsEnable set.
     */
    void launchListWithLocalisation() 
    {
        launchActivityOffer();
	}
    
    
    /**
     * If the permissions are already granted, the list launches at once. Otherwise a rationale or
     * the system dialog is shown, and the answer comes back through onRequestPermissionsResult.
     */
    private void requestPermissionsForLocalisation()
	{
        MasterListCategoryActivityPermissionsDispatcher.launchListWithLocalisationWithPermissionCheck(this);
	}
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the answer so the dispatcher can match its request code and call the launch,
        // denied or never-ask method.
        MasterListCategoryActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
    private void launchListWithoutLocalisation()
    {
        localisationUse = false;
        launchActivityOffer();
    }

    /**
     * The map type, the empty filter list and the 0.0 coordinates are the same in both cases; only
     * localisationUse differs.
     */
    private void launchActivityOffer()
    {
        startActivity(ListOfferActivity.newInstance(this, Constants.provider_offerslist_map, sous_categories, new ArrayList<>(), localisationUse, 0.0, 0.0));
    }
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
        // Settings results are handed to GPSManager. Results from the permission-settings screen
        // are checked here and always end by opening the offer list, with or without location.
        if (requestCode == GPSManager.REQUEST_CHECK_SETTINGS)
            gpsManager.onActivityResult(requestCode, resultCode, data);
        else if (requestCode == GPSManager.REQUEST_CHECK_SETTINGS_PERMISSION)
        {
            if (this.gpsManager.permissionLocalisationAuthorized())
                this.launchListWithLocalisation();
            else
                this.launchListWithoutLocalisation();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    public class MyListAdapter extends SimpleAdapter
    {
    private LayoutInflater mInflater;

    	public MyListAdapter (Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to)
    	{
    		super(context, data, resource, from, to);
    		mInflater = LayoutInflater.from(context);
    	}
    	    
    	    public Object getItem(int arg0) {
    	        return super.getItem(arg0);
    	    }
    	    // One view type per layout side and styling, so a recycled convertView always comes from a
    	    // row that looks like this one.
    	    public int getViewTypeCount() {
    	        return 4;
    	    }
    	    public int getItemViewType(int position) {
    	        // Example: a special category at position 3 gives 1 + 2 = 3 (right layout, special
    	        // styling). A plain one at position 2 gives 0 (left layout).
    	        return position%2 + (categories.get(position).isSpecialCategory() ? 2 : 0);
    	    }
    	    // Requis car certaines de nos views doivent être managées manuellement
    	    public View getView(int position, View convertView, ViewGroup parent)
    	    {

    	        //On ne redéfinit que si cela nous arrange
    	    	//Si la vue a déjà été définie, on ne la charge pas de nouveau
    	        if(convertView==null){
    	        	// Odd positions use the right-hand layout and even ones the left, matching the
    	        	// parity part of getItemViewType. Special categories also get the special
    	        	// background and white text.
    	        	int parity = position%2;
    	        	if (parity==1)
    	        	{
    		        	convertView = mInflater.inflate(R.layout.layout_categories_right, null);
    	        		Category currentCategory = categories.get(position);
        	        	if (currentCategory.isSpecialCategory())
        	        	{
        	        		ImageView image = (ImageView)convertView.findViewById(R.id.imageViewFond);
        		        	if (null != image)
        		        	{
        		        		image.setImageResource(R.drawable.background_menu_right_special);
        		        	}
        	        		TextView textView = (TextView)convertView.findViewById(R.id.categories);
        	        		if (null != textView)
        	        		{
        	        			textView.setTextColor(Color.WHITE);
        	        		}
        	        	}
    	        	}
    	        	else
    	        	{
    	        		convertView = mInflater.inflate(R.layout.layout_categories_left, null);
    	        		Category currentCategory = categories.get(position);
        	        	if (currentCategory.isSpecialCategory())
        	        	{
        	        		ImageView image = (ImageView)convertView.findViewById(R.id.imageViewFond);
        		        	if (null != image)
        		        	{
        		        		image.setImageResource(R.drawable.background_menu_left_special);
        		        	}
        	        		TextView textView = (TextView)convertView.findViewById(R.id.categories);
        	        		if (null != textView)
        	        		{
        	        			textView.setTextColor(Color.WHITE);
        	        		}
        	        	}
    	        		
    	        	}
    	        }
    	        // Styling is applied only when a row is inflated; a recycled convertView has that of
    	        // its view type already. The icon is loaded off the UI thread for every row.
    	        ImageView image = (ImageView)convertView.findViewById(R.id.imageViewIcon);
    	        // Logs the picto path under the XPA tag for every row that is bound.
    	        Log.i("XPA","im = "+ categories.get(position).getPicto().getPath());
    	        ImageLoader.getInstance().displayImage(categories.get(position).getPicto().getPath(), image);

    	        // convertView is never null here, so SimpleAdapter reuses it instead of inflating
    	        // the resource given to the constructor. It only binds the category name into the
    	        // view with id categories.
    	        return super.getView(position, convertView, parent);

    	    }  	    
    }
}
