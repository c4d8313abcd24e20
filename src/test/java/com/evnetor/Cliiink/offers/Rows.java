package com.evnetor.Cliiink.offers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnetor.Cliiink.App;
import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.menu.MenuActivity;

import java.util.ArrayList;
import java.util.List;

/** The offers' screens as a user goes through them: a menu row, the rows of an offer list, back with a result. */
public final class Rows {

    private Rows() {
    }

    /** Logs the user in and opens the menu's row. */
    public static <T extends Activity> T fromMenu(String email, String password, int row, Class<T> type) {
        MenuActivity menu = App.next(App.logIn(email, password), MenuActivity.class);
        ((ListView) menu.findViewById(R.id.listViewMenu)).performItemClick(null, row, row);
        return App.next(menu, type);
    }

    /** The offer titles of the rows on screen. */
    public static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.textViewListOfferName);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    public static void tap(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.header_offer).performClick();
    }

    /** Hands the result of the finished screen back to the one that started it. */
    public static void back(Activity from, Activity to) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }
}
