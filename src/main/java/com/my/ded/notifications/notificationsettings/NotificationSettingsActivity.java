/*
 * Hosts the notification preference fragment and posts the user's switched-off categories to the
 * server when Apply is pressed. The fragment pushes its list in through setSubscriptionsList.
 * applyButtonAction shows a loading dialog and calls updateSubscription, which reads the stored
 * user's email and sends the list. On success the server's reply text is shown as a toast and the
 * screen closes. On failure a connection message is shown and the screen stays open.
 */
package com.my.ded.notifications.notificationsettings;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.my.ded.R;
import com.my.ded.listeners.RequestListener;
import com.my.ded.models.UserObject;
import com.my.ded.notifications.notificationsettings.models.Subscriptions;
import com.my.ded.notifications.notificationsettings.requests.NotificationSettingsRequest;
import com.my.ded.util.Constants;
import com.my.ded.util.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationSettingsActivity extends AppCompatActivity implements
        RequestListener,
        NotificationPreferenceFragment.ISubscriptionsListListener{

    private UserObject userObject;
    /**
     * Starts as this activity's own empty list, so Apply before any callback sends an empty array.
     */
    private ArrayList<Subscriptions> subscriptionsList = new ArrayList<>();
    /**
     * A new dialog is created on each Apply press; the response callbacks dismiss it.
     */
    private ProgressDialog asycdialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_settings);
        // Display the fragment as the main content.
        getFragmentManager().beginTransaction()
                .replace(R.id.container, new NotificationPreferenceFragment())
                .commit();
    }

    @Override
    public void setSubscriptionsList(ArrayList<Subscriptions> list) {
        // Keeps the reference, not a copy, so later in-place changes made by the fragment show up
        // here too.
        subscriptionsList = list;
    }

    /**
     * Sends the update for the stored user on every call, so Apply can be pressed again after a
     * failure. With no stored user nothing is sent and the dialog is dismissed.
     */
    public void updateSubscription(ArrayList<Subscriptions> subscriptionsList) {
        SharedPreferences userPref = getApplicationContext().getSharedPreferences(Constants.USER_PREF_NAME, MODE_PRIVATE);

        String userJson = userPref.getString(Constants.USER_PREF_NAME_KEY, "");
        if (!userJson.equals("")) {

            // Instantiating gson
            Gson gson = new Gson();

            // Deserializing the user object
            userObject = gson.fromJson(userJson, UserObject.class);
            updateSubscription(subscriptionsList, userObject.getEmail());

        } else {
            asycdialog.dismiss();
        }
    }

    /**
     * The dialog is shown before the check in updateSubscription, which dismisses it when nothing
     * is sent.
     */
    public void applyButtonAction(View view) {
        asycdialog = new ProgressDialog(NotificationSettingsActivity.this);
        asycdialog.setMessage(getResources().getString(R.string.loading));
        asycdialog.show();
        updateSubscription(subscriptionsList);
    }

    private void updateSubscription(ArrayList<Subscriptions> subscriptionsList, String userEmail) {

        JSONArray jsnArray = new JSONArray();
        // Each entry becomes one element through its own getJSONObject; an empty list gives "[]".
        for (int i = 0; i < subscriptionsList.size(); i++) {
            JSONObject object = subscriptionsList.get(i).getJSONObject();
            jsnArray.put(object);
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("UserEmail", userEmail);
            // The array goes in as its JSON text, not as a nested array. With two entries the body
            // looks like {"UserEmail":..., "Subscriptions":"[{...},{...}]"}.
            obj.put("Subscriptions", jsnArray.toString());

            NotificationSettingsRequest notif = new NotificationSettingsRequest(NotificationSettingsActivity.this, this, "UpdateSubscription", obj.toString());
            notif.updateSubscription();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void successResponse(String response, String tag) {
        asycdialog.dismiss();
        if (tag.equals("UpdateSubscription")) {
            // The raw response body becomes the toast text, and then the activity closes.
            Utils.showToast(NotificationSettingsActivity.this,response);
            finish();
        }
    }

    @Override
    public void failResponse(String error) {
        asycdialog.dismiss();
        // Only the dialog and a toast change, and the list is kept as it was.
        Utils.showToast(NotificationSettingsActivity.this,getString(R.string.connection_failed));

    }
}
