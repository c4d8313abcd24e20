/*
 * Shows a list of categories in a ListView, one row per SCategory with its picture and name,
 * alternating background colours and a check mark on the one selected row. The caller sets the
 * selected position; getView reads it and the data list for each row it builds.
 */
package com.evnetor.Cliiink.categories;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.categories.model.SCategory;

import java.util.List;

/**
 * Adapter to load an category list
 */
public class ListAdapterCategories extends BaseAdapter {

	// LAYOUT
	protected Activity activity;
	/**
	 * Each element must be an SCategory, since getView casts every item to that type.
	 */
	protected List<?> data;
	/**
	 * Static, so every adapter instance shares the inflater from whichever instance was
	 * constructed last.
	 */
	protected static LayoutInflater inflater = null;
	private int selected;

	public ListAdapterCategories(Activity activity, List<?> data) {
		this.activity = activity;
		this.data = data;
		// -1 matches no row, so no check mark is shown until setSelected is called.
		selected = -1;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setSelected(int selected){
		this.selected = selected;
	}
	
	public int getSelected(){
		return selected;
	}

	/**
	 * return total number of items in the list
	 */
	public int getCount() {
		return data.size();
	}

	/**
	 * Returns the position itself rather than the category at that position.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * inflate a new view item from the layoutitem_categories template, fill it
	 * with the category at the given position and return it
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call; convertView is never reused.
		View vi = inflater.inflate(R.layout.layoutitem_categories, parent, false);

		// Odd rows get the global background colour and even rows white, e.g. positions 0 and 2
		// are white and 1 is tinted.
		if(position % 2 == 1){
			vi.setBackgroundColor(activity.getResources().getColor(R.color.TDglobalBackground));
		}else{
			vi.setBackgroundColor(activity.getResources().getColor(R.color.white));
		}
		
		TextView name = (TextView) vi.findViewById(R.id.textViewListCategoryName);
		ImageView picto = (ImageView) vi.findViewById(R.id.imageViewListCategoryPicto);

		picto.setImageBitmap(((SCategory)data.get(position)).getBitmapPicto());
		name.setText(((SCategory)data.get(position)).getName());
		// Only the row whose position equals selected shows the mark; every other row hides it
		// with GONE so it takes no space.
		if(selected == position){
			vi.findViewById(R.id.imageViewListCategoryMark).setVisibility(View.VISIBLE);
		}else{
			vi.findViewById(R.id.imageViewListCategoryMark).setVisibility(View.GONE);
		}
		
		return vi;
	}
}
