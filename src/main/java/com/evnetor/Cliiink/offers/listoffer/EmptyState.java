/*
 * Describes an Epoxy list row for an empty list: its holder finds one TextView in the inflated
 * layout, and bind puts an optional string resource into that view.
 */
package com.evnetor.Cliiink.offers.listoffer;

import android.view.View;
import android.widget.TextView;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.evnetor.Cliiink.R;

public abstract class EmptyState extends EpoxyModelWithHolder<EmptyState.ViewHolder> {

    Integer text = null;

    @Override
    public void bind(ViewHolder holder) {
        super.bind(holder);
        // Null leaves whatever text the view already shows.
        if (text != null) {
            holder.message.setText(text);
        }
    }


    static class ViewHolder extends EpoxyHolder {

        TextView message;

        @Override
        protected void bindView(View itemView) {
            message = (TextView) itemView.findViewById(R.id.textView1);
        }
    }
}
