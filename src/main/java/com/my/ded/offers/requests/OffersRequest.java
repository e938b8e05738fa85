package com.my.ded.offers.requests;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.my.ded.R;
import com.my.ded.activites.AppController;
import com.my.ded.activites.MainActivity;
import com.my.ded.listeners.RequestListener;
import com.my.ded.util.Constants;
import com.my.ded.util.NetworkUtil;
import com.my.ded.util.Utils;

import java.nio.charset.StandardCharsets;

/**
 * Issues the offers requests. apiName is the endpoint's path segment under "Offers/" and the tag
 * the reply is handed back with.
 */
public class OffersRequest {

    private static final String OFFERS_ACTION = "Offers/";
    private final String tag_offers_req = "tag_offers_req";
    private Activity activity;
    private RequestListener listener;
    private String apiName;
    private String postParam;

    public OffersRequest(Activity activity, RequestListener listener, String apiName, String postParam) {
        this.activity = activity;
        this.listener = listener;
        this.apiName = apiName;
        this.postParam = postParam;
    }

    public void getAllCategories() {
        send(Constants.BASE_API_LINK + OFFERS_ACTION + apiName);
    }

    public void getAllOffers(Integer categoryId) {
        send(Constants.BASE_API_LINK + OFFERS_ACTION + apiName + categoryId);
    }

    public void getOfferDetails(Integer itemId) {
        send(Constants.BASE_API_LINK + OFFERS_ACTION + apiName + itemId);
    }

    public void search() {
        send(Constants.BASE_API_LINK + OFFERS_ACTION + apiName);
    }

    private void send(String url) {
        // Offline, no request is sent: a toast, and any screen but MainActivity closes.
        if (!NetworkUtil.isConnectionOn(activity)) {
            Utils.showToast(activity, activity.getResources().getString(R.string.connection_failed));
            if (!(activity instanceof MainActivity))
                activity.finish();
            return;
        }
        // With a postParam (the search) it is POSTed as the JSON body; the other calls GET.
        StringRequest strReq = new StringRequest(postParam == null ? Request.Method.GET : Request.Method.POST, url,
                response -> listener.successResponse(response, apiName),
                (VolleyError error) -> listener.failResponse(error.getMessage())) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                return postParam.getBytes(StandardCharsets.UTF_8);
            }
        };
        AppController.getInstance().addToRequestQueue(strReq, tag_offers_req);
    }
}
