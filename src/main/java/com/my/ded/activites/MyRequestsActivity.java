/*
 * Lets the user search their submitted requests by request type and by a creation date range. On
 * start it shows a blocking dialog and fetches a key tagged "GetAllRequestsTypes", then the type
 * list, which fills the spinner behind a placeholder at position 0. The date fields default to the
 * last 30 days and are changed through one shared date picker; isFromDateSelected tells its
 * callback which field to set. Submitting with a real type chosen runs a second key-then-request
 * chain tagged "search", whose JSON array fills the list. successResponse and
 * successStringApiReturn route every reply by tag, and any failure dismisses the dialog and shows
 * a toast.
 */
package com.my.ded.activites;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.my.ded.R;
import com.my.ded.adapters.MyRequestsAdapter;
import com.my.ded.connections.StringApiConnection;
import com.my.ded.connections.VolleyConnectionBody;
import com.my.ded.connections.VolleyConnectionHeaders;
import com.my.ded.listeners.RequestListener;
import com.my.ded.listeners.StringApiListener;
import com.my.ded.models.AvailableRequestObject;
import com.my.ded.models.MyRequestObject;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyRequestsActivity extends AppCompatActivity implements StringApiListener, RequestListener, View.OnClickListener
{
    /**
     * Replaced with a new list on every search result rather than cleared.
     */
    private ArrayList<MyRequestObject> myRequestsArrayList;
    private ListView myRequestsListView;
    /**
     * Index 0 holds the placeholder added by parseAvailableServices, so spinner positions line up
     * with this list.
     */
    private ArrayList<AvailableRequestObject> availableRequestsArrayList;

    private Spinner availableRequestsSpinner;

    private ProgressDialog asycdialog;

    private TextView startDateTextView;
    private TextView endDateTextView;

    /**
     * Set by onClick before each picker opens; true means the picked date goes to the start field.
     */
    private boolean isFromDateSelected = true;

    private LinearLayout mainLayout;

    private LinearLayout spinnerLayout;

    /**
     * False until the user picks a spinner position above 0; submitDateButtonAction refuses to
     * search while it is false.
     */
    private boolean isRequestSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_requests);

        init();
    }

    /**
     * Parses text in yyyy-MM-dd form; on a ParseException it returns the current date and time
     * instead of failing.
     */
    private Date fromStringToDate(String dateText){

        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();

        try {
            date = fmt.parse(dateText);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;

    }

    private void getAvailableServicesList(String key)
    {
        // The segment after the type name is the text of a boolean: "true" when the app language
        // is "ar" and "false" otherwise. The fixed segment 100000000 follows it.
        String apiUrl = "https://crm-services.example/api/search/GetAllRequestsTypes/"+ AppController.getApplicationLang(this).equals("ar") + "/100000000";
        VolleyConnectionHeaders choosableRequestsConnection = new VolleyConnectionHeaders(this,this , apiUrl, "GetAllRequestsTypes", key);
        choosableRequestsConnection.connect();
    }

    private void getListOfAvailableServicesKey()
    {
        new StringApiConnection(this , this ,"GetAllRequestsTypes");
    }

    private void getMyRequests()
    {
        // Hides the results and shows the blocking dialog until parseMyRequests, or a failure,
        // dismisses it.
        asycdialog.show();
        mainLayout.setVisibility(View.GONE);
        getMyRequestsKey();
    }

    private void getMyRequestsKey()
    {
        new StringApiConnection(this , this,"search");
    }

    private void getMyRequestsList(String key)
    {
        try
        {
            JSONObject myRequestParam = new JSONObject();
            myRequestParam.put("sector",100000000);
            myRequestParam.put("requesterID",AppController.getLoginUser().getId());
            // The selected item is cast to AvailableRequestObject. Submitting needs a position
            // above 0, so this key is a real type and not the placeholder's empty key.
            myRequestParam.put("requestEntityLogicalName" , ((AvailableRequestObject)availableRequestsSpinner.getSelectedItem()).getKey());
            myRequestParam.put("requestNumber" , "");
            myRequestParam.put("stateCode",0);
            myRequestParam.put("email","");
            if(AppController.getApplicationLang(this).equals("ar"))
            {
                myRequestParam.put("isArabic", true);
            }
            else
            {
                myRequestParam.put("isArabic", false);
            }
            // The dates are sent as displayed; trim removes the trailing space that the default
            // pattern in init leaves.
            myRequestParam.put("createdFrom" , startDateTextView.getText().toString().trim());
            myRequestParam.put("createdTo", endDateTextView.getText().toString().trim());

            VolleyConnectionBody mineRequestsConnection = new VolleyConnectionBody(this , this , myRequestParam.toString() , "https://crm-services.example/api/search/search","search" , key);
            mineRequestsConnection.connect();
        }catch (Exception e){
            // Any exception while building or sending the body goes to failResponse, which
            // dismisses the dialog and toasts; the results layout stays hidden.
            failResponse(e.toString());
        }
    }

    private void init()
    {
        mainLayout = (LinearLayout) findViewById(R.id.main_layout);
        spinnerLayout = findViewById(R.id.spinner_main_layout);

        // Construct the data source
        myRequestsArrayList = new ArrayList<>();
        availableRequestsArrayList = new ArrayList<>();
        myRequestsListView = (ListView) findViewById(R.id.transformers);

        availableRequestsSpinner = (Spinner) findViewById(R.id.sp_request_type);

        availableRequestsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Position 0 is the placeholder; choosing it again clears the flag.
                if(position>0)
                {
                    isRequestSelected = true;
                }
                else
                    isRequestSelected = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        startDateTextView = (TextView)findViewById(R.id.tv_from_date);
        startDateTextView.setOnClickListener(this);
        endDateTextView = (TextView)findViewById(R.id.tv_to_date);
        endDateTextView.setOnClickListener(this);
        /**
         * Setting default dates
         */
        String pattern = "yyyy-MM-dd ";
        // The English locale keeps the digits Western, matching the yyyy-MM-dd form that
        // fromStringToDate parses.
        DateFormat dateFormat = new SimpleDateFormat(pattern , new Locale("en"));
        Calendar cal = Calendar.getInstance();
        Calendar oldCal = Calendar.getInstance(); // creates calendar
        String currentDate = dateFormat.format(cal.getTime()); // Returns A Today Gregorian Date.
        endDateTextView.setText(currentDate);
        // The end defaults to today and the start to 30 days earlier, so the first search covers
        // the last 30 days.
        oldCal.add(Calendar.DAY_OF_MONTH, -30); // Go back 30 days.
        String oldDate = dateFormat.format(oldCal.getTime()); // Return Deducted Gregorian Date.
        startDateTextView.setText(oldDate);

        asycdialog = new ProgressDialog(this);
        asycdialog.setMessage(getResources().getString(R.string.loading));
        asycdialog.show();
        // The dialog stays up until the type list reply, or a failure, arrives.
        asycdialog.setCancelable(false);

        getListOfAvailableServicesKey();
    }

    private void parseAvailableServices(String result)
    {
        // The dialog shown in init is dismissed and the spinner row revealed even if the reply
        // can't be parsed.
        asycdialog.dismiss();
        spinnerLayout.setVisibility(View.VISIBLE);
        try
        {
            // The placeholder has an empty key and the "choose" text; it sits at position 0, which
            // the spinner listener treats as no selection.
            AvailableRequestObject firstSelectionItem = new AvailableRequestObject();
            firstSelectionItem.setKey("");
            firstSelectionItem.setText(getResources().getString(R.string.choose));

            availableRequestsArrayList.add(firstSelectionItem);

            // A reply that isn't a JSON array leaves only the placeholder; a bad entry stops the
            // loop but keeps the types parsed before it.
            JSONArray availableRequestsArray = new JSONArray(result);

            for(int i=0 ; i<availableRequestsArray.length() ; i++)
            {
                JSONObject availableRequestsObject = availableRequestsArray.getJSONObject(i);
                AvailableRequestObject availableRequest = new AvailableRequestObject();
                availableRequest.setKey(availableRequestsObject.getString("key"));
                availableRequest.setText(availableRequestsObject.getString("text"));
                availableRequestsArrayList.add(availableRequest);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // ArrayAdapter shows each item's toString() in the spinner_item layout.
        ArrayAdapter<AvailableRequestObject> adapter = new ArrayAdapter<AvailableRequestObject>(this,R.layout.spinner_item, availableRequestsArrayList);
        availableRequestsSpinner.setAdapter(adapter);
    }

    private void parseMyRequests(String result)
    {
        asycdialog.dismiss();
        // A fresh list is built for each result, so earlier search results are never mixed in.
        myRequestsArrayList = new ArrayList<>();
        try
        {
            // If the reply isn't a JSON array, or an entry lacks a field, the list keeps only the
            // entries parsed so far and may be empty.
            JSONArray myRequestsArray = new JSONArray(result);

            for(int i=0 ; i<myRequestsArray.length() ; i++)
            {
                JSONObject myRequestsObject = myRequestsArray.getJSONObject(i);
                MyRequestObject myNewRequest = new MyRequestObject();
                myNewRequest.setTitle(myRequestsObject.getString("title"));
                myNewRequest.setLogicalName(myRequestsObject.getString("logicalName"));
                myNewRequest.setRequestNumber(myRequestsObject.getString("requestNumber"));
                myNewRequest.setCreationDate(myRequestsObject.getString("creationDate"));
                myNewRequest.setOwner(myRequestsObject.getString("owner"));
                myNewRequest.setStatus(myRequestsObject.getString("status"));
                myNewRequest.setRequestStatus(myRequestsObject.getString("requestStatus"));
                myNewRequest.setRequestGuid(myRequestsObject.getString("requestGuid"));
                myNewRequest.setRequestType(myRequestsObject.getString("requestType"));
                myNewRequest.setErrorList(myRequestsObject.getString("ErrorList"));

                myRequestsArrayList.add(myNewRequest);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // An empty list hides the results and shows the no-data toast; otherwise a new
        // MyRequestsAdapter is set on the list view.
        if(myRequestsArrayList!=null && myRequestsArrayList.size()!=0)
        {
            mainLayout.setVisibility(View.VISIBLE);
            MyRequestsAdapter adapter = new MyRequestsAdapter(myRequestsArrayList,this);
            myRequestsListView.setAdapter(adapter);
        }
        else
        {
            mainLayout.setVisibility(View.GONE);
            Toast.makeText(this , getResources().getString(R.string.no_date_found),Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void successResponse(String response, String tag)
    {
        // The two tag checks are independent; a reply with any other tag is ignored.
        if(tag.equals("GetAllRequestsTypes"))
        {
            parseAvailableServices(response);
        }
        if(tag.equals("search"))
        {
            parseMyRequests(response);
        }
    }

    @Override
    public void successStringApiReturn(String key, String tag, boolean fakeLocation)
    {
        if(tag.equals("GetAllRequestsTypes"))
        {
            getAvailableServicesList(key);
        }
        if(tag.equals("search"))
        {
            getMyRequestsList(key);
        }
    }

    @Override
    public void failResponse(String error)
    {
        asycdialog.dismiss();
        Toast.makeText(this, R.string.something_wrong, Toast.LENGTH_LONG).show();
    }

    @Override
    public void failedStringApiReturn(String error)
    {
        // A failure while fetching a key is handled the same way as a failed request.
        failResponse(error);
    }

    private void setCalenderData(){
        Calendar newCalendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = null;
        // The picker opens on today's date whichever field was tapped.
        datePickerDialog = new DatePickerDialog(MyRequestsActivity.this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
            {
                Calendar newDate = Calendar.getInstance();
                newDate.set(view.getYear(), view.getMonth(), view.getDayOfMonth());

                // Format the picked date as yyyy-MM-dd, in Western digits like the defaults
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", new Locale("en"));
                String formattedDate = format.format(newDate.getTime());
                if(isFromDateSelected)
                {
                    startDateTextView.setText(formattedDate);
                    if(AppController.getApplicationLang(MyRequestsActivity.this).equals("ar"))
                    {
                        // In Arabic the tick icon goes in the left drawable slot, otherwise in the
                        // right slot, because setCompoundDrawablesWithIntrinsicBounds takes left,
                        // top, right, bottom.
                        startDateTextView.setCompoundDrawablesWithIntrinsicBounds(MyRequestsActivity.this.getResources().getDrawable(R.drawable.icon_calender_ar_tick),null,null,null);
                    }
                    else
                    {
                        startDateTextView.setCompoundDrawablesWithIntrinsicBounds(null,null,MyRequestsActivity.this.getResources().getDrawable(R.drawable.icon_calender_tick),null);
                    }
                }
                else
                {
                    // Only the end date is compared; a picked start date is stored without
                    // checking it against the end date.
                    Date startDate = fromStringToDate(startDateTextView.getText().toString().trim());
                    Date toDate = fromStringToDate(formattedDate);

                    // An end date equal to the start is accepted. With a start on the 10th of a
                    // month, picking the 1st of that month shows the toast and keeps the previous
                    // end date.
                    if(toDate.getTime()<startDate.getTime())
                    {
                        Toast.makeText(MyRequestsActivity.this , ""+getResources().getString(R.string.end_date_should_be_bigger),Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        endDateTextView.setText(formattedDate);
                        if(AppController.getApplicationLang(MyRequestsActivity.this).equals("ar"))
                        {
                            endDateTextView.setCompoundDrawablesWithIntrinsicBounds(MyRequestsActivity.this.getResources().getDrawable(R.drawable.icon_calender_ar_tick),null,null,null);
                        }
                        else
                        {
                            endDateTextView.setCompoundDrawablesWithIntrinsicBounds(null,null,MyRequestsActivity.this.getResources().getDrawable(R.drawable.icon_calender_tick),null);
                        }
                    }
                }
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        // Dates after the present can't be picked for either field.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Both date fields share one picker; the flag set before it opens decides which text view
        // its callback writes.
        switch (v.getId())
        {
            case R.id.tv_from_date:
                isFromDateSelected = true;
                setCalenderData();
                break;

            case R.id.tv_to_date:
                isFromDateSelected = false;
                setCalenderData();
                break;
        }
    }

    public void submitDateButtonAction(View view) {
        // A search starts only when a real request type is selected; otherwise a missing-data
        // toast is shown.
        if(isRequestSelected){
            getMyRequests();
        }
        else
        {
            Toast.makeText(MyRequestsActivity.this , ""+getResources().getString(R.string.missing_data),Toast.LENGTH_LONG).show();
        }
    }
}
