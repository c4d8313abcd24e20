package com.evnetor.Cliiink.offers.listSubCat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.categories.model.SCategory;

public class SCategoryViewHolder extends RecyclerView.ViewHolder{
    /**
     * Reads the item's name, icon and check mark from the row layout and flips the mark when the
     * row is clicked.
     */
    TextView tvName;
    ImageView icon;
    View mark;
    /**
     * Updated on every bind, because recycled holders show different rows. Clicks always report
     * the row currently shown.
     */
    int position;

    /**
     * Implemented by the adapter, which records the ticked positions.
     */
    public interface CheckListener{
        void check(int i);
        void unCheck(int i);
    }

    CheckListener checkListener;

    public SCategoryViewHolder(View itemView, final CheckListener checkListener) {
        super(itemView);
        this.checkListener = checkListener;
        tvName = (TextView)itemView.findViewById(R.id.name);
        icon = (ImageView)itemView.findViewById(R.id.icon);
        mark = itemView.findViewById(R.id.mark);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any visibility other than VISIBLE counts as unticked. bind hides the mark with
                // GONE and a click hides it with INVISIBLE, and both work here. The mark is
                // flipped right here, since the listener does not redraw the row.
                if (mark.getVisibility()== View.VISIBLE){
                    checkListener.unCheck(position);
                    mark.setVisibility(View.INVISIBLE);
                }else {
                    checkListener.check(position);
                    mark.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void bind(SCategory category, int position, boolean selected){
        this.position = position;
        tvName.setText(category.getName());
        icon.setImageBitmap(category.getBitmapPicto());
        mark.setVisibility(selected?View.VISIBLE:View.GONE);
        // determine color
        if (position%2==1) {
            itemView.setBackgroundColor(itemView.getResources().getColor(R.color.TDglobalBackground));
        } else {
            itemView.setBackgroundColor(itemView.getResources().getColor(R.color.white));

        }

    }
}
