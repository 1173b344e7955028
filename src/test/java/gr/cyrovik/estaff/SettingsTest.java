/*
 * Checks SettingsActivity. Typing a site code and password and pressing save stores them in shared
 * preferences under site_code and site_password, finishes Settings and opens Refresh, which
 * fetches the employees. Google sign-in is played out by returning an account name from the
 * account picker. The site that account owns then fills in and saves the credentials; if it owns
 * none, an error is shown and nothing is saved.
 */
package gr.cyrovik.estaff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Settings saves the site's credentials, typed in or got through Google sign-in. */
public class SettingsTest extends AppTest {

    @Test
    public void saveStoresTheCredentialsAndOpensRefresh() {
        SettingsActivity settings = next(main(), SettingsActivity.class);
        ((EditText) settings.findViewById(R.id.codeEdit)).setText(SITE);
        ((EditText) settings.findViewById(R.id.passwordEdit)).setText(PASSWORD);
        // Save both writes the preferences and starts Refresh.
        settings.findViewById(R.id.saveButton).performClick();

        assertEquals(SITE, preferences().getString("site_code", null));
        assertEquals(PASSWORD, preferences().getString("site_password", null));
        assertTrue(settings.isFinishing());
        RefreshActivity refresh = next(settings, RefreshActivity.class);
        // Refresh ran with the newly saved credentials and fetched both employees.
        assertTrue(refresh.message.getText().toString().contains("Fetched 2 employees"));

        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // A new Settings fills the code field from the saved preferences.
        assertEquals(SITE, text(again.getWindow().getDecorView(), R.id.codeEdit));
    }

    @Test
    public void signUpLinkOpensTheVendorsPage() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.signup).performClick();
        Intent page = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // Only the scheme is checked, so any http or https page passes.
        assertTrue(page.getData().getScheme().startsWith("http"));
    }

    @Test
    public void signInWithASiteOwnersAccountFillsAndSavesItsCredentials() {
        SettingsActivity settings = signIn("owner@cafe-athens.example");
        assertEquals(SITE, text(settings.getWindow().getDecorView(), R.id.codeEdit));
        assertEquals(PASSWORD, preferences().getString("site_password", null));
        // The progress indicator is hidden again once the sign-in has ended.
        assertEquals(View.GONE, settings.findViewById(R.id.progress).getVisibility());
        assertTrue(settings.isFinishing());
        next(settings, RefreshActivity.class);
    }

    @Test
    public void signInWithAnAccountThatOwnsNoSiteShowsTheErrorAndSavesNothing() {
        SettingsActivity settings = signIn("someone@example.com");
        // The error names the account; nothing is stored, and Settings stays open for another try.
        assertEquals("Something went wrong: No site belongs to someone@example.com", ShadowToast.getTextOfLatestToast());
        assertNull(preferences().getString("site_code", null));
        assertFalse(settings.isFinishing());
    }

    /** Presses the sign-in button and picks the account in the device's account picker. */
    private static SettingsActivity signIn(String account) {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The sign-in button passes on the clicks of the button inside it, which the user touches.
        ((ViewGroup) settings.findViewById(R.id.sign_in_button)).getChildAt(0).performClick();
        // The picker was started for a result; its intent is answered with RESULT_OK and the
        // chosen name under KEY_ACCOUNT_NAME, as the account picker would answer.
        Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account));
        return settings;
    }
}
