/*
 * Issues the push-notification HTTP calls on the shared Volley queue: it lists all notifications,
 * lists categories, fetches one announcement's details, and registers or unregisters a device.
 * Each method checks connectivity first. When offline, it shows a toast, closes the hosting
 * Activity unless that is MainActivity, and returns without calling the listener. When online, it
 * queues a StringRequest. On success, the raw response goes to the shared RequestListener along
 * with an API-name constant, so one listener can tell the calls apart; on failure, it receives the
 * error message. The GET calls send no body, while registration and unregistration send
 * form-encoded key/value pairs.
 */
package com.my.ded.notifications.requests;

import android.app.Activity;
import android.content.Context;

import com.android.volley.AuthFailureError;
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

import java.util.HashMap;
import java.util.Map;

public class NotificationRequest {

    /**
     * Queue tags for each call type. Unregistration reuses tag_register_req instead of a tag of
     * its own.
     */
    private final String tag_notification_req = "tag_notification_req";
    private final String tag_notification_categories_req = "tag_notification_categories_req";
    private final String tag_register_req = "tag_register_req";
    private static String BASE_API_LINK_NOTIFICATION = Constants.BASE_API_LINK;

    private static final String PUSH_NOTIFICATIONS_ACTION = "PushNotification/";

    public static final String ANNOUNCEMENTS_ACTION = "Announcements/";
    public final static String ALL_NOTIFICATIONS_API = "AllNotifications";
    /**
     * Endpoint URLs are concatenated once at class load from the shared base link, so they follow
     * whatever Constants.BASE_API_LINK holds at that moment.
     */
    private final static String FULL_BASE_GET_ALL_NOTIFICATIONS = BASE_API_LINK_NOTIFICATION + PUSH_NOTIFICATIONS_ACTION + ALL_NOTIFICATIONS_API;
    public final static String REGISTER_NOTIFICATIONS_API = "Register";
    private final static String FULL_BASE_REGISTER_NOTIFICATIONS = BASE_API_LINK_NOTIFICATION + PUSH_NOTIFICATIONS_ACTION + REGISTER_NOTIFICATIONS_API;
    public final static String NOTIFICATION_CATEGORIES_API = "NotificationCategories";
    private final static String FULL_BASE_GET_NOTIFICATION_CATEGORIES = BASE_API_LINK_NOTIFICATION + PUSH_NOTIFICATIONS_ACTION + NOTIFICATION_CATEGORIES_API;
    /**
     * Announcement details live outside the PushNotification/ segment; the per-item path is
     * appended in getAnnouncementsDetails.
     */
    private final static String FULL_BASE_ANNOUNCEMENTS_DETAILS = BASE_API_LINK_NOTIFICATION + ANNOUNCEMENTS_ACTION;
    public final static String UNREGISTER_NOTIFICATIONS_API = "unsubscribe";
    private final static String FULL_BASE_UNREGISTER_NOTIFICATIONS = BASE_API_LINK_NOTIFICATION + PUSH_NOTIFICATIONS_ACTION + UNREGISTER_NOTIFICATIONS_API;
    private RequestListener listener;
    /**
     * A Context, not necessarily an Activity, so the offline branches check the type before
     * finishing.
     */
    private Context context;
    private String apiName;
    private final String tag_announcement_req = "tag_announcement_req";

    /**
     * apiName is stored but never read.
     */
    public NotificationRequest(Context context, RequestListener listener, String apiName) {
        this.context = context;
        this.listener = listener;
        this.apiName = apiName;
    }

    /**
     * Plain GET with no body or headers, using Volley's default retry policy.
     */
    public void getAllNotifications() {
        if (!NetworkUtil.isConnectionOn(context)) {
            Utils.showToast(context, context.getResources().getString(R.string.connection_failed));
            // Only an Activity can be finished. A non-Activity Context, such as a service or
            // application context, just gets the toast.
            if (context instanceof Activity && !(context instanceof MainActivity)) {
                ((Activity) context).finish();
            }
            return;
        } else {
            StringRequest postRequest = new StringRequest(Request.Method.GET, FULL_BASE_GET_ALL_NOTIFICATIONS,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            listener.successResponse(response, ALL_NOTIFICATIONS_API);
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    listener.failResponse(error.getMessage());
                }
            });
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(postRequest,
                    tag_notification_req);
        }
    }

    public void getAnnouncementsDetails(String linkId, String pushNotifyId) {
        if (!NetworkUtil.isConnectionOn(context)) {
            Utils.showToast(context, context.getResources().getString(R.string.connection_failed));
            if (context instanceof Activity && !(context instanceof MainActivity)) {
                ((Activity) context).finish();
            }
            return;
        } else {
            // The URL is the announcements base, then linkId, a slash and pushNotifyId. With
            // linkId "12" and pushNotifyId "34", it ends in Announcements/12/34. String.format
            // writes a null argument as the text null.
            StringRequest postRequest = new StringRequest(Request.Method.GET,
                    String.format("%s%s%s%s", FULL_BASE_ANNOUNCEMENTS_DETAILS, linkId, "/", pushNotifyId),
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            // The tag is ANNOUNCEMENTS_ACTION, including its trailing slash, so
                            // listeners must compare against that exact constant.
                            listener.successResponse(response, ANNOUNCEMENTS_ACTION);
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    listener.failResponse(error.getMessage());
                }
            });
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(postRequest,
                    tag_announcement_req);
        }
    }

    public void getNotificationCategories() {
        if (!NetworkUtil.isConnectionOn(context)) {
            Utils.showToast(context, context.getResources().getString(R.string.connection_failed));
            if (context instanceof Activity && !(context instanceof MainActivity)) {
                ((Activity) context).finish();
            }
            return;
        } else {
            StringRequest postRequest = new StringRequest(Request.Method.GET, FULL_BASE_GET_NOTIFICATION_CATEGORIES,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            // NOTIFICATION_CATEGORIES_API lets the shared listener tell this
                            // response apart from the other calls.
                            listener.successResponse(response, NOTIFICATION_CATEGORIES_API);
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    listener.failResponse(error.getMessage());
                }
            });
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(postRequest,
                    tag_notification_categories_req);
        }
    }

    /**
     * Registers this Android device's push token for the user's e-mail.
     */
    public void registerNotifications(String token, String email) {
        // Builds the three form fields the registration endpoint receives; DeviceInfo is always
        // the fixed value Android.
        Map<String, String> params = new HashMap<>();
        params.put("DeviceToken", token);
        params.put("DeviceInfo", "Android");
        params.put("UserEmail", email);
        registerNotifications(params);
    }

    /**
     * Takes the form fields as given and sends them unchanged, so a caller using this overload
     * must supply every key the server expects.
     */
    public void registerNotifications(final Map<String, String> postParam) {
        if (!NetworkUtil.isConnectionOn(context)) {
            Utils.showToast(context, context.getResources().getString(R.string.connection_failed));
            if (context instanceof Activity && !(context instanceof MainActivity)) {
                ((Activity) context).finish();
            }
            return;
        } else {
            StringRequest postRequest = new StringRequest(Request.Method.POST, FULL_BASE_REGISTER_NOTIFICATIONS,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            listener.successResponse(response, REGISTER_NOTIFICATIONS_API);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // getLocalizedMessage is used here, while the other calls use
                            // getMessage. By default in Throwable, both return the same text,
                            // which can be null.
                            listener.failResponse(error.getLocalizedMessage());

                        }
                    }) {
                @Override
                public String getBodyContentType() {
                    // Matches getParams: Volley's StringRequest encodes the returned map into a
                    // URL-encoded body, such as DeviceToken=abc&DeviceInfo=Android.
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Returns the caller's map directly, so changes the caller makes before the
                    // body is built would be sent.
                    return postParam;
                }
            };
            AppController.getInstance().addToRequestQueue(postRequest,
                    tag_register_req);
        }
    }

    /**
     * Same form-encoded POST as registration but against the unsubscribe endpoint; the caller
     * supplies every field.
     */
    public void unRegisterNotifications(final Map<String, String> postParam) {
        if (!NetworkUtil.isConnectionOn(context)) {
            Utils.showToast(context, context.getResources().getString(R.string.connection_failed));
            if (context instanceof Activity && !(context instanceof MainActivity)) {
                ((Activity) context).finish();
            }
            return;
        } else {
            StringRequest postRequest = new StringRequest(Request.Method.POST, FULL_BASE_UNREGISTER_NOTIFICATIONS,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            // UNREGISTER_NOTIFICATIONS_API is the lowercase unsubscribe constant,
                            // which is what listeners receive as the API name.
                            listener.successResponse(response, UNREGISTER_NOTIFICATIONS_API);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            listener.failResponse(error.getMessage());

                        }
                    }) {
                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return postParam;
                }
            };
            // Queued under the registration tag, so anything that acts on that tag affects both
            // register and unregister requests.
            AppController.getInstance().addToRequestQueue(postRequest,
                    tag_register_req);
        }
    }
}
