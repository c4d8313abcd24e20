/*
 * Logs in as three users from the test backend, opens the QR code screen from the menu and checks
 * which of the QR image, the progress bar and the no-partner text are visible. open() chains the
 * login, the click on the menu row and the wait for the next activity. Results that arrive later,
 * the image and the error toast, are awaited through App.idleUntil.
 */
package com.evnetor.Cliiink.qrcode;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.evnetor.Cliiink.App;
import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.menu.MenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The QR code: the partner's QR image, or the no-partner text. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeActivityTest {

    @Test
    public void partnerSeesTheQrImageFromTheServer() {
        QrCodeActivity qr = open(App.EMAIL, App.PASSWORD);
        ImageView image = qr.findViewById(R.id.imageViewQrCode);
        // The image counts as loaded only when a drawable is set and the progress bar is gone, so
        // a half-finished load fails the wait.
        App.idleUntil("the QR image", () -> image.getDrawable() != null && qr.findViewById(R.id.progressBarQrCode).getVisibility() == View.GONE);
        assertEquals(View.GONE, qr.findViewById(R.id.no_partner).getVisibility());
    }

    @Test
    public void userWhoIsNoPartnerSeesTheNoPartnerText() {
        QrCodeActivity qr = open("codes@rewards-service.example", "Codes1401");
        // Checked with no wait: these visibilities must already be set when open() returns the
        // screen.
        assertEquals(View.VISIBLE, qr.findViewById(R.id.no_partner).getVisibility());
        assertEquals(View.GONE, qr.findViewById(R.id.imageViewQrCode).getVisibility());
    }

    @Test
    public void partnerWithoutQrCodeIsReloadedThenToldItIsMissing() {
        // The qrcode user of data.json is a partner whose account has no QR code.
        QrCodeActivity qr = open("qrcode@rewards-service.example", "Qrcode1402");
        // The screen must give up with the error toast and hide its progress bar rather than keep
        // loading.
        App.idleUntil("the error toast", () -> qr.getString(R.string.error_loading_qr_code).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, qr.findViewById(R.id.progressBarQrCode).getVisibility());
    }

    /** Logs in and opens the menu's QR code row. */
    private static QrCodeActivity open(String email, String password) {
        MenuActivity menu = App.next(App.logIn(email, password), MenuActivity.class);
        ((ListView) menu.findViewById(R.id.listViewMenu)).performItemClick(null, 4, 4);
        return App.next(menu, QrCodeActivity.class);
    }
}
