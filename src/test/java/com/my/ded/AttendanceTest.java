/*
 * Robolectric tests that drive the attendance features through the real screens against the back
 * end started by backend.BackEnd.start(). After each action they read its "attendance" data. Setup
 * sets a device ID, grants fine location and turns on the GPS and network providers. Each test
 * signs in through the Screens helpers, then simulates fixes, permission answers and network loss.
 * The checks cover the stored record, the toast and time shown, the refusal of a mocked fix, the
 * checks made before recording, and the date rules of the details screen.
 */
package com.my.ded;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.my.ded.activites.AttendanceDetailsActivity;
import com.my.ded.activites.MainActivity;
import com.my.ded.models.AttendanceObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.LocalDateTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {

    /**
     * Shadow of the location manager. Tests use it to switch providers, inject fixes and see
     * whether the app is still listening.
     */
    private ShadowLocationManager locations;

    @Before
    public void phoneWithLocation() throws Exception {
        backend.BackEnd.start();
        Context context = RuntimeEnvironment.getApplication();
        // The stored record's deviceId must equal this value in the first test.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "phone-1042");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locations = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    /**
     * The mocked flag is what the mocked-location test relies on. The first test compares the
     * latitude as the text "25.2631".
     */
    private static Location at(boolean mocked) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(25.2631);
        location.setLongitude(55.2972);
        location.setMock(mocked);
        return location;
    }

    /**
     * Returns the last record in the array whose employeeNumber is "1042", or null when there is
     * none. Tests compare it before and after an action to show that nothing new was stored.
     */
    private static JsonObject lastRecord() {
        JsonObject last = null;
        for (JsonElement record : backend.BackEnd.data().getAsJsonArray("attendance")) {
            if (record.getAsJsonObject().get("employeeNumber").getAsString().equals("1042"))
                last = record.getAsJsonObject();
        }
        return last;
    }

    @Test
    public void recordingAttendanceSendsTheLocationAndShowsTheNewTime() {
        MainActivity home = Screens.signIn();
        Screens.waitFor(() -> !Screens.text(home, R.id.tv_sign_in_time).isEmpty());

        // Taken before tapping, so the test can later check that exactly one record was added.
        int records = backend.BackEnd.data().getAsJsonArray("attendance").size();
        Screens.tap(home, R.string.home_record_attendance);
        // two fixes before the reply: the first one stops the updates, so one sign in is sent
        locations.simulateLocation(at(false));
        // Idling the main looper lets the app handle the first fix and remove its listener before
        // the second fix is injected.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
        locations.simulateLocation(at(false));

        Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        Screens.waitForAnswers();
        // Exactly one new record despite the two fixes.
        assertEquals(records + 1, backend.BackEnd.data().getAsJsonArray("attendance").size());
        JsonObject record = lastRecord();
        assertEquals("phone-1042", record.get("deviceId").getAsString());
        assertEquals("25.2631", record.get("latitude").getAsString());
        LocalDateTime time = LocalDateTime.parse(record.get("time").getAsString());
        // The toast shows HH:mm of the stored time. For example, the LocalTime text "07:05:30" is
        // cut to "07:05".
        assertEquals("Your attendance was recorded at " + time.toLocalTime().toString().substring(0, 5), ShadowToast.getTextOfLatestToast());
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
        int hour = time.getHour();
        // Expected 12-hour text. For example, hour 14 and minute 5 give "2:05 PM", hour 9 gives
        // "09:05 AM", hour 0 gives "12:… AM", and hour 12 gives "12:… PM".
        String shown = (hour > 12 ? String.valueOf(hour - 12) : String.format("%02d", hour == 0 ? 12 : hour))
                + String.format(":%02d ", time.getMinute()) + (hour < 12 ? "AM" : "PM");
        Screens.waitFor(() -> Screens.text(home, R.id.tv_sign_in_time).equals(shown));
    }

    @Test
    public void aMockedLocationIsRefusedByTheServer() {
        MainActivity home = Screens.signIn();
        JsonObject before = lastRecord();

        Screens.tap(home, R.string.home_record_attendance);
        // Only a mocked fix is sent. The expected toast says the server refused it.
        locations.simulateLocation(at(true));

        Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Your location is mocked: attendance was not recorded", ShadowToast.getTextOfLatestToast());
        // An unchanged last record shows that nothing was stored.
        assertEquals(before, lastRecord());
    }

    @Test
    public void recordingNeedsLocationNetworkAndPermission() {
        MainActivity home = Screens.signIn();
        JsonObject before = lastRecord();

        // GPS on, but the provider that the app listens on off
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Screens.tap(home, R.string.home_record_attendance);
        // The app warns and registers no location listener when the network provider is off.
        assertEquals(home.getString(R.string.enable_gps), ShadowToast.getTextOfLatestToast());
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
        assertEquals(before, lastRecord());

        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Screens.tap(home, R.string.home_record_attendance);
        // the phone asks the user, who refuses
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        // The denial is fed back as the system would deliver it, so the app's permission handler
        // runs.
        home.onRequestPermissionsResult(shadowOf(home).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());

        // With no active network the phone counts as offline, and recording stops at the
        // connection toast.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Screens.tap(home, R.string.home_record_attendance);
        assertEquals(home.getString(R.string.connection_failed), ShadowToast.getTextOfLatestToast());
    }

    private static AttendanceDetailsActivity openDetails() {
        MainActivity home = Screens.signIn();
        Screens.tap(home, R.string.home_attendance_details);
        return Screens.open(home, AttendanceDetailsActivity.class);
    }

    @Test
    public void attendanceDetailsListTheDaysInTheRange() {
        AttendanceDetailsActivity details = openDetails();
        LocalDate today = LocalDate.now();

        // The from date is three days back. The first row is that day and the third is the day
        // before today, so rows run from the oldest day.
        Screens.pickDate(details, R.id.tv_from_date, today.minusDays(3));
        Screens.tap(details, R.string.home_submit);

        ListView list = details.findViewById(R.id.transformers);
        Screens.waitFor(() -> list.getAdapter() != null && list.isShown());
        AttendanceObject first = (AttendanceObject) list.getAdapter().getItem(0);
        assertEquals(today.minusDays(3).toString(), first.getDayDate());
        // The in and out times come from the back end's stored data for that day.
        assertEquals("07:52", first.getInTime());
        assertEquals("15:41", first.getOutTime());
        assertEquals(today.minusDays(1).toString(), ((AttendanceObject) list.getAdapter().getItem(2)).getDayDate());
    }

    @Test
    public void attendanceDetailsCheckTheDates() {
        AttendanceDetailsActivity details = openDetails();
        LocalDate today = LocalDate.now();

        Screens.pickDate(details, R.id.tv_from_date, today.minusDays(2));
        Screens.pickDate(details, R.id.tv_to_date, today.minusDays(3));
        // A to date earlier than the from date is refused with a toast as soon as it is picked.
        assertEquals(details.getString(R.string.end_date_should_be_bigger), ShadowToast.getTextOfLatestToast());

        // a range over 15 days is refused without a word
        ShadowToast.reset();
        Screens.pickDate(details, R.id.tv_from_date, today.minusDays(16));
        Screens.tap(details, R.string.home_submit);
        assertNull(ShadowToast.getTextOfLatestToast());
        // The latest dialog is still a date picker, which shows that no loading dialog opened and
        // no request was made.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);

        // A six-day range is accepted. The back end holds no records in it, so the app answers
        // with "No records found".
        Screens.pickDate(details, R.id.tv_from_date, today.minusDays(12));
        Screens.pickDate(details, R.id.tv_to_date, today.minusDays(6));
        Screens.tap(details, R.string.home_submit);
        Screens.waitFor(() -> "No records found".equals(ShadowToast.getTextOfLatestToast()));

        // the network is lost: the loading dialog goes and the screen can be used again
        Screens.offline(() -> Screens.tap(details, R.string.home_submit));
    }
}
