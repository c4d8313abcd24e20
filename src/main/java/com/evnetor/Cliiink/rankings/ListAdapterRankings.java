/*
 * Feeds a ListView with one row per Rank. The count comes from the list it was given. Each row
 * shows the rank's name, the points it needs formatted through the app_points string, its
 * description, and its picto, which the shared ImageLoader fetches by path into the row's image.
 */
package com.evnetor.Cliiink.rankings;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.rankings.model.Rank;

import java.util.List;

/**
 * Classe d'adapter pour lister les rangs
 */
public class ListAdapterRankings extends BaseAdapter {

    private Activity activity;
    /**
     * Typed as List<?>, but getView casts every element to Rank, so any other element type fails
     * there.
     */
    private List<?> data;
    private LayoutInflater inflater = null;


    public ListAdapterRankings(Activity activity, List<?> data){

        this.activity = activity;
        this.data     = data;

        inflater = (LayoutInflater)activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);

    }

    public int getCount(){

        return data.size();
    }

    public Object getItem(int pos){

        return pos;
    }

    public long getItemId(int pos){

        return pos;
    }

    public View getView(int pos, View view, ViewGroup parent){

        // A new row is inflated on every call, and the view passed in for reuse is ignored.
        View vi = inflater.inflate(R.layout.layoutitem_rankings, parent, false);

        ((TextView) vi.findViewById(R.id.textViewRankListName)).setText(((Rank) data.get(pos)).getName());
        ((TextView) vi.findViewById(R.id.textViewRankListPoints)).setText(String.format(activity.getString(R.string.app_points),((Rank) data.get(pos)).getPoint_count_needed()));
        ((TextView) vi.findViewById(R.id.textViewRankListDescription)).setText(((Rank) data.get(pos)).getDescription());

        ImageLoader.getInstance().displayImage(((Rank) data.get(pos)).getPicto().getPath(), (ImageView) vi.findViewById(R.id.imageViewRankListPicto));

        return vi;
    }
}
