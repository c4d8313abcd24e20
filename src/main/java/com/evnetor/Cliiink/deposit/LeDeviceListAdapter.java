/*
 * Backs a list view of Bluetooth container records, rendering each one as a row in one of two
 * layouts picked by the managerView flag given at construction. Callers feed records through
 * addContainer and replaceContainer, each of which triggers a redraw, and the list view then calls
 * getView per visible row. getView inflates or recycles the row, caching its child views in a
 * BoxesActivity.ViewHolder tag, then colors it by the record's system state and hands off to
 * private helpers. The helpers fill the state label, fill and battery bars, waste type picture and
 * reference text.
 */
package com.evnetor.Cliiink.deposit;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.EvnetorActivity;
import com.evnetor.Cliiink.bluetooth.model.BtContainer;
import com.evnetor.Cliiink.constants.Constants;

import java.util.ArrayList;

public class LeDeviceListAdapter extends BaseAdapter {
    /**
     * Holds the records in insertion order; every position argument in this class indexes straight
     * into this list.
     */
    private ArrayList<BtContainer> mLeDevices;
    private LayoutInflater mInflator;
    private EvnetorActivity activity;
    /**
     * Fixed for the adapter's life, so every row uses the same layout and a recycled view always
     * has the holder fields that layout provides. It is unboxed in getView, so it must not be
     * null.
     */
    private Boolean managerView;

    public LeDeviceListAdapter(EvnetorActivity activity, Boolean managerView) {
        super();
        this.mLeDevices = new ArrayList<>();
        this.activity = activity;
        this.managerView = managerView;
        // The inflater comes from the activity, which is also kept for reading string resources.
        mInflator = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The adapter is notified only when the record was actually appended, so adding a duplicate
     * causes no redraw.
     */
    public void addContainer(BtContainer container) {
        // Duplicates are skipped by contains(), which uses BtContainer.equals.
        if (!mLeDevices.contains(container)) {
            mLeDevices.add(container);
            notifyDataSetChanged();
        }
    }

    public BtContainer getContainer(int position) {
        return mLeDevices.get(position);
    }

    /**
     * Swaps the record in place so the row keeps its position; position must be within 0..size-1,
     * or remove throws IndexOutOfBoundsException. No duplicate check is made here.
     */
    public void replaceContainer(int position, BtContainer container) {
        mLeDevices.remove(position);
        mLeDevices.add(position, container);
        notifyDataSetChanged();
    }

    public void clear() {
        mLeDevices.clear();
    }

    @Override
    public int getCount() {
        return mLeDevices.size();
    }

    @Override
    public Object getItem(int i) {
        return mLeDevices.get(i);
    }

    /**
     * Ids are just positions, so they are not stable when records are replaced or the list is
     * cleared.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        BoxesActivity.ViewHolder viewHolder;
        // General ListView optimization code.
        if (view == null) {
            // Manager rows show fill and battery bars; the other layout shows an action icon and
            // state label.
            int rowLayout = managerView ? R.layout.layoutitem_container_manager : R.layout.layoutitem_container_constraint;
            // Inflating without a parent means the row's root layout params from the XML are not
            // applied against the list.
            view = mInflator.inflate(rowLayout, null);
            viewHolder = new BoxesActivity.ViewHolder();
            viewHolder.containerTextViewType = (TextView) view.findViewById(R.id.textViewContainerType);
            viewHolder.containerTextViewState = (TextView) view.findViewById(R.id.textViewContainerState);
            viewHolder.containerTextViewRef = (TextView) view.findViewById(R.id.textViewContainerRef);
            viewHolder.containerImageViewAction = (ImageView) view.findViewById(R.id.imageViewContainerAction);
            viewHolder.containerImageViewType = (ImageView) view.findViewById(R.id.imageViewContainerType);
            viewHolder.containerProgressBarFilling = (ProgressBar) view.findViewById(R.id.progressBarContainerFilling);
            viewHolder.containerTextViewFilling = (TextView) view.findViewById(R.id.textViewContainerFilling);
            viewHolder.containerTextViewFull = (TextView) view.findViewById(R.id.textViewContainerFull);
            viewHolder.containerProgressBarBattery = (ProgressBar) view.findViewById(R.id.progressBarContainerBattery);
            viewHolder.containerTextViewBattery = (TextView) view.findViewById(R.id.textViewContainerBattery);
            viewHolder.containerTextViewBatteryFull = (TextView) view.findViewById(R.id.textViewContainerBatteryFull);
            // Caching the holder in the tag lets recycled rows skip the findViewById lookups.
            view.setTag(viewHolder);
        }
        else {
            // The cast holds because every row this adapter inflates carries a holder tag.
            viewHolder = (BoxesActivity.ViewHolder) view.getTag();
        }

        BtContainer btContainer = mLeDevices.get(i);
        // Non-manager rows: available and sleeping states get the arrow icon on green; the
        // unavailable states get the close icon on orange; the error states get it on red.
        if (!managerView) {
            switch (btContainer.getSystemState()) {
                case Constants.BT_CONTAINER_STATE_AVAILABLE:
                case Constants.BT_CONTAINER_STATE_AVAILABLE_DEGRADED:
                case Constants.BT_CONTAINER_STATE_SLEEP:
                    viewHolder.containerImageViewAction.setImageResource(R.drawable.container_arrow);
                    view.setBackgroundResource(R.color.TDcontainerProgressGreen);
                    break;
                case Constants.BT_CONTAINER_STATE_UNAVAILABLE:
                case Constants.BT_CONTAINER_STATE_UNAVAILABLE_DEGRADED:
                    viewHolder.containerImageViewAction.setImageResource(R.drawable.container_close);
                    view.setBackgroundResource(R.color.TDcontainerProgressOrange);
                    break;
                case Constants.BT_CONTAINER_STATE_ERROR_UNKNOWN:
                case Constants.BT_CONTAINER_STATE_ERROR:
                    viewHolder.containerImageViewAction.setImageResource(R.drawable.container_close);
                    view.setBackgroundResource(R.color.TDcontainerProgressRed);
                    break;
                // Any state not listed above, including unknown codes, falls back to the close
                // icon on yellow.
                default:
                    viewHolder.containerImageViewAction.setImageResource(R.drawable.container_close);
                    view.setBackgroundResource(R.color.TDcontainerProgressYellow);
                    break;
            }
            // Order matters: setFillLevel runs second so a full container overrides the label and
            // icon. For example, an available container at level 100 keeps its green background
            // but shows the close icon and the full label.
            setLabelState(viewHolder, btContainer);
            setFillLevel(viewHolder, btContainer);
        }
        else {
            // Manager rows color only the type image background, and here AVAILABLE and
            // UNAVAILABLE are both green while the two degraded states are orange.
            switch (btContainer.getSystemState()) {
                case Constants.BT_CONTAINER_STATE_AVAILABLE:
                case Constants.BT_CONTAINER_STATE_UNAVAILABLE:
                    viewHolder.containerImageViewType.setBackgroundResource(R.color.TDcontainerProgressGreen);
                    break;
                case Constants.BT_CONTAINER_STATE_AVAILABLE_DEGRADED:
                case Constants.BT_CONTAINER_STATE_UNAVAILABLE_DEGRADED:
                    viewHolder.containerImageViewType.setBackgroundResource(R.color.TDcontainerProgressOrange);
                    break;
                case Constants.BT_CONTAINER_STATE_ERROR_UNKNOWN:
                    viewHolder.containerImageViewType.setBackgroundResource(R.color.TDcontainerProgressRed);
                    break;
                case Constants.BT_CONTAINER_STATE_ERROR:
                    viewHolder.containerImageViewType.setBackgroundResource(R.color.TDcontainerProgressRed);
                    break;
                default:
                    viewHolder.containerImageViewType.setBackgroundResource(R.color.TDcontainerProgressYellow);
                    break;
            }
            setFillManagerLevel(viewHolder, btContainer);
            setBatteryLevel(viewHolder, btContainer);
        }
        // Runs for both layouts, so both must define the type text, type image and reference
        // views.
        setContainerPicture(viewHolder, btContainer);
        return view;
    }

    private void setLabelState(BoxesActivity.ViewHolder viewHolder, BtContainer btContainer) {
        // Looks up the string resource for the state code; a code missing from the map falls back
        // to the label mapped for the error state.
        Integer containerState = Constants.BT_CONTAINER_STATE.get(btContainer.getSystemState());
        if (containerState != null) {
            viewHolder.containerTextViewState.setText(activity.getString(containerState));
        }
        else {
            viewHolder.containerTextViewState.setText(activity.getString(Constants.BT_CONTAINER_STATE.get(Constants.BT_CONTAINER_STATE_ERROR)));
        }
    }

    /**
     * Colors the battery bar by level: below 25 red, 25 to 74 orange, 75 to 100 green; a level of
     * 60 therefore gets the orange drawable.
     */
    private void setBatteryLevel(BoxesActivity.ViewHolder viewHolder, BtContainer btContainer) {
        Integer batteryLevel = btContainer.getBatteryLevel();
        Context context = viewHolder.containerProgressBarBattery.getContext();
        Rect bounds = null;
        // The old drawable's bounds are saved so the replacement can be given the same size once
        // it is swapped in.
        if (viewHolder.containerProgressBarBattery.getProgressDrawable() != null)
            bounds = viewHolder.containerProgressBarBattery.getProgressDrawable().getBounds();
        // The formatted text is written first and replaced by the error string only when the level
        // is above 100.
        viewHolder.containerTextViewBattery.setText(String.format(activity.getString(R.string.app_container_battery), batteryLevel));
        // Negative levels also take this first branch and show red.
        if (batteryLevel < 25)
            viewHolder.containerProgressBarBattery.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.horizontal_progress_bar_red));
        else if (batteryLevel>=25 && batteryLevel<75)
            viewHolder.containerProgressBarBattery.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.horizontal_progress_bar_orange));
        else if (batteryLevel>=75 && batteryLevel<=100)
            viewHolder.containerProgressBarBattery.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.horizontal_progress_bar_green));
        else
            viewHolder.containerTextViewBattery.setText(activity.getString(R.string.app_container_fillinglevel_error));
        if (bounds != null) {
            viewHolder.containerProgressBarBattery.getProgressDrawable().setBounds(bounds);
        }
        // Progress is set after the drawable swap so the new drawable reflects the level.
        viewHolder.containerProgressBarBattery.setProgress(batteryLevel);
    }

    /**
     * Only a level of exactly 100 changes anything; lower levels leave what setLabelState and the
     * state switch already set.
     */
    private void setFillLevel(BoxesActivity.ViewHolder viewHolder, BtContainer btContainer) {
        if (btContainer.getFillingLevel() == 100) {
            viewHolder.containerTextViewState.setText(activity.getString(R.string.layout_container_full));
            viewHolder.containerImageViewAction.setImageResource(R.drawable.container_close);
        }
    }

    /**
     * Manager fill bar, colored the reverse way from battery: below 50 green, 50 to 74 orange, 75
     * to 100 red, so 80 shows red. Above 100 the text becomes the error string and the drawable is
     * left as it was.
     */
    private void setFillManagerLevel(BoxesActivity.ViewHolder viewHolder, BtContainer btContainer) {
        if (btContainer.hasFillProbe()) {
            // Visibility is set explicitly because a recycled row may have been hidden by a
            // container without a probe.
            viewHolder.containerProgressBarFilling.setVisibility(View.VISIBLE);
            viewHolder.containerTextViewFilling.setVisibility(View.VISIBLE);
            Integer fillingLevel = btContainer.getFillingLevel();
            Context context = viewHolder.containerProgressBarFilling.getContext();
            Rect bounds = null;
            if (viewHolder.containerProgressBarFilling.getProgressDrawable() != null)
                bounds = viewHolder.containerProgressBarFilling.getProgressDrawable().getBounds();
            viewHolder.containerTextViewFilling.setText(String.format(activity.getString(R.string.app_container_filling), fillingLevel));
            if (fillingLevel < 50)
                viewHolder.containerProgressBarFilling.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.horizontal_progress_bar_green));
            else if (fillingLevel>=50 && fillingLevel<75)
                viewHolder.containerProgressBarFilling.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.horizontal_progress_bar_orange));
            else if (fillingLevel>=75 && fillingLevel<=100)
                viewHolder.containerProgressBarFilling.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.horizontal_progress_bar_red));
            else
                viewHolder.containerTextViewFilling.setText(activity.getString(R.string.app_container_fillinglevel_error));
            if (bounds != null) {
                viewHolder.containerProgressBarFilling.getProgressDrawable().setBounds(bounds);
            }
            viewHolder.containerProgressBarFilling.setProgress(fillingLevel);
        }
        else {
            // GONE rather than INVISIBLE, so a row without a fill probe collapses the space the
            // bar would take.
            viewHolder.containerProgressBarFilling.setVisibility(View.GONE);
            viewHolder.containerTextViewFilling.setVisibility(View.GONE);
        }
    }

    private void setContainerPicture(BoxesActivity.ViewHolder viewHolder, BtContainer btContainer) {
        // Codes without an entry in the waste type map show the unknown waste type label instead.
        Integer wasteType = Constants.BT_CONTAINER_WASTETYPE.get(btContainer.getWasteTypeToDisplay());
        if (wasteType == null)
            wasteType = R.string.app_container_wastetype_unknown;
        // toUpperCase without a locale argument follows the device's default locale.
        viewHolder.containerTextViewType.setText(activity.getString(wasteType).toUpperCase());

        // Each listed code picks its own picture, and isPMR chooses that picture's _pmr variant;
        // any other code uses the default picture.
        switch (btContainer.getWasteTypeToDisplay()) {
            case 1:
                viewHolder.containerImageViewType.setImageResource(btContainer.isPMR() ? R.drawable.conteneur_vert_pmr : R.drawable.conteneur_vert);
                break;
            case 2:
                viewHolder.containerImageViewType.setImageResource(btContainer.isPMR() ? R.drawable.conteneur_bleu_pmr : R.drawable.conteneur_bleu);
                break;
            case 4:
                viewHolder.containerImageViewType.setImageResource(btContainer.isPMR() ? R.drawable.conteneur_jaune_pmr : R.drawable.conteneur_jaune);
                break;
            case 8:
                viewHolder.containerImageViewType.setImageResource(btContainer.isPMR() ? R.drawable.conteneur_gris_pmr : R.drawable.conteneur_gris);
                break;
            case 6:
                viewHolder.containerImageViewType.setImageResource(btContainer.isPMR() ? R.drawable.conteneur_bleujaune_pmr : R.drawable.conteneur_bleujaune);
                break;
            case 12:
                viewHolder.containerImageViewType.setImageResource(btContainer.isPMR() ? R.drawable.conteneur_grisjaune_pmr : R.drawable.conteneur_grisjaune);
                break;
            case 16:
                viewHolder.containerImageViewType.setImageResource(btContainer.isPMR() ? R.drawable.conteneur_marron_pmr : R.drawable.conteneur_marron);
                break;
            case 18:
                viewHolder.containerImageViewType.setImageResource(btContainer.isPMR() ? R.drawable.conteneur_marronbleu_pmr : R.drawable.conteneur_marronbleu);
                break;
            case 20:
                viewHolder.containerImageViewType.setImageResource(btContainer.isPMR() ? R.drawable.conteneur_marronjaune_pmr : R.drawable.conteneur_marronjaune);
                break;
            default:
                viewHolder.containerImageViewType.setImageResource(btContainer.isPMR() ? R.drawable.conteneur_noir_pmr : R.drawable.conteneur_noir);
        }
        // The reference text is written on every call, so recycled rows never keep a stale
        // identifier.
        viewHolder.containerTextViewRef.setText(btContainer.getBoxIdentifier());
    }
}
