/*
 * Sends the two notification-subscription POST calls through the app-wide Volley queue: one
 * fetches the categories the user has unsubscribed from, and the other updates a subscription.
 * Both methods follow the same path. They check connectivity, then build a StringRequest whose
 * body is the JSON text held in postParam, with quoted arrays and objects unwrapped. Results go to
 * the RequestListener, tagged with the API-name constant. One instance carries one fixed payload.
 * The update call also sets a custom retry policy and returns the queued request.
 */
package com.my.ded.notifications.notificationsettings.requests;

import android.app.Activity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.my.ded.R;
import com.my.ded.activites.AppController;
import com.my.ded.activites.MainActivity;
import com.my.ded.listeners.RequestListener;
import com.my.ded.util.Constants;
import com.my.ded.util.NetworkUtil;
import com.my.ded.util.Utils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class NotificationSettingsRequest {

    private static final String PUSH_NOTIFICATIONS_ACTION = "PushNotification/";
    private static String BASE_API_LINK_NOTIFICATION = Constants.BASE_API_LINK;
    public final static String UPDATE_SUBSCRIPTION = "UpdateSubscription";
    /**
     * Full endpoint URL, built once when the class loads from the shared base link plus the
     * PushNotification/ segment and the API name.
     */
    private final static String FULL_BASE_UPDATE_SUBSCRIPTION = BASE_API_LINK_NOTIFICATION + PUSH_NOTIFICATIONS_ACTION + UPDATE_SUBSCRIPTION;
    /**
     * Tag under which the update request is queued.
     */
    private final String tag_update_subscription_req = "tag_update_subscription_req";
    public final static String UNSUBSCRIBED_CATEGORIES = "UnSubscribedCaegories";
    private final static String FULL_BASE_UNSUBSCRIBED_CATEGORIES = BASE_API_LINK_NOTIFICATION + PUSH_NOTIFICATIONS_ACTION + UNSUBSCRIBED_CATEGORIES;
    /**
     * Tag under which the unsubscribed-categories request is queued.
     */
    private final String tag_unsubscribed_categories_req = "tag_unsubscribed_categories_req";
    private RequestListener listener;
    private Activity activity;
    private String postParam;
    private String apiName;

    /**
     * postParam is the JSON body. apiName is stored but never read.
     */
    public NotificationSettingsRequest(Activity activity, RequestListener listener, String apiName, String postParam) {
        this.activity = activity;
        this.listener = listener;
        this.apiName = apiName;
        this.postParam = postParam;
    }

    public void getUnSubscribedCategories() {
        // When offline, no request is built and the listener is never called; the caller only sees
        // the toast.
        if (!NetworkUtil.isConnectionOn(activity)) {
            Utils.showToast(activity, activity.getResources().getString(R.string.connection_failed));
            // MainActivity stays open, but any other hosting Activity is closed after a failed
            // connectivity check.
            if (!(activity instanceof MainActivity)) {
                activity.finish();
            }
            return;
        } else {
            // No retry policy is set here, so Volley's default policy applies, unlike
            // updateSubscription.
            StringRequest jsonRequest = new StringRequest(Request.Method.POST, FULL_BASE_UNSUBSCRIBED_CATEGORIES,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            // The UNSUBSCRIBED_CATEGORIES constant tells a shared listener which
                            // call this raw response belongs to.
                            listener.successResponse(response, UNSUBSCRIBED_CATEGORIES);
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Passes only the error's message text, which is null when the Volley error
                    // carries no message.
                    listener.failResponse(error.getMessage());
                }
            }) {
                @Override
                public String getBodyContentType() {
                    return "application/json";
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    // Sends the same JSON type as an explicit header as well as through
                    // getBodyContentType.
                    params.put("Content-Type", "application/json");
                    return params;
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Unwrap JSON arrays and objects that were serialized as strings
                    postParam = postParam.replace("\\", "");
                    // Every backslash has been stripped first, so escaped quotes inside embedded
                    // JSON are plain quotes by now. For example, {"Sub":"{\"ID\":1}"} becomes
                    // {"Sub":"{"ID":1}"}, and the brace replacements then give {"Sub":{"ID":1}}.
                    // Backslashes inside ordinary string values are removed too.
                    postParam = postParam.replace("\"[", "[");
                    postParam = postParam.replace("]\"", "]");
                    postParam = postParam.replace("\"{", "{");
                    // The result is written back to the postParam field, so a later getBody call,
                    // such as on a retry, works on the already-unwrapped text.
                    postParam = postParam.replace("}\"", "}");
                    try {
                        return postParam.getBytes("utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // Reached only if the UTF-8 lookup throws, which the standard charsets
                    // normally prevent; the request then goes out with an empty body.
                    return new byte[0];
                }
            };
            AppController.getInstance().addToRequestQueue(jsonRequest,
                    tag_unsubscribed_categories_req);
        }

    }

    /**
     * Returns the request after it has been queued, or null when offline, so callers must check
     * for null before using it.
     */
    public StringRequest updateSubscription() {
        if (!NetworkUtil.isConnectionOn(activity)) {
            Utils.showToast(activity, activity.getResources().getString(R.string.connection_failed));
            if (!(activity instanceof MainActivity)) {
                activity.finish();
            }
            return null;
        } else {
            StringRequest jsonRequest = new StringRequest(Request.Method.POST, FULL_BASE_UPDATE_SUBSCRIPTION,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            listener.successResponse(response, UPDATE_SUBSCRIPTION);
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    listener.failResponse(error.getMessage());
                }
            }) {
                @Override
                public String getBodyContentType() {
                    return "application/json";
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Content-Type", "application/json");
                    return params;
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Unwrap JSON arrays and objects that were serialized as strings
                    postParam = postParam.replace("\\", "");
                    postParam = postParam.replace("\"[", "[");
                    postParam = postParam.replace("]\"", "]");
                    postParam = postParam.replace("\"{", "{");
                    postParam = postParam.replace("}\"", "}");
                    try {
                        return postParam.getBytes("utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    return new byte[0];
                }
            };
            // Volley reads the first value as the initial timeout in milliseconds. With 3 retries,
            // up to four attempts are made, and each retry's timeout grows by the default backoff
            // multiplier.
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                    Constants.CONNECTION_TIME_OUT,
                    3,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Adding request to request queue

            AppController.getInstance().addToRequestQueue(jsonRequest,
                    tag_update_subscription_req);
            return jsonRequest;
        }

    }
}
