package com.evnetor.Cliiink.offers.listSubCat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.categories.model.SCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the sub-category picker that keeps the ticked rows as a list of positions into its
 * items. addAll replaces the items and ticks every one found in the preselected list. Row clicks
 * reach check and unCheck through the view holder, which updates its own mark.
 * getListCategoryCheck turns the stored positions back into categories, in the order they were
 * ticked. selectAllCategory ticks every row and redraws.
 */
public class SubCategoriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SCategoryViewHolder.CheckListener{

    private ArrayList<SCategory> allItems = new ArrayList<>();
    /**
     * Positions, not categories, in the order they were ticked. Each position appears at most
     * once, because check skips duplicates.
     */
    private List<Integer> positionCheck = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scategories, parent, false);
        return new SCategoryViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((SCategoryViewHolder)holder).bind(allItems.get(position), position, positionCheck.contains(position));
    }

    @Override
    public int getItemCount() {
        return allItems.size();
    }

    public int getNbCategoryCheck() {
        return positionCheck.size();
    }

    public void addAll(List<SCategory> categories, final List<SCategory> categoriesSelected) {
        allItems.clear();
        allItems.addAll(categories);

        positionCheck.clear();

        if(categoriesSelected != null) {
            int i = 0;
            // The counter i follows the category's index, so it matches the position used in
            // onBindViewHolder. Example: with [A,B,C] and B preselected, position 1 is stored.
            for(SCategory cat : categories) {
                if(cat.isInList(categoriesSelected))
                    positionCheck.add(i);

                i++;
            }
        }


        // Redraws every row so marks from the previous data are replaced.
        notifyDataSetChanged();
    }

    @Override
    public void check(int position) {
        if(!positionCheck.contains(position)){
            positionCheck.add(position);
        }
    }

    @Override
    public void unCheck(int position) {
        // Searches for the matching value and removes it by its index in the list. Calling
        // remove(position) on this List<Integer> would remove by index, not by value.
        for (int i = 0; i < positionCheck.size(); i++) {
            if (positionCheck.get(i) == position) {
                positionCheck.remove(i);
                return;
            }
        }
    }


    public ArrayList<SCategory> getListCategoryCheck() {
        ArrayList<SCategory> checkCategory = new ArrayList<>();
        // Each position is read back from allItems. Example: ticking position 3 and then 1 returns
        // [item 3, item 1].
        for (Integer pos : positionCheck) {
            checkCategory.add(allItems.get(pos));
        }
        return checkCategory;
    }

    public ArrayList<SCategory> getAllCategory() {
        // The adapter's own list, not a copy.
        return allItems;
    }

    public void selectAllCategory() {
        for (int i = 0; i < allItems.size(); i++) {
            check(i);
        }
        // Needed because check does not redraw rows.
        notifyDataSetChanged();
    }

}
