/*
 * Exercises the terms screen that login opens for a user who must still accept the legal terms.
 * One test ticks all three boxes and submits, lands on the menu, then logs out and in again to
 * show the acceptance was kept and the menu follows the login screen directly. The other leaves
 * one box unticked and expects the alert and no new screen, then taps each of the two links and
 * checks that it opens CmsActivity with the matching page address and title.
 */
package com.evnetor.Cliiink.cgu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evnetor.Cliiink.App;
import com.evnetor.Cliiink.Global;
import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.cms.CmsActivity;
import com.evnetor.Cliiink.menu.MenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Accept the legal terms, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CGUActivityTest {

    /**
     * The running Application as Global, read here for the current user and used to log out.
     */
    private final Global global = (Global) RuntimeEnvironment.getApplication();

    @Test
    public void allThreeBoxesValidateTheTermsAndOpenTheMenu() {
        String email = "legals@rewards-service.example";
        // App.next waits for CGUActivity itself, so this fails if the login skips the terms.
        CGUActivity cgu = App.next(App.logIn(email, "Legals1101"), CGUActivity.class);
        tick(cgu, R.id.checkBoxCGU, R.id.checkBoxConfidentiality, R.id.checkBoxShareData);
        cgu.findViewById(R.id.buttonSubmit).performClick();
        App.next(cgu, MenuActivity.class);
        // The flag on the current user must be cleared once the server accepts the terms.
        assertFalse(global.getCurrentUser().isMust_validate_legals());

        global.logoutUser();
        // Reaching MenuActivity from this second login shows the acceptance was stored by the
        // server, not only in memory.
        App.next(App.logIn(email, "Legals1101"), MenuActivity.class);
    }

    @Test
    public void aBoxLeftUntickedAlertsAndTheLinksOpenTheTerms() {
        // newcomer must keep its terms to validate: nothing here sends them.
        CGUActivity cgu = App.next(App.logIn("newcomer@rewards-service.example", "Newcomer1"), CGUActivity.class);
        // The confidentiality box stays unticked.
        tick(cgu, R.id.checkBoxCGU, R.id.checkBoxShareData);
        cgu.findViewById(R.id.buttonSubmit).performClick();
        assertEquals(cgu.getString(R.string.cgu_alert_message), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // The refusal must start no screen at all.
        assertNull(shadowOf(cgu).getNextStartedActivity());

        // The page address carries lang=en, matching the English locale the tests run in, and the
        // title is the link's string.
        assertEquals("https://www.rewards-service.example/cgv?lang=en " + cgu.getString(R.string.layout_login_terms), clickLink(cgu, R.id.textView_cgu));
        assertEquals("https://rewards-service.example/confidentiality?lang=en " + cgu.getString(R.string.layout_login_policy), clickLink(cgu, R.id.textView_confidentiality));
    }

    private static void tick(CGUActivity cgu, int... boxes) {
        // setChecked changes each box's state directly, without a click on it.
        for (int box : boxes) {
            ((CheckBox) cgu.findViewById(box)).setChecked(true);
        }
    }

    /** Taps the link in the text and answers the url and title of the page it opens. */
    private static String clickLink(CGUActivity cgu, int id) {
        TextView text = cgu.findViewById(id);
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
        Intent page = shadowOf(cgu).getNextStartedActivity();
        assertEquals(CmsActivity.class.getName(), page.getComponent().getClassName());
        // Returns the url and title extras joined by one space, so each link is checked with a
        // single assert.
        return page.getStringExtra("url") + " " + page.getStringExtra("title");
    }
}
