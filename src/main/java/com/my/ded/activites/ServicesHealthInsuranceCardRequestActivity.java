/*
 * Collects a free-text comment and sends it as a request record in two network steps.
 * submitBtnAction shows the progress dialog and asks StringApiConnection for a key.
 * successStringApiReturn passes that key to submitRequest, which builds the body from the
 * signed-in user and the comment and posts it to submitUrl(). The reply reaches successResponse or
 * failResponse, and both the success and the failure paths dismiss the dialog. A subclass changes
 * only layout() and submitUrl().
 */
package com.my.ded.activites;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.my.ded.R;
import com.my.ded.connections.StringApiConnection;
import com.my.ded.connections.VolleyConnectionBody;
import com.my.ded.listeners.RequestListener;
import com.my.ded.listeners.StringApiListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form for a health insurance card request: a comments box and Submit. The submit first obtains a
 * key through StringApiConnection, then posts the request with it. The transportation request is
 * the same form, sent to its own address.
 */
public class ServicesHealthInsuranceCardRequestActivity extends AppCompatActivity implements StringApiListener,
        RequestListener {

    /**
     * Its trimmed-free text is sent as "Comments"; the layout from layout() must contain
     * et_comments.
     */
    private EditText commentsEditText;
    /**
     * Not cancelable, so Back does not close it while a request is in flight.
     */
    private ProgressDialog asycdialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calling layout() rather than a fixed id lets a subclass supply its own screen.
        setContentView(layout());
        asycdialog = new ProgressDialog(this);
        asycdialog.setMessage(getResources().getString(R.string.loading));
        asycdialog.setCancelable(false);
        commentsEditText = findViewById(R.id.et_comments);
    }

    protected int layout() {
        return R.layout.activity_services_health_insurance_card_request;
    }

    protected String submitUrl() {
        return "https://crm-services.example/api/hr/HealthInsuranceCardRequest/SubmitRequest";
    }

    public void submitBtnAction(View v) {
        asycdialog.show();
        // The tag "SubmitRequest" is what successStringApiReturn checks before submitting with the
        // returned key.
        new StringApiConnection(this, this, "SubmitRequest");
    }

    private void submitRequest(String key) {
        try {
            JSONObject recordObject = new JSONObject();
            // The body sent has the shape
            // {"recordObject":{"requesterId":…,"EmployeeId":…,"email":…,"Comments":"…"}}.
            recordObject.put("requesterId", AppController.getLoginUser().getId());
            recordObject.put("EmployeeId", AppController.getLoginUser().getEmployeeNumber());
            recordObject.put("email", AppController.getLoginUser().getEmail());
            recordObject.put("Comments", commentsEditText.getText().toString());

            JSONObject mainJsonObject = new JSONObject();
            mainJsonObject.put("recordObject", recordObject);

            // The key from the first step goes with the post. The reply returns under the same tag
            // to successResponse or failResponse.
            new VolleyConnectionBody(this, this, mainJsonObject.toString(), submitUrl(), "SubmitRequest", key).connect();
        } catch (Exception e) {
            // Any exception while building or sending, such as a JSONException, ends like a failed
            // reply: the dialog closes and the generic toast shows.
            failResponse(e.toString());
        }
    }

    @Override
    public void successStringApiReturn(String key, String tag, boolean fakeLocation) {
        if (tag.equals("SubmitRequest")) {
            submitRequest(key);
        }
    }

    @Override
    public void failedStringApiReturn(String error) {
        failResponse(error);
    }

    @Override
    public void successResponse(String response, String tag) {
        // Only a reply carrying a non-empty recordId counts as submitted; any other ends as a
        // failure.
        try {
            // For example, {"recordId":"17"} is a success. {"recordId":""} falls through. A reply
            // without recordId makes getString throw, and the catch below lets it fall through as
            // well.
            if (!new JSONObject(response).getString("recordId").isEmpty()) {
                asycdialog.dismiss();
                Toast.makeText(this, R.string.done_e, Toast.LENGTH_LONG).show();
                finish();
                return;
            }
        } catch (JSONException e) {
        }
        // The raw reply is passed along, but failResponse shows only the generic message.
        failResponse(response);
    }

    @Override
    public void failResponse(String error) {
        asycdialog.dismiss();
        Toast.makeText(this, R.string.something_wrong, Toast.LENGTH_LONG).show();
    }
}
