/*
 * Builds a request form for a building work permit, loads its choice lists from a web service,
 * validates the user's input and submits it as JSON. onCreate shows a blocking progress dialog and
 * calls init, which binds the views and starts the list load. The load first fetches a key tagged
 * "GetRequestLists", then calls the lists URL, and parseSearchDataTypes fills the five spinners.
 * Submitting follows the same two steps under the tag "SubmitRequest": submitBtnAction validates
 * the form, SubmitRequest posts the body, and successResponse closes the screen when a record id
 * comes back. The spinner listeners keep the selected* fields current, and SubmitRequest reads
 * them.
 */
package com.my.ded.activites;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.Html;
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
import com.my.ded.adapters.FloorsAdapter;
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

public class ServicesAccessPermitToBuildingActivity extends AppCompatActivity implements StringApiListener, RequestListener {
    /**
     * Backing lists for the spinners. After parseSearchDataTypes runs, index 0 of each holds a
     * placeholder with value "0", and submitBtnAction treats a selection at position 0 as nothing
     * chosen.
     */
    private ArrayList<CardTypesObject> departmentArrayList = new ArrayList<>();
    private ArrayList<CardTypesObject> workPermitArrayList = new ArrayList<>();
    private ArrayList<CardTypesObject> buildingNameArrayList = new ArrayList<>();
    /**
     * Static, so the floors adapter can write the ticks into it. Each load empties it first, so it
     * holds one placeholder and the floors of the latest load.
     */
    public static ArrayList<CardTypesObject> floorNumberArrayList = new ArrayList<>();
    private ArrayList<CardTypesObject> specialRemarkArrayList = new ArrayList<>();

    /**
     * Input fields read by SubmitRequest and checked in submitBtnAction. The date and the two
     * times are TextViews filled only by the picker dialogs, not typed in.
     */
    private EditText contractEmpNameEditText, contactNumberEditText, numberOfWorkersEditText;
    private TextView workDateTextView, workStartDateTextView, workEndDateTextView;
    private EditText workDescEditText;
    private Spinner departmentSpinner;
    private Spinner workPermitType;
    private Spinner buildingNameSpinner;
    private Spinner floorNumberSpinner;
    private Spinner specialRemarkSpinner;
    /**
     * Inline error labels. hideTheErrorMessages hides them all before each validation, and one is
     * shown for the first failed check.
     */
    private TextView noOfWorkersError, contractorNameError, contactError, workDateError, workStartDateError, workEndDateError, workDescError, floorError;
    private RelativeLayout mainLayout;
    private CheckBox termsCheckBox;

    /**
     * Kept in step with the spinners by the listeners set in init, and sent as {"Text","Value"}
     * pairs by SubmitRequest.
     */
    private CardTypesObject selectedDepartment;
    private CardTypesObject selectedWorkPermit;
    private CardTypesObject selectedBuildingName;
    private CardTypesObject selectedSpecialRemark;

    /**
     * Shown while a network call runs. It is dismissed by parseSearchDataTypes, by either failure
     * callback, and by the SubmitRequest branch of successResponse.
     */
    private ProgressDialog asyncDialog;
    /**
     * Last time string built by the time picker, for example "02:30 PM". It is shared by the start
     * and end pickers, so it holds whichever was picked last.
     */
    private String selectedTime;


    /**
     * The progress dialog is shown before init starts the list load, and it is not cancelable, so
     * the user can't touch the form until parseSearchDataTypes or a failure callback dismisses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_access_permit_to_building_request);
        asyncDialog = new ProgressDialog(this);
        asyncDialog.setMessage(getResources().getString(R.string.loading));
        asyncDialog.setCancelable(false);
        asyncDialog.show();
        init();
    }

    /**
     * Click handler for the work date. It opens a date picker set to today and writes the chosen
     * date into workDateTextView as dd/MM/yyyy, which SubmitRequest later puts in front of both
     * times.
     */
    public void eventDataAction(View v) {
        final int mYear, mMonth, mDay;
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR); // current year
        mMonth = c.get(Calendar.MONTH); // current month
        mDay = c.get(Calendar.DAY_OF_MONTH); // current day
        // date picker dialog
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // The picker gives months from 0, so March arrives as 2 and becomes 3
                        // here.
                        monthOfYear = monthOfYear + 1;
                        String dateString = dayOfMonth + "/" + monthOfYear + "/" + year;
                        try {
                            // The round trip through SimpleDateFormat zero-pads the day and month,
                            // so 5/3/2024 is shown as "05/03/2024".
                            Date date1 = new SimpleDateFormat("dd/MM/yyyy").parse(dateString);
                            final SimpleDateFormat outDate = new SimpleDateFormat("dd/MM/yyyy");
                            workDateTextView.setText(outDate.format(date1));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();

    }

    /**
     * Both time buttons share startTimePicker, and the flag picks the TextView that gets the
     * result: false for the end time, true for the start time.
     */
    public void eventEndDateAction(View v){
        startTimePicker(false);
    }

    public void eventStartDateAction(View v){
        startTimePicker(true);
    }

    /**
     * Opens a 12-hour time picker set to the current time and writes the chosen time as "hh:mm
     * AM/PM" into the start or end TextView.
     */
    private void  startTimePicker(final boolean isFrom){
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int min = Calendar.getInstance().get(Calendar.MINUTE);

        TimePickerDialog timePickerDialog;
        timePickerDialog = new TimePickerDialog(this,new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                // If parsing fails, time stays empty and only the suffix, such as " AM", reaches
                // the TextView.
                String time="";

                try {
                    String inputPattern = "HH:mm";
                    String outputPattern = "hh:mm";
                    SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
                    SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

                    Date date = null;

                    // hourOfDay is 0-23. Parsing and formatting zero-pads the hour and the
                    // minute, so 9 and 5 become "09:05".
                    date = inputFormat.parse(String.valueOf(hourOfDay) + ":" + String.valueOf(minute));
                    // The "hh" pattern shows hour 0 as 12, so 00:15 becomes "12:15" and then
                    // "12:15 AM", while 12:15 keeps "12:15" and gets PM.
                    time = outputFormat.format(date);
                } catch (Exception e){

                }
                String amPm;
                // The suffix comes from the 24-hour value and the hour is shown on the 12-hour
                // clock, so 14:30 is shown as "02:30 PM".
                if (hourOfDay > 11) {
                    amPm = "PM";
                } else {
                    amPm = "AM";
                }
                // Written to the field and then copied to just one TextView, so a later pick for
                // the other field replaces this value.
                selectedTime = time + " " + amPm;
                if(isFrom)
                    workStartDateTextView.setText(selectedTime);
                else
                    workEndDateTextView.setText(selectedTime);
            }
        }, hour, min, false);
        timePickerDialog.show();
    }

    /**
     * Binds every view this screen uses and sets the spinner listeners, then starts the list load.
     * The views must be bound first, because parseSearchDataTypes sets adapters on these spinners
     * and fills the terms checkbox.
     */
    private void init(){
        mainLayout = findViewById(R.id.main_layout);
        departmentSpinner = findViewById(R.id.sp_department);
        // Each listener copies the list entry at the selected position into its selected* field.
        // onNothingSelected falls back to index 0, the placeholder that parseSearchDataTypes
        // inserts.
        departmentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedDepartment = departmentArrayList.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                selectedDepartment = departmentArrayList.get(0);
            }
        });
        workPermitType = findViewById(R.id.sp_work_permit_type);
        workPermitType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedWorkPermit = workPermitArrayList.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                selectedWorkPermit = workPermitArrayList.get(0);
            }
        });
        contractEmpNameEditText = findViewById(R.id.et_contract_emp_name);
        contractorNameError= findViewById(R.id.tv_contractor_name_error);
        buildingNameSpinner = findViewById(R.id.sp_building_name);
        buildingNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedBuildingName = buildingNameArrayList.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                selectedBuildingName = buildingNameArrayList.get(0);
            }
        });
        // The floor spinner has no selection listener. Floors are picked through the selected
        // flags on floorNumberArrayList entries, which generateFloorObject reads.
        floorNumberSpinner = findViewById(R.id.sp_floor_no);
        specialRemarkSpinner = findViewById(R.id.sp_special_remark);
        specialRemarkSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedSpecialRemark = specialRemarkArrayList.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                selectedSpecialRemark = specialRemarkArrayList.get(0);
            }
        });
        contactNumberEditText = findViewById(R.id.et_contact_number);
        contactError = findViewById(R.id.tv_contact_number_error);
        workDateTextView = findViewById(R.id.tv_work_date);
        workDateError = findViewById(R.id.tv_work_date_error);
        workStartDateTextView = findViewById(R.id.tv_work_start_time);
        workStartDateError = findViewById(R.id.tv_work_start_date_error);
        workEndDateTextView = findViewById(R.id.tv_work_end_time);
        workEndDateError = findViewById(R.id.tv_work_end_date_error);
        workDescEditText = findViewById(R.id.et_work_desc);
        workDescError = findViewById(R.id.tv_work_desc_error);
        numberOfWorkersEditText = findViewById(R.id.et_number_of_workers);
        noOfWorkersError = findViewById(R.id.tv_number_of_workers_error);
        floorError = findViewById(R.id.tv_floor_error);
        termsCheckBox = findViewById(R.id.cb_terms);
        // Starts the two-step load: this call fetches a key, and its callback passes the key to
        // getSearchData.
        getSearchDataKey();
    }

    /**
     * The tag given here is the one successStringApiReturn matches to route the returned key to
     * getSearchData.
     */
    private void getSearchDataKey(){
        new StringApiConnection(this,this, "GetRequestLists");
    }

    /**
     * Builds a spinner placeholder with the given label and the value "0". parseSearchDataTypes
     * puts one at index 0 of each list.
     */
    private CardTypesObject createDefaultObject(String name){
        CardTypesObject object = new CardTypesObject();
        object.setText(name);
        object.setValue("0");
        return object;
    }

    /**
     * Receives the key from a StringApiConnection and continues the flow named by the tag.
     * "GetRequestLists" goes to the list fetch and "SubmitRequest" goes to the form post, each
     * with the key passed on as code.
     */
    @Override
    public void successStringApiReturn(String key, String tag, boolean fakeLocation) {
        if (tag.equals("GetRequestLists")) {
            getSearchData(key);
        }
        if (tag.equals("SubmitRequest")) {
            SubmitRequest(key);
        }
    }

    /**
     * A key fetch failed. The progress dialog is dismissed so the screen is usable again, and a
     * generic error toast is shown.
     */
    @Override
    public void failedStringApiReturn(String error) {
        asyncDialog.dismiss();
        Toast.makeText(ServicesAccessPermitToBuildingActivity.this, R.string.something_wrong, Toast.LENGTH_LONG).show();
    }

    /**
     * Requests the lists with the key passed as code, and the reply arrives in successResponse
     * under the same tag.
     */
    private void getSearchData(String code){
        // The last path segment is the string form of a boolean, "true" when the app language is
        // "ar" and "false" otherwise.
        String url = "https://crm-services.example/api/Admin/WorkPermitRequest/GetRequestLists/"+
                (AppController.getApplicationLang(this).equals("ar"));
        new VolleyConnectionHeaders(this, this,url, "GetRequestLists", code).connect();
    }

    /**
     * Builds the request body from the selected* fields and the form inputs, and posts it with the
     * key passed as code. It runs only after submitBtnAction has passed every check, so the date,
     * times and floors are filled in.
     */
    private void SubmitRequest(String code){
        try {
            JSONObject recordObject = new JSONObject();
            // Every spinner value is sent as a {"Text","Value"} object copied from the chosen list
            // entry.
            recordObject.put("requesterId", AppController.getLoginUser().getId());
            JSONObject permitType = new JSONObject();
            permitType.put("Text", ServicesAccessPermitToBuildingActivity.this.selectedWorkPermit.getText());
            permitType.put("Value", ServicesAccessPermitToBuildingActivity.this.selectedWorkPermit.getValue());
            recordObject.put("permitType", permitType);
            JSONObject department = new JSONObject();
            department.put("Text", ServicesAccessPermitToBuildingActivity.this.selectedDepartment.getText());
            department.put("Value", ServicesAccessPermitToBuildingActivity.this.selectedDepartment.getValue());
            recordObject.put("Department", department);
            JSONObject building = new JSONObject();
            building.put("Text", ServicesAccessPermitToBuildingActivity.this.selectedBuildingName.getText());
            building.put("Value", ServicesAccessPermitToBuildingActivity.this.selectedBuildingName.getValue());
            recordObject.put("building", building);
            // Each time is sent with the work date, for example "05/03/2024 09:30 AM".
            recordObject.put("workStartDate", workDateTextView.getText().toString() + " " + workStartDateTextView.getText().toString());
            recordObject.put("workEndDate", workDateTextView.getText().toString() + " " + workEndDateTextView.getText().toString());
            recordObject.put("noOfWorkers", Utils.getString(numberOfWorkersEditText));
            JSONObject specialRemark = new JSONObject();
            specialRemark.put("Text", ServicesAccessPermitToBuildingActivity.this.selectedSpecialRemark.getText());
            specialRemark.put("Value", ServicesAccessPermitToBuildingActivity.this.selectedSpecialRemark.getValue());
            recordObject.put("specialRemarks", specialRemark);
            recordObject.put("workDescription", Utils.getString(workDescEditText));
            recordObject.put("contractotName", Utils.getString(contractEmpNameEditText));
            // The same ticked floors that submitBtnAction required to be non-empty.
            recordObject.put("floors", generateFloorObject());
            recordObject.put("contactNo", Utils.getString(contactNumberEditText));

            // The server receives the record wrapped in an outer object under the key
            // "recordObject".
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("recordObject", recordObject);
            new VolleyConnectionBody(this,
                    this,
                    jsonObject.toString(),
                    "https://crm-services.example/api/Admin/WorkPermitRequest/SubmitRequest",
                    "SubmitRequest" , code)
                    .connect();
        }catch (Exception e){
            // Any JSON error here ends the submit without sending, and is reported as a failure.
            failResponse(e.toString());
        }

    }

    /**
     * Handles both HTTP replies by tag. "GetRequestLists" fills the form, and "SubmitRequest"
     * checks for a record id.
     */
    @Override
    public void successResponse(String response, String tag) {

        if (tag.equals("GetRequestLists")) {
            parseSearchDataTypes(response);
        }
        if (tag.equals("SubmitRequest")) {
            try {
                asyncDialog.dismiss();
                JSONObject responseObject  = new JSONObject(response);
                // getString throws when "recordId" is missing, and the catch below then shows the
                // generic error toast. A reply that isn't JSON also ends there.
                String recordId = responseObject.getString("recordId");
                // A non-empty id means the request was stored: a success toast is shown and the
                // activity closes. An empty id shows the raw response text.
                if (recordId != null && !recordId.isEmpty()) {
                    Toast.makeText(this, R.string.done_e, Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(this, response, Toast.LENGTH_LONG).show();
                }
            }catch (Exception e){
                Toast.makeText(this, R.string.something_wrong, Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Shared failure path for HTTP errors and for a JSON error while building the submit body. It
     * dismisses the progress dialog and shows a generic toast.
     */
    @Override
    public void failResponse(String error) {
        asyncDialog.dismiss();
        Toast.makeText(ServicesAccessPermitToBuildingActivity.this, R.string.something_wrong, Toast.LENGTH_LONG).show();
    }

    /**
     * Fills the five lists from the lists reply, puts a placeholder at index 0 of each, and
     * attaches the adapters. It then shows the form, which stays hidden until this runs.
     */
    private void parseSearchDataTypes(String response){
        asyncDialog.dismiss();
        // Only the floors list is emptied here, because it is static and the adapter writes into
        // it. The other lists are instance fields of this activity.
        floorNumberArrayList.clear();
        try {
            JSONObject rootJsonObject = new JSONObject(response);
            // All five arrays and the policy are looked up before any loop runs. If any of these
            // keys is missing, no list gets server entries, and the code after the catch still
            // adds the placeholders and shows the form.
            JSONArray buildingJsonArray = rootJsonObject.getJSONArray("Buildings");
            JSONArray departmentJsonArray = rootJsonObject.getJSONArray("Departments");
            JSONArray permitTypesJsonArray = rootJsonObject.getJSONArray("PermitTypes");
            JSONArray floorJsonArray = rootJsonObject.getJSONArray("FloorsRecords");
            JSONArray specialRemakesJsonArray = rootJsonObject.getJSONArray("SpecialRemarks");

            JSONObject workPermitConfigObj = rootJsonObject.getJSONObject("WorkPermitConfig");
            String policy = workPermitConfigObj.getString("workPermitPolicy");
            // The policy text is read as HTML and becomes the label of the terms checkbox that
            // submitBtnAction requires to be ticked.
            termsCheckBox.setText(Html.fromHtml(policy));
            // The five loops copy "Text" and "Value" from each entry in server order. A bad entry
            // stops parsing at that point, and the entries already added stay in their lists.
            for (int i = 0; i < buildingJsonArray.length(); i++) {
                JSONObject singleObject = buildingJsonArray.getJSONObject(i);
                CardTypesObject mObject = new CardTypesObject();
                mObject.setText(singleObject.getString("Text"));
                mObject.setValue(singleObject.getString("Value"));
                buildingNameArrayList.add(mObject);
            }

            for (int i = 0; i < departmentJsonArray.length(); i++) {
                JSONObject singleObject = departmentJsonArray.getJSONObject(i);
                CardTypesObject mObject = new CardTypesObject();
                mObject.setText(singleObject.getString("Text"));
                mObject.setValue(singleObject.getString("Value"));
                departmentArrayList.add(mObject);
            }

            for (int i = 0; i < permitTypesJsonArray.length(); i++) {
                JSONObject singleObject = permitTypesJsonArray.getJSONObject(i);
                CardTypesObject mObject = new CardTypesObject();
                mObject.setText(singleObject.getString("Text"));
                mObject.setValue(singleObject.getString("Value"));
                workPermitArrayList.add(mObject);
            }

            for (int i = 0; i < floorJsonArray.length(); i++) {
                JSONObject singleObject = floorJsonArray.getJSONObject(i);
                CardTypesObject mObject = new CardTypesObject();
                mObject.setText(singleObject.getString("Text"));
                mObject.setValue(singleObject.getString("Value"));
                floorNumberArrayList.add(mObject);
            }

            for (int i = 0; i < specialRemakesJsonArray.length(); i++) {
                JSONObject singleObject = specialRemakesJsonArray.getJSONObject(i);
                CardTypesObject mObject = new CardTypesObject();
                mObject.setText(singleObject.getString("Text"));
                mObject.setValue(singleObject.getString("Value"));
                specialRemarkArrayList.add(mObject);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Placeholders go in at index 0 after parsing, so the server entries start at position 1
        // and the position-0 checks in submitBtnAction reject the placeholder.
        departmentArrayList.add(0, createDefaultObject(getResources().getString(R.string.dept)));
        workPermitArrayList.add(0, createDefaultObject(getResources().getString(R.string.work_permit)));
        buildingNameArrayList.add(0, createDefaultObject(getResources().getString(R.string.building_name)));
        floorNumberArrayList.add(0, createDefaultObject(getResources().getString(R.string.floor_number)));
        specialRemarkArrayList.add(0, createDefaultObject(getResources().getString(R.string.special_remark)));

        ArrayAdapter<CardTypesObject> spinnerDepartmentAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, departmentArrayList);
        departmentSpinner.setAdapter(spinnerDepartmentAdapter);
        ArrayAdapter<CardTypesObject> spinnerPermitTypesAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, workPermitArrayList);
        workPermitType.setAdapter(spinnerPermitTypesAdapter);
        ArrayAdapter<CardTypesObject> spinnerBuildingAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, buildingNameArrayList);
        buildingNameSpinner.setAdapter(spinnerBuildingAdapter);
        // The floors use their own adapter on the static list so that picks are stored on the list
        // entries, not through the spinner's selected position.
        FloorsAdapter floorsAdapter = new FloorsAdapter(this, floorNumberArrayList);
        floorNumberSpinner.setAdapter(floorsAdapter);
        ArrayAdapter<CardTypesObject> spinnerSpecialRemarkAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, specialRemarkArrayList);
        specialRemarkSpinner.setAdapter(spinnerSpecialRemarkAdapter);

        // The form becomes visible even when parsing failed, with at least the placeholders in
        // each spinner.
        mainLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Resets all inline errors so that a new validation pass shows only the error for the current
     * first failing field.
     */
    private void hideTheErrorMessages() {
        contractorNameError.setVisibility(View.GONE);
        floorError.setVisibility(View.GONE);
        contactError.setVisibility(View.GONE);
        workDateError.setVisibility(View.GONE);
        workStartDateError.setVisibility(View.GONE);
        workEndDateError.setVisibility(View.GONE);
        noOfWorkersError.setVisibility(View.GONE);
        workDescError.setVisibility(View.GONE);
    }


    /**
     * Runs the checks in a fixed order and stops at the first failure. Spinner problems show a
     * toast, and text fields show their inline error. When all checks pass it shows the dialog and
     * starts the submit key fetch, and the body is built later in SubmitRequest.
     */
    public void submitBtnAction(View v) {
        hideTheErrorMessages();
        // Position 0 is the placeholder, so each spinner must be moved to a server entry.
        if (departmentSpinner.getSelectedItemPosition() == 0) {
            Utils.showSpinnerNotSelectedToast(ServicesAccessPermitToBuildingActivity.this, R.string.dept);
            return;
        }
        if (workPermitType.getSelectedItemPosition() == 0) {
            Utils.showSpinnerNotSelectedToast(ServicesAccessPermitToBuildingActivity.this, R.string.work_permit);
            return;
        }
        if (buildingNameSpinner.getSelectedItemPosition() == 0) {
            Utils.showSpinnerNotSelectedToast(ServicesAccessPermitToBuildingActivity.this, R.string.building_name);
            return;
        }
        // This check only tests the spinner's own position, while the floors actually sent are the
        // ticked entries checked further down.
        if (floorNumberSpinner.getSelectedItemPosition() == 0) {
            Utils.showSpinnerNotSelectedToast(ServicesAccessPermitToBuildingActivity.this, R.string.floor_number);
            return;
        }
        if (specialRemarkSpinner.getSelectedItemPosition() == 0) {
            Utils.showSpinnerNotSelectedToast(ServicesAccessPermitToBuildingActivity.this, R.string.special_remark);
            return;
        }
        if (Utils.isEmpty(contractEmpNameEditText)) {
            contractorNameError.setVisibility(View.VISIBLE);
            return;
        }
        // At least one floor entry must have its selected flag set, and the array built here is
        // built again for the body in SubmitRequest.
        if (generateFloorObject().length() == 0) {
            floorError.setVisibility(View.VISIBLE);
            return;
        }
        if (Utils.isEmpty(contactNumberEditText)) {
            contactError.setVisibility(View.VISIBLE);
            return;
        }
        // The contact number must be exactly 10 characters, so a 9-digit or an 11-digit entry is
        // rejected with a toast.
        if(Utils.getString(contactNumberEditText).length() != 10){
            Utils.showToast(this, getString(R.string.error_contact_number) );
            return;
        }
        // These three are empty until the user picks a date or time, because only the picker
        // callbacks set their text.
        if (workDateTextView.getText().toString().isEmpty()) {
            workDateError.setVisibility(View.VISIBLE);
            return;
        }
        if (workStartDateTextView.getText().toString().isEmpty()) {
            workStartDateError.setVisibility(View.VISIBLE);
            return;
        }
        if (workEndDateTextView.getText().toString().isEmpty()) {
            workEndDateError.setVisibility(View.VISIBLE);
            return;
        }
        if (Utils.isEmpty(workDescEditText)) {
            workDescError.setVisibility(View.VISIBLE);
            return;
        }
        if (Utils.isEmpty(numberOfWorkersEditText)) {
            noOfWorkersError.setVisibility(View.VISIBLE);
            return;
        }
        if (!termsCheckBox.isChecked()) {
            Utils.showToast(this, getString(R.string.check_terms_condition));
            return;
        }
        // The dialog is shown again here and dismissed by successResponse or a failure callback.
        asyncDialog.show();
        // Starts the key fetch for submitting, and successStringApiReturn then calls SubmitRequest
        // with the key.
        new StringApiConnection(this,this, "SubmitRequest");
    }

    /**
     * Collects the floor entries whose selected flag is set into a JSON array of {"Text","Value"}
     * objects, in list order. With none selected it returns an empty array, which submitBtnAction
     * rejects.
     */
    private JSONArray generateFloorObject(){
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < floorNumberArrayList.size(); i++) {
                CardTypesObject object = floorNumberArrayList.get(i);
                if (object.isSelected()) {
                    JSONObject floorObject = new JSONObject();
                    floorObject.put("Text",  object.getText());
                    floorObject.put("Value", object.getValue());
                    jsonArray.put(floorObject);
                }
            }
        }catch (Exception e){}
        // Any entries added before an exception are kept in the returned array.
        return  jsonArray;
    }

}
