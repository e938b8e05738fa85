/*
 * Wraps one GET request to a full URL, queued on the shared Volley queue, and reports either the
 * reply or a failure message to the listener under the given API name. Unlike the other connection
 * classes, nothing is sent until connect() is called. connect() returns the queued request so the
 * caller keeps a handle to it, or null when offline.
 */
package com.my.ded.connections;

import android.app.Activity;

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

public class VolleyConnection {

    private Activity activity;
    private RequestListener listener;
    private String tagJsonObject = "tag_json_obj";
    private String url, apiName, TAG = VolleyConnection.class.getSimpleName();

    public VolleyConnection(Activity activity, RequestListener listener, String url, String apiName) {
        this.activity = activity;
        this.url = url;
        this.apiName = apiName;
        this.listener = listener;
    }

    public StringRequest connect() {
        if (NetworkUtil.isConnectionOn(activity)) {

            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // A throw from the listener's own success handling is caught here and
                            // reported as a failure, so one reply can reach both callbacks.
                            try {


                                listener.successResponse(response, apiName);
                            } catch (Exception e) {


                                listener.failResponse("Can not getAllNotifications to server now");
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    listener.failResponse("Can not getAllNotifications to server now");
                }
            }) {

                // Sends no extra headers; the override yields an empty map.
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    return headers;
                }
            };

            // Volley adds the timeout times the multiplier to itself on each retry, so with 3
            // retries and multiplier 1 a timeout T gives attempts of T, 2T, 4T and 8T.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.CONNECTION_TIME_OUT,
                    3,
                    1));
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(stringRequest, tagJsonObject);

            return stringRequest;

        } else {
            // Offline, the miss is logged under the calling screen's class name, the listener is
            // told at once and nothing is queued.
            ApplicationDialogs.appLog(activity, "No internet connection", activity.getClass().getName());

            listener.failResponse("No internet connection , kindly check your internet connection and try again !!");

            return null;
        }
    }

}
