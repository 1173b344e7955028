/*
 * Checks the main screen against the employees that Refresh fetches from the local API server. The
 * seeded attendance gives Maria one closed shift and Nikos an open one. Each list row must show
 * the name, title and check times, and must mark who is working by colour and by hiding the last
 * check-out.
 */
package gr.cyrovik.estaff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.junit.Test;

/** The start shows the employee list, or opens Settings when no site code is saved. */
public class MainScreenTest extends AppTest {

    @Test
    public void listShowsEmployeesWithTheirLastCheckInAndOut() {
        refresh(SITE, PASSWORD);
        // A one-hour shift for employee 7 with both ends set, so she is not working.
        App.db.execSQL("insert into attendance (employeeId, checkInAt, checkOutAt) values (7, 1700000000, 1700003600)");
        // No checkOutAt, so employee 9 ends up with lastIn greater than lastOut and counts as
        // working.
        App.db.execSQL("insert into attendance (employeeId, checkInAt) values (9, 1700007200)");

        MainActivity main = main();
        // With a site saved and employees fetched, the start stays on the main screen.
        assertNull(shadowOf(main).getNextStartedActivity());
        ListView list = list(main);
        assertEquals(2, list.getAdapter().getCount());

        View out = list.getAdapter().getView(0, null, list);
        assertEquals("Maria P.", text(out, R.id.name));
        assertEquals("Barista", text(out, R.id.title));
        assertTrue(text(out, R.id.whenin).contains("2023"));
        assertEquals(View.VISIBLE, out.findViewById(R.id.lastout).getVisibility());
        // button2 is the name colour of an employee who is not working; button3, below, is for one
        // who is.
        assertEquals(ContextCompat.getColor(main, R.color.button2), ((TextView) out.findViewById(R.id.name)).getCurrentTextColor());

        View working = list.getAdapter().getView(1, null, list);
        assertEquals("Nikos K.", text(working, R.id.name));
        assertEquals(View.VISIBLE, working.findViewById(R.id.lastin).getVisibility());
        assertEquals(View.GONE, working.findViewById(R.id.lastout).getVisibility());
        assertEquals(ContextCompat.getColor(main, R.color.button3), ((TextView) working.findViewById(R.id.name)).getCurrentTextColor());
    }

    @Test
    public void settingsOpenWhenNoSiteCodeIsSaved() {
        // No site_code has been saved in this test, so the start goes straight to Settings.
        next(main(), SettingsActivity.class);
    }
}
