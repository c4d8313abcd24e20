/*
 * Covers the menu's codes screen: the user's own code and its use count, copying it by long press,
 * adding a code, and the history of used codes. The first test sees an empty history, adds a code,
 * and expects it as the single row of a newly opened history, dated today in UTC. The second
 * checks that an empty field is refused at once and that an unknown code gets the server's
 * message. Loaded texts and dialogs arrive asynchronously, so the checks poll with App.idleUntil,
 * reading dialogs through dialog.
 */
package com.evnetor.Cliiink.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnetor.Cliiink.App;
import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.code.history.CodesHistoryActivity;
import com.evnetor.Cliiink.menu.MenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

/** Codes: the user's affiliation code, adding a code, the codes history. */
@RunWith(RobolectricTestRunner.class)
public class CodeActivityTest {

    @Test
    public void codeIsShownAndCopiedAndAnAddedCodeJoinsTheHistory() {
        // The codes user of data.json: no code used yet, its own code used once by the qrcode user.
        CodeActivity codes = open("codes@rewards-service.example", "Codes1401");
        TextView code = codes.findViewById(R.id.textView_my_code);
        // The code loads from the server, so the looper runs until the text appears.
        App.idleUntil("the code", () -> code.getText().toString().equals("MARC1401"));
        // The count label is formatted with 1, the single use of this code by another user.
        assertEquals(String.format(codes.getString(R.string.codes_add_count_label), 1), text(codes, R.id.textView_code_count));
        code.performLongClick();
        ClipboardManager clipboard = codes.getSystemService(ClipboardManager.class);
        assertEquals("MARC1401", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // A long press must both put the code on the clipboard and show the confirmation toast.
        assertEquals(codes.getString(R.string.code_to_clipboard), ShadowToast.getTextOfLatestToast());

        CodesHistoryActivity none = history(codes);
        // Before any code is added, the history shows its placeholder text.
        App.idleUntil("the placeholder", () -> none.findViewById(R.id.textView_history_no_code).getVisibility() == View.VISIBLE);

        submit(codes, "SPRING20");
        // Polls the title, then reads the message of the same dialog; the emptied field shows the
        // input is cleared after success.
        App.idleUntil("the success", () -> codes.getString(R.string.codes_process_alert_success).equals(dialog(true)));
        assertEquals("20 points have been added to your account.", dialog(false));
        assertEquals("", text(codes, R.id.editText_add_code));

        // A new history screen is opened so it loads the list again with the added code.
        CodesHistoryActivity history = history(codes);
        RecyclerView list = history.findViewById(R.id.recyclerView_code);
        // One child means the one used code has been laid out as a row.
        App.idleUntil("the used code", () -> list.getChildCount() == 1);
        String row = App.screen(history);
        String today = LocalDate.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        // App.screen puts each visible text on its own line, so code, campaign and date follow
        // each other; the date uses dd-MM-yyyy in UTC, and row is the failure message.
        assertTrue(row, row.contains("SPRING20\nSpring campaign\n" + today));
    }

    @Test
    public void emptyCodeIsRefusedAndAWrongOneGetsTheServersError() {
        CodeActivity codes = open("qrcode@rewards-service.example", "Qrcode1402");
        // Polls until the count reads the zero label, which shows the screen's data has loaded.
        App.idleUntil("the count", () -> text(codes, R.id.textView_code_count).equals(codes.getString(R.string.code_count_zero)));
        submit(codes, "");
        // Checked without waiting, so the empty field is refused before any request.
        assertEquals(codes.getString(R.string.codes_process_alert_empty_field), dialog(false));

        submit(codes, "NOPE");
        App.idleUntil("the error", () -> codes.getString(R.string.codes_process_alert_error).equals(dialog(true)));
        // The title is the app's error string, and the message is the text the server returned.
        assertEquals("This code does not exist.", dialog(false));
    }

    /** Logs in and opens the menu's Codes row. */
    private static CodeActivity open(String email, String password) {
        MenuActivity menu = App.next(App.logIn(email, password), MenuActivity.class);
        ((ListView) menu.findViewById(R.id.listViewMenu)).performItemClick(null, 3, 3);
        return App.next(menu, CodeActivity.class);
    }

    private static CodesHistoryActivity history(CodeActivity codes) {
        codes.findViewById(R.id.textView_codes_history).performClick();
        return App.next(codes, CodesHistoryActivity.class);
    }

    private static void submit(CodeActivity codes, String code) {
        ((EditText) codes.findViewById(R.id.editText_add_code)).setText(code);
        codes.findViewById(R.id.button_submit_code).performClick();
    }

    private static String text(CodeActivity codes, int id) {
        return ((TextView) codes.findViewById(id)).getText().toString();
    }

    /** The title or the message of the latest dialog. */
    private static String dialog(boolean title) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        CharSequence text = dialog == null ? null : title ? shadowOf(dialog).getTitle() : shadowOf(dialog).getMessage();
        // Returns null when there is no dialog or no text, so the polling equals calls in the
        // tests compare false instead of throwing.
        return text == null ? null : text.toString();
    }
}
