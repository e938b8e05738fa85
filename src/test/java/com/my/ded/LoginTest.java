/*
 * Robolectric tests of the login screen. Before each test the local back end starts and a
 * LoginActivity is built through create, start and resume. The type helper fills the e-mail and
 * password fields and taps login. The tests cover a successful sign-in that stores the user, a
 * refusal from the server, input refused on the phone before any call, and the register link that
 * composes a mail.
 */
package com.my.ded;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.my.ded.activites.LoginActivity;
import com.my.ded.activites.MainActivity;
import com.my.ded.models.UserObject;
import com.my.ded.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Login screen built fresh for each test, and the one that type and the tests act on.
     */
    private LoginActivity login;

    @Before
    public void openLogin() throws Exception {
        backend.BackEnd.start();
        // setup() takes the activity through create, start and resume, so its views exist before
        // type looks them up.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void type(String email, String password) {
        ((EditText) login.findViewById(R.id.et_email)).setText(email);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        // Taps the control labelled with the login string once both fields hold the given text.
        Screens.tap(login, R.string.home_login);
    }

    @Test
    public void signingInStoresTheUserAndOpensHome() {
        MainActivity home = Screens.signIn();

        // The signed-in user is stored as JSON under the user key of the user preferences file,
        // and Gson reads it back into a UserObject.
        String json = home.getSharedPreferences(Constants.USER_PREF_NAME, Context.MODE_PRIVATE).getString(Constants.USER_PREF_NAME_KEY, "");
        UserObject user = new Gson().fromJson(json, UserObject.class);
        assertEquals(Screens.EMAIL, user.getEmail());
        assertEquals("1042", user.getEmployeeNumber());
        // The stored password must differ from the one typed, so the plain text is not kept as
        // entered.
        assertNotEquals(Screens.PASSWORD, user.getPassword());
    }

    @Test
    public void aWrongPasswordShowsTheServersRefusal() {
        type(Screens.EMAIL, "not-the-password");

        // The server's refusal arrives later as an AlertDialog, so the test waits until the latest
        // dialog is one before reading its message.
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("The e-mail address or the password is not correct",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // After a refusal the login screen stays open.
        assertFalse(login.isFinishing());
    }

    @Test
    public void incompleteOrMalformedInputIsRefusedBeforeAnyCall() {
        // An empty e-mail is refused with missing_data, and text that is not an e-mail address is
        // refused with email_not_valid.
        type("", Screens.PASSWORD);
        assertEquals(login.getString(R.string.missing_data), ShadowToast.getTextOfLatestToast());

        type("sara.ahmed", Screens.PASSWORD);
        assertEquals(login.getString(R.string.email_not_valid), ShadowToast.getTextOfLatestToast());
        // Neither attempt may start another screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void registerLinkWritesToTheHelpDesk() {
        // the phone has a mail app
        ResolveInfo mailApp = new ResolveInfo();
        // Registers an app that answers SENDTO for the help desk address, so the package manager
        // resolves the intent that the link builds.
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "org.example.mail";
        mailApp.activityInfo.name = "Compose";
        shadowOf(login.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:help@agency.example")), mailApp);

        Screens.tap(login, R.string.home_register_link);

        // The link must start a SENDTO intent aimed at the help desk's mailto address.
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        assertEquals("mailto:help@agency.example", intent.getDataString());
    }
}
