/*
 * Lets the signed-in user request a business card. It loads a list of agencies into a spinner,
 * fills the agency contact fields from the chosen entry, checks the typed numbers and email, then
 * posts a JSON request. Each server call has two steps: a StringApiConnection built with a tag
 * returns a key to successStringApiReturn, which starts the matching Volley call with that key,
 * and its reply comes back to successResponse or failResponse. The tags "getAllagencies" and
 * "SubmitRequest" route both callbacks, so they must match at every call site. One progress dialog
 * is shared by all steps, and every callback dismisses it.
 */
package com.my.ded.activites;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Patterns;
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
import com.my.ded.models.AgenciesObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity passes itself as both the context and the listener to every connection, so all
 * replies arrive on the callbacks below.
 */
public class ServiceBusinessCardRequestActivity extends AppCompatActivity implements StringApiListener, RequestListener {


    private EditText websiteEditText;
    private EditText poBoxEditText;
    private EditText emailEditText;
    private EditText faxNumberEditText;
    private EditText mobileNumberEditText;
    private EditText directNumberEditText;

    private Spinner agenciesSpinner;
    /**
     * Shown in onCreate and again on submit; failure callbacks and response callbacks each dismiss
     * it.
     */
    private ProgressDialog asycdialog;
    /**
     * Filled only by parseAgencies; spinner positions index straight into this list.
     */
    private ArrayList<AgenciesObject> agenciesArrayList;
    /**
     * Null until the spinner reports a selection; setData and submitTheRequest both read it.
     */
    private AgenciesObject selectedAgency;
    /**
     * Prepended to the direct and mobile numbers in the request, so a mobile entry of "501234567"
     * is sent as "+971501234567".
     */
    private final String countryPrefix = "+971";

    private RelativeLayout mainLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_business_card_request);


        asycdialog = new ProgressDialog(this);
        asycdialog.setMessage(getResources().getString(R.string.loading));
        asycdialog.show();
        // Setting this after show still takes effect, so the user cannot dismiss the dialog; only
        // a callback closes it.
        asycdialog.setCancelable(false);


        // The dialog must exist before init, because init starts the agency load and the callbacks
        // dismiss the dialog.
        init();
    }

    private void init(){

        /********************** Main Layout *****************************/
        mainLayout = (RelativeLayout)findViewById(R.id.main_layout);
        /********************** ArrayList Object *****************************/
        agenciesArrayList = new ArrayList<>();
        /********************** Spinner Object *****************************/
        agenciesSpinner = (Spinner) findViewById(R.id.sp_agency);
        agenciesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Setting the adapter in parseAgencies makes the spinner select its first item and
                // call this, so the fields fill with the first agency without user action.
                selectedAgency=agenciesArrayList.get(position);
                setData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Falls back to the first agency so selectedAgency stays set.
                selectedAgency=agenciesArrayList.get(0);
                setData();
            }
        });


        /**************************** Direct Number ***************/
        directNumberEditText = (EditText) findViewById(R.id.et_direct_number);

        /**************************** Phone Mobile Number ***************/
        mobileNumberEditText = (EditText) findViewById(R.id.et_mobile_number);

        /**************************** Fax Number ***************/
        faxNumberEditText = (EditText) findViewById(R.id.et_fax_number);

        /**************************** Email ***************/
        emailEditText = (EditText)findViewById(R.id.et_email);

        /**************************** PO Box ***************/
        poBoxEditText = (EditText)findViewById(R.id.et_po_box);

        /**************************** Website ***************/
        websiteEditText = (EditText) findViewById(R.id.et_website);

        // Runs last, after every field is bound, because the reply leads to setData writing into
        // those fields.
        getAgenciesKey();
    }

    private void getAgenciesKey(){
        new StringApiConnection(this,this,"getAllagencies");
    }

    private void getAgenciesList(String key){
        String url =  "https://crm-services.example/api//common/getAllagencies/"+ AppController.getApplicationLang(this).equals("ar");

        VolleyConnectionHeaders volleyConnectionHeaders = new VolleyConnectionHeaders(this,this,url,"getAllagencies",key);
        volleyConnectionHeaders.connect();
    }

    private void parseAgencies(String response){
        // Dismissed before parsing, so the dialog closes even if the JSON is malformed.
        asycdialog.dismiss();
        try {
            JSONArray agenciesJsonArray = new JSONArray(response);
           // A missing field throws JSONException and ends the loop. Agencies added before it stay
           // in the list, and the spinner is still set up below.
           for(int i=0; i<agenciesJsonArray.length();i++){
               JSONObject agencyJsonObject = agenciesJsonArray.getJSONObject(i);

               AgenciesObject agenciesObject = new AgenciesObject();
               agenciesObject.setFax(agencyJsonObject.getString("fax"));
               agenciesObject.setId(agencyJsonObject.getString("id"));
               agenciesObject.setName(agencyJsonObject.getString("name"));
               agenciesObject.setPhoneNumber(agencyJsonObject.getString("phoneNumber"));
               agenciesObject.setpOBox(agencyJsonObject.getString("pOBox"));
               agenciesObject.setWebsite(agencyJsonObject.getString("website"));

               agenciesArrayList.add(agenciesObject);
           }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // ArrayAdapter shows each item's toString() as its spinner label.
        ArrayAdapter spinnerArrayAdapter = new ArrayAdapter<>(this,R.layout.spinner_item,agenciesArrayList);
        agenciesSpinner.setAdapter(spinnerArrayAdapter);

        // Reached whether or not parsing succeeded, so the form appears even with a partial or
        // empty list.
        mainLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Overwrites the direct number, fax, PO box and website with the agency's values whenever the
     * selection changes. Mobile number and email keep what the user typed.
     */
    private void setData(){
        directNumberEditText.setText(selectedAgency.getPhoneNumber());
        faxNumberEditText.setText(selectedAgency.getFax());
        poBoxEditText.setText(selectedAgency.getpOBox());
        websiteEditText.setText(selectedAgency.getWebsite());
    }


    /**
     * Empty checks run before length checks, so a blank field reports missing data rather than a
     * wrong count. Only the first failing rule is shown, and PO box and website are not checked.
     */
    public void submitBtnAction(View view){
        if(directNumberEditText.getText().length()==0){
            Toast.makeText(this,getResources().getText(R.string.missing_data)+"  "+getResources().getString(R.string.direct_number),Toast.LENGTH_LONG).show();
            return;
        }
        if(mobileNumberEditText.getText().length()==0){
            Toast.makeText(this,getResources().getText(R.string.missing_data)+"  "+getResources().getString(R.string.mobile_number),Toast.LENGTH_LONG).show();
            return;
        }
        if(faxNumberEditText.getText().length()==0){
            Toast.makeText(this,getResources().getText(R.string.missing_data)+"  "+getResources().getString(R.string.fax_number),Toast.LENGTH_LONG).show();
            return;
        }
        // For example, a direct number of "0412345" has 7 characters, so the count message is
        // shown and nothing is sent.
        if(directNumberEditText.getText().length()!=8){
            Toast.makeText(this,R.string.direct_number_count,Toast.LENGTH_LONG).show();
            return;
        }
        if(mobileNumberEditText.getText().length()!=9){
            Toast.makeText(this,R.string.phone_number_count,Toast.LENGTH_LONG).show();
            return;
        }
        if(faxNumberEditText.getText().length()!=8){
            Toast.makeText(this,R.string.fax_number_count,Toast.LENGTH_LONG).show();
            return;
        }
        // The email pattern must match the whole text, so an empty or partial address stops the
        // submit here.
        if (Patterns.EMAIL_ADDRESS.matcher(emailEditText.getText().toString()).matches() == false) {
            Toast.makeText(this,R.string.email_not_valid,Toast.LENGTH_LONG).show();
            return;
        }


        // Reopened for the submit chain. successStringApiReturn closes it again once the key
        // arrives.
        asycdialog.show();

        getSubmitBusineesCardKey();


    }

    private void getSubmitBusineesCardKey(){
        new StringApiConnection(this,this,"SubmitRequest");
    }

    private void submitTheRequest(String key){
        try {
            // The agency block is rebuilt from selectedAgency, not from the edit fields, except
            // that the numbers below come from the fields.
            JSONObject agencyJsonObject = new JSONObject();
            // Integer.valueOf throws on a non-numeric id; the catch below then reports the failure
            // and no request is sent.
            agencyJsonObject.put("id",Integer.valueOf(selectedAgency.getId()));
            agencyJsonObject.put("name",selectedAgency.getName());
            agencyJsonObject.put("website",selectedAgency.getWebsite());
            agencyJsonObject.put("fax",selectedAgency.getFax());
            agencyJsonObject.put("phoneNumber",selectedAgency.getPhoneNumber());
            agencyJsonObject.put("pOBox",selectedAgency.getpOBox());

            // Requester details come from AppController.getLoginUser(). Only email, direct number
            // and mobile number come from this screen.
            JSONObject recordObjectJson = new JSONObject();
            recordObjectJson.put("agency",agencyJsonObject);
            recordObjectJson.put("requesterId",AppController.getLoginUser().getId());
            recordObjectJson.put("englishName",AppController.getLoginUser().getEnglishName());
            recordObjectJson.put("arabicName",AppController.getLoginUser().getArabicName());
            recordObjectJson.put("arabicTitle",AppController.getLoginUser().getArabicJobTitle());
            recordObjectJson.put("englishTitle",AppController.getLoginUser().getEnglishJobTitle());
            recordObjectJson.put("email",emailEditText.getText().toString());
            recordObjectJson.put("directPhone",countryPrefix+directNumberEditText.getText().toString());
            // The same prefixed mobile number is sent under both phonenumber and mobileNumber.
            recordObjectJson.put("phonenumber",countryPrefix+mobileNumberEditText.getText().toString());
            recordObjectJson.put("mobileNumber",countryPrefix+mobileNumberEditText.getText().toString());
            recordObjectJson.put("englishDepartmentName",AppController.getLoginUser().getEnglishDepartment());
            recordObjectJson.put("arabicDepartmentName",AppController.getLoginUser().getArabicDepartment());
            recordObjectJson.put("EmployeeId",AppController.getLoginUser().getEmployeeNumber());

            // EmployeeBand and EmployeeSection follow the app language. EmployeeGrade is the same
            // in both branches.
            if(AppController.getApplicationLang(this).equals("ar")){
                recordObjectJson.put("EmployeeGrade",AppController.getLoginUser().getGrade());
                recordObjectJson.put("EmployeeBand",AppController.getLoginUser().getArabicJobTitle());
                recordObjectJson.put("EmployeeSection",AppController.getLoginUser().getArabicSection());
                // JSONObject.put replaces an existing key, so this leaves the Arabic department
                // name as set above.
                recordObjectJson.put("arabicDepartmentName",AppController.getLoginUser().getArabicDepartment());
            }else{
                recordObjectJson.put("EmployeeGrade",AppController.getLoginUser().getGrade());
                recordObjectJson.put("EmployeeBand",AppController.getLoginUser().getEnglishJobTitle());
                recordObjectJson.put("EmployeeSection",AppController.getLoginUser().getEnglishSection());
                recordObjectJson.put("englishDepartmentName",AppController.getLoginUser().getEnglishDepartment());
            }


            JSONObject rootJson = new JSONObject();
            rootJson.put("recordObject",recordObjectJson);
            // The request always carries an empty description.
            rootJson.put("description","");

            // The body is sent with the key from the first step. Its reply returns to
            // successResponse or failResponse under the SubmitRequest tag.
            VolleyConnectionBody volleyConnectionBody = new VolleyConnectionBody(this,this,rootJson.toString(),"https://crm-services.example/api/hr/BusinessCardRequest/SubmitRequest","SubmitRequest",key);
            volleyConnectionBody.connect();

        }catch (Exception e){
            // Any failure while building the body, such as a non-numeric agency id, gets the same
            // dialog dismissal and generic message as a failed key request.
            failedStringApiReturn(e.toString());
        }
    }

    /**
     * Step one of every call returns a key, and the tag picks the second step; the dialog
     * is dismissed here, so it is not shown while that step runs.
     */
    @Override
    public void successStringApiReturn(String key, String tag, boolean fakeLocation) {
        asycdialog.dismiss();
        // The two ifs are independent, and each tag starts the second step of its own chain.
        if (tag.equals("getAllagencies")) {
            getAgenciesList(key);
        }

        if (tag.equals("SubmitRequest")) {
            submitTheRequest(key);
        }
    }

    @Override
    public void failedStringApiReturn(String error) {
        // Used both for a failed key request and, from submitTheRequest, for a body that could not
        // be built.
        asycdialog.dismiss();
        Toast.makeText(this,R.string.something_wrong,Toast.LENGTH_LONG).show();
    }

    @Override
    public void successResponse(String response, String tag) {
        // Each tag hands the body to its own handler; the agency list is parsed and shown in the
        // spinner.
        if (tag.equals("getAllagencies")) {
            parseAgencies(response);
        }


        if (tag.equals("SubmitRequest")) {
            try {
                JSONObject jsonObject = new JSONObject(response);

                // getString throws if recordId is absent; a generic error is shown and the
                // dialog is still dismissed below.
                String recordID = jsonObject.getString("recordId");

                // A non-empty recordId counts as success, so the activity shows the done message
                // and closes.
                if(recordID!=null && !recordID.isEmpty()){
                    Toast.makeText(this,R.string.done_e,Toast.LENGTH_LONG).show();
                    this.finish();
                }else {
                    asycdialog.dismiss();
                    // An empty recordId shows the raw response text to the user instead of a fixed
                    // message.
                    Toast.makeText(this,response,Toast.LENGTH_LONG).show();
                }
            }catch (Exception e){
                Toast.makeText(this,R.string.something_wrong,Toast.LENGTH_LONG).show();
            }
        }
        // Runs for both tags and after the catch, so the dialog never stays open after a response.
        asycdialog.dismiss();
    }

    @Override
    public void failResponse(String error) {
        // Covers failures of the second, Volley step for both tags. Agency loading and submit show
        // the same generic message.
        asycdialog.dismiss();

        Toast.makeText(this,R.string.something_wrong,Toast.LENGTH_LONG).show();
    }
}
