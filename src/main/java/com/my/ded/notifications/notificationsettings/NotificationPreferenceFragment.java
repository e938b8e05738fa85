/*
 * Shows notification settings as four category on/off switches and a ringtone picker, and keeps a
 * list of the categories the user has switched off. Turning a switch off adds a Subscriptions
 * entry with that category's fixed ID and type, and turning it on removes it. After each change
 * the list is handed to the host through ISubscriptionsListListener, which the attached context
 * must implement. A server reply with the user's unsubscribed categories then resets the switches
 * and replaces the list. The ringtone choice is saved through SharedPreferencesManager and shown
 * as the preference summary.
 */
package com.my.ded.notifications.notificationsettings;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.RingtonePreference;
import android.preference.SwitchPreference;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.my.ded.R;
import com.my.ded.listeners.RequestListener;
import com.my.ded.models.UserObject;
import com.my.ded.notifications.NotificationsActivity;
import com.my.ded.notifications.notificationsettings.models.Subscriptions;
import com.my.ded.notifications.notificationsettings.requests.NotificationSettingsRequest;
import com.my.ded.notifications.requests.NotificationRequest;
import com.my.ded.sharedpreferences.SharedPreferencesManager;
import com.my.ded.util.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class NotificationPreferenceFragment extends PreferenceFragment
        implements RequestListener{

    /**
     * Shown while the category request runs; created in the private getUnSubscribedCategories and
     * dismissed in both response callbacks.
     */
    private ProgressDialog asycdialog;
    /**
     * Switched-off categories keyed by ID; created empty in onCreate, filled by the switch
     * listener and replaced when a reply is parsed.
     */
    private ArrayList<Subscriptions> subscriptionsList;
    /**
     * Set in onAttach and cleared in onDetach, so it is only usable while the fragment is
     * attached.
     */
    private ISubscriptionsListListener subscriptionsListListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface fails here at attach time, not later when a
        // switch changes.
        if (context instanceof ISubscriptionsListListener) {
            subscriptionsListListener = (ISubscriptionsListListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement ISubscriptionsListListener");
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        subscriptionsListListener = null;
    }

    /**
     * A preference value change listener that updates the preference's summary
     * to reflect its new value.
     */
    private Preference.OnPreferenceChangeListener sBindPreferenceSummaryToValueListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            // Needs a non-null value; the binding below passes an empty string when nothing is
            // stored.
            String stringValue = value.toString();
            if (preference instanceof RingtonePreference) {
                // For ringtone preferences, look up the correct display value
                // using RingtoneManager.
                if (TextUtils.isEmpty(stringValue)) {
                    // Empty values correspond to 'silent' (no ringtone).
                    preference.setSummary(R.string.pref_ringtone_silent);
                } else {
                    Ringtone ringtone = RingtoneManager.getRingtone(
                            preference.getContext(), Uri.parse(stringValue));
                    // The URI is saved before the lookup result is checked, so it is kept even
                    // when no ringtone is found; the empty, silent case is not saved here.
                    SharedPreferencesManager.getInstance(preference.getContext()).putString(preference.getContext().getString(R.string.key_notifications_new_message_ringtone),stringValue);
                    if (ringtone == null) {
                        // Fall back to a prompt if the lookup failed.
                        preference.setSummary(R.string.summary_choose_ringtone);
                    } else {
                        // Set the summary to reflect the new ringtone display
                        // name.
                        String name = ringtone.getTitle(preference.getContext());
                        preference.setSummary(name);
                    }
                }

            }
            // Returning true lets the preference keep the new value.
            return true;
        }
    };

    private Preference.OnPreferenceChangeListener sBindPreferenceBooleanValueListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            // The cast assumes a Boolean, which holds for switches and for the value passed by
            // bindPreferenceBooleanValue.
            Boolean isOn = (Boolean) value;

            if (preference instanceof SwitchPreference) {

                // Each block pairs one switch key with a fixed category: offers with ID 11 and
                // "Offers", announcements with 1, general with 4, news with 10. Off adds an entry
                // without checking for one already there; on removes every entry with that ID, so
                // repeats go too.
                if (preference.getKey().equals(preference.getContext().getString(R.string.key_notifications_offers))) {
                    if (!isOn) {

                        Subscriptions sub = new Subscriptions();
                        sub.setID(11);
                        sub.setType("Offers");
                        subscriptionsList.add(sub);
                    } else {
                        Iterator iter = subscriptionsList.iterator();
                        while (iter.hasNext()) {
                            Subscriptions sub = (Subscriptions) iter.next();
                            if (sub.getID() == 11) {
                                iter.remove();
                            }
                        }
                    }
                    // The host is told after each change, always with this same list object.
                    subscriptionsListListener.setSubscriptionsList(subscriptionsList);
                }
                if (preference.getKey().equals(preference.getContext().getString(R.string.key_notifications_announcements))) {
                    if (!isOn) {
                        Subscriptions sub = new Subscriptions();
                        sub.setID(1);
                        sub.setType("Announcement");
                        subscriptionsList.add(sub);
                    } else {
                        Iterator iter = subscriptionsList.iterator();
                        while (iter.hasNext()) {
                            Subscriptions sub = (Subscriptions) iter.next();
                            if (sub.getID() == 1) {
                                iter.remove();
                            }
                        }
                    }
                    subscriptionsListListener.setSubscriptionsList(subscriptionsList);

                }
                if (preference.getKey().equals(preference.getContext().getString(R.string.key_notifications_general))) {
                    if (!isOn) {
                        Subscriptions sub = new Subscriptions();
                        sub.setID(4);
                        sub.setType("General");
                        subscriptionsList.add(sub);
                    } else {
                        Iterator iter = subscriptionsList.iterator();
                        while (iter.hasNext()) {
                            Subscriptions sub = (Subscriptions) iter.next();
                            if (sub.getID() == 4) {
                                iter.remove();
                            }
                        }
                    }

                    subscriptionsListListener.setSubscriptionsList(subscriptionsList);
                }
                if (preference.getKey().equals(preference.getContext().getString(R.string.key_notifications_news))) {
                    if (!isOn) {

                        Subscriptions sub = new Subscriptions();
                        sub.setID(10);
                        sub.setType("News");
                        subscriptionsList.add(sub);
                    } else {
                        Iterator iter = subscriptionsList.iterator();
                        while (iter.hasNext()) {
                            Subscriptions sub = (Subscriptions) iter.next();
                            if (sub.getID() == 10) {
                                iter.remove();
                            }
                        }
                    }
                    subscriptionsListListener.setSubscriptionsList(subscriptionsList);
                }
            }
            return true;
        }
    };


    /**
     * Attaches the switch listener and runs it once with the stored value, defaulting to on. A
     * stored off therefore adds its category to the list at startup, before the server reply
     * arrives.
     */
    private void bindPreferenceBooleanValue(Preference preference) {
        // Set the listener to watch for value changes.
        preference.setOnPreferenceChangeListener(sBindPreferenceBooleanValueListener);

        // Trigger the listener immediately with the preference's
        // current value.
        sBindPreferenceBooleanValueListener.onPreferenceChange(
                preference,
                PreferenceManager.getDefaultSharedPreferences(preference.getContext())
                        .getBoolean(preference.getKey(), true));
    }

    /**
     * Binds a preference's summary to its value. More specifically, when the
     * preference's value is changed, its summary (line of text below the
     * preference title) is updated to reflect the value. The summary is also
     * immediately updated upon calling this method. The exact display format is
     * dependent on the type of preference.
     *
     * @see #sBindPreferenceSummaryToValueListener
     */
    private void bindPreferenceSummaryToValue(Preference preference) {
        // Set the listener to watch for value changes.
        preference.setOnPreferenceChangeListener(sBindPreferenceSummaryToValueListener);

        // Trigger the listener immediately with the preference's
        // current value.
        sBindPreferenceSummaryToValueListener.onPreferenceChange(
                preference,
                PreferenceManager.getDefaultSharedPreferences(preference.getContext())
                        .getString(preference.getKey(), ""));
    }


    /**
     * The server reply is either the literal two-character string "" or a JSON array of the
     * categories the user has unsubscribed from. With "" all four switches are turned on and the
     * list, which the host holds too, is emptied of the entries added during binding; with an
     * array the switches start on as well and the listed ones are turned off.
     */
    private void parseUnsubscribedCategories(String categoriesJson) {
        if (categoriesJson.equals("\"\"")) {
            subscriptionsList.clear();
            // Each cast assumes the key names a SwitchPreference in pref_notification.
            SwitchPreference offersSwitch = (SwitchPreference) findPreference(getString(R.string.key_notifications_offers));
            offersSwitch.setChecked(true);
            SwitchPreference announcementsSwitch = (SwitchPreference) findPreference(getString(R.string.key_notifications_announcements));
            announcementsSwitch.setChecked(true);
            SwitchPreference generalSwitch = (SwitchPreference) findPreference(getString(R.string.key_notifications_general));
            generalSwitch.setChecked(true);
            SwitchPreference newsSwitch = (SwitchPreference) findPreference(getString(R.string.key_notifications_news));
            newsSwitch.setChecked(true);
        } else {
            // All switches start on, as for "", and the list is replaced before parsing starts. The
            // old list is dropped, including any entries added by the initial binding in onCreate.
            parseUnsubscribedCategories("\"\"");
            subscriptionsList = new ArrayList<>();
            try {
                // Example: the reply [{"ID":4,"Type":"General"}] gives a one-entry list, the
                // general switch off and the other three on. A missing ID or Type, or a reply that
                // is not an array, throws. The catch then skips the switch update and the host
                // call, leaving every switch on and the host with the emptied earlier list.
                JSONArray array = new JSONArray(categoriesJson);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject catObject = array.getJSONObject(i);
                    Subscriptions subscriptions = new Subscriptions();
                    subscriptions.setID(catObject.getInt("ID"));
                    subscriptions.setType(catObject.getString("Type"));
                    subscriptionsList.add(subscriptions);

                }

                // Runs only after the whole array has been read, so a bad element changes no
                // switch.
                setDefaultValuesSubscriptionList(subscriptionsList);
                subscriptionsListListener.setSubscriptionsList(subscriptionsList);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Only turns switches off, since the on state comes from the reset done before parsing. IDs
     * other than 11, 1, 4 and 10 stay in the list but change no switch.
     */
    private void setDefaultValuesSubscriptionList(ArrayList<Subscriptions> subscriptionsList) {
        for (Subscriptions sub :subscriptionsList) {
            if (sub.getID() == 11) {
                SwitchPreference offersSwitch = (SwitchPreference) findPreference(getString(R.string.key_notifications_offers));
                offersSwitch.setChecked(false);
            }
            if (sub.getID() == 1) {
                SwitchPreference announcementsSwitch = (SwitchPreference) findPreference(getString(R.string.key_notifications_announcements));
                announcementsSwitch.setChecked(false);
            }
            if (sub.getID() == 4) {
                SwitchPreference generalSwitch = (SwitchPreference) findPreference(getString(R.string.key_notifications_general));
                generalSwitch.setChecked(false);
            }
            if (sub.getID() == 10) {
                SwitchPreference newsSwitch = (SwitchPreference) findPreference(getString(R.string.key_notifications_news));
                newsSwitch.setChecked(false);
            }
        }

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The XML must be loaded before any findPreference call below.
        addPreferencesFromResource(R.xml.pref_notification);

        // A fresh list for each creation; the bindings below may add to it before a reply replaces
        // it.
        subscriptionsList = new ArrayList<>();
        // The back arrow is looked up in the host activity's layout, not in this preference
        // screen.
        ImageView back = (ImageView) getActivity().findViewById(R.id.img_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                getActivity().onBackPressed();
            }
        });


        // This only starts the request; the reply is handled later in successResponse. The
        // bindings below therefore run first, using locally stored values, and
        // parseUnsubscribedCategories then overrides the switches.
        getUnSubscribedCategories();

        bindPreferenceBooleanValue(findPreference(getString(R.string.key_notifications_offers)));
        bindPreferenceBooleanValue(findPreference(getString(R.string.key_notifications_announcements)));
        bindPreferenceBooleanValue(findPreference(getString(R.string.key_notifications_general)));
        bindPreferenceBooleanValue(findPreference(getString(R.string.key_notifications_news)));
        // This binding only sets the summary and saves the URI; it never touches the category
        // list.
        bindPreferenceSummaryToValue(findPreference(getString(R.string.key_notifications_new_message_ringtone)));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Toolbar home starts NotificationsActivity rather than just going back.
        if (id == android.R.id.home) {
            startActivity(new Intent(getActivity(), NotificationsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * With no stored user JSON, no request is sent and no dialog is shown, and the switches keep
     * their locally stored states.
     */
    public void getUnSubscribedCategories() {

        SharedPreferences userPref = getActivity().getApplicationContext().getSharedPreferences(Constants.USER_PREF_NAME, Context.MODE_PRIVATE);

        String userJson = userPref.getString(Constants.USER_PREF_NAME_KEY, "");
        if (!userJson.equals("")) {
            UserObject userObject = new Gson().fromJson(userJson, UserObject.class);
            getUnSubscribedCategories(userObject.getEmail());

        }
    }

    /**
     * Replies to this request and to unRegisterNotifications come back to this fragment's
     * callbacks under their own tags, and neither is parsed there.
     */
    public void registerNotifications(String token, String userEmail) {
        NotificationRequest notificationRequest = new NotificationRequest(getActivity(), this, "Register");
        notificationRequest.registerNotifications(token, userEmail);
    }

    /**
     * Only the device token is sent, under the key DeviceToken.
     */
    public void unRegisterNotifications(String token) {
        Map<String, String> params = new HashMap<>();
        params.put("DeviceToken", token);

        NotificationRequest notificationRequest = new NotificationRequest(getActivity(), this, "unsubscribe");
        notificationRequest.unRegisterNotifications(params);
    }

    private void getUnSubscribedCategories(String userEmail) {

        // Created before the request, so both callbacks have a dialog to dismiss.
        asycdialog = new ProgressDialog(getActivity());
        asycdialog.setMessage(getResources().getString(R.string.loading));
        asycdialog.show();

        JSONObject obj = new JSONObject();
        try {
            // The body is {"UserEmail": email}. The tag passed with it must match, spelling
            // included, the one checked in successResponse.
            obj.put("UserEmail", userEmail);

            NotificationSettingsRequest notif = new NotificationSettingsRequest(getActivity(), this, "UnSubscribedCaegories", obj.toString());
            notif.getUnSubscribedCategories();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    @Override
    public void successResponse(String response, String tag) {
        // Dismissed for every reply, whatever its tag; only the categories tag is parsed.
        asycdialog.dismiss();
        if (tag.equals("UnSubscribedCaegories")) {
            parseUnsubscribedCategories(response);
        }
    }

    @Override
    public void failResponse(String error) {
        // On failure the switches keep their locally stored states and the list keeps what the
        // bindings added.
        asycdialog.dismiss();
    }

    /**
     * The host implements this to receive the switched-off list after each switch change and after
     * a parsed reply.
     */
    public interface ISubscriptionsListListener {
        void setSubscriptionsList(ArrayList<Subscriptions> list);
    }
}
