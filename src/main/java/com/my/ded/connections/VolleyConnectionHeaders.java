/*
 * Sends one GET request with token headers through the shared Volley queue from AppController and
 * reports the result to a RequestListener. connect checks connectivity, then builds a
 * StringRequest whose anonymous listeners forward either the trimmed reply tagged with apiName or
 * a fixed failure message, sets retries and queues it. No body is sent, only the URL and headers.
 */
package com.my.ded.connections;

import android.app.Activity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.my.ded.activites.AppController;
import com.my.ded.listeners.RequestListener;
import com.my.ded.util.ApplicationDialogs;
import com.my.ded.util.Constants;
import com.my.ded.util.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

public class VolleyConnectionHeaders {

    private Activity activity;
    private RequestListener listener;

    private String url;
    private String apiName;

    /**
     * The constructor always replaces this initial value, so a null argument yields a null header
     * value.
     */
    private String authorizationToken = "";

    public VolleyConnectionHeaders(Activity activity, RequestListener listener, String url, String apiName, String authorizationToken){
        this.activity = activity;
        this.url = url;
        this.apiName = apiName;
        this.listener = listener;
        this.authorizationToken = authorizationToken;
    }

    private String tagJsonObject = "tag_json_obj";

    private String TAG=VolleyConnectionHeaders.class.getSimpleName();

    /**
     * Returns the queued request for the caller to keep or cancel; when offline, it calls
     * failResponse before returning null.
     */
    public StringRequest connect(){
        if (NetworkUtil.isConnectionOn(activity)) {

            // Only spaces are escaped: "x?q=a b" becomes "x?q=a%20b", and any other character is
            // sent as given.
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // An exception from the listener's successResponse lands in
                            // failResponse, so both callbacks can fire for one reply.
                            try {
                                listener.successResponse(response.trim(), apiName);
                            } catch (Exception e) {
                                listener.failResponse("Can not getAllNotifications to server now");
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // error is not passed on; timeouts and HTTP errors all reach the
                            // listener as the same message.
                            listener.failResponse("Can not getAllNotifications to server now");
                        }
                    }){

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError
                {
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
            // The timeout doubles on each of the three retries (T, 2T, 4T, 8T) because the
            // multiplier is 1.0.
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
