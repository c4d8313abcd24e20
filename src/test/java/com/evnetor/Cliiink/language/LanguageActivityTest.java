/*
 * Robolectric test of LanguageActivity that uses Traffic to record the app's requests as strings
 * ending in their language. It checks that the menu's requests carry en. It then picks the first
 * of the two languages listed and checks that the locale and every later request use fr.
 * Traffic.stop runs after each test so the recording ends with it.
 */
package com.evnetor.Cliiink.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnetor.Cliiink.App;
import com.evnetor.Cliiink.Global;
import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.Traffic;
import com.evnetor.Cliiink.menu.MenuActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Language: the server's languages; the one chosen becomes the app locale and the requests' language. */
@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {

    @After
    public void stopWatching() {
        Traffic.stop();
    }

    @Test
    public void chosenLanguageBecomesTheLocaleAndTheAcceptLanguage() {
        Traffic traffic = Traffic.watch();
        MenuActivity menu = App.menu();
        // Each recorded request ends with a space and its language; the list itself is the failure
        // message.
        assertTrue(traffic.requests.toString(), traffic.requests.stream().allMatch(r -> r.endsWith(" en")));
        ((ListView) menu.findViewById(R.id.listViewMenu)).performItemClick(null, 9, 9);
        LanguageActivity languages = App.next(menu, LanguageActivity.class);
        RecyclerView rows = languages.findViewById(R.id.recycler_view);
        App.idleUntil("the languages", () -> rows.getChildCount() == 2);
        assertTrue(App.screen(languages).contains("Francais\nEnglish"));

        // Cleared so that only requests made after the choice are checked.
        traffic.requests.clear();
        rows.getChildAt(0).performClick();
        App.next(languages, MenuActivity.class);
        Global global = (Global) RuntimeEnvironment.getApplication();
        assertEquals("fr", global.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // At least two requests must arrive first, because allMatch on an empty list would pass
        // with nothing checked.
        App.idleUntil("the menu's requests", () -> traffic.requests.size() >= 2);
        assertTrue(traffic.requests.toString(), traffic.requests.stream().allMatch(r -> r.endsWith(" fr")));
    }
}
