/*
 * Drives the PIN flow: tapping a list row opens KeyboardActivity, whose digit buttons are found by
 * their tag. Pressing OK either finishes with RESULT_OK, shows the terms, or rejects the PIN. The
 * keypad's result is handed back to MainActivity by hand. Because AppTest makes uploads run
 * synchronously, each check can be counted on the server as soon as the result is delivered.
 */
package gr.cyrovik.estaff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ListView;

import gr.cyrovik.estaff.Model.EmployeeObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Check in and out by PIN, with the terms shown first to an employee who has not accepted them. */
public class PinCheckTest extends AppTest {

    @Test
    public void rightPinChecksInThenOutAndUploads() {
        refresh(SITE, PASSWORD);
        // Marks every employee as having accepted the terms, so OK goes straight to the check.
        App.db.execSQL("update employee set accepted=1");
        MainActivity main = main();

        // The first check with PIN 1234 opens a row for employee 7 with only checkInAt set and
        // sends it at once; the server sees checkOutAt 0.
        check(main, keypad(main, 0, "1234"));
        EmployeeObject maria = (EmployeeObject) list(main).getAdapter().getItem(0);
        assertTrue(maria.isWorking());
        assertEquals(1, count("select count(*) from attendance where employeeId=7 and checkOutAt is null and checkInSentAt is not null"));
        assertEquals(1, server.received().size());
        assertEquals(0, server.received().get(0).checkOutAt);

        // The same PIN again closes that row, and the second upload carries a check-out time.
        check(main, keypad(main, 0, "1234"));
        assertFalse(((EmployeeObject) list(main).getAdapter().getItem(0)).isWorking());
        assertEquals(1, count("select count(*) from attendance where employeeId=7 and checkOutSentAt is not null"));
        assertEquals(2, server.received().size());
        assertTrue(server.received().get(1).checkOutAt > 0);
    }

    @Test
    public void wrongEmptyOrOverlongPinShowsWrongPinAndCancelRecordsNothing() {
        refresh(SITE, PASSWORD);
        MainActivity main = main();
        KeyboardActivity keyboard = keypad(main, 0, "12");
        // With 12 already typed, the first OK is a short PIN. Each failure clears keys, so the
        // second OK is on an empty keypad. The last round types eleven digits.
        for (String more : new String[] {"", "", "12345678901"}) {
            type(keyboard, more);
            keyboard.btnOk.performClick();
            assertEquals(main.getString(R.string.wrong_pin), ShadowToast.getTextOfLatestToast());
            assertEquals("", keyboard.keys);
            assertFalse(keyboard.isFinishing());
        }
        keyboard.btnCancel.performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(keyboard).getResultCode());
        returnResult(main, keyboard);
        // A cancelled keypad must not create any attendance row.
        assertEquals(0, count("select count(*) from attendance"));
    }

    @Test
    public void termsAreShownUntilAcceptedThenTheCheckGoesOn() {
        refresh(SITE, PASSWORD);
        MainActivity main = main();
        // After a refresh, employee 7 has not accepted the terms, so OK opens them instead of
        // checking.
        KeyboardActivity keyboard = keypad(main, 0, "1234");
        keyboard.btnOk.performClick();
        TermsActivity terms = next(keyboard, TermsActivity.class);
        WebView page = terms.findViewById(R.id.webView);
        assertEquals("file:///android_asset/" + terms.getString(R.string.terms), shadowOf(page).getLastLoadedUrl());
        // Leaving the terms with back gives no acceptance, and the keypad stays open.
        terms.onBackPressed();
        returnResult(keyboard, terms);
        assertFalse(keyboard.isFinishing());

        keyboard.btnOk.performClick();
        terms = next(keyboard, TermsActivity.class);
        // The checkin button stores the acceptance before the keypad gets its result.
        terms.findViewById(R.id.checkin).performClick();
        assertEquals(1, count("select accepted from employee where id=7"));
        returnResult(keyboard, terms);
        // The keypad may already have finished after the acceptance, which is why check only
        // presses OK while it is still open.
        check(main, keyboard);
        assertEquals(1, server.received().size());

        // Once the terms are accepted, OK finishes the keypad directly and no terms screen starts.
        keyboard = keypad(main, 0, "1234");
        keyboard.btnOk.performClick();
        assertNull(shadowOf(keyboard).getNextStartedActivity());
        assertTrue(keyboard.isFinishing());
    }

    /** Taps the employee at the position and types the PIN on the keypad that opens. */
    private static KeyboardActivity keypad(MainActivity main, int position, String pin) {
        ListView list = list(main);
        // performItemClick needs a row view; a freshly built one from the adapter is enough to
        // trigger the list's click listener.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        KeyboardActivity keyboard = next(main, KeyboardActivity.class);
        type(keyboard, pin);
        return keyboard;
    }

    private static void type(KeyboardActivity keyboard, String keys) {
        for (char digit : keys.toCharArray()) {
            // Each digit button carries its digit as its tag, so typing is one lookup and click
            // per character.
            keyboard.getWindow().getDecorView().findViewWithTag(String.valueOf(digit)).performClick();
        }
    }

    /** Presses OK, unless the keypad has already closed, and hands its result to the main screen. */
    private static void check(MainActivity main, KeyboardActivity keyboard) {
        if (!keyboard.isFinishing()) keyboard.btnOk.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(keyboard).getResultCode());
        returnResult(main, keyboard);
    }
}
