/*
 * Shows the user's notifications in a list: onCreate creates the empty list, shows a loading
 * dialog and asks NotificationRequest for all notifications, with this activity as the listener.
 * The JSON reply arrives through successResponse and is parsed into NotificationObject entries.
 * Those entries are handed to NotificationsAdapter, or the empty-data text is shown instead.
 * Tapping an entry opens its details screen and has the adapter mark it read, and IDs posted on
 * the bus while the screen exists are marked read the same way. The activity registers with the
 * bus in onCreate and unregisters in onDestroy.
 */
package com.my.ded.notifications;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.my.ded.R;
import com.my.ded.listeners.RequestListener;
import com.my.ded.notifications.adapters.NotificationsAdapter;
import com.my.ded.notifications.model.BusEvent;
import com.my.ded.notifications.model.NotificationObject;
import com.my.ded.notifications.model.NotificationsMessages;
import com.my.ded.notifications.notificationsettings.NotificationSettingsActivity;
import com.my.ded.notifications.requests.NotificationRequest;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationsActivity extends AppCompatActivity implements RequestListener {

    /**
     * Tag given to the request and checked in successResponse, so replies carrying any other tag
     * are ignored.
     */
    private static final String NOTIFICATIONS_REQUEST_TAG = "AllNotifications";

    private ListView notificationsListView;
    /**
     * Filled only by parseNotifications and handed to the adapter as the same instance; the click
     * handler looks entries up in it by position, which matches the adapter's rows.
     */
    private ArrayList<NotificationObject> notificationsList;
    private NotificationsAdapter adapter;
    private ProgressDialog asycdialog;
    private NotificationObject notificationObject;
    private TextView txtEmptyData;
    private ImageView imgBack;
    private ImageView imgSettings;

    /**
     * Starts the fetch; the result comes back later through successResponse or failResponse on
     * this activity, which is passed as the listener.
     */
    private void getTheNotificationsList() {

        NotificationRequest notificationRequest = new NotificationRequest(this, this, NOTIFICATIONS_REQUEST_TAG);
        notificationRequest.getAllNotifications();
    }

    @Override
    public void successResponse(String response, String tag) {
        if (tag.equals(NOTIFICATIONS_REQUEST_TAG)) {
            parseNotifications(response);
        }
    }

    @Override
    public void failResponse(String error) {
        // A failed request only closes the dialog, so the list and the empty-data text keep
        // whatever visibility the layout gave them.
        asycdialog.dismiss();
    }

    /**
     * Expects a JSON array of objects. ID, EnglishMessage, ArabicMessage, ItemId, TypeId,
     * TargetUser and Date are required, so a missing one throws: parsing stops there and the
     * entries already added are kept. EnglishBody and ArabicBody may be absent, and optString then
     * gives an empty string.
     */
    private void parseNotifications(String json) {
        asycdialog.dismiss();
        JSONArray jsonArrayObj;
        JSONObject jsonObject;
        try {
            jsonArrayObj = new JSONArray(json);
            for (int i = 0; i < jsonArrayObj.length(); i++) {
                jsonObject = jsonArrayObj.getJSONObject(i);

                NotificationObject notificationObject = new NotificationObject();
                notificationObject.setID(jsonObject.getString("ID"));
                notificationObject.setEnglishMessage(jsonObject.getString("EnglishMessage"));
                notificationObject.setArabicMessage(jsonObject.getString("ArabicMessage"));
                notificationObject.setEnglishBody(jsonObject.optString("EnglishBody"));
                notificationObject.setArabicBody(jsonObject.optString("ArabicBody"));
                notificationObject.setItemId(jsonObject.getInt("ItemId"));
                notificationObject.setTypeId(jsonObject.getInt("TypeId"));
                notificationObject.setTargetUser(jsonObject.getString("TargetUser"));
                notificationObject.setDate(jsonObject.getString("Date"));

                notificationsList.add(notificationObject);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Example: a reply of "[]", or one whose first entry lacks Date, leaves the list empty, so
        // the empty-data text is shown in place of the list.
        if (notificationsList == null || notificationsList.size() == 0) {
            txtEmptyData.setVisibility(View.VISIBLE);
            notificationsListView.setVisibility(View.GONE);
        } else {
            txtEmptyData.setVisibility(View.GONE);
            notificationsListView.setVisibility(View.VISIBLE);
            // The adapter reads the stored read IDs when it is built, so the rows are coloured
            // from preferences saved earlier.
            adapter = new NotificationsAdapter(notificationsList, this);
            notificationsListView.setAdapter(adapter);
            notificationsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {

                    Intent intent = new Intent(NotificationsActivity.this, NotificationDetailsActivity.class);
                    // Passed as a Parcelable under the same key that processExtrasData reads.
                    intent.putExtra("notificationObject", notificationsList.get(position));
                    startActivity(intent);

                    // Runs after the details screen is started; the adapter saves the ID,
                    // recolours the row and lowers the unread count if this ID was not yet read.
                    NotificationsActivity.this.adapter.selectedItem(notificationsList.get(position).getID());
                }
            });
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications_list);
        // Registered before the request starts, so IDs may reach getNotificationId while the
        // adapter is still null.
        BusEvent.getInstance().register(this);

        processExtrasData();

        // The list must exist before the request completes, because parseNotifications adds to it.
        notificationsList = new ArrayList<NotificationObject>();
        asycdialog = new ProgressDialog(this);
        asycdialog.setMessage(getResources().getString(R.string.loading));
        // The dialog is shown before the request starts and is dismissed in parseNotifications,
        // on a failed request, or when the screen goes.
        asycdialog.show();
        notificationsListView = (ListView) findViewById(R.id.transformers);
        txtEmptyData = (TextView) findViewById(R.id.txt_empty_data);

        imgBack = findViewById(R.id.img_back);
        imgSettings = findViewById(R.id.tv_settings);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NotificationsActivity.this.onBackPressed();
            }
        });

        imgSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(NotificationsActivity.this, NotificationSettingsActivity.class));
            }
        });

        getTheNotificationsList();
    }

    @Override
    protected void onDestroy() {
        asycdialog.dismiss();
        // Pairs with the register call in onCreate, so the bus stops delivering to this activity
        // once it is destroyed.
        BusEvent.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Bus callback posted with a notification ID; the count and read-flag messages carry none and
     * are skipped. The adapter is null until the first successful response, hence the caught
     * NullPointerException.
     */
    @Subscribe
    public void getNotificationId(NotificationsMessages message) {
        try {
            if (message.getNotificationId() != null)
                adapter.selectedItem(message.getNotificationId());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so that getIntent inside processExtrasData returns this new intent
        // rather than the one that started the activity.
        setIntent(intent);
        processExtrasData();
    }

    /**
     * Keeps the notification passed under "notificationObject" when the intent has extras; a
     * bundle without that key gives null.
     */
    private void processExtrasData() {
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            notificationObject = bundle.getParcelable("notificationObject");

        }
    }
}
