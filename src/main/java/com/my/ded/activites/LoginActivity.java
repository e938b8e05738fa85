/*
 * Logs a user in with email and password. loginButtonAction checks the input, the email format and
 * connectivity, then shows the dialog and asks StringApiConnection for a key.
 * successStringApiReturn then sends the password to the profile login URL through
 * VolleyConnectionBody. successResponse parses the reply into a UserObject. When its tag is
 * "Welcome", the user is saved as JSON with an encoded password, set as AppController's login
 * user, and replaced on screen by MainActivity. Any other tag is shown in a warning dialog.
 */
package com.my.ded.activites;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.my.ded.R;
import com.my.ded.connections.StringApiConnection;
import com.my.ded.connections.VolleyConnectionBody;
import com.my.ded.connections.VolleyConnectionHeaders;
import com.my.ded.listeners.RequestListener;
import com.my.ded.listeners.StringApiListener;
import com.my.ded.models.UserObject;
import com.my.ded.util.Constants;
import com.my.ded.util.NetworkUtil;
import com.my.ded.util.PasswordUtils;
import com.my.ded.util.Utils;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements StringApiListener, RequestListener {
    private EditText   emailEditText, passwordEditText;
    private ProgressDialog     asycdialog;
    /**
     * Holds the parsed reply. The GetLastAttendanceByEmployeeID branches read its employee number
     * and update its entry time, so it must be set before they run.
     */
    private UserObject         user;

    private void init() {
        emailEditText = (EditText) findViewById(R.id.et_email);
        passwordEditText = (EditText) findViewById(R.id.et_password);
        // One dialog is created per screen and reused by every login attempt.
        asycdialog = new ProgressDialog(this);
    }

    private void loginFailed() {
          asycdialog.dismiss();
        Toast.makeText(this, "Login failed", Toast.LENGTH_LONG).show();
    }

    private void saveTheUser() {
        // The domain is replaced before serializing, so the stored JSON matches what getLoginUser
        // returns.
        Utils.replaceDomain(user);
        Gson         gson      = new Gson();
        String       json      = gson.toJson(user);
        // apply writes asynchronously. The JSON is kept in private preferences under the Constants
        // names.
        SharedPreferences.Editor editor  = this.getApplicationContext().getSharedPreferences(Constants.USER_PREF_NAME, MODE_PRIVATE).edit();
        editor.putString(Constants.USER_PREF_NAME_KEY, json);
        editor.apply();
    }

    private void saveTheUserAndStartTheNextActivity(UserObject userObject) {
        // saveTheUser writes the field user, not the parameter. Both callers pass that same field.
        saveTheUser();
        AppController.setLoginUser(userObject);
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing removes the login screen, so Back from MainActivity does not return here.
        finish();
    }

    @Override
    public void failResponse(String error) {
        loginFailed();
        asycdialog.dismiss();
    }

    @Override
    public void failedStringApiReturn(String error) {
        loginFailed();
        asycdialog.dismiss();
    }

    /**
     * method is used for checking valid email id format.
     *
     * @param email
     * @return boolean true for valid false for invalid
     */
    boolean isEmailValid(CharSequence email) {
        // The whole text must match Android's EMAIL_ADDRESS pattern, not just part of it.
        return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public void loginButtonAction(View view) {
        // Checks run in order: both fields filled, then email format, then network. The first
        // failure shows its message and stops.
        if ((emailEditText.getText().toString().length() != 0) && (passwordEditText.getText().toString().length() != 0)) {
            if (!isEmailValid(emailEditText.getText().toString())) {
                Toast.makeText(this, getResources().getString(R.string.email_not_valid), Toast.LENGTH_LONG).show();
                return;
            }
            if (!NetworkUtil.isConnectionOn(this)) {
                Utils.showToast(this, getResources().getString(R.string.connection_failed));
                return;
            }

            asycdialog.setMessage(getResources().getString(R.string.loading));
            asycdialog.show();
            asycdialog.setCancelable(false);

            // The key comes back through successStringApiReturn or failedStringApiReturn under the
            // "login" tag.
            new StringApiConnection(this, this, "login");

        }else{
            Toast.makeText(this, getResources().getString(R.string.missing_data), Toast.LENGTH_LONG).show();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        init();
    }

    public void registerButtonAction(View view) {
        // ACTION_SENDTO with a mailto URI targets only email apps. If none is installed, the tap
        // does nothing.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:help@agency.example"));
        if (emailIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(emailIntent);
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void successResponse(String response, String tag) {
        if (tag.equals("login")) {
            asycdialog.dismiss();
            String        pass               = passwordEditText.getText().toString();
            Gson          gson               = new Gson();
            // The password is read from the field when the reply arrives. Its encoded form is what
            // gets stored with the user.
            String        encodedPassword  = PasswordUtils.generateEncodedPassword(pass);
            // The reply is trimmed before Gson maps it onto UserObject.
            user = gson.fromJson(response.trim(), UserObject.class);
            if (user != null && user.getTag().equals("Welcome")) {
                user.setPassword(encodedPassword);
                saveTheUserAndStartTheNextActivity(user);
            } else {
                // A null user, as from an empty reply, shows nothing, and the dialog is already
                // closed.
                if (user != null) {
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.warning)
                            .setMessage(user.getTag())
                            .setNegativeButton(R.string.ok, null)
                            .show();
                }
            }
        }
        if (tag.equals("GetLastAttendanceByEmployeeID")) {
            asycdialog.dismiss();
            try {
                JSONObject allAttendanceInformationObject = new JSONObject(response);
                String entryTime = allAttendanceInformationObject.getString("entryTime");

                // Expects entryTime to hold "T" followed by hh:mm. The hour is then converted to
                // 12-hour form.
                String[] contentArray = entryTime.split("T");
                String time = contentArray[1];

                contentArray = time.split(":");
                String hour = contentArray[0];
                String min = contentArray[1];

                // shown in 12-hour format
                if (Integer.parseInt(hour)==0){
                    user.setEntryTime("12:"+min+" AM");
                }else if (Integer.parseInt(hour)<12){
                    user.setEntryTime(hour+":"+min+" AM");
                }else if (Integer.parseInt(hour)==12){
                    user.setEntryTime(hour+":"+min+" PM");
                }else if (Integer.parseInt(hour)>12){
                    user.setEntryTime((Integer.parseInt(hour)-12)+":"+min+" PM");
                }
                // Saving happens only after the entry time is set. Any exception above skips it,
                // and the screen stays open.
                saveTheUserAndStartTheNextActivity(user);

            }catch (Exception e){
            }
        }

    }

    @Override
    public void successStringApiReturn(String key, String tag, boolean fakeLocation) {
        if (tag.equals("login")) {
            String email = emailEditText.getText().toString();
            String password = passwordEditText.getText().toString();

            // The password goes in the request body, while the email is appended to the URL path.
            new VolleyConnectionBody(this, this, password, "https://profile.agency.example/api/UserProfile/login/" + email, "login", key).connect();
        }
        if (tag.equals("GetLastAttendanceByEmployeeID")) {
            // Uses the stored user's employee number, so user must already hold a parsed reply.
            new VolleyConnectionHeaders(this, this, "https://timesheet.agency.example/Attendance/GetLastAttendanceByEmployeeID/" + user.getEmployeeNumber(), "GetLastAttendanceByEmployeeID", key).connect();
        }
    }
}
