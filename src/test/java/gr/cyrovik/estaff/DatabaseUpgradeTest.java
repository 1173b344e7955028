/*
 * Rebuilds the employee and attendance tables as versions 1 and 2 had them, with version 2 adding
 * only the accepted column. It then checks that App's start upgrades either one to version 3.
 * After the upgrade, the old employee row is kept with accepted 0, no hash and takePhoto 1.
 * App.forceRefresh is raised until Refresh has been started from the main screen.
 */
package gr.cyrovik.estaff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A version 1 or 2 database opens as version 3, and the next start opens Refresh. */
public class DatabaseUpgradeTest extends AppTest {

    @Test
    public void oldDatabasesOpenAsVersionThreeAndRefreshOpensNext() {
        Application app = RuntimeEnvironment.getApplication();
        saveSite(SITE, PASSWORD);
        for (int version = 1; version <= 2; version++) {
            // App holds the database open, so it is closed before the file is deleted and rebuilt
            // for this round.
            App.db.close();
            File file = app.getDatabasePath("estaff.db");
            SQLiteDatabase.deleteDatabase(file);
            SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
            old.execSQL("CREATE TABLE employee (id INTEGER PRIMARY KEY, displayName VARCHAR(100), fullName VARCHAR(200), title VARCHAR(100), pin INT"
                    + (version == 2 ? ", accepted INT DEFAULT 0)" : ")"));
            old.execSQL("CREATE TABLE attendance (id INTEGER PRIMARY KEY AUTOINCREMENT, employeeId INT, checkInAt INT, checkOutAt INT, checkInSentAt INT, checkOutSentAt INT)");
            old.execSQL("INSERT INTO employee (id, displayName, fullName, title, pin) VALUES (7, 'Maria P.', 'Maria Papadopoulou', 'Barista', 1234)");
            old.setVersion(version);
            old.close();
            // Cleared so that the assertion after onCreate shows that the upgrade itself set the
            // flag.
            App.forceRefresh = false;

            // Runs App's start again so that it reopens estaff.db and upgrades it.
            app.onCreate();

            assertEquals(3, App.db.getVersion());
            Cursor c = App.db.rawQuery("select accepted, hash, takePhoto from employee where id=7", null);
            assertTrue(c.moveToNext());
            assertEquals(0, c.getInt(0));
            assertTrue(c.isNull(1));
            assertEquals(1, c.getInt(2));
            c.close();
            assertTrue(App.forceRefresh);

            // The site was saved at the top of the test, so the main screen opens Refresh rather
            // than Settings; by the time Refresh has started, the flag is cleared.
            next(main(), RefreshActivity.class);
            assertFalse(App.forceRefresh);
        }
    }
}
