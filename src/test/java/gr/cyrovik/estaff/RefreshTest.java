/*
 * Exercises RefreshActivity against the local API server and the shared database. A refresh sends
 * each unsent check-in and check-out, then replaces the employee table with the server's list.
 * Each test reads back the uploads the server received, the UNSENT count and the text of message.
 * Other tests cover a wrong password, an employee list with a field missing, and the maintenance
 * buttons that appear after enough taps on message: delete, resend and export.
 */
package gr.cyrovik.estaff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.view.View;

import gr.cyrovik.estaff.stubs.ApiServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.Test;

/** Refresh uploads the pending attendance and fetches the employees; its maintenance buttons. */
public class RefreshTest extends AppTest {
    /**
     * Counts rows that still need an upload: the check-in was never sent, or a check-out exists
     * that was never sent. A row whose check-in was sent and which has no check-out yet is not
     * pending.
     */
    static final String UNSENT = "select count(*) from attendance where checkInSentAt is null or (checkOutAt is not null and checkOutSentAt is null)";

    @Test
    public void uploadsPendingAttendanceThenReplacesTheEmployees() {
        refresh(SITE, PASSWORD);
        // An employee the server does not list, to show that the fetch drops it.
        App.db.execSQL("insert into employee (id, displayName, fullName, title, pin) values (99, 'Left', 'Left Us', 'Cook', 1)");
        App.db.execSQL("insert into attendance (employeeId, checkInAt, checkOutAt) values (7, 1700000000, 1700003600)");
        App.db.execSQL("insert into attendance (employeeId, checkInAt) values (9, 1700007200)");

        // This second refresh uploads both seeded rows, then fetches the employees.
        String message = refresh(SITE, PASSWORD).message.getText().toString();

        List<ApiServer.Received> received = server.received();
        assertEquals(2, received.size());
        assertEquals(7, received.get(0).employeeId);
        assertEquals(1700000000, received.get(0).checkInAt);
        assertEquals(1700003600, received.get(0).checkOutAt);
        // The open shift of employee 9 goes up with checkOutAt 0.
        assertEquals(0, received.get(1).checkOutAt);
        assertEquals(0, count(UNSENT));
        assertEquals(0, count("select count(*) from employee where id=99"));
        assertEquals(2, count("select count(*) from employee"));
        assertTrue(message, message.contains("Upload finished") && message.contains("Fetched 2 employees"));

        // A third refresh finds nothing pending, so the server's count stays at 2.
        refresh(SITE, PASSWORD);
        assertEquals("sent rows are not sent again", 2, server.received().size());
    }

    @Test
    public void wrongPasswordShowsTheReasonAndChangesNothing() {
        refresh(SITE, PASSWORD);
        // The first refresh of this test fetched the employees; the failed one must leave both in
        // place.
        String fetch = refresh(SITE, "wrong").message.getText().toString();
        assertTrue(fetch, fetch.contains("Wrong site code or password\nFetch failed"));
        assertEquals(2, count("select count(*) from employee"));

        // With a row pending, the failure now comes at the upload, and the fetch is not even
        // tried.
        App.db.execSQL("insert into attendance (employeeId, checkInAt) values (7, 1700000000)");
        String upload = refresh(SITE, "wrong").message.getText().toString();
        assertTrue(upload, upload.contains("Wrong site code or password\nUpload failed"));
        assertFalse(upload, upload.contains("Fetching employees"));
        // The row stays unsent for a later refresh.
        assertEquals(1, count(UNSENT));
        assertTrue(server.received().isEmpty());
    }

    @Test
    public void anEmployeeListMissingAFieldChangesNothingAndLeavesNoTransactionOpen() throws Exception {
        refresh(SITE, PASSWORD);
        App.db.execSQL("update employee set title='Manager' where id=7");
        File data = File.createTempFile("api-data", ".json");
        // Removes one employee's hash field from a copy of the data, so that entry lacks a field
        // the import needs.
        Files.writeString(data.toPath(), Files.readString(Path.of("stubs/api-data.json")).replace("\"hash\": \"1565c0f2b8e3\", ", ""));
        // The running server is swapped for one serving the altered copy; the @After method stops
        // the new one.
        server.stop();
        server = new ApiServer(data);
        App.baseurl = server.url();

        String message = refresh(SITE, PASSWORD).message.getText().toString();
        assertTrue(message, message.contains("Something went wrong"));
        assertFalse(App.db.inTransaction());
        // The title set above is still there, so the failed import kept the old rows.
        assertEquals(1, count("select count(*) from employee where title='Manager'"));
    }

    @Test
    public void deleteRemovesTheFullySentRecordsAndTheirPhotos() throws IOException {
        refresh(SITE, PASSWORD);
        App.db.execSQL("insert into attendance (employeeId, checkInAt, checkOutAt) values (7, 1700000000, 1700003600)");
        App.db.execSQL("insert into attendance (employeeId, checkInAt) values (9, 1700007200)");
        // Empty photo files named after the timestamp of each check.
        File in = photo(1700000000), out = photo(1700003600), open = photo(1700007200);
        // This refresh sends both rows, so employee 7's row is fully sent while employee 9's shift
        // is still open.
        RefreshActivity refresh = refresh(SITE, PASSWORD);

        // Thirty taps are not enough; the 31st shows delete, which is why maintenance taps 31
        // times (0 through 30).
        for (int tap = 0; tap < 30; tap++) refresh.message.performClick();
        assertEquals(View.GONE, refresh.delete.getVisibility());
        refresh.message.performClick();
        assertEquals(View.VISIBLE, refresh.delete.getVisibility());
        refresh.delete.performClick();

        // Only the fully sent row is removed, together with the photos of its check-in and
        // check-out; the open shift and its photo stay.
        assertEquals(0, count("select count(*) from attendance where employeeId=7"));
        assertFalse(in.exists());
        assertFalse(out.exists());
        assertEquals(1, count("select count(*) from attendance where employeeId=9"));
        assertTrue(open.exists());
        assertTrue(refresh.isFinishing());
    }

    @Test
    public void resendSendsEveryRecordAgain() {
        refresh(SITE, PASSWORD);
        App.db.execSQL("insert into attendance (employeeId, checkInAt, checkOutAt) values (7, 1700000000, 1700003600)");
        RefreshActivity refresh = maintenance(refresh(SITE, PASSWORD));
        // Resend marks every row as unsent again, so the count is 1 until the Refresh it starts
        // uploads the row.
        refresh.resend.performClick();

        assertEquals(1, count(UNSENT));
        // Resend starts a new Refresh, which sends the row a second time.
        next(refresh, RefreshActivity.class);
        assertEquals(2, server.received().size());
        assertEquals(0, count(UNSENT));
    }

    @Test
    public void exportOffersACopyOfTheDatabaseByEmailAndNotInDownloads() {
        RefreshActivity refresh = maintenance(refresh(SITE, PASSWORD));
        refresh.export.performClick();

        // No copy of the database may be left in the public Downloads folder.
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "estaff.db").exists());
        Intent chooser = shadowOf(refresh).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        // The receiving app is granted read access to the content URI.
        assertTrue((email.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = email.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        try (Cursor copy = refresh.getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(copy.moveToFirst());
            // The size reported by the content provider must match the size of the database file.
            assertEquals(refresh.getDatabasePath("estaff.db").length(), copy.getLong(copy.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    private static RefreshActivity maintenance(RefreshActivity refresh) {
        // 31 taps, one more than the delete test shows to be too few, bring up the maintenance
        // buttons.
        for (int tap = 0; tap <= 30; tap++) refresh.message.performClick();
        return refresh;
    }

    private static File photo(long timestamp) throws IOException {
        File file = new File(App.getAppContext().getFilesDir(), timestamp + ".jpg");
        // Opening and closing the stream leaves an empty file.
        new FileOutputStream(file).close();
        return file;
    }
}
