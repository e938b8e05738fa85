/*
 * Fetches news from the backend with Volley GET requests, either the whole list or one item by id,
 * and hands the raw reply body as a string to the RequestListener given at construction. Each
 * success is tagged with ALL_NEWS_API or NEWS_DETAILS_API so one listener can tell the replies
 * apart, and failures pass the Volley error message to failResponse. Both calls check connectivity
 * first and queue nothing when offline.
 */
package com.my.ded.news.connections;

import android.app.Activity;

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

public class NewsRequest {
    private Activity activity;
    private RequestListener listener;
    private static String BASE_API_LINK = Constants.BASE_API_LINK;

    public final static String ALL_NEWS_API = "Allnews";
    public final static String NEWS_DETAILS_API = "details/";
    private static final String NEWS_ACTION = "News/";

    /**
     * Resolves to the base link followed by "News/Allnews"; the details URL ends in
     * "News/details/" so an id can be appended directly, e.g. 42 gives "...News/details/42".
     */
    private static final String FULL_BASE_GET_ALL_NEWS = BASE_API_LINK + NEWS_ACTION + ALL_NEWS_API;
    private static final String FULL_BASE_GET_NEWS_DETAILS = BASE_API_LINK + NEWS_ACTION + NEWS_DETAILS_API;
    private String apiName;

    private final String tag_news_req = "tag_news_req";
    private final String tag_news_details_req = "tag_news_details_req";

    public NewsRequest(Activity activity, RequestListener listener, String apiName) {
        this.activity = activity;
        this.listener = listener;
        this.apiName = apiName;
    }


    public void getAllNews() {

        // The listener is not called in either branch of this check, so a caller cannot rely on
        // any callback when offline; only activities other than MainActivity are closed.
        if (!NetworkUtil.isConnectionOn(activity)) {
            Utils.showToast(activity, activity.getResources().getString(R.string.connection_failed));
            if (!(activity instanceof MainActivity))
                activity.finish();
            return;
        } else {

            StringRequest strReq = new StringRequest(Request.Method.GET,
                    FULL_BASE_GET_ALL_NEWS, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    // The tag is this constant, not the apiName passed to the constructor.
                    listener.successResponse(response, ALL_NEWS_API);
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // getMessage can be null, as for any Throwable built without a message.
                    listener.failResponse(error.getMessage());
                }
            });

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(strReq, tag_news_req);
        }
    }

    /**
     * Same flow as getAllNews, but the success reply is tagged NEWS_DETAILS_API and the request is
     * queued under its own tag.
     */
    public void getNewsDetails(Integer newsId) {

        if (!NetworkUtil.isConnectionOn(activity)) {
            Utils.showToast(activity, activity.getResources().getString(R.string.connection_failed));
            if (!(activity instanceof MainActivity))
                activity.finish();
            return;
        } else {

            // A null newsId formats as the text "null", giving a URL like
            // ".../News/details/null".
            StringRequest strReq = new StringRequest(Request.Method.GET,
                    String.format("%s%s", FULL_BASE_GET_NEWS_DETAILS, newsId), new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    listener.successResponse(response, NEWS_DETAILS_API);
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    listener.failResponse(error.getMessage());

                }
            });

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(strReq, tag_news_details_req);
        }
    }
}
