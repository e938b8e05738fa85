/*
 * Lets the logged-in user file a fingerprint activation request. It loads the request types,
 * target departments and floors from the portal API into three spinners, then sends the chosen
 * values together with the user's profile data. Each server call runs in two steps: a
 * StringApiConnection first obtains a key and calls successStringApiReturn with a tag, then a
 * Volley connection sends the real request with that key and calls successResponse with the same
 * tag. The tags "GetfingerprintactivationrequestLists" and "SubmitRequest" route every callback.
 * One modal progress dialog covers both the initial load and the submit, and it is dismissed when
 * a list response, a submit response or a failure arrives.
 */
package com.my.ded.activites;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both listener interfaces so that the key step and the Volley step both report back to
 * this activity.
 */
public class ServicesAttendanceFingerPrintRequestActivity extends AppCompatActivity implements StringApiListener,
        RequestListener {

    private RelativeLayout mainLayout;
    private Spinner requestTypeSpinner;
    private Spinner deptSpinner;
    private Spinner floorSpinner;
    private EditText commentsEditText;
    private ProgressDialog asycdialog;
    /**
     * Each field holds the item last picked in its spinner, and SubmitRequest reads them to build
     * the request body.
     */
    private CardTypesObject selectedRequestType;
    private CardTypesObject selectedTargetDept;
    private CardTypesObject selectedFloor;
    /**
     * These lists are the spinner adapters' data. After parsing, index 0 of each list is a
     * placeholder with value "0", so a spinner position equals the list index.
     */
    private ArrayList<CardTypesObject> requestTypesArrayList = new ArrayList<>();
    private ArrayList<CardTypesObject> deptArrayList = new ArrayList<>();
    private ArrayList<CardTypesObject> floorsArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_services_attendance_finger_print_request);
        // The dialog is shown before the views are bound and cannot be cancelled, so the screen is
        // blocked until parseFingureDataTypes or a failure callback dismisses it.
        asycdialog = new ProgressDialog(this);
        asycdialog.setMessage(getResources().getString(R.string.loading));
        asycdialog.setCancelable(false);
        asycdialog.show();
        init();
    }

    private void init() {
        mainLayout = findViewById(R.id.main_layout);
        commentsEditText = findViewById(R.id.et_comments);
        requestTypeSpinner = findViewById(R.id.sp_request_type);
        requestTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is built on this same list, so the position indexes it directly.
                selectedRequestType = requestTypesArrayList.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Falls back to index 0, the placeholder entry.
                selectedRequestType = requestTypesArrayList.get(0);
            }
        });
        deptSpinner = findViewById(R.id.sp_target_dep);
        deptSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedTargetDept = deptArrayList.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                selectedTargetDept = deptArrayList.get(0);
            }
        });
        floorSpinner = findViewById(R.id.sp_floor);
        floorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedFloor = floorsArrayList.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                selectedFloor = floorsArrayList.get(0);
            }
        });

        // Starts the load chain: key fetch, then the list request, then parsing.
        getFinguerPrintTypesKey();
    }

    /**
     * A zero position means the placeholder is still shown. The spinners are checked in the order
     * request type, department, floor, and the first one not chosen is named in a toast and stops
     * the submit.
     */
    public void submitBtnAction(View v) {
        if (requestTypeSpinner.getSelectedItemPosition() == 0) {
            Utils.showSpinnerNotSelectedToast(this, R.string.request_type);
            return;
        }
        if (deptSpinner.getSelectedItemPosition() == 0) {
            Utils.showSpinnerNotSelectedToast(this, R.string.target_dept);
            return;
        }
        if (floorSpinner.getSelectedItemPosition() == 0) {
            Utils.showSpinnerNotSelectedToast(this, R.string.floor);
            return;
        }
        // The dialog is shown again because the load dismissed it. The key fetch comes next, and
        // its callback runs SubmitRequest.
        asycdialog.show();
        new StringApiConnection(this, this, "SubmitRequest");
    }

    /**
     * Builds the body {"recordObject": {...}}. Each spinner choice is sent as a Text/Value object,
     * and the requester's details come from AppController.getLoginUser().
     */
    private void SubmitRequest(String key) {
        try {
            JSONObject recordRequestType = new JSONObject();
            recordRequestType.put("Text", selectedRequestType.getText());
            recordRequestType.put("Value", selectedRequestType.getValue());

            JSONObject recordFloor = new JSONObject();
            recordFloor.put("Text", selectedFloor.getText());
            recordFloor.put("Value", selectedFloor.getValue());

            JSONObject recordTargetDept = new JSONObject();
            recordTargetDept.put("Text", selectedTargetDept.getText());
            recordTargetDept.put("Value", selectedTargetDept.getValue());

            JSONObject recordObject = new JSONObject();
            recordObject.put("requesterId", AppController.getLoginUser().getId());
            recordObject.put("Department", recordTargetDept);
            recordObject.put("Floor", recordFloor);
            recordObject.put("Comments", commentsEditText.getText().toString());
            recordObject.put("EmployeeId", AppController.getLoginUser().getEmployeeNumber());
            // With the app language set to "ar", Band and Section take the Arabic job title and
            // section. Any other language uses the English ones.
            if (AppController.getApplicationLang(this).equals("ar")) {
                recordObject.put("Band", AppController.getLoginUser().getArabicJobTitle());
                recordObject.put("Section", AppController.getLoginUser().getArabicSection());
            } else {
                recordObject.put("Band", AppController.getLoginUser().getEnglishJobTitle());
                recordObject.put("Section", AppController.getLoginUser().getEnglishSection());
            }
            recordObject.put("email", AppController.getLoginUser().getEmail());
            recordObject.put("Grade", AppController.getLoginUser().getGrade());
            recordObject.put("RequestType", recordRequestType);


            JSONObject mainJsonObject = new JSONObject();
            mainJsonObject.put("recordObject", recordObject);

            // Sends the body with the key from the first step. The reply reaches successResponse
            // under the tag "SubmitRequest".
            VolleyConnectionBody networkConnection = new VolleyConnectionBody(this, ServicesAttendanceFingerPrintRequestActivity.this,
                    mainJsonObject.toString(),
                    "https://portal-api.example/api/hr/fingerprintactivationrequest/SubmitRequest",
                    "SubmitRequest", key);
            networkConnection.connect();
        } catch (Exception e) {
            // Any exception while building or sending lands here, so the dialog is dismissed
            // instead of staying up.
            failResponse(e.toString());
        }
    }

    /**
     * Builds the placeholder entry whose value "0" marks "nothing chosen" at position 0.
     */
    private CardTypesObject createDefaultObject(String text) {
        CardTypesObject object = new CardTypesObject();
        object.setText(text);
        object.setValue("0");
        return object;
    }

    /**
     * This is the first step of the load. Its callback passes the key to
     * getFingureRequestDataList.
     */
    private void getFinguerPrintTypesKey() {
        new StringApiConnection(this, ServicesAttendanceFingerPrintRequestActivity.this,
                "GetfingerprintactivationrequestLists");
    }

    private void getFingureRequestDataList(String key) {
        // The last path segment is "true" for Arabic, "false" otherwise
        String link = "https://portal-api.example/api/hr/fingerprintactivationrequest/GetfingerprintactivationrequestLists/"
                + (AppController.getApplicationLang(this).equals("ar"));
        // Sends the list request with the key. The reply comes back to successResponse under the
        // same tag.
        VolleyConnectionHeaders networkConnection = new VolleyConnectionHeaders(this, ServicesAttendanceFingerPrintRequestActivity.this,
                link,
                "GetfingerprintactivationrequestLists", key);
        networkConnection.connect();
    }

    private void parseFingureDataTypes(String jsonData) {
        // The dialog is dismissed before parsing, so it closes even when the JSON is bad.
        asycdialog.dismiss();
        try {
            JSONObject mainJsonObj = new JSONObject(jsonData);
            // All three arrays are read before any loop runs. If one is missing, the JSONException
            // skips every loop and each spinner ends up with only its placeholder. If an element
            // lacks Text or Value, the entries before it stay in that list and the lists filled
            // later stay empty.
            JSONArray requestTypesJsonArray = mainJsonObj.getJSONArray("RequestTypes");
            JSONArray floorsJsonArray = mainJsonObj.getJSONArray("Floors");
            JSONArray deptsJsonArray = mainJsonObj.getJSONArray("Departments");
            CardTypesObject cardTypesObject;
            JSONObject obj;
            for (int i = 0; i < requestTypesJsonArray.length(); i++) {
                obj = requestTypesJsonArray.getJSONObject(i);
                cardTypesObject = new CardTypesObject();
                cardTypesObject.setText(obj.getString("Text"));
                cardTypesObject.setValue(obj.getString("Value"));
                requestTypesArrayList.add(cardTypesObject);
            }
            for (int i = 0; i < deptsJsonArray.length(); i++) {
                obj = deptsJsonArray.getJSONObject(i);
                cardTypesObject = new CardTypesObject();
                cardTypesObject.setText(obj.getString("Text"));
                cardTypesObject.setValue(obj.getString("Value"));
                deptArrayList.add(cardTypesObject);
            }
            for (int i = 0; i < floorsJsonArray.length(); i++) {
                obj = floorsJsonArray.getJSONObject(i);
                cardTypesObject = new CardTypesObject();
                cardTypesObject.setText(obj.getString("Text"));
                cardTypesObject.setValue(obj.getString("Value"));
                floorsArrayList.add(cardTypesObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The placeholders are inserted at index 0 even after an exception. For example, request
        // types A and B from the server give [placeholder, A, B], so spinner position 2 selects B.
        requestTypesArrayList.add(0, createDefaultObject(getResources().getString(R.string.request_type)));
        deptArrayList.add(0, createDefaultObject(getResources().getString(R.string.target_dept)));
        floorsArrayList.add(0, createDefaultObject(getResources().getString(R.string.floor)));

        ArrayAdapter<CardTypesObject> adapter = new ArrayAdapter<>(this, R.layout.spinner_item, requestTypesArrayList);
        requestTypeSpinner.setAdapter(adapter);
        adapter = new ArrayAdapter<>(this, R.layout.spinner_item, deptArrayList);
        deptSpinner.setAdapter(adapter);
        adapter = new ArrayAdapter<>(this, R.layout.spinner_item, floorsArrayList);
        floorSpinner.setAdapter(adapter);
        // The form is revealed only now, once the spinners have adapters.
        mainLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void successStringApiReturn(String key, String tag, boolean fakeLocation) {
        // The tag picks the follow-up request. It must match the string passed to
        // StringApiConnection exactly, or the second step never runs and the dialog stays shown.
        if (tag.equals("GetfingerprintactivationrequestLists")) {
            getFingureRequestDataList(key);
        }
        // After the key is obtained, the actual submit request is built and sent.
        if (tag.equals("SubmitRequest")) {
            SubmitRequest(key);
        }
    }

    @Override
    public void failedStringApiReturn(String error) {
        // This fires when the key step fails, for either tag.
        asycdialog.dismiss();
        Toast.makeText(this, R.string.something_wrong, Toast.LENGTH_LONG).show();
    }

    @Override
    public void successResponse(String response, String tag) {
        // The tag is the one passed to the Volley connection. It tells apart the list load from
        // the submit.
        if (tag.equals("GetfingerprintactivationrequestLists")) {
            // Parsing also dismisses the dialog and fills the spinners.
            parseFingureDataTypes(response);
        }
        if (tag.equals("SubmitRequest")) {
            try {
                asycdialog.dismiss();
                // getString throws when "recordId" is missing; the activity then stays open with
                // a generic error.
                String recordId = new JSONObject(response).getString("recordId");
                // A non-empty recordId counts as success, and the activity closes. Otherwise the
                // raw response text is shown and the form stays open for another try.
                if (recordId != null && !recordId.isEmpty()) {
                    Toast.makeText(this, R.string.done_e, Toast.LENGTH_LONG).show();
                    finish();
                } else
                    Toast.makeText(this, response, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Toast.makeText(this, R.string.something_wrong, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void failResponse(String error) {
        // Volley failures and exceptions thrown while building the submit both end here.
        asycdialog.dismiss();
        Toast.makeText(this, R.string.something_wrong, Toast.LENGTH_LONG).show();
    }
}
