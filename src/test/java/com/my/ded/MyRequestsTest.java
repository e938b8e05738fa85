/*
 * Robolectric tests of the "My requests" screen. Before each test the back end starts and a user
 * signs in. myRequests opens the screen from home and waits for the type list, and search picks a
 * type by its label and runs the query. rows renders every list item as "guid: type / status", so
 * tests can compare plain strings. One test submits a transportation request and finds it listed;
 * the other covers a missing type, an empty date range, picking a date under an Arabic locale, and
 * a lost network.
 */
package com.my.ded;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.my.ded.activites.MainActivity;
import com.my.ded.activites.MyRequestsActivity;
import com.my.ded.activites.MyServicesActivity;
import com.my.ded.activites.ServicesTransportationRequestActivity;
import com.my.ded.models.MyRequestObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyRequestsTest {

    /**
     * Home screen from the sign-in, from which myRequests and the tests open other screens.
     */
    private MainActivity home;

    @Before
    public void signIn() throws Exception {
        backend.BackEnd.start();
        home = Screens.signIn();
    }

    private MyRequestsActivity myRequests() {
        Screens.tap(home, R.string.home_my_requests);
        MyRequestsActivity requests = Screens.open(home, MyRequestsActivity.class);
        Spinner types = requests.findViewById(R.id.sp_request_type);
        // The request types load from the back end, so choosing one must wait until the spinner
        // has an adapter.
        Screens.waitFor(() -> types.getAdapter() != null);
        return requests;
    }

    // chooses the type by its name and runs the search
    private static void search(MyRequestsActivity requests, String type) {
        Spinner types = requests.findViewById(R.id.sp_request_type);
        for (int i = 0; i < types.getCount(); i++) {
            // If several labels match, the last one stays selected, and if none matches the
            // selection is left as it was.
            if (types.getItemAtPosition(i).toString().equals(type))
                types.setSelection(i);
        }
        Screens.tap(requests, R.string.home_submit);
        // Lets the search's answer arrive before rows reads the list.
        Screens.waitForAnswers();
    }

    // each request the list shows, as "record id: label / status"
    private static List<String> rows(MyRequestsActivity requests) {
        ListView list = requests.findViewById(R.id.transformers);
        List<String> rows = new ArrayList<>();
        // Checking isShown in the loop condition gives an empty result while the list is hidden,
        // for example after a search that found nothing.
        for (int i = 0; list.isShown() && i < list.getCount(); i++) {
            // Each row is built through the adapter rather than read from the list's children, so
            // items outside the visible window are included too.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((MyRequestObject) list.getItemAtPosition(i)).getRequestGuid() + ": "
                    + ((TextView) row.findViewById(R.id.tv_request_type)).getText() + " / "
                    + ((TextView) row.findViewById(R.id.tv_request_status)).getText());
        }
        return rows;
    }

    @Test
    public void aRequestJustSubmittedIsListedUnderItsType() {
        Screens.tap(home, R.string.home_my_services);
        MyServicesActivity menu = Screens.open(home, MyServicesActivity.class);
        Screens.tap(menu, R.string.home_service_transportation);
        ServicesTransportationRequestActivity form = Screens.open(menu, ServicesTransportationRequestActivity.class);
        Screens.tap(form, R.string.services_submit);
        // The form finishing marks the submission as done, so the last stored request is the one
        // just made, and its requestGuid is what the list must show.
        Screens.waitFor(form::isFinishing);
        JsonArray stored = backend.BackEnd.data().getAsJsonArray("requests");
        String guid = stored.get(stored.size() - 1).getAsJsonObject().get("requestGuid").getAsString();

        MyRequestsActivity requests = myRequests();
        // The default range runs from 30 days ago to today, both in ISO form; trim drops any
        // spacing the view adds.
        assertEquals(LocalDate.now().minusDays(30).toString(), Screens.text(requests, R.id.tv_from_date).trim());
        assertEquals(LocalDate.now().toString(), Screens.text(requests, R.id.tv_to_date).trim());
        search(requests, "Transportation");

        // The full row list is the failure message, so a miss shows what was listed instead.
        assertTrue(rows(requests).toString(), rows(requests).contains(guid + ": Transportation / Submitted"));
    }

    @Test
    public void aTypeMustBeChosenAndAnEmptyRangeSaysSo() {
        MyRequestsActivity requests = myRequests();

        // Submitting with no type chosen is refused with missing_data.
        Screens.tap(requests, R.string.home_submit);
        assertEquals(requests.getString(R.string.missing_data), ShadowToast.getTextOfLatestToast());

        // the seeded IT incident is 45 days old: outside the default range
        search(requests, "IT incident");
        assertEquals(requests.getString(R.string.no_date_found), ShadowToast.getTextOfLatestToast());
        assertTrue(rows(requests).isEmpty());

        // on a phone in Arabic the picked date keeps Western digits
        Locale phone = Locale.getDefault();
        // The Arabic default lasts only while the date is picked; finally restores the phone's
        // locale so that later code and tests are unaffected.
        Locale.setDefault(new Locale("ar"));
        LocalDate from = LocalDate.now().minusDays(60);
        try {
            Screens.pickDate(requests, R.id.tv_from_date, from);
        } finally {
            Locale.setDefault(phone);
        }
        // The picked date reads back in ISO form with Western digits.
        assertEquals(from.toString(), Screens.text(requests, R.id.tv_from_date));
        search(requests, "IT incident");
        // Sixty days back now covers the 45-day-old incident, so exactly one row shows, with its
        // label and its completed status.
        assertEquals(1, rows(requests).size());
        assertTrue(rows(requests).get(0).endsWith(": Laptop battery / Completed"));

        // the network is lost: the loading dialog goes and the user is told
        Screens.offline(() -> Screens.tap(requests, R.string.home_submit));
        // Here the failure toast is something_wrong, not the connection_failed text that the news
        // and notification screens use.
        assertEquals(requests.getString(R.string.something_wrong), ShadowToast.getTextOfLatestToast());
    }
}
