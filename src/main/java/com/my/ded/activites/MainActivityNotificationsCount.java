/*
 * Fetches the unread alert count for the logged-in user and shows the reply as a badge. It works
 * in two steps: a key tagged "AlertCount", then an HttpConnection request built from the part of
 * the user's e-mail before "@" and that key. The badge is filled, and
 * NOTIFICATIONS_COUNT_SEQUENCE_ID reported, only when AppController.userSawNotifications is false
 * and the reply is non-empty. Both failure callbacks do nothing.
 */
package com.my.ded.activites;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.my.ded.connections.HttpConnection;
import com.my.ded.connections.StringApiConnection;
import com.my.ded.listeners.HomePageSequenceListener;
import com.my.ded.listeners.RequestListener;
import com.my.ded.listeners.StringApiListener;

public class MainActivityNotificationsCount implements StringApiListener, RequestListener
{
    private Activity activity;
    private TextView notificationCountTextView;
    private HomePageSequenceListener sequenceListener;

    public MainActivityNotificationsCount(Activity activity , TextView notificationCountTextView)
    {
        this.activity=activity;
        this.notificationCountTextView=notificationCountTextView;
        // Requires the activity to implement HomePageSequenceListener; otherwise this cast throws.
        this.sequenceListener=(HomePageSequenceListener)activity;

        getTheNotificationCountKey();

    }

    private void getTheNotificationCountKey() {
        new StringApiConnection(activity , this,"AlertCount");
    }

    private void getTheNotificationsCount(String key)
    {
        try
        {
            // If the e-mail's part before "@" is "name", the URL becomes "AlertCount/name/" plus
            // the key. An address without "@" makes parts[1] throw, and a null e-mail throws here;
            // both send control to the catch.
            String[] parts = AppController.getLoginUser().getEmail().split("@");
            String username = parts[0];
            String domain = parts[1];
            String url = "AlertCount/" +  username + "/" +key;
            new HttpConnection(this , "AlertCount" ,url);
        }catch (Exception exp){

            // Fall back to the key-only URL when the e-mail can't be split.
            String url = "AlertCount/" +key;
            new HttpConnection(this , "AlertCount" ,url);

        }
    }

    @Override
    public void successResponse(String response, String tag)
    {
        if(tag.equals("AlertCount"))
        {

            // Once the user has seen notifications, the badge is hidden whatever the reply holds,
            // and no sequence id is reported.
            if(!AppController.userSawNotifications)
            {
                // A null or empty reply leaves the badge unchanged and does not report
                // NOTIFICATIONS_COUNT_SEQUENCE_ID.
                if(response!=null && !response.isEmpty())
                {

                    notificationCountTextView.setText(response);
                    notificationCountTextView.setVisibility(View.VISIBLE);

                    sequenceListener.sequenceId(MainActivity.NOTIFICATIONS_COUNT_SEQUENCE_ID);
                }

            }else{
                notificationCountTextView.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void successStringApiReturn(String key, String tag, boolean fakeLocation) {
        if (tag.equals("AlertCount")) {
            getTheNotificationsCount(key);
        }
    }

    @Override
    public void failResponse(String error) {

    }

    @Override
    public void failedStringApiReturn(String error) {

    }
}
