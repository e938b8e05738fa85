/*
 * Lets the user pick a from date and a to date, then lists their attendance for that range.
 * Submitting checks the dates, shows a progress dialog and asks StringApiConnection for a key.
 * successStringApiReturn then sends the details request through VolleyConnectionHeaders with that
 * key. successResponse parses "attendanceInfo" into AttendanceObject rows that AttendanceAdapter
 * shows. Dates stay as yyyy-MM-dd text in the two TextViews, and that text goes straight into the
 * URL.
 */
package com.my.ded.activites;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.my.ded.R;
import com.my.ded.adapters.AttendanceAdapter;
import com.my.ded.connections.StringApiConnection;
import com.my.ded.connections.VolleyConnectionHeaders;
import com.my.ded.listeners.RequestListener;
import com.my.ded.listeners.StringApiListener;
import com.my.ded.models.AttendanceObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceDetailsActivity extends AppCompatActivity implements RequestListener, StringApiListener, View.OnClickListener {
    private LinearLayout            listLayout;
    private TextView startDateTextView,endDateTextView;
    /**
     * Cleared on each submit and refilled from the response, so rows from an earlier query never
     * pile up.
     */
    private ArrayList<AttendanceObject> attendanceArrayList;
    private ListView                      attendanceListView;
    private ProgressDialog             asycdialog;
    /**
     * Tells the date picker callback which TextView to write into. onClick sets it before the
     * picker opens.
     */
    private boolean isFromDateSelected  = true;

    /**
     * Captured once when the activity is created. Both dates start at this day, and the from-date
     * tap resets the to date to it.
     */
    private  Calendar today  = Calendar.getInstance();
    private String   dateFormate             = "yyyy-MM-dd";
    /**
     * The same pattern serves display, parsing and the request URL, so these must stay in step.
     */
    private SimpleDateFormat format          = new SimpleDateFormat(dateFormate);


    // checks that the from date is not after the to date and that the range is at most 15 days
    private boolean checkTheDateDifference() {
        Date fromDate, toDate;
        fromDate = fromStringToDate(startDateTextView.getText().toString());
        toDate = fromStringToDate(endDateTextView.getText().toString());
        // Integer division by 86,400,000 ms truncates to whole days. For example, day 1 to day 16
        // gives 15 and passes, while day 1 to day 17 gives 16 and is rejected.
        long   diffrenceInDays    = (toDate.getTime() - fromDate.getTime()) / (1000 * 60 * 60 * 24);


        // Only a reversed range shows a message. A range over 15 days returns false silently.
        if(toDate.getTime()<fromDate.getTime()){

            Toast.makeText(this, "" + getResources().getString(R.string.end_date_should_be_bigger), Toast.LENGTH_LONG).show();

            return false;
        }


        if (diffrenceInDays > 15) {
            return false;
        } else
        return true;
    }

    /**
     * If the text cannot be parsed, the stack trace is printed and the current moment is returned
     * instead.
     */
    private Date fromStringToDate(String strDate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormate);
        Date             date       = new Date();
        try {
            date = dateFormat.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    private void getAttendanceDetails(String key) {
        String      startDate = startDateTextView.getText().toString();
        String      endDate   = endDateTextView.getText().toString();
        String      url = "";
        // With the old style and an empty employee number, the URL carries only the two dates.
        // Otherwise the employee number is placed before them.
        if (AppController.usingOldStyle){
            if (AppController.getLoginUser().getEmployeeNumber().isEmpty()) {
                url = "https://timesheet.agency.example/Attendance/GetEmployeeAttendanceDetails/" + startDate + "/" + endDate;

            } else {
                url = "https://timesheet.agency.example/Attendance/GetEmployeeAttendanceDetails/" + AppController.getLoginUser().getEmployeeNumber() + "/" + startDate + "/" + endDate;
            }
        }else {
            url = "https://timesheet.agency.example/Attendance/GetEmployeeAttendanceDetails/" + AppController.getLoginUser().getEmployeeNumber() + "/" + startDate + "/" + endDate;
        }
        // The key returned by the string API is handed on with the request.
        VolleyConnectionHeaders          vollyConnection = new VolleyConnectionHeaders(this, this, url, "GetEmployeeAttendanceDetails", key);
        // The reply comes back through successResponse or failResponse under this tag.
        vollyConnection.connect();
    }

    private void init() {
        startDateTextView = (TextView) findViewById(R.id.tv_from_date);
        startDateTextView.setOnClickListener(this);
        endDateTextView = (TextView) findViewById(R.id.tv_to_date);
        endDateTextView.setOnClickListener(this);
        // Both dates default to today, so an unchanged form asks for a single day.
        startDateTextView.setText("" + format.format(today.getTime()));
        endDateTextView.setText("" + format.format(today.getTime()));
        listLayout = (LinearLayout)findViewById(R.id.list_layout);
        attendanceArrayList = new ArrayList<>();


    }

    private void parseAttendance(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray  jsonArray  = jsonObject.getJSONArray("attendanceInfo");
            // Each entry's dayDate, inTime and outTime are read as strings. A JSON error stops the
            // loop but keeps the rows already added.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject attendanceJsonObject      = jsonArray.getJSONObject(i);
                AttendanceObject attendance = new AttendanceObject();
                attendance.setDayDate(attendanceJsonObject.getString("dayDate"));
                attendance.setInTime(attendanceJsonObject.getString("inTime"));
                attendance.setOutTime(attendanceJsonObject.getString("outTime"));
                attendanceArrayList.add(attendance);
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        // An empty list, including one left empty after a parse failure, hides the list and shows
        // a toast.
        if(attendanceArrayList.size()==0){
            Toast.makeText(this, "No records found", Toast.LENGTH_LONG).show();
            listLayout.setVisibility(View.GONE);
        }else {
            listLayout.setVisibility(View.VISIBLE);

            // A new adapter is built for every response, and the list view is looked up only when
            // there is data.
            AttendanceAdapter attendanceAdapter = new AttendanceAdapter(attendanceArrayList, this);
            attendanceListView = (ListView) findViewById(R.id.transformers);
            attendanceListView.setAdapter(attendanceAdapter);
        }
    }

    private void setCalenderData() {
        // The picker always opens on today's date, whatever the fields currently hold.
        Calendar         mcurrentDate = Calendar.getInstance();
        int              mYear        = mcurrentDate.get(Calendar.YEAR);
        int              mMonth       = mcurrentDate.get(Calendar.MONTH);
        int              mDay         = mcurrentDate.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog mDatePicker  = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datepicker, int
                    selectedyear, int selectedmonth, int selectedday) {
                Calendar temp = Calendar.getInstance();

                // The picker's own values are used instead of the callback arguments. The time of
                // day left over from getInstance is dropped by the date-only format.
                temp.set(datepicker.getYear(), datepicker.getMonth(), datepicker.getDayOfMonth());

                String str_date =  format.format(temp.getTime());
                if (isFromDateSelected){
                    startDateTextView.setText(str_date);
                    // The check here only shows a toast and does not undo the choice. Submit
                    // checks again.
                    checkTheDateDifference();
                }else {
                    endDateTextView.setText(str_date);
                    checkTheDateDifference();
                }
            }
        }, mYear, mMonth, mDay);
        // Capping at the current time keeps future dates out of the range.
        mDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
        mDatePicker.show();
    }

    @Override
    public void failResponse(String error) {
        asycdialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_from_date:
                isFromDateSelected  = true;
                // Choosing a new from date first resets the to date to today.
                endDateTextView.setText("" + format.format(today.getTime()));
                setCalenderData();
                break;
            case R.id.tv_to_date:
                isFromDateSelected = false;
                setCalenderData();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_details);
        init();
    }

    public void submitDateButtonAction(View view) {
        // Old results are hidden and cleared before any validation, so a rejected submit leaves an
        // empty screen.
        listLayout.setVisibility(View.GONE);
        attendanceArrayList.clear();

        // Both fields must hold text. Otherwise a missing-data toast is shown and no request is
        // sent.
        if ((startDateTextView.getText().length()!=0)&&(endDateTextView.getText().length()!=0)){

            if (!checkTheDateDifference()){
                return;
            }

            // The dialog is created here and closed in successResponse, failResponse or
            // failedStringApiReturn, which need this submit to have run first.
            asycdialog = new ProgressDialog(this);
            asycdialog.setMessage(getResources().getString(R.string.loading));
            asycdialog.show();
            asycdialog.setCancelable(false);

            // The key comes back through successStringApiReturn or failedStringApiReturn under
            // this tag.
            new StringApiConnection(this, this, "GetEmployeeAttendanceDetails", true, false);
        }else{
            Toast.makeText(this, getResources().getString(R.string.missing_data), Toast.LENGTH_LONG).show();

        }
    }

    @Override
    public void successResponse(String response, String tag) {
        // The dialog is dismissed for any tag, but only the details tag is parsed.
        asycdialog.dismiss();
        if (tag.equals("GetEmployeeAttendanceDetails")) {
            parseAttendance(response);
        }
    }

    @Override
    public void successStringApiReturn(String key, String tag, boolean fakeLocation) {
        // The detail request is sent only after this callback, so it can use the key it
        // returns.
        if (tag.equals("GetEmployeeAttendanceDetails")) {
            getAttendanceDetails(key);
        }
    }

    @Override
    public void failedStringApiReturn(String error) {
        // Closes the dialog without showing any message.
        asycdialog.dismiss();
    }
}
