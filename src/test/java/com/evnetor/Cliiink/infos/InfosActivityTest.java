/*
 * Robolectric tests of the Infos list. One test opens it from the menu and clicks rows to check
 * which screen each row starts, with what extra or content. The other starts it with the
 * from_menu_manager extra and checks the shorter list and the result code on going home. Rows are
 * clicked with a null view, so only the position reaches the item click listener.
 */
package com.evnetor.Cliiink.infos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.evnetor.Cliiink.App;
import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.account.AccountActivity;
import com.evnetor.Cliiink.cms.CmsActivity;
import com.evnetor.Cliiink.constants.Constants;
import com.evnetor.Cliiink.infos.howto.HowtoActivity;
import com.evnetor.Cliiink.menu.MenuActivity;
import com.evnetor.Cliiink.offers.ui.ListOfferActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** Infos: its rows open the account, the offers history, the how-to pages and the CMS pages. */
@RunWith(RobolectricTestRunner.class)
public class InfosActivityTest {

    @Test
    public void rowsOpenTheirScreens() {
        MenuActivity menu = App.menu();
        menu.findViewById(R.id.buttonInfos).performClick();
        InfosActivity infos = App.next(menu, InfosActivity.class);
        ListView rows = infos.findViewById(R.id.listViewInfos);
        // One row per entry of the app_account_list array.
        assertEquals(infos.getResources().getStringArray(R.array.app_account_list).length, rows.getCount());
        // "~" marks a section header, shown without it.
        assertEquals("My account", rows.getAdapter().getItem(0));
        // View type 1 is the header's type.
        assertEquals(1, rows.getAdapter().getItemViewType(0));
        // A row scrolled out and reused for the next item takes that item's stripe.
        View row = rows.getAdapter().getView(1, null, rows);
        // Passing row 1's view back in as the recycled view for row 2 must repaint it with row 2's
        // background.
        rows.getAdapter().getView(2, row, rows);
        assertEquals(infos.getColor(R.color.TDglobalBackground), ((ColorDrawable) row.getBackground()).getColor());

        click(rows, 1);
        App.next(infos, AccountActivity.class);
        click(rows, 2);
        ListOfferActivity history = App.next(infos, ListOfferActivity.class);
        // The history row passes the history provider in provider_extra; 0 stands for the extra
        // being absent.
        assertEquals(Constants.provider_offerslist_history, history.getIntent().getIntExtra("provider_extra", 0));
        click(rows, 4);
        HowtoActivity howto = App.next(infos, HowtoActivity.class);
        // The how-to screen has five tabs.
        assertEquals(5, ((TabLayout) howto.findViewById(R.id.tabLayout)).getTabCount());
        click(rows, 5);
        CmsActivity cms = App.next(infos, CmsActivity.class);
        assertEquals("Our company", cms.getTitle());
        // The CMS screen loads the company page constant into its web view.
        assertEquals(Constants.CMS_OUR_COMPANY, shadowOf((WebView) cms.findViewById(R.id.webViewCms)).getLastLoadedUrl());
    }

    @Test
    public void fromTheManagerMenuTheAccountSectionIsSkipped() {
        MenuActivity menu = App.menu();
        InfosActivity infos = (InfosActivity) App.start(new Intent(menu, InfosActivity.class).putExtra("from_menu_manager", true));
        ListView rows = infos.findViewById(R.id.listViewInfos);
        // Three entries fewer, so row 1 is now the how-to row.
        assertEquals(infos.getResources().getStringArray(R.array.app_account_list).length - 3, rows.getCount());
        click(rows, 1);
        App.next(infos, HowtoActivity.class);
        // Home closes the screen with result code 1.
        infos.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(1, shadowOf(infos).getResultCode());
    }

    private static void click(ListView rows, int position) {
        rows.performItemClick(null, position, position);
    }
}
