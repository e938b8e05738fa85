/*
 * Collects a club reservation request and sends it to the CRM service. Every network action runs
 * in two steps: a StringApiConnection with a tag returns a key to successStringApiReturn, which
 * starts that tag's Volley request, and the reply comes back to successResponse, which dispatches
 * by the same tag. The three tags are "GetRequestLists" (fills the spinners at start),
 * "ValidateAppointment" (checks the chosen date and times) and "SubmitRequest". One progress
 * dialog is shown before each flow starts. It is dismissed by the matching parse step or by either
 * failure callback.
 */
package com.my.ded.activites;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.my.ded.R;
import com.my.ded.connections.StringApiConnection;
import com.my.ded.connections.VolleyConnectionBody;
import com.my.ded.connections.VolleyConnectionHeaders;
import com.my.ded.listeners.RequestListener;
import com.my.ded.listeners.StringApiListener;
import com.my.ded.models.CardTypesObject;
import com.my.ded.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements StringApiListener for the key step and RequestListener for the Volley replies, so one
 * instance receives both halves of every flow.
 */
public class ServicesClubReservationRequestActivity extends AppCompatActivity implements StringApiListener,RequestListener {

    private TextView guestsError;
    /**
     * A single non-cancelable dialog shared by all three flows, so each flow must reach a dismiss
     * call or the screen stays blocked.
     */
    private ProgressDialog asyncDialog;
    private RelativeLayout mainLayout;
    /**
     * Set by the club spinner listener; its Value is sent as facilityId and its service Value as
     * serviceId.
     */
    private CardTypesObject selectedClubName;
    private CardTypesObject selectedMange;
    private CardTypesObject selectedType;
    /**
     * Each list gets a placeholder at index 0 in parseRequestLists and then backs its spinner's
     * adapter.
     */
    private ArrayList<CardTypesObject> clubNameArrayList = new ArrayList<>();
    private ArrayList<CardTypesObject> mangeArrayList = new ArrayList<>();
    private ArrayList<CardTypesObject> typeArrayList = new ArrayList<>();
    private EditText numberOfGuestsEditText;
    private EditText typeOfMaterialEditText;
    private EditText notesEditText;
    private TextView eventAvailabilityTextView;
    private TextView eventDateTextView;
    private TextView eventStartDateTextView;
    private TextView eventEndDateTextView;
    /**
     * Last formatted time from either picker; the start and end pickers share it.
     */
    private String selectedTime;
    private CheckBox termsCheckBox;
    private Spinner clubNameSpinner;
    private Spinner mangeSpinner;
    private Spinner typeSpinner;

    /**
     * Builds the submit body from the current spinner selections and the date and time text,
     * wrapped as {"recordObject": {...}}. The key argument is the value returned by the
     * StringApiConnection step and is handed to VolleyConnectionBody unchanged. The selected*
     * fields must be non-null here; submitBtnAction lets this run only after the user has chosen
     * non-placeholder items.
     */
    private void SubmitRequest(String key){

        try {
            JSONObject body = new JSONObject();

            JSONObject division = new JSONObject();
            division.put("Text",selectedMange.getText());
            division.put("Value",selectedMange.getValue());

            JSONObject eventType = new JSONObject();
            eventType.put("Text",selectedType.getText());
            eventType.put("Value",selectedType.getValue());

            JSONObject reservationDetails = new JSONObject();
            // The time sent is the date text (dd/MM/yyyy) and the picker text (hh:mm AM/PM) joined
            // by one space; validateTheEventDate builds the same strings.
            reservationDetails.put("eventStartTime",eventDateTextView.getText().toString()+" "+eventStartDateTextView.getText().toString());
            reservationDetails.put("eventEndTime",eventDateTextView.getText().toString()+" "+eventEndDateTextView.getText().toString());
            reservationDetails.put("facilityId",selectedClubName.getValue());
            reservationDetails.put("serviceId",selectedClubName.getServiceValue());

            body.put("requesterId" ,AppController.getLoginUser().getId());
            body.put("division" ,division);
            body.put("eventType" ,eventType);
            body.put("reservationDetails" ,reservationDetails);
            body.put("noOfGuests",Utils.getString(numberOfGuestsEditText));
            body.put("typeOfMaterial",Utils.getString(typeOfMaterialEditText));
            body.put("Notes",Utils.getString(notesEditText));


            JSONObject finalRequestBody = new JSONObject();
            finalRequestBody.put("recordObject",body);

            String submitUrl = "https://crm-services.example/api/Admin/ClubReservationRequest/SubmitRequest";
            String submitTag = "SubmitRequest";

            // The reply arrives in successResponse under the "SubmitRequest" tag, where recordId
            // decides success.
            new VolleyConnectionBody(
                    ServicesClubReservationRequestActivity.this,
                    this,
                    finalRequestBody.toString(),
                    submitUrl,
                    submitTag,
                    key)
                    .connect();

        }catch (Exception e){
            // Any error while building the body, including a null selection, ends here, which
            // dismisses the dialog and shows the generic message.
            failResponse(e.toString());
        }

    }

    /**
     * Placeholder item with Value "0"; submitBtnAction rejects it by spinner position, not by this
     * value.
     */
    private CardTypesObject createDefaultObject(String text){
        CardTypesObject object = new CardTypesObject();
        object.setText(text);
        object.setValue("0");
        return object;
    }

    /**
     * First step of loading the lists; the key comes back through successStringApiReturn with this
     * tag, which then calls getSpinnersDataList.
     */
    private void getSpinnersDataKey() {
        String requestListsTag = "GetRequestLists";
        new StringApiConnection(ServicesClubReservationRequestActivity.this, this, requestListsTag);
    }

    private void getSpinnersDataList(String key) {
        // The flag becomes the last path segment, so the lists arrive in Arabic only when the app
        // language is exactly "ar"; any other language sends "false".
        String isArabic = AppController.getApplicationLang(ServicesClubReservationRequestActivity.this).equals("ar")?"true":"false";

        String url = "https://crm-services.example/api/Admin/ClubReservationRequest/"+
                "GetRequestLists/"+isArabic;

        // The reply goes to successResponse with the same tag and from there to parseRequestLists.
        new VolleyConnectionHeaders(ServicesClubReservationRequestActivity.this, this, url, "GetRequestLists", key).connect();
    }

    private void hideTheErrorMessages(){
        guestsError.setVisibility(View.GONE);
    }

    private void init(){
        mainLayout = findViewById(R.id.main_layout);
        numberOfGuestsEditText = findViewById(R.id.et_number_of_guests);
        typeOfMaterialEditText = findViewById(R.id.et_types_of_material);
        notesEditText = findViewById(R.id.et_notes);
        termsCheckBox = findViewById(R.id.cb_terms);

       clubNameSpinner = findViewById(R.id.sp_club_name);

       // Listeners are registered before any adapter exists; they fire only after
       // parseRequestLists attaches the adapters.
       clubNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
           @Override
           public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
               // The adapters are attached only after parseRequestLists fills the lists, so
               // the list positions match the spinner positions.
               selectedClubName = clubNameArrayList.get(position);
           }

           @Override
           public void onNothingSelected(AdapterView<?> adapterView) {
               // With no selection, the placeholder at index 0 is used, which submitBtnAction
               // treats as not chosen.
               selectedClubName = clubNameArrayList.get(0);
           }
       });

       mangeSpinner = findViewById(R.id.sp_mang_inst_setcor);

       mangeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
           @Override
           public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
               selectedMange = mangeArrayList.get(position);
           }

           @Override
           public void onNothingSelected(AdapterView<?> adapterView) {
               selectedMange = mangeArrayList.get(0);
           }
       });

       typeSpinner = findViewById(R.id.sp_type);

       typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
           @Override
           public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
               selectedType = typeArrayList.get(position);
           }

           @Override
           public void onNothingSelected(AdapterView<?> adapterView) {
               selectedType = typeArrayList.get(0);
           }
       });

        guestsError = findViewById(R.id.tv_number_of_guests_error);
        eventAvailabilityTextView = findViewById(R.id.tv_validation_error);
        eventDateTextView = findViewById(R.id.tv_event_date);
        eventStartDateTextView = findViewById(R.id.tv_event_start_time);
        eventEndDateTextView = findViewById(R.id.tv_event_end_time);
        // Runs last so that every view the list reply touches (spinners, mainLayout) is already
        // bound.
        getSpinnersDataKey();
    }

    private void parseRequestLists(String response){
        // Dismissed before parsing so the dialog closes even when the reply cannot be parsed.
        asyncDialog.dismiss();
        try {

            JSONObject jsonObject = new JSONObject(response);
            // A missing key or field throws JSONException and stops parsing there. Items already
            // added stay, and the code after the catch still runs, so each spinner shows at least
            // its placeholder.
            JSONArray eventTypesArray = jsonObject.getJSONArray("EventTypes");
            JSONArray clubConfigsArray = jsonObject.getJSONArray("ClubConfigs");
            JSONArray departmentsArray = jsonObject.getJSONArray("Departments");

            for (int i = 0;i<eventTypesArray.length();i++) {
                JSONObject object = eventTypesArray.getJSONObject(i);
                CardTypesObject cardTypesObject = new CardTypesObject();
                cardTypesObject.setText(object.getString("Text"));
                cardTypesObject.setValue(object.getString("Value"));
                typeArrayList.add(cardTypesObject);
            }

            for (int i = 0;i<departmentsArray.length();i++) {
                JSONObject object = departmentsArray.getJSONObject(i);
                CardTypesObject cardTypesObject = new CardTypesObject();
                cardTypesObject.setText(object.getString("Text"));
                cardTypesObject.setValue(object.getString("Value"));
                mangeArrayList.add(cardTypesObject);
            }

            // Each config pairs a club with a service, and both go into one object, so choosing a
            // club also fixes the serviceId sent later.
            for (int i = 0;i<clubConfigsArray.length();i++) {
                JSONObject object = clubConfigsArray.getJSONObject(i);
                JSONObject clubObject = object.getJSONObject("club");
                JSONObject serviceObject = object.getJSONObject("service");
                CardTypesObject cardTypesObject = new CardTypesObject();
                cardTypesObject.setText(clubObject.getString("Text"));
                cardTypesObject.setValue(clubObject.getString("Value"));
                cardTypesObject.setServiceText(serviceObject.getString("Text"));
                cardTypesObject.setServiceValue(serviceObject.getString("Value"));
                clubNameArrayList.add(cardTypesObject);
            }



        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Placeholder entries at position 0 mark "nothing selected"
        clubNameArrayList.add(0,createDefaultObject(getResources().getString(R.string.club_name)));
        mangeArrayList.add(0,createDefaultObject(getResources().getString(R.string.management)));
        typeArrayList.add(0,createDefaultObject(getResources().getString(R.string.type)));

        ArrayAdapter clubNameAdapter = new ArrayAdapter<>(
                ServicesClubReservationRequestActivity.this,
                R.layout.spinner_item, clubNameArrayList);
        clubNameSpinner.setAdapter(clubNameAdapter);

        ArrayAdapter departmentAdapter = new ArrayAdapter<>(
                ServicesClubReservationRequestActivity.this,
                R.layout.spinner_item, mangeArrayList);
        mangeSpinner.setAdapter(departmentAdapter);

        ArrayAdapter typeAdapter = new ArrayAdapter<>(
                ServicesClubReservationRequestActivity.this,
                R.layout.spinner_item, typeArrayList);
        typeSpinner.setAdapter(typeAdapter);

        // The form becomes visible only after all three adapters are set.
        mainLayout.setVisibility(View.VISIBLE);

    }

    private void parseValidationResult(String response){
        asyncDialog.dismiss();
        eventAvailabilityTextView.setVisibility(View.VISIBLE);
        // Compared case-insensitively, so "True" counts as valid; any other text, including an
        // error body, shows the invalid message.
        if(response.toLowerCase().equals("true"))
            eventAvailabilityTextView.setText(R.string.valid_date);
        else
            eventAvailabilityTextView.setText(R.string.invalid);
    }

    /**
     * Opens at the current hour and minute in 12-hour mode (the false flag) and writes the result
     * into the start or the end field.
     */
    private void startTimePicker(final boolean isStartDate){

        Calendar mTime = Calendar.getInstance();
        int mHour = mTime.get(Calendar.HOUR_OF_DAY);
        int mMinute = mTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(ServicesClubReservationRequestActivity.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hrs, int mins) {
                String convertedTime = "";
                try {
                    String _24HourTime = String.valueOf(hrs)+":"+String.valueOf(mins);
                    SimpleDateFormat _24HourSDF = new SimpleDateFormat("HH:mm");
                    // The hour is written on the 12-hour clock and padded to two digits, for
                    // example 9 and 5 become "09:05" and 14:30 shows as "02:30 PM" once AM or PM
                    // is appended. If parsing fails, the time text is just " AM" or " PM".
                    SimpleDateFormat _12HourSDF = new SimpleDateFormat("hh:mm");
                    Date _24HourDt = _24HourSDF.parse(_24HourTime);
                    convertedTime = _12HourSDF.format(_24HourDt);
                }catch (Exception e){}

                String dayTime;
                // Hour 12 counts as PM and hour 0 as AM, so 0:15 becomes "12:15 AM" because hh
                // shows hour 0 as 12.
                if (hrs > 11) {
                    dayTime = "PM";
                } else {
                    dayTime = "AM";
                }

                selectedTime = convertedTime +" "+dayTime;


                    if(isStartDate)
                        eventStartDateTextView.setText(selectedTime);
                    else
                        eventEndDateTextView.setText(selectedTime);

            }
        }, mHour, mMinute, false);
        mTimePicker.show();


    }

    /**
     * Sends the same times, facilityId and serviceId as SubmitRequest, but unwrapped and without
     * the other fields. If the club placeholder is still selected, facilityId is "0".
     */
    private void validateTheEventDate(String key){

        String url = "https://crm-services.example/api/Admin/ClubReservationRequest/"+
                "ValidateAppointment";

        try {
            JSONObject body = new JSONObject();

            body.put("eventStartTime",eventDateTextView.getText().toString()+" "+eventStartDateTextView.getText().toString());
            body.put("eventEndTime",eventDateTextView.getText().toString()+" "+eventEndDateTextView.getText().toString());
            body.put("facilityId",selectedClubName.getValue());
            body.put("serviceId",selectedClubName.getServiceValue());



            // The reply is routed by the "ValidateAppointment" tag to parseValidationResult.
            new VolleyConnectionBody(
                    ServicesClubReservationRequestActivity.this,
                    this,
                    body.toString(),
                    url,
                    "ValidateAppointment",
                    key)
                    .connect();

        }catch (Exception e){
            failResponse(e.toString());
        }
    }

    /**
     * Opens a date picker on today's date and writes the chosen day as dd/MM/yyyy into the event
     * date field.
     */
    public void eventDataAction(View view) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(ServicesClubReservationRequestActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // DatePicker months are zero-based, so January arrives as 0 and becomes 1.
                month = month + 1;

                try {
                    String dateStr = String.valueOf(day)+"/"+String.valueOf(month)+"/"+String.valueOf(year);
                    // The parse-and-format round trip pads day and month to two digits, so day 5
                    // of month 3 shows as "05/03".
                    Date date = new SimpleDateFormat("dd/MM/yyyy").parse(dateStr);
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                    eventDateTextView.setText(sdf.format(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        },
                year, month, day);

        dialog.show();

    }

    public void eventEndDateAction(View view) {
        startTimePicker(false);
    }

    public void eventStartDateAction(View view) {
        startTimePicker(true);
    }

    /**
     * Used both for Volley failures and for local exceptions in the request builders; it always
     * dismisses the shared dialog.
     */
    @Override
    public void failResponse(String error) {
        asyncDialog.dismiss();
        Toast.makeText(this, R.string.something_wrong, Toast.LENGTH_LONG).show();
    }

    @Override
    public void failedStringApiReturn(String error) {
        asyncDialog.dismiss();
        Toast.makeText(this, R.string.something_wrong, Toast.LENGTH_LONG).show();
    }

    /**
     * Starts validation only when the date, start time and end time texts are all non-empty;
     * otherwise it only shows a toast and no dialog.
     */
    public void getDateValidationKey(View view) {
        if(!eventDateTextView.getText().toString().isEmpty() &&
                !eventStartDateTextView.getText().toString().isEmpty() &&
                    !eventEndDateTextView.getText().toString().isEmpty()){
            asyncDialog.show();

            String validateTag = "ValidateAppointment";
            // Step one of validation; successStringApiReturn then calls validateTheEventDate with
            // the key.
            new StringApiConnection(this, this, validateTag);
        }
        else
            Utils.showToast(this,getString(R.string.dates_must_be_set));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_services_club_reservation_request);
        // Created before init, because the list flow and the failure callbacks dismiss it.
        asyncDialog = new ProgressDialog(this);
        asyncDialog.setMessage(getResources().getString(R.string.loading));
        asyncDialog.setCancelable(false);
        // The dialog is shown before init starts loading the lists and is closed by
        // parseRequestLists or by a failure callback.
        asyncDialog.show();
        init();
    }

    /**
     * Checks in order: club, management, type, number of guests, terms. The first check that fails
     * shows its message and stops, so only one problem is reported per tap.
     */
    public void submitBtnAction(View view) {

        // Clears the guests error from an earlier attempt before checking again.
        hideTheErrorMessages();

        // Position 0 is the placeholder added in parseRequestLists.
        if (clubNameSpinner.getSelectedItemPosition() == 0) {
        Utils.showSpinnerNotSelectedToast(this, R.string.club_name);
        return;
        } else if(mangeSpinner.getSelectedItemPosition() == 0) {
        Utils.showSpinnerNotSelectedToast(this, R.string.management);
        return;
        } else if(typeSpinner.getSelectedItemPosition() == 0) {
         Utils.showSpinnerNotSelectedToast(this, R.string.type);
         return;
        }

        if (Utils.isEmpty(numberOfGuestsEditText)){
            guestsError.setVisibility(View.VISIBLE);
            return;
        }

        if (!termsCheckBox.isChecked()){
            Utils.showToast(
                    ServicesClubReservationRequestActivity.this,
                    getString(R.string.check_terms_condition));
            return;
        }

        // Shown only after every check passes; it is dismissed in the SubmitRequest branch of
        // successResponse or by a failure callback.
        asyncDialog.show();

        String submitTag = "SubmitRequest";
        new StringApiConnection(this, this, submitTag);

    }

    @Override
    public void successResponse(String response, String tag) {

       // Each tag matches exactly one branch, so at most one parse path runs for a reply.
       if(tag.equals("ValidateAppointment"))
           parseValidationResult(response);


        if(tag.equals("GetRequestLists"))
            parseRequestLists(response);

        if(tag.equals("SubmitRequest")){
            try {
                asyncDialog.dismiss();
                JSONObject jsonObject = new JSONObject(response);
                // A reply is a success only when it has a non-empty recordId. A reply that is not
                // JSON or has no recordId throws, and a generic error is shown.
                String recordId = jsonObject.getString("recordId");

                if(recordId != null && !recordId.isEmpty()){
                    Toast.makeText(this,R.string.done_e,Toast.LENGTH_LONG).show();
                    // The screen closes only after a confirmed recordId; on any other outcome the
                    // form stays filled for another try.
                    finish();
                }
                else
                    Toast.makeText(this,response,Toast.LENGTH_LONG).show();
            }catch (Exception e){
                Toast.makeText(this,R.string.something_wrong,Toast.LENGTH_LONG).show();
            }
        }

    }

    // Called with the API key for the requested action; performs the actual request
    @Override
    public void successStringApiReturn(String key, String tag, boolean fakeLocation) {

        // The second network step for each tag; the key passed in here becomes the value
        // given to that tag's Volley request.
        if(tag.equals("ValidateAppointment"))
            validateTheEventDate(key);

        if(tag.equals("GetRequestLists"))
            getSpinnersDataList(key);

        // The submit body is built here from the current selections and text, so changes made
        // after tapping submit but before the key returns are included.
        if(tag.equals("SubmitRequest"))
            SubmitRequest(key);

    }
}
