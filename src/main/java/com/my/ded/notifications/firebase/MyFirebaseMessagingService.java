package com.my.ded.notifications.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.my.ded.R;
import com.my.ded.listeners.RequestListener;
import com.my.ded.models.UserObject;
import com.my.ded.notifications.NotificationDetailsActivity;
import com.my.ded.notifications.model.BusEvent;
import com.my.ded.notifications.model.NotificationObject;
import com.my.ded.notifications.model.NotificationsMessages;
import com.my.ded.notifications.requests.NotificationRequest;
import com.my.ded.sharedpreferences.SharedPreferencesManager;
import com.my.ded.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives FCM data messages. Types 1, 4, 10 and 11 increment the unread counter and show a system
 * notification.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService implements RequestListener {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {

            // A job is scheduled for every data message, before parsing and regardless of type.
            scheduleJob();

            try {
                JSONObject jObj = new JSONObject(remoteMessage.getData());
                // The "Notify" value is itself a JSON string that Gson maps to NotificationObject.
                String notification = jObj.getString("Notify");

                Gson gson = new Gson();
                NotificationObject notificationObject = gson.fromJson(notification, NotificationObject.class);

                String message_body = notificationObject.getEnglishMessage();

                // Only these types increase the unread counter and show a notification; a message
                // without a type does neither
                if (notificationObject.getTypeId() != null
                        && (notificationObject.getTypeId() == 1 || notificationObject.getTypeId() == 4
                        || notificationObject.getTypeId() == 10 || notificationObject.getTypeId() == 11)) {
                    int messages = SharedPreferencesManager.getInstance(this).getInt("count_messages", 0);
                    messages++;
                    SharedPreferencesManager.getInstance(this).putInt("count_messages", messages);
                    BusEvent.getInstance().post(new NotificationsMessages(SharedPreferencesManager.getInstance(this).getInt("count_messages", 0)));
                    // The counter is incremented and posted before the notification is shown, so
                    // open screens update even if the notification fails.
                    sendNotification(message_body, notificationObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Schedule a job using FirebaseJobDispatcher.
     */
    private void scheduleJob() {
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        Job myJob = dispatcher.newJobBuilder()
                .setService(MyJobService.class)
                .setTag("my-job-tag")
                .build();
        dispatcher.schedule(myJob);
    }

    private void handleNow() {
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     */
    private void sendNotification(String message, NotificationObject notificationObject) {

        Intent intent = new Intent(this, NotificationDetailsActivity.class);
        intent.putExtra("notificationObject", notificationObject);
        BusEvent.getInstance().post(new NotificationsMessages(notificationObject.getID()));

        // Create the TaskStackBuilder and add the intent, which inflates the back stack
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntentWithParentStack(intent);

        // The object's hash code serves as both the request code and the notification ID. Equal
        // hashes replace each other's PendingIntent and notification.
        int hashCode = notificationObject.hashCode();

        // Get the PendingIntent containing the entire back stack
        PendingIntent pendingIntent =
                stackBuilder.getPendingIntent(hashCode, PendingIntent.FLAG_UPDATE_CURRENT);

        String channelId = getString(R.string.default_notification_channel_id);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.mipmap.app_icon)
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent).setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);

        // If vibrate turned on from settings
        boolean vibrate = SharedPreferencesManager.getInstance(this).getBoolean(getString(R.string.key_notifications_new_message_vibrate), true);
        if (vibrate) {
            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // Vibrate for 0.8 seconds
            v.vibrate(800);
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        String sound = SharedPreferencesManager.getInstance(this).getString(getString(R.string.key_notifications_new_message_ringtone), "");
        Uri ringtoneUri = Uri.parse(sound);

        // An empty ringtone preference uses the default notification sound, any other value the
        // chosen one.
        if (sound.equals("")) {
           notificationBuilder.setSound(defaultSoundUri);
        } else {
            notificationBuilder.setSound(ringtoneUri);
        }

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        // The channel's sound is the one played there, and it is fixed when the channel is made,
        // so each chosen sound has a channel of its own.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId += sound;
            notificationBuilder.setChannelId(channelId);
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setSound(sound.equals("") ? defaultSoundUri : ringtoneUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }


        notificationManager.notify(notificationObject.hashCode() /* ID of notification */, notificationBuilder.build());
    }

    /**
     * Called if the FCM registration token is updated.
     */
    @Override
    public void onNewToken(String token) {
        sendRegistrationToServer(token);
    }

    /**
     * Keeps the token as MainActivity does and, when a user is stored, registers it for that user.
     */
    private void sendRegistrationToServer(String token) {
        SharedPreferencesManager.getInstance(this).putString("deviceToken", token);
        String userJson = getSharedPreferences(Constants.USER_PREF_NAME, MODE_PRIVATE).getString(Constants.USER_PREF_NAME_KEY, "");
        if (!userJson.equals("")) {
            String email = new Gson().fromJson(userJson, UserObject.class).getEmail();
            new NotificationRequest(this, this, "Register").registerNotifications(token, email);
        }
    }

    // the registration's reply is not needed, as on the home screen
    @Override
    public void successResponse(String response, String tag) {
    }

    @Override
    public void failResponse(String error) {
    }
}
