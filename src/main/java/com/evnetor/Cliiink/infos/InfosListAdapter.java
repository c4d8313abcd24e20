/*
 * ListView adapter with two row types, plain items and section headers, added in display order.
 * mData holds each row's text and backgroundData its zebra color at the same index, while
 * sectionHeader records which indexes are headers. getView picks the layout by type, reuses views
 * through a ViewHolder tag, and paints only item rows with their stored stripe.
 */
package com.evnetor.Cliiink.infos;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnetor.Cliiink.R;

import java.util.ArrayList;
import java.util.TreeSet;

public class InfosListAdapter extends BaseAdapter {

    /**
     * View type values must run from 0 to getViewTypeCount() - 1, as ListView requires.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;

    // define a view holder to reuse
    public static class ViewHolder {
        public TextView textView;
    }

    private ArrayList<String> mData = new ArrayList<String>();
    private ArrayList<Integer> backgroundData = new ArrayList<Integer>();
    /**
     * Sorted set of header row indexes, queried by getItemViewType for every row.
     */
    private TreeSet<Integer> sectionHeader = new TreeSet<Integer>();
    private LayoutInflater mInflater;
    private Integer[] backgrounds;
    private int alternater;

    public InfosListAdapter(Context context) {
        // init the inflater
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // init the zebra backgrounds
        backgrounds = new Integer[2];
        alternater = 0;
        backgrounds[0] = context.getResources().getColor(R.color.white);
        backgrounds[1] = context.getResources().getColor(R.color.TDglobalBackground);
    }

    public void addItem(final String item) {
        mData.add(item);
        backgroundData.add(backgrounds[alternater]);
        // XOR with 1 alternates 0, 1, 0 and so on. Headers do not flip it, so items A, header, B
        // give A white and B the TDglobalBackground color.
        alternater = alternater ^ 1;
        notifyDataSetChanged();
    }

    public void addSectionHeaderItem(final String item) {
        mData.add(item);
        backgroundData.add(backgrounds[alternater]);
        // The header's index is the position just appended.
        sectionHeader.add(mData.size() - 1);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return sectionHeader.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public String getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        int type = getItemViewType(position);

        // ListView only recycles a view into a row of the same view type, so the holder's textView
        // always matches the layout it was inflated from.
        if (convertView == null) {
            holder = new ViewHolder();
            switch (type) {
                case TYPE_ITEM:
                    convertView = mInflater.inflate(R.layout.layoutitem_infos, null);
                    holder.textView = (TextView)convertView.findViewById(R.id.textViewInfos);
                    break;
                case TYPE_SEPARATOR:
                    convertView = mInflater.inflate(R.layout.layoutitem_section_infos, null);
                    holder.textView = (TextView)convertView.findViewById(R.id.textSeparator);
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // A recycled item row takes the stripe of its new position.
        if (type == TYPE_ITEM)
            convertView.setBackgroundColor(backgroundData.get(position));
        // The text is set on every call because a recycled view still shows the text of its old
        // row.
        holder.textView.setText(mData.get(position));
        return convertView;
    }

}
