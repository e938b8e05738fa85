/*
 * Robolectric tests of the signed-in home screen. Each test starts the local back end and signs in
 * through Screens, then checks the announcement slider, the event pager, the notification count,
 * the last sign-in time, the language switch, logging out and the virtual card. The back end's
 * JSON is read and sometimes edited in place through backend.BackEnd.data(). The helpers slides,
 * events and registered turn views and back-end records into counts or flags, which the tests use
 * as wait conditions.
 */
package com.my.ded;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.daimajia.slider.library.SliderLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.my.ded.activites.AnnouncementsDetailsActivity;
import com.my.ded.activites.EventDetailsActivity;
import com.my.ded.activites.LoginActivity;
import com.my.ded.activites.MainActivity;
import com.my.ded.activites.VirtualCardActivity;
import com.my.ded.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void startBackEnd() throws Exception {
        // Runs before every test, so the data that the tests below read or edit through
        // backend.BackEnd.data() is being served before any screen opens.
        backend.BackEnd.start();
    }

    /**
     * Takes the number of children in the slider's pager indicator as the number of announcement
     * slides shown.
     */
    private static int slides(MainActivity home) {
        return ((SliderLayout) home.findViewById(R.id.slider)).getPagerIndicator().getChildCount();
    }

    /**
     * Returns 0 while the pager has no adapter yet, so the count can sit in a wait condition from
     * the first check without a null dereference.
     */
    private static int events(MainActivity home) {
        ViewPager pager = home.findViewById(R.id.transformers);
        return pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    /**
     * Scans the back end's device records for one whose UserEmail equals the given address. It is
     * true once the app has registered a device for that user.
     */
    private static boolean registered(String email) {
        for (JsonElement device : backend.BackEnd.data().getAsJsonArray("devices")) {
            if (device.getAsJsonObject().get("UserEmail").getAsString().equals(email))
                return true;
        }
        return false;
    }

    @Test
    public void homeShowsEachAnnouncementEventAndTheCounts() {
        ActivityController<MainActivity> controller = Screens.signIn(Screens.EMAIL, Screens.PASSWORD);
        MainActivity home = controller.get();

        // One condition covers four things that may arrive in any order: three slides, two events,
        // a non-empty sign-in time and a registered device. The assertions after it can then read
        // settled values.
        Screens.waitFor(() -> slides(home) == 3 && events(home) == 2 && !Screens.text(home, R.id.tv_sign_in_time).isEmpty()
                && registered(Screens.EMAIL));
        assertEquals("4", Screens.text(home, R.id.tv_notification_count));
        // Accepts twelve-hour text such as "9:05 AM" or "12:30 PM": one or two hour digits, two
        // minute digits, a space, then AM or PM.
        assertTrue(Screens.text(home, R.id.tv_sign_in_time).matches("\\d{1,2}:\\d\\d [AP]M"));

        // back on the home screen from another screen: each item still shows once
        controller.pause().stop().restart().start().resume();
        // Lets any loads that the resume started finish before counting. If the items were added a
        // second time, the counts would read 6 slides or 4 events instead of 3 and 2.
        Screens.waitForAnswers();
        assertEquals(3, slides(home));
        assertEquals(2, events(home));
    }

    @Test
    public void tappingASlideOpensItsAnnouncement() {
        MainActivity home = Screens.signIn();
        Screens.waitFor(() -> Screens.find(home.findViewById(R.id.slider), "Blood donation drive") != null);

        // The title's text view sits two levels below the slide's root view. From that root the
        // slide's image view is found and checked against the announcement's served image file.
        View slide = (View) Screens.find(home.findViewById(R.id.slider), "Blood donation drive").getParent().getParent();
        Screens.showsServed(slide.findViewById(R.id.daimajia_slider_image), "announcement-3.png");

        Screens.tap(Screens.find(home.findViewById(R.id.slider), "Blood donation drive"));

        // The screen that the tap started, which must show the title and description of the same
        // announcement.
        AnnouncementsDetailsActivity details = Screens.open(home, AnnouncementsDetailsActivity.class);
        assertEquals("Blood donation drive", Screens.text(details, R.id.tv_announcement_title));
        assertEquals("Join the blood donation drive in the main lobby.", Screens.text(details, R.id.tv_desc));
    }

    @Test
    public void eventPagesMoveAndOpenTheirDetails() {
        // the second event ends on a day with no time
        JsonObject second = backend.BackEnd.data().getAsJsonArray("events").get(1).getAsJsonObject();
        // Keeps the full end value so the finally block can put it back.
        String end = second.get("EndDate").getAsString();
        // substring(0, 10) keeps only the first ten characters, the date part of a value shaped
        // yyyy-MM-ddTHH:mm:ss, so the stored event ends on a day with no time.
        second.addProperty("EndDate", end.substring(0, 10));
        MainActivity home = Screens.signIn();
        ViewPager pager = home.findViewById(R.id.transformers);
        // The finally restores the seeded end value even if the wait fails. The home screen has
        // already read the edited one by then, so the check below still sees it.
        try {
            Screens.waitFor(() -> events(home) == 2);
        } finally {
            second.addProperty("EndDate", end);
        }
        // An event whose end has no time part leaves the date text on its page empty.
        assertEquals("", ((TextView) pager.getChildAt(1).findViewById(R.id.tv_event_date)).getText().toString());

        // The first page's photo must be the image file served for the first event.
        Screens.showsServed(pager.getChildAt(0).findViewById(R.id.iv_event_photo), "event-1.png");
        // The first ">" found in the pager moves to page 1, and "<" on page 1 moves back to page
        // 0.
        Screens.tap(Screens.find(pager, ">"));
        assertEquals(1, pager.getCurrentItem());
        Screens.tap(Screens.find(pager.getChildAt(1), "<"));
        assertEquals(0, pager.getCurrentItem());

        // Opens the details of the event on the first page. The dates come out as "dd MMMM yyyy -
        // dd MMMM yyyy", followed by its location and description.
        Screens.tap(Screens.find(pager, "Innovation week"));
        EventDetailsActivity details = Screens.open(home, EventDetailsActivity.class);
        assertEquals("07 February 2027 - 11 February 2027", Screens.text(details, R.id.tv_date));
        assertEquals("Main auditorium", Screens.text(details, R.id.tv_location));
        assertEquals("Talks and workshops on new ideas for our services.", Screens.text(details, R.id.tv_desc));
    }

    @Test
    public void switchingLanguageRestartsHomeInArabic() {
        MainActivity home = Screens.signIn();

        // The toggle stores "ar" under "lang" in the default preferences and starts a fresh home
        // screen, which the test opens and checks for the Arabic title of the same announcement
        // and the Arabic sign-in label.
        Screens.tap(home, R.string.home_lang_toggle);

        assertEquals("ar", PreferenceManager.getDefaultSharedPreferences(home).getString("lang", ""));
        MainActivity arabic = Screens.open(home, MainActivity.class);
        Screens.waitFor(() -> Screens.find(arabic.findViewById(R.id.slider), "حملة التبرع بالدم") != null);
        assertTrue(Screens.find(arabic.getWindow().getDecorView(), "تسجيل الحضور") != null);
    }

    @Test
    public void loggingOutForgetsTheUser() {
        MainActivity home = Screens.signIn();
        Screens.waitFor(() -> !Screens.text(home, R.id.tv_sign_in_time).isEmpty());
        // Arabic is set before logging out so that the check on "lang" afterwards proves logging
        // out resets it to "en".
        PreferenceManager.getDefaultSharedPreferences(home).edit().putString("lang", "ar").apply();

        Screens.tap(home, R.string.close_app);
        // Confirms the logout dialog with its positive button.
        Screens.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));

        // The user entry must read back as an empty string, not as missing: with null as the
        // default, a removed key would fail this check.
        assertEquals("", home.getSharedPreferences(Constants.USER_PREF_NAME, Context.MODE_PRIVATE).getString(Constants.USER_PREF_NAME_KEY, null));
        assertEquals("en", PreferenceManager.getDefaultSharedPreferences(home).getString("lang", ""));
        Intent next = shadowOf(home).getNextStartedActivity();
        // Logging out must start the login screen next.
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void virtualCardShowsTheSignedInEmployee() {
        MainActivity home = Screens.signIn();

        Screens.tap(home, R.string.home_employee_card);

        VirtualCardActivity card = Screens.open(home, VirtualCardActivity.class);
        // Each card field comes from the signed-in user's record.
        assertEquals("Sara Ahmed", Screens.text(card, R.id.tv_name));
        assertEquals("Senior Business Analyst", Screens.text(card, R.id.tv_job_title));
        assertEquals("Strategy and Planning", Screens.text(card, R.id.tv_department));
        assertEquals("1042", Screens.text(card, R.id.tv_employee_number));
        assertEquals(Screens.EMAIL, Screens.text(card, R.id.tv_email));

        // The language changes without restarting home, and reopening the card shows the
        // department in Arabic, so the card reads the language each time it opens.
        PreferenceManager.getDefaultSharedPreferences(home).edit().putString("lang", "ar").apply();
        Screens.tap(home, R.string.home_employee_card);
        card = Screens.open(home, VirtualCardActivity.class);
        assertEquals("الاستراتيجية والتخطيط", Screens.text(card, R.id.tv_department));
    }

    /**
     * Appends an attendance record for employee number 2087 at the given hour and minute, with
     * zero seconds and milliseconds. Records are added and never removed here, so each pass of the
     * loop below adds to those before it.
     */
    private static void lastSignInAt(String time) {
        JsonObject record = new JsonObject();
        record.addProperty("employeeNumber", "2087");
        record.addProperty("time", "2099-01-01T" + time + ":00.000");
        backend.BackEnd.data().getAsJsonArray("attendance").add(record);
    }

    @Test
    public void lastSignInTimeIsShownInTwelveHours() {
        // The cases cover midnight (00:05 becomes 12:05 AM), noon (12:30 stays 12:30 PM) and an
        // afternoon hour with no leading digit (17:19 becomes 5:19 PM).
        String[][] cases = {{"00:05", "12:05 AM"}, {"12:30", "12:30 PM"}, {"17:19", "5:19 PM"}};
        for (String[] at : cases) {
            lastSignInAt(at[0]);
            // Each pass signs in again, so a new home screen fetches the time just appended and
            // the wait expects its twelve-hour form.
            MainActivity home = Screens.signIn("omar.khalid@agency.example", "Welcome@123").get();
            Screens.waitFor(() -> Screens.text(home, R.id.tv_sign_in_time).equals(at[1]));
        }
    }
}
