/*
 * Robolectric tests for six service forms reached from the My services menu. Each test fills a
 * form through the Screens helpers, then checks either the refusal the form shows or the record
 * the test back end stored. Before each test, setup starts the back end, signs in and opens the
 * menu; open then taps a service button on that menu and waits for the form. Validation tests fix
 * one field per submit, so each refusal names the next check in the form's own order. Stored
 * records are fetched by request type name through Screens.stored, and chosen spinner positions
 * are compared with the values they map to.
 */
package com.my.ded;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.my.ded.activites.MainActivity;
import com.my.ded.activites.MyServicesActivity;
import com.my.ded.activites.ServiceBusinessCardRequestActivity;
import com.my.ded.activites.ServicesAccessPermitToBuildingActivity;
import com.my.ded.activites.ServicesAttendanceFingerPrintRequestActivity;
import com.my.ded.activites.ServicesClubReservationRequestActivity;
import com.my.ded.activites.ServicesHealthInsuranceCardRequestActivity;
import com.my.ded.activites.ServicesTransportationRequestActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Robolectric runs the activities on the JVM; dialogs and toasts are read back through its
 * shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceFormsTest {

    /**
     * Set for each test by openServices; open starts every form from this menu.
     */
    private MyServicesActivity menu;

    /**
     * Runs before every test, so each test begins signed in on the services menu with the back end
     * started.
     */
    @Before
    public void openServices() throws Exception {
        backend.BackEnd.start();
        MainActivity home = Screens.signIn();
        Screens.tap(home, R.string.home_my_services);
        menu = Screens.open(home, MyServicesActivity.class);
    }

    // taps the service's button and waits until its form has loaded its lists
    private <T extends Activity> T open(int service, Class<T> screen) {
        Screens.tap(menu, service);
        T form = Screens.open(menu, screen);
        View main = form.findViewById(R.id.main_layout);
        // Forms without a main_layout return at once. Other forms are waited on until it becomes
        // visible, so their spinners hold their items before choose is used.
        Screens.waitFor(() -> main == null || main.getVisibility() == View.VISIBLE);
        return form;
    }

    private static void type(Activity form, int field, String text) {
        ((EditText) form.findViewById(field)).setText(text);
    }

    /**
     * Taps a time field, sets the hour (24-hour clock) and minute in the dialog it opens, and
     * confirms. For example, 14 and 30 appear as 02:30 PM in the stored record.
     */
    private static void pickTime(Activity form, int field, int hour, int minute) {
        Screens.tap(form.findViewById(field));
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        Screens.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    // ticks a floor's checkbox in the floors spinner's row
    private static void tickFloor(Activity form, int position) {
        // Clicks the checkbox in the row view the adapter builds for that position, without
        // opening the drop-down.
        Spinner floors = form.findViewById(R.id.sp_floor_no);
        ((CheckBox) floors.getAdapter().getView(position, null, floors).findViewById(R.id.cb_choice)).performClick();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static String pleaseChoose(Activity form, int label) {
        return form.getString(R.string.please_choose, form.getString(label));
    }

    private static void submit(Activity form) {
        // Clearing earlier toasts makes toast() return only what this submit showed, or null if it
        // showed none.
        ShadowToast.reset();
        Screens.tap(form, R.string.services_submit);
    }

    private static void submitted(Activity form) {
        submit(form);
        // Success means the form finishes and shows the done toast.
        Screens.waitFor(form::isFinishing);
        assertEquals(form.getString(R.string.done_e), toast());
    }

    // submits with one field changed and expects the refusal
    private static void refused(Activity form, int field, String value, String message) {
        // The typed value stays in place, so the next step of a test builds on it.
        type(form, field, value);
        submit(form);
        assertEquals(message, toast());
        assertFalse(form.isFinishing());
    }

    // submits and expects this error label, only, to show
    private static void refused(Activity form, int error) {
        // Checks only that the given label is visible; it looks at no toast and no other label.
        submit(form);
        assertEquals(View.VISIBLE, form.findViewById(error).getVisibility());
    }

    private static String value(JsonObject record, String pair) {
        // Choice fields are stored as objects whose "Value" holds the chosen option's code.
        return record.getAsJsonObject(pair).get("Value").getAsString();
    }

    @Test
    public void fingerprintActivationIsSubmitted() {
        Activity form = open(R.string.home_service_fingerprint, ServicesAttendanceFingerPrintRequestActivity.class);
        // Positions map to stored values: request type 2 gives "2", department 1 gives "10", and
        // floor 3 gives the text "Second floor".
        Screens.choose(form, R.id.sp_request_type, 2);
        Screens.choose(form, R.id.sp_target_dep, 1);
        Screens.choose(form, R.id.sp_floor, 3);
        type(form, R.id.et_comments, "New badge");

        submitted(form);

        JsonObject record = Screens.stored("ded_fingerprintactivationrequest");
        assertEquals("2", value(record, "RequestType"));
        assertEquals("10", value(record, "Department"));
        assertEquals("Second floor", record.getAsJsonObject("Floor").get("Text").getAsString());
        assertEquals("New badge", record.get("Comments").getAsString());
        // EmployeeId comes from the signed-in account, not from the form.
        assertEquals("1042", record.get("EmployeeId").getAsString());
    }

    @Test
    public void fingerprintNamesTheSpinnerLeftOnItsPlaceholder() {
        Activity form = open(R.string.home_service_fingerprint, ServicesAttendanceFingerPrintRequestActivity.class);
        int[][] spinners = {{R.id.sp_request_type, R.string.request_type}, {R.id.sp_target_dep, R.string.target_dept}, {R.id.sp_floor, R.string.floor}};
        // Each submit names the first spinner still on its placeholder at position 0. Moving that
        // spinner to position 1 makes the next submit name the following one.
        for (int[] spinner : spinners) {
            submit(form);
            assertEquals(pleaseChoose(form, spinner[1]), toast());
            Screens.choose(form, spinner[0], 1);
        }
        assertFalse(form.isFinishing());
    }

    @Test
    public void businessCardIsSubmittedWithTheChosenAgency() {
        Activity form = open(R.string.home_service_business_card, ServiceBusinessCardRequestActivity.class);
        // Choosing an agency fills the direct, fax, PO box and website fields from that agency's
        // data.
        Screens.choose(form, R.id.sp_agency, 1);
        assertEquals("42021111", Screens.text(form, R.id.et_direct_number));
        assertEquals("42021112", Screens.text(form, R.id.et_fax_number));
        assertEquals("13224", Screens.text(form, R.id.et_po_box));
        assertEquals("www.registration.agency.example", Screens.text(form, R.id.et_website));
        type(form, R.id.et_mobile_number, "501234567");
        type(form, R.id.et_email, "sara.ahmed@agency.example");

        submitted(form);

        JsonObject record = Screens.stored("ded_businesscardrequest");
        // Agency position 1 is stored as agency id 2. Phone numbers are stored with "+971" put in
        // front, so 42021111 becomes +97142021111.
        assertEquals(2, record.getAsJsonObject("agency").get("id").getAsInt());
        assertEquals("+97142021111", record.get("directPhone").getAsString());
        assertEquals("+971501234567", record.get("mobileNumber").getAsString());
        assertEquals("sara.ahmed@agency.example", record.get("email").getAsString());
    }

    @Test
    public void businessCardChecksEmptyFieldsDigitCountsAndTheEmail() {
        Activity form = open(R.string.home_service_business_card, ServiceBusinessCardRequestActivity.class);
        // Empty fields are checked first, in the order direct, mobile, fax. Digit counts come
        // next, needing 8 digits for direct and fax and 9 for mobile. The email is checked last.
        String missing = form.getString(R.string.missing_data) + "  ";
        refused(form, R.id.et_direct_number, "", missing + form.getString(R.string.direct_number));
        // A 7-digit direct number passes the empty check, so the next empty field, mobile, is
        // named.
        refused(form, R.id.et_direct_number, "4202000", missing + form.getString(R.string.mobile_number));
        type(form, R.id.et_fax_number, "");
        refused(form, R.id.et_mobile_number, "50123456", missing + form.getString(R.string.fax_number));
        // No field is empty now, so the 7-digit direct number is refused for its length.
        refused(form, R.id.et_fax_number, "4202000", form.getString(R.string.direct_number_count));
        // With direct at 8 digits, the 8-digit mobile number is refused next.
        refused(form, R.id.et_direct_number, "42020000", form.getString(R.string.phone_number_count));
        refused(form, R.id.et_mobile_number, "501234567", form.getString(R.string.fax_number_count));
        // Every count passes now, and the untouched email is refused as not valid, as is one
        // ending in "@".
        refused(form, R.id.et_fax_number, "42020001", form.getString(R.string.email_not_valid));
        refused(form, R.id.et_email, "sara.ahmed@", form.getString(R.string.email_not_valid));
    }

    @Test
    public void accessPermitIsSubmittedWithItsFloorsDateAndTimes() {
        Activity form = open(R.string.home_service_access_permit, ServicesAccessPermitToBuildingActivity.class);
        CheckBox terms = form.findViewById(R.id.cb_terms);
        assertEquals("Work permit policy: contractors follow the building's safety rules.", terms.getText().toString());
        Screens.choose(form, R.id.sp_department, 2);
        Screens.choose(form, R.id.sp_work_permit_type, 1);
        Screens.choose(form, R.id.sp_building_name, 1);
        // The floor spinner is moved off its placeholder and the floors in rows 1 and 3 are
        // ticked. The record lists just these two, in row order.
        Screens.choose(form, R.id.sp_floor_no, 1);
        tickFloor(form, 1);
        tickFloor(form, 3);
        Screens.choose(form, R.id.sp_special_remark, 2);
        type(form, R.id.et_contract_emp_name, "Gulf Cooling LLC");
        type(form, R.id.et_contact_number, "0501234567");
        // The date and the two times are combined into start and end stamps of day/month/year and
        // 12-hour time, so 14:30 becomes 02:30 PM.
        Screens.pickDate(form, R.id.tv_work_date, LocalDate.of(2030, 5, 10));
        pickTime(form, R.id.tv_work_start_time, 9, 0);
        pickTime(form, R.id.tv_work_end_time, 14, 30);
        type(form, R.id.et_work_desc, "Air conditioning service");
        type(form, R.id.et_number_of_workers, "3");
        terms.performClick();

        submitted(form);

        JsonObject record = Screens.stored("ded_workpermitrequest");
        // Department position 2 is stored as "20", and special remark position 2 as "1".
        assertEquals("20", value(record, "Department"));
        assertEquals("1", value(record, "specialRemarks"));
        assertEquals("10/05/2030 09:00 AM", record.get("workStartDate").getAsString());
        assertEquals("10/05/2030 02:30 PM", record.get("workEndDate").getAsString());
        JsonArray floors = record.getAsJsonArray("floors");
        assertEquals(2, floors.size());
        assertEquals("Ground floor", floors.get(0).getAsJsonObject().get("Text").getAsString());
        assertEquals("Second floor", floors.get(1).getAsJsonObject().get("Text").getAsString());
        // contractotName is the key under which the stored record carries the contractor's name.
        assertEquals("Gulf Cooling LLC", record.get("contractotName").getAsString());
    }

    @Test
    public void accessPermitChecksRunInTheirOrderAndEachVisitListsTheFloorsOnce() {
        Activity form = open(R.string.home_service_access_permit, ServicesAccessPermitToBuildingActivity.class);
        int[][] spinners = {{R.id.sp_department, R.string.dept}, {R.id.sp_work_permit_type, R.string.work_permit},
                {R.id.sp_building_name, R.string.building_name}, {R.id.sp_floor_no, R.string.floor_number}, {R.id.sp_special_remark, R.string.special_remark}};
        // The five spinners are checked in this order, each named while it is on its placeholder.
        for (int[] spinner : spinners) {
            submit(form);
            assertEquals(pleaseChoose(form, spinner[1]), toast());
            Screens.choose(form, spinner[0], 1);
        }
        // With all spinners set, the remaining checks follow: contractor name, ticked floors,
        // contact number, date, start time, end time, description, workers, and the terms last.
        refused(form, R.id.tv_contractor_name_error);
        type(form, R.id.et_contract_emp_name, "Gulf Cooling LLC");
        refused(form, R.id.tv_floor_error);
        // The contractor label is hidden again once that field passes.
        assertEquals(View.GONE, form.findViewById(R.id.tv_contractor_name_error).getVisibility());
        tickFloor(form, 2);
        refused(form, R.id.tv_contact_number_error);
        // A 9-digit contact number is refused with a toast; the 10-digit number typed next passes.
        refused(form, R.id.et_contact_number, "050123456", form.getString(R.string.error_contact_number));
        type(form, R.id.et_contact_number, "0501234567");
        refused(form, R.id.tv_work_date_error);
        Screens.pickDate(form, R.id.tv_work_date, LocalDate.of(2030, 5, 11));
        refused(form, R.id.tv_work_start_date_error);
        pickTime(form, R.id.tv_work_start_time, 8, 0);
        refused(form, R.id.tv_work_end_date_error);
        pickTime(form, R.id.tv_work_end_time, 12, 0);
        refused(form, R.id.tv_work_desc_error);
        type(form, R.id.et_work_desc, "Cabling");
        refused(form, R.id.tv_number_of_workers_error);
        refused(form, R.id.et_number_of_workers, "2", form.getString(R.string.check_terms_condition));

        form.finish();
        // Reopening the form loads its floor list again. Four entries show that the earlier visit
        // left no floor listed twice.
        Spinner floors = open(R.string.home_service_access_permit, ServicesAccessPermitToBuildingActivity.class).findViewById(R.id.sp_floor_no);
        assertEquals(4, floors.getCount());
    }

    private static String checkAvailability(Activity form) {
        View result = form.findViewById(R.id.tv_validation_error);
        // Hiding the result first makes the wait below see only the answer to this tap, not text
        // left from an earlier check.
        result.setVisibility(View.GONE);
        Screens.tap(form, R.string.services_check_availability);
        Screens.waitFor(() -> result.getVisibility() == View.VISIBLE);
        return Screens.text(form, R.id.tv_validation_error);
    }

    // the main hall on a day, from 4 to 6:30 pm
    private Activity mainHallEvening(int day) {
        // Club position 1 is the main hall; the date is set before the times, which then fill its
        // start and end.
        Activity form = open(R.string.home_service_club_reservation, ServicesClubReservationRequestActivity.class);
        Screens.choose(form, R.id.sp_club_name, 1);
        Screens.pickDate(form, R.id.tv_event_date, LocalDate.of(2030, 6, day));
        pickTime(form, R.id.tv_event_start_time, 16, 0);
        pickTime(form, R.id.tv_event_end_time, 18, 30);
        return form;
    }

    @Test
    public void clubReservationTakesAFreeSlot() {
        Activity form = mainHallEvening(20);
        // A start of 16:00 shows as 04:00 PM.
        assertEquals("04:00 PM", Screens.text(form, R.id.tv_event_start_time));
        assertEquals(form.getString(R.string.valid_date), checkAvailability(form));
        Screens.choose(form, R.id.sp_mang_inst_setcor, 2);
        Screens.choose(form, R.id.sp_type, 1);
        type(form, R.id.et_number_of_guests, "20");
        ((CheckBox) form.findViewById(R.id.cb_terms)).performClick();

        submitted(form);

        JsonObject details = Screens.stored("ded_clubreservationrequest").getAsJsonObject("reservationDetails");
        assertEquals("20/06/2030 04:00 PM", details.get("eventStartTime").getAsString());
        assertEquals("20/06/2030 06:30 PM", details.get("eventEndTime").getAsString());
        // serviceId "501" is the code stored for the chosen hall.
        assertEquals("501", details.get("serviceId").getAsString());
        // A second form for the same day, now 17:00 to 18:30, overlaps the 16:00 to 18:30 booking
        // just stored, so the availability check reports it invalid.
        Activity again = mainHallEvening(20);
        pickTime(again, R.id.tv_event_start_time, 17, 0);
        assertEquals(again.getString(R.string.invalid), checkAvailability(again));
    }

    @Test
    public void clubChecksDatesChoicesGuestsAndTerms() {
        Activity form = open(R.string.home_service_club_reservation, ServicesClubReservationRequestActivity.class);
        // Checking availability before any date or time is set is refused with a toast.
        Screens.tap(form, R.string.services_check_availability);
        assertEquals(form.getString(R.string.dates_must_be_set), toast());
        int[][] spinners = {{R.id.sp_club_name, R.string.club_name}, {R.id.sp_mang_inst_setcor, R.string.management}, {R.id.sp_type, R.string.type}};
        for (int[] spinner : spinners) {
            submit(form);
            assertEquals(pleaseChoose(form, spinner[1]), toast());
            Screens.choose(form, spinner[0], 1);
        }
        // Guests are checked after the spinners; with 12 guests typed, only the unticked terms
        // remain.
        refused(form, R.id.tv_number_of_guests_error);
        refused(form, R.id.et_number_of_guests, "12", form.getString(R.string.check_terms_condition));
    }

    private void commentsAreSubmitted(int service, Class<? extends Activity> screen, String logicalName) {
        Activity form = open(service, screen);
        // The comment holds quotes and a line break to check that they reach the stored record
        // unchanged.
        type(form, R.id.et_comments, "Pick-up at \"Gate 2\"\nFor my family");

        submitted(form);

        JsonObject record = Screens.stored(logicalName);
        assertEquals("Pick-up at \"Gate 2\"\nFor my family", record.get("Comments").getAsString());
        // EmployeeId, email and requesterId come from the signed-in account.
        assertEquals("1042", record.get("EmployeeId").getAsString());
        assertEquals(Screens.EMAIL, record.get("email").getAsString());
        assertEquals("7d2c6a52-3f0e-4b8e-9a61-0c5d8e1f4a10", record.get("requesterId").getAsString());
    }

    @Test
    public void healthInsuranceCardRequestIsSubmitted() {
        commentsAreSubmitted(R.string.home_service_health_insurance, ServicesHealthInsuranceCardRequestActivity.class, "ded_healthinsurancecardrequest");
    }

    @Test
    public void transportationRequestIsSubmitted() {
        commentsAreSubmitted(R.string.home_service_transportation, ServicesTransportationRequestActivity.class, "ded_transportationrequest");
    }

    @Test
    public void aFailedSubmitKeepsTheFormAndSaysSo() {
        // a server that can't store the request answers with an error
        JsonElement requests = backend.BackEnd.data().remove("requests");
        try {
            // Both forms are tried in turn while the "requests" data is missing.
            for (Activity form : new Activity[]{open(R.string.home_service_health_insurance, ServicesHealthInsuranceCardRequestActivity.class),
                    open(R.string.home_service_transportation, ServicesTransportationRequestActivity.class)}) {
                submit(form);
                // A failed submit leaves no finish to wait for, so the test waits until every
                // request counted since sign-in has been answered.
                Screens.waitForAnswers();
                assertEquals(form.getString(R.string.something_wrong), toast());
                assertFalse(form.isFinishing());
            }
        } finally {
            // Puts the stored requests back even when an assertion fails.
            backend.BackEnd.data().add("requests", requests);
        }
    }
}
