/*
 * Sends a GET request for a token path through the shared Volley queue. The text reply goes to the
 * listener along with the API name and a location flag. One of two base links is chosen by whether
 * the call is for attendance. Creating an object sends the request at once. Without a connection,
 * a toast is shown and the calling screen is closed unless it is the main screen.
 */
package com.my.ded.connections;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.my.ded.R;
import com.my.ded.activites.AppController;
import com.my.ded.activites.MainActivity;
import com.my.ded.listeners.StringApiListener;
import com.my.ded.util.NetworkUtil;
import com.my.ded.util.Utils;

public class StringApiConnection {

    private Activity activity;
    private StringApiListener listener;
    private String TAG = "", apiName;
    private final String BASE_API_LINK = "https://api.example/Token/GetCRMToken/", tag_string_req = "tag_string_req", BASE_API_LINK_FOR_ATTENDANCE = "https://api.example/Token/GetToken/";
    private boolean isAttendanceApi;

    /**
     * Passed unchanged to the success callback; the shorter constructor leaves it false.
     */
    private boolean fakeLocation = false;

    public StringApiConnection(Activity activity, StringApiListener listener, String apiName, boolean isAttendanceApi, final boolean fake) {
        this.activity = activity;
        this.apiName = apiName;
        this.listener = listener;
        this.isAttendanceApi = isAttendanceApi;
        this.fakeLocation = fake;

        // Every field is set before connect() so the callbacks, which read them later, see final
        // values.
        connect();
    }

    public StringApiConnection(Activity activity, StringApiListener listener, String apiName) {
        this.activity = activity;
        this.apiName = apiName;
        this.listener = listener;
        this.isAttendanceApi = false;

        connect();
    }

    private void connect() {

        if (NetworkUtil.isConnectionOn(activity)) {
            // The flag only chooses the base link; with apiName "abc", the path "abc" is appended
            // to the attendance link when true and to the other link when false, and replies are
            // reported the same way in both cases.
            if (isAttendanceApi) {
                StringRequest strReq = new StringRequest(Request.Method.GET,
                        BASE_API_LINK_FOR_ATTENDANCE + apiName, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        listener.successStringApiReturn(response, apiName, fakeLocation);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only the error's message reaches the listener; the API name and flag are
                        // not passed on failure.
                        listener.failedStringApiReturn(error.getMessage());
                    }
                });

                // Adding request to request queue
                AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
            } else {
                StringRequest strReq = new StringRequest(Request.Method.GET,
                        BASE_API_LINK + apiName, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        listener.successStringApiReturn(response, apiName, fakeLocation);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.failedStringApiReturn(error.getMessage());
                    }
                });

                // Adding request to request queue
                AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
            }
        } else {
            Utils.showToast(activity, activity.getResources().getString(R.string.connection_failed));

            // Offline, the main screen stays open after the toast and any other screen is
            // finished.
            if (!(activity instanceof MainActivity))
                activity.finish();
        }
    }
}
