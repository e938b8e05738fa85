/*
 * Runs a two-step lookup: the constructor requests a key tagged "GetLastAttendanceByEmployeeID",
 * and successStringApiReturn hands that key to a header-carrying request for the logged-in
 * employee's last attendance. successResponse turns the reply's entryTime into 12-hour text. The
 * updated user is then written to shared preferences, set back on AppController and shown, and
 * only after that is LAST_LOGIN_SEQUENCE_ID reported. Failures only dismiss the optional dialog
 * and leave the text view unchanged.
 */
package com.my.ded.activites;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.google.gson.Gson;
import com.my.ded.connections.StringApiConnection;
import com.my.ded.connections.VolleyConnectionHeaders;
import com.my.ded.listeners.HomePageSequenceListener;
import com.my.ded.listeners.RequestListener;
import com.my.ded.listeners.StringApiListener;
import com.my.ded.util.Constants;

import org.json.JSONObject;

/**
 * Fetches the user's last attendance entry time, stores it on the logged-in user
 * and shows it in the sign-in time view.
 */
public class MainActivityLastLoginTime implements StringApiListener, RequestListener
{
    private Activity activity;
    private TextView signInTimeTextView;
    private ProgressDialog asycdialog;

    private HomePageSequenceListener sequenceListener;

    public MainActivityLastLoginTime(Activity activity, TextView signInTimeTextView, ProgressDialog asycdialog)
    {
        this.activity=activity;
        this.signInTimeTextView=signInTimeTextView;
        // The activity must implement HomePageSequenceListener, or construction throws
        // ClassCastException.
        this.sequenceListener=(HomePageSequenceListener)activity;
        this.asycdialog=asycdialog;

        getLastLoginTime();
    }

    private void getLastAttendanceDate(String key)
    {
        // AppController.getLoginUser() must already hold a user here; its employee number is
        // appended as the last path segment.
        String lastAttendanceUrl = "https://attendance.example/Attendance/GetLastAttendanceByEmployeeID/"
                                        + AppController.getLoginUser().getEmployeeNumber();

        // The key from the first step goes to VolleyConnectionHeaders together with the tag that
        // successResponse checks.
        VolleyConnectionHeaders lastAttendanceConnection = new VolleyConnectionHeaders(activity ,this ,lastAttendanceUrl ,"GetLastAttendanceByEmployeeID" , key);
        lastAttendanceConnection.connect();
    }

    private void getLastLoginTime()
    {
        // The tag must match the one successStringApiReturn and successResponse compare against,
        // or the chain stops after the key step.
        new StringApiConnection(activity , this,"GetLastAttendanceByEmployeeID" , true , false);
    }

    private void saveTheUser()
    {
        // Serializes the whole login user, including the new entry time, to JSON and stores it in
        // private preferences under USER_PREF_NAME_KEY; apply writes to disk in the background.
        Gson gson = new Gson();
        String json = gson.toJson(AppController.getLoginUser());

        String userPrefKey = Constants.USER_PREF_NAME;
        SharedPreferences.Editor editor = activity.getApplicationContext().
                getSharedPreferences(userPrefKey, Context.MODE_PRIVATE).edit();

        editor.putString(Constants.USER_PREF_NAME_KEY, json);
        editor.apply();
    }

    @Override
    public void successResponse(String response, String tag)
    {
        if(tag.equals("GetLastAttendanceByEmployeeID"))
        {
            try
            {
                JSONObject resultAttendaceObject = new JSONObject(response);

                String entryTimeResult = resultAttendaceObject.getString("entryTime"); //  2020-05-31T17:19:16.743
                // entryTime is expected as date 'T' time. A value without 'T' makes parts[1]
                // throw, and the empty catch below then skips the update, the save and
                // LAST_LOGIN_SEQUENCE_ID.
                String[] parts = entryTimeResult.split("T");
                String time = parts[1]; // 17:19:16.743

                String[] timeArray = time.split(":");
                String hours = timeArray[0];
                // For "17:19:16.743", splitting on ":" gives "17", "19" and "16.743", so the
                // seconds are dropped.
                String minutes = timeArray[1];

                // shown in 12-hour format, so 17:19 becomes "5:19 PM"
                if(Integer.parseInt(hours) == 0){
                    AppController.getLoginUser().setEntryTime("12:"+ minutes + " AM");
                }else if(Integer.parseInt(hours) < 12){
                    // Hours 1 to 11 keep their original text, so a leading zero stays and "09"
                    // with "05" gives "09:05 AM"; hours above 12 lose any leading zero through the
                    // subtraction below.
                    AppController.getLoginUser().setEntryTime(hours+":"+ minutes + " AM");
                }else if(Integer.parseInt(hours) == 12){
                    AppController.getLoginUser().setEntryTime(hours+":"+ minutes + " PM");
                }else if(Integer.parseInt(hours) > 12){
                    AppController.getLoginUser().setEntryTime((Integer.parseInt(hours)-12) +":"+ minutes + " PM");
                }

                // The save runs before the view update and the sequence report.
                saveTheUser();

                AppController.setLoginUser(AppController.getLoginUser());

                signInTimeTextView.setText(AppController.getLoginUser().getEntryTime());

                // LAST_LOGIN_SEQUENCE_ID is reported only when parsing succeeds; any exception skips it silently.
                this.sequenceListener.sequenceId(MainActivity.LAST_LOGIN_SEQUENCE_ID);
            }catch (Exception exp){
            }
        }
    }

    @Override
    public void successStringApiReturn(String key, String tag, boolean fakeLocation)
    {
        if(tag.equals("GetLastAttendanceByEmployeeID"))
        {
            getLastAttendanceDate(key);
        }
    }

    @Override
    public void failResponse(String error)
    {
        if(asycdialog!=null)
            if(asycdialog.isShowing())
                asycdialog.dismiss();
    }

    @Override
    public void failedStringApiReturn(String error)
    {
        if(asycdialog!=null)
            if(asycdialog.isShowing())
                asycdialog.dismiss();
    }
}
