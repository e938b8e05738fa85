/*
 * Sends one POST request through the shared Volley queue from AppController and reports the result
 * to a RequestListener. connect checks connectivity, then builds a StringRequest whose body and
 * headers come from the constructor's fields when Volley sends it, sets retries and queues it.
 * Replies reach successResponse tagged with apiName, while errors reach failResponse.
 */
package com.my.ded.connections;

import android.app.Activity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.my.ded.activites.AppController;
import com.my.ded.listeners.RequestListener;
import com.my.ded.util.ApplicationDialogs;
import com.my.ded.util.Constants;
import com.my.ded.util.NetworkUtil;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class VolleyConnectionBody {

    private Activity activity;
    private RequestListener listener;

    private String body;
    private String url;
    private String apiName;

    private String authorizationToken = "";

    public VolleyConnectionBody(Activity activity, RequestListener listener, String body, String url, String apiName, String authorizationToken){
        this.activity = activity;
        this.body = body;
        this.url = url;
        this.apiName = apiName;
        this.listener = listener;
        this.authorizationToken = authorizationToken;
    }

    /**
     * An exception thrown by the listener's own successResponse is caught and turned into
     * failResponse, so both callbacks can run for one reply.
     */
    private void handleResponse(String response){
        try {
            listener.successResponse(response.trim(), apiName);
        } catch (Exception e) {
            listener.failResponse("Can not getAllNotifications to server now");
        }
    }

    /**
     * The listener gets only the fixed message, never the status code or the cause held in error.
     */
    private void handleError(VolleyError error){
        listener.failResponse("Can not getAllNotifications to server now");
    }

    private String tagJsonObject = "tag_json_obj";

    private String TAG=VolleyConnectionBody.class.getSimpleName();

    /**
     * Returns the queued request, or null when offline; in that case failResponse has already run
     * synchronously.
     */
    public StringRequest connect(){
        if (NetworkUtil.isConnectionOn(activity)) {
            // Only spaces are escaped: "a b" becomes "a%20b".
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url.replace(" ", "%20"),
                    response -> handleResponse(response),
                    error -> handleError(error)){
                // Volley calls this when it sends the request. For login, {\"u\":\"a\"} becomes
                // {"u":"a"} and is then sent as "{"u":"a"}". A null apiName or body would throw
                // here.
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Bodies go as org.json wrote them; only the login body is stripped of backslashes.
                    String requestBody = apiName.equals("login") ? body.replace("\\" , "") : body;
                    // the login endpoint expects the body wrapped as a quoted string
                    if (apiName.equals("login"))
                    requestBody = "\"" + requestBody + "\"";
                    return requestBody.getBytes(StandardCharsets.UTF_8);
                }

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json");
                    headers.put("Authorization-Token", authorizationToken);

                    return headers;
                }

                @Override
                public String getBodyContentType()
                {
                    return "application/json";
                }

            };
            // With three retries and a multiplier of 1.0, Volley doubles the timeout on each try
            // (T, 2T, 4T, 8T), so the POST may be sent up to four times.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.CONNECTION_TIME_OUT,3,1.0f));
            AppController.getInstance().addToRequestQueue(stringRequest, tagJsonObject);
            return stringRequest;
        }else{
            ApplicationDialogs.appLog(activity, "No internet connection", activity.getClass().getName());
            listener.failResponse("No internet connection , kindly check your internet connection and try again !!");
            return null;
        }
    }
}
