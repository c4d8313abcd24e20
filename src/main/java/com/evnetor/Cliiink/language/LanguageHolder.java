/*
 * Draws one language row. bind paints an alternating background, shows the language's original
 * name with a capital first letter, loads its picto into a circular icon and routes clicks to the
 * callback. unbind removes the click listener, so a recycled view no longer reports the previous
 * language. The view lookups happen once per view in LanguageViewHolder.
 */
package com.evnetor.Cliiink.language;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.language.model.LanguageWrapper;

public abstract class LanguageHolder extends EpoxyModelWithHolder<LanguageHolder.LanguageViewHolder> {

    LanguageWrapper languageWrapper;
    LanguageCallback callback;


    @Override
    public void bind(LanguageViewHolder viewHolder) {
        // alternate row background colors
        if (languageWrapper.getPosition() % 2 == 1) {
            // The index comes from LanguageController: position 0 gets TDglobalBackground,
            // position 1 gets white, and so on.
            viewHolder.holder.setBackgroundColor(ContextCompat.getColor(viewHolder.holder.getContext(), R.color.white));
        } else {
            viewHolder.holder.setBackgroundColor(ContextCompat.getColor(viewHolder.holder.getContext(), R.color.TDglobalBackground));
        }


        // Only the first character is upper-cased, so "english" becomes "English". An empty name
        // would make substring(0, 1) throw.
        String tmpName = String.format("%s%s", languageWrapper.getLanguage().getOriginalName().substring(0, 1).toUpperCase(),
                languageWrapper.getLanguage().getOriginalName().substring(1));

        viewHolder.name.setText(tmpName);


        // Images are cached in memory and on disk and drawn as circles by CircleBitmapDisplayer.
        // The ImageLoader singleton must already be initialised, or displayImage throws.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .displayer(new CircleBitmapDisplayer()).
                        cacheInMemory(true).cacheOnDisk(true).build();




        ImageLoader.getInstance().displayImage(languageWrapper.getLanguage().getPicto().getPath(), viewHolder.languageIcon, options);
        // The listener reads languageWrapper when the click happens, so it reports the language of
        // the model bound at that moment.
        viewHolder.holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onLanguageClicked(languageWrapper.getLanguage());
            }
        });

    }

    @Override
    public void unbind(LanguageViewHolder holder) {
        holder.holder.setOnClickListener(null);
    }



    /**
     * Holds the row root, name text and icon, each looked up by id once in bindView.
     */
    static class LanguageViewHolder extends EpoxyHolder {
        View holder;
        TextView name ;
        ImageView languageIcon;



        @Override
        protected void bindView(View itemView) {
            holder= itemView.findViewById(R.id.language_holder) ;
            name = itemView.findViewById(R.id.textViewLanguageName);
            languageIcon = itemView.findViewById(R.id.imageViewLanguage);
        }
    }


}
