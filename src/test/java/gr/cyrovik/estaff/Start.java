package gr.cyrovik.estaff;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;

/**
 * Starts the app in its host, Robolectric, as a device would, with the web API stand-in running,
 * and prints what the main screen shows and the screen that it opened next. With -Dsite.code and
 * -Dsite.password, it types them into Settings, saves, prints what Refresh shows, and prints the
 * main screen again. Run by the README's start command; its name keeps it out of the test run.
 */
public class Start extends AppTest {
    @Test
    public void start() throws Exception {
        MainActivity main = main();
        print(main);
        Intent next = shadowOf(main).peekNextStartedActivity();
        System.out.println("Opened next: " + (next == null ? "nothing" : next.getComponent().getShortClassName()));
        String code = System.getProperty("site.code");
        if (next != null && next.getComponent().getClassName().equals(SettingsActivity.class.getName()) && code != null) {
            SettingsActivity settings = next(main, SettingsActivity.class);
            settings.codeEdit.setText(code);
            settings.passwordEdit.setText(System.getProperty("site.password", ""));
            settings.saveButton.performClick();
            RefreshActivity refresh = next(settings, RefreshActivity.class);
            System.out.println("Refresh shows:\n" + refresh.message.getText());
            print(main());
        }
    }

    private static void print(MainActivity main) {
        ListView list = list(main);
        System.out.println("Main screen: " + list.getAdapter().getCount() + " employees");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            System.out.println("  " + text(row, R.id.name) + " | " + text(row, R.id.title)
                    + (row.findViewById(R.id.lastin).getVisibility() == View.VISIBLE ? " | in " + text(row, R.id.whenin) : "")
                    + (row.findViewById(R.id.lastout).getVisibility() == View.VISIBLE ? " | out " + text(row, R.id.whenout) : ""));
        }
    }
}
