package com.my.ded.activites;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.daimajia.slider.library.SliderLayout;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.my.ded.R;
import com.my.ded.adapters.EventsAdapter;
import com.my.ded.connections.StringApiConnection;
import com.my.ded.connections.VolleyConnectionBody;
import com.my.ded.listeners.HomePageSequenceListener;
import com.my.ded.listeners.RequestListener;
import com.my.ded.listeners.StringApiListener;
import com.my.ded.models.AnnouncementsObject;
import com.my.ded.models.EventsObject;
import com.my.ded.models.UserObject;
import com.my.ded.news.NewsActivity;
import com.my.ded.notifications.NotificationsActivity;
import com.my.ded.notifications.model.BusEvent;
import com.my.ded.notifications.model.NotificationsMessages;
import com.my.ded.notifications.requests.NotificationRequest;
import com.my.ded.offers.OffersCategoriesActivity;
import com.my.ded.sharedpreferences.SharedPreferencesManager;
import com.my.ded.util.Constants;
import com.my.ded.util.NetworkUtil;
import com.my.ded.util.Utils;
import com.my.ded.views.BadgeView;
import com.squareup.otto.Subscribe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * From this Activity We can navigate to all other Activities
 * The First activity After Log in
 */
public class MainActivity extends AppCompatActivity implements StringApiListener, RequestListener,
        LocationListener,HomePageSequenceListener {

    //region Fields

    //region List FIelds
    //array list for Sliding
    private ArrayList<AnnouncementsObject> announcementsArrayList;
    //Array list for events
    private ArrayList<EventsObject> eventsArrayList;
    //events adapter
    private EventsAdapter eventsAdapter;
    //endregion

    //region Int Fielsd
    private final int MY_PERMISSIONS_USER_LOCATION = 105;
    //Sequence ids for the home page sections :
    // id=1 get Notifications count
    // id=2 get GetAnnouncements From announcements model
    // id=3 get Events From events Model
    // id=4 get the login time from the model
    public  final  static  int NOTIFICATIONS_COUNT_SEQUENCE_ID=1;
    /**
     * Sequence ids are sent to sequenceId by the section helpers when their data is shown. The
     * announcements helper sends GET_ANNOUNCEMENTS_SEQUENCE_ID after filling the slider. This
     * activity's sequenceId does nothing with them.
     */
    public  final  static  int GET_ANNOUNCEMENTS_SEQUENCE_ID=2;
    public  final  static  int EVENTS_SEQUENCE_ID=3;
    public  final  static  int LAST_LOGIN_SEQUENCE_ID=4;
    //endregion

    //ImageView
    //our notification bell Image
    private ImageView imgNotification ;

    //region TextView
    //Text views for notification count and Signed in time
    private  TextView notificationCountTextView,signInTimeTextView;
    //endregion

    //Location Object represents a geographic location which can consist of a latitude,
    // longitude, time stamp,
    // and other information such as bearing, altitude and velocity.
    private Location userLocation;
    //Dialog that shown when (fetch the user location)
    private ProgressDialog asycdialog;
    //our Slider layout
    private SliderLayout announcementsSlider;
    //Badge shown over the notification bell
    private  BadgeView mBadgeOverIcon;
    /**
     * Key of the stored unread count. The methods below spell out the same "count_messages"
     * literal, so renaming it here alone would split the value across two keys.
     */
    public  static final String   PROPERTY_COUNT_MESSAGES = "count_messages";
    //int for unread Count for message
    private int mCountMsgs = 0;

    //region Declare View conponent
    //TextView when no Events Will Be to Show
    private TextView eventAvalibiltyTextView;
    //ProgressBar when to show for get Anounveness &Events Service
    private ProgressBar eventsProgressBar;
    //Events Pager
    private ViewPager eventsPager;
    //endregion

    //The object which will hold user information(Employee Layer)
    private UserObject userObject;

    //Used to request and remove location updates
    protected LocationManager locationManager;
    //endregion

    //region Initialize View Component
    private void initializeViewComponent() {
            announcementsSlider = (SliderLayout) findViewById(R.id.slider);

            announcementsArrayList = new ArrayList<AnnouncementsObject>();
            eventsArrayList = new ArrayList<EventsObject>();

            imgNotification = (ImageView) findViewById(R.id.img_notification);

            eventsProgressBar = (ProgressBar) findViewById(R.id.pb_events);

            notificationCountTextView = (TextView) findViewById(R.id.tv_notification_count);

            signInTimeTextView = (TextView) findViewById(R.id.tv_sign_in_time);

            eventsPager = (ViewPager) findViewById(R.id.transformers);

            eventAvalibiltyTextView = (TextView) findViewById(R.id.tv_avalibilty_status);

            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

            mBadgeOverIcon = new BadgeView(this, imgNotification);
            mBadgeOverIcon.setBadgeMargin(1);
            mBadgeOverIcon.setTextSize(10);
    }
    //endregion

    //region On Creat Method
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //To register to the Singleton BUs,
        // which will handle API result and get read msg
        // (deleted msgs, sent mostReadStatusSent, etc) messages
        BusEvent.getInstance().register(this);

        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        String token = instanceIdResult.getToken();
                        SharedPreferencesManager.getInstance(MainActivity.this).putString("deviceToken",token);

                        // The stored user is JSON under USER_PREF_NAME_KEY. An empty string means
                        // no user is logged in, and logOutAction writes exactly that empty string.
                        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(Constants.USER_PREF_NAME, MODE_PRIVATE);
                        String defaultValue = "";
                        String userJson = sharedPreferences.getString(Constants.USER_PREF_NAME_KEY, defaultValue);
                        //if user is not null
                        if (!userJson.equals("")) {
                            //intialize Gson object wich will be responsible for converting our JSON values stored in our preference
                            // to USer Object
                            Gson gson = new Gson();
                            userObject = gson.fromJson(userJson, UserObject.class);
                            // Registration needs both the device token and the user's email, so it
                            // runs only when a stored user exists at the time the token arrives.
                            registerNotifications(token,userObject.getEmail());

                        }

                    }
                });

        // This runs right after the token request is queued, so the views are ready before
        // onResume calls the services. The token callback comes later, asynchronously.
        initializeViewComponent();


    }
    //endregion

    // To Unregister to the Singleton BUs
    @Override
    protected void onDestroy() {
        BusEvent.getInstance().unregister(this);
        locationManager.removeUpdates(this);
        super.onDestroy();
    }


    // Called when a new location arrives
    @Override
    public void onLocationChanged(Location location) {
        userLocation= location;
        // one fix a button press: later fixes send no more attendance requests
        locationManager.removeUpdates(this);

        // The mock flag goes to the attendance request unchanged. The location is still used, and
        // the server gets IsFake to decide on it.
        boolean isMock= NetworkUtil.isMockLocationEnabled(MainActivity.this,location);
        callSignInAction(isMock);
    }

    /**
     *
     * Location provider state callbacks
     */
// *****************************************************************************************************************************
    @Override
    public void onProviderDisabled(String provider) {

    }


    @Override
    public void onProviderEnabled(String provider) {

    }
// *****************************************************************************************************************************

    // Posts the stored unread count, restores the user and calls all home page services
    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferencesManager sharedPreferencesHelper = SharedPreferencesManager.getInstance(this);
        // Republishing the stored count through the bus makes getNotificationsCount redraw the
        // badge on every resume, even before the count service answers.
        int count= sharedPreferencesHelper.getInt("count_messages", 0);
        BusEvent.getInstance().post(new NotificationsMessages(count));

        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(Constants.USER_PREF_NAME, MODE_PRIVATE);
        String defaultValue ="";
        String userJson = sharedPreferences.getString(Constants.USER_PREF_NAME_KEY, defaultValue);
        //if user is null
        if (userObject == null){
            //if retrived user from preference not equal ""
            if (!userJson.equals("")){
                //intialize Gson object wich will be responsible for converting our JSON values stored in our preference
                // to USer Object
                Gson gson = new Gson();
                userObject = gson.fromJson(userJson, UserObject.class);
                AppController.setLoginUser(userObject);

            }

        }

        //*********************************************************************************************************************************************
        //Call all Services
        getServiceFromNotificationsCount();
        getServiceFromAnnouncements();
        getServiceFromEvents();
        getLoginTime();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        // The slider auto cycles once announcements load. Stopping here keeps it from running
        // while the activity is hidden.
        announcementsSlider.stopAutoCycle();
        super.onStop();
    }

    //region Notifications methods

    //this method to regiser notification in the server
    private void registerNotifications(String token, String email) {
        // "Register" is the action name that successResponse matches, and it ignores that reply.
        NotificationRequest notificationRequest = new NotificationRequest(this, this, "Register");
        notificationRequest.registerNotifications(token, email);
    }


    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void sequenceId(int sequenceid) {

    }

    //endregion

    //region Get Data Methods

    //region Method Section for Get Anouvness
    private void getServiceFromAnnouncements() {
     // The helper replaces the slides and the list on each call, and the list lives for the whole
     // activity.
     new MainActivityAnnouncements(this,announcementsSlider,announcementsArrayList);

    }

    //endregion

    //region Method Section For Get Events
    private void getServiceFromEvents() {
    new MainActivityEvents(this,eventsArrayList,eventsAdapter,eventsPager,eventsProgressBar,eventAvalibiltyTextView,asycdialog);
    }
    //endregion

    //region Method To Get Notification Count
    private void getServiceFromNotificationsCount() {
        new MainActivityNotificationsCount(this,notificationCountTextView);
    }
    //endregion

    //region Method To get Last Login Time
    private void getLoginTime() {
       new MainActivityLastLoginTime(this,signInTimeTextView,asycdialog);
    }
    //endregion

    //endregion

    //region Sign In Methods
    // To call  the signIn action
    private void callSignInAction(boolean isFake) {
        // The first step of sign in fetches an API key under "LogEmployeeAttendance".
        // successStringApiReturn then passes that key, with the isFake flag carried through, to
        // submitUserSignIn.
        new StringApiConnection(this, this, "LogEmployeeAttendance",true,isFake);
    }
    //Sends the employee id, device id and location to the sign in action
    private void submitUserSignIn(String apiKey, boolean isFake) {
        JSONObject attendanceBody = new JSONObject();
// Get the device id

        String deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        try {
            // In old style the employee number is sent as a string, and it is left out when empty.
            // Otherwise the user id is sent.
            if (AppController.usingOldStyle){
                if (!AppController.getLoginUser().getEmployeeNumber().isEmpty()){
                    attendanceBody.put("EmployeeId", ""+AppController.getLoginUser().getEmployeeNumber());
                }
            }else {
                attendanceBody.put("EmployeeId", AppController.getLoginUser().getId());

            }
            attendanceBody.put("DeviceID", deviceId);
            JSONObject locations = new JSONObject();
            // Coordinates are sent as strings, while IsFake is a JSON boolean. userLocation must
            // already be set by onLocationChanged before this runs.
            locations.put("Longitude", ""+userLocation.getLongitude());
            locations.put("Latitude", ""+userLocation.getLatitude());
            locations.put("IsFake", isFake);
            attendanceBody.put("Location",locations);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new VolleyConnectionBody(this, this,
                attendanceBody.toString()
                , "https://attendance-service.example/Attendance/LogEmployeeAttendance", "LogEmployeeAttendance", apiKey)
                .connect();
    }

    public boolean isLocationOn() {
        LocationManager lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        // the provider that the updates are requested from
        if(!lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {

            Toast.makeText(MainActivity.this, getResources().getString(R.string.enable_gps), Toast.LENGTH_LONG).show();
            return  false;
        }

        return true;
    }
    //endregion

    //endregion

    //region Location Section
    //region Permissions
    @Override
    public void onRequestPermissionsResult(int requestCode, final String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_USER_LOCATION: {
                // An interrupted request gives empty results. The asycdialog dismissed in the
                // else branch was created in signInButtonAction before the permission request.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        if(isLocationOn()){
                            // Passing 0 ms and 0 m asks for every update. onLocationChanged removes
                            // the listener at the first fix.
                            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, MainActivity.this);
                        }

                    }
                } else {

                    asycdialog.dismiss();
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_LONG).show();
                    // permission was not granted
                }
                return;
            }
        }
    }

    //endregion

    private void requestPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            requestPermissions(new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION},
                    MY_PERMISSIONS_USER_LOCATION);
        }
    }
    //endregion

    //region Success response
    /**
     * Return to us from Volley Connection and we can do any thing with the result
     *
     * It will called when an action run successfully
     *
     * @param result is the API JSON result.
     * @param action is the API name
     */
    @Override
    public void successResponse(String response, String tag) {
        if (tag.equals("LogEmployeeAttendance")) {
            // asycdialog is not null here, because the flow to this point starts in
            // signInButtonAction.
            asycdialog.dismiss();

            try {

                JSONObject mainObject = new JSONObject(response);
                JSONArray array = mainObject.getJSONArray("errorList");
                JSONObject jsonObject = mainObject.getJSONObject("successMessage");
                // A non-empty errorList takes priority and shows only its first message. Otherwise
                // successMessage is shown in the app's language. Any parsing failure is swallowed,
                // so the steps after the try still run.
                if (array.length() != 0) {
                    if (AppController.getApplicationLang(this).equals("en")) {
                        //english
                        JSONObject errorListObject = array.getJSONObject(0);
                        String messageEn = errorListObject.getString("messageEn");
                        Toast.makeText(this, messageEn, Toast.LENGTH_LONG).show();
                    } else {
                        //arabic
                        JSONObject errorListObject = array.getJSONObject(0);
                        String messageAr = errorListObject.getString("messageAr");
                        Toast.makeText(this, messageAr, Toast.LENGTH_LONG).show();
                    }

                } else {
                    if (AppController.getApplicationLang(this).equals("en")) {
                        String messageEn = jsonObject.getString("messageEn");
                        Toast.makeText(this, messageEn, Toast.LENGTH_LONG).show();
                    } else {
                        String messageAr = jsonObject.getString("messageAr");
                        Toast.makeText(this, messageAr, Toast.LENGTH_LONG).show();
                    }
                }

            } catch (Exception e) {

            }
            // Location updates already stopped at the first fix, so only one sign in is sent per
            // button press.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    locationManager.removeUpdates(MainActivity.this);
                }

            } else {
                locationManager.removeUpdates(MainActivity.this);
            }


            Calendar c = Calendar.getInstance();
            String time = new SimpleDateFormat("HH:mm").format(c.getTime());

            String[] currentTimeArr = time.split(":");
            String hours = currentTimeArr[0];
            String minutes = currentTimeArr[1];
            // Entry time comes from the device clock, not from the server, in 12-hour format, so
            // 14:05 is stored as "2:05 PM".
            if (Integer.parseInt(hours) == 0) {
                AppController.getLoginUser().setEntryTime("12:" + minutes + " AM");
            } else if (Integer.parseInt(hours) < 12) {
                AppController.getLoginUser().setEntryTime(hours + ":" + minutes + " AM");
            } else if (Integer.parseInt(hours) == 12) {
                AppController.getLoginUser().setEntryTime(hours + ":" + minutes + " PM");
            } else if (Integer.parseInt(hours) > 12) {
                AppController.getLoginUser().setEntryTime((Integer.parseInt(hours) - 12) + ":" + minutes + " PM");
            }
            // The updated entry time is persisted so that a later onResume restores it, and then
            // the login time section is reloaded.
            saveTheUser();
            AppController.setLoginUser(AppController.getLoginUser());
            getLoginTime();
        } else if (tag.equals("Register")) {
            //it will do nothing
        }
    }

    public void setLocale(String lang) {
        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // This changes the locale of this activity's resources only. refreshView restarts the
        // activity so the layouts are inflated in the new language.
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }

    public void refreshView(){

        Intent newActivity = new Intent(this,MainActivity.class);
        startActivity(newActivity);
        finish();
    }

    private void saveTheUser() {
        Gson gson = new Gson();
        String userJSON = gson.toJson(AppController.getLoginUser());
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(Constants.USER_PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(Constants.USER_PREF_NAME_KEY, userJSON);
        editor.apply();
    }

    //endregion

    //region Fail Response
    /**
     * Return to us from Volley Connection and we can do any thing with the result
     *
     * It will called when an action run failed
     *
     * @param action is the API name
     */
    @Override
    public void failResponse(String error) {
        if (asycdialog != null && asycdialog.isShowing()) {
            asycdialog.dismiss();
        }
    }
    //endregion

    //region On Click Methods

    //when user press on eqtsd we will open Offers Categories
    public void EqtsdButtonAction(View view) {

        startActivity(new Intent(MainActivity.this, OffersCategoriesActivity.class));
    }

    // When user click on req button we will open request services
    public void myRequestButtonAction(View view) {
        startActivity(new Intent(MainActivity.this, MyRequestsActivity.class));
    }

    // When user click on Services we will open My Services
    public void myServicesButtonAction(View view) {
        startActivity(new Intent(MainActivity.this, MyServicesActivity.class));
    }

    // When user click on news we will open my newsd
    public void newsButtonAction(View view) {
        startActivity(new Intent(MainActivity.this, NewsActivity.class));
    }

    // When user click on attendance details we will open My attendance details
    public void attendanceDetailsButtonAction(View view) {
        startActivity(new Intent(MainActivity.this, AttendanceDetailsActivity.class));
    }

    //when user click on signIn
    public void signInButtonAction(View view) {
        if (NetworkUtil.isConnectionOn(this)) {

            asycdialog = new ProgressDialog(this);
            asycdialog.setMessage(getString(R.string.fetching_location));
            asycdialog.show();
            asycdialog.setCancelable(false);
            if (isLocationOn()){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Permission is requested only when both fine and coarse are denied. If only
                    // coarse is granted, updates are requested directly.
                    if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) !=  PackageManager.PERMISSION_GRANTED &&
                            ( ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission. ACCESS_COARSE_LOCATION) !=  PackageManager.PERMISSION_GRANTED) ) {
                        requestPermissions();
                    }
                    else {
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, MainActivity.this);
                    }
                }
                else {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
                }
            }else {
                // When location is off, isLocationOn has already shown a toast. The dialog is closed
                // here because no location will arrive.
                asycdialog.dismiss();
            }


        } else {
            Utils.showToast(this, getResources().getString(R.string.connection_failed));
        }

    }

    //when user clicked on notification icon it will open notification activity
    public void notificationLayoutButtonAction(View view) {
        // This flag is set before leaving, and the count view is hidden right away.
        AppController.userSawNotifications = true;
        notificationCountTextView.setVisibility(View.GONE);
        startActivity(new Intent(MainActivity.this, NotificationsActivity.class));
    }

    // When uer click in Employee Virtual it will open vcard Activity
    public void employeeCardButtonAction(View view) {
        startActivity(new Intent(MainActivity.this, VirtualCardActivity.class));
    }

    // When user click on Log out we will show the message to user and logout from the system
    public void logOutAction(View view) {

        new AlertDialog.Builder(this)
                .setTitle(R.string.close_app)
                .setMessage(R.string.exit_confirm)
                // Positive: Yes button
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        //   If user positive clicked it will logout and it will open LoginActivity
                        SharedPreferences sharedPreferences = getApplicationContext()
                                .getSharedPreferences(Constants.USER_PREF_NAME, MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();

                        // Logout writes an empty user JSON, which the rest of the class reads as
                        // no user. The language is reset to English for the login screen.
                        editor.putString(Constants.USER_PREF_NAME_KEY, "");
                        editor.apply();
                        //language
                        PreferenceManager.getDefaultSharedPreferences(MainActivity.this)
                                .edit().putString("lang","en").apply();

                        setLocale("en");
                        startActivity(new Intent(MainActivity.this, LoginActivity.class));
                        finish();
                    }
                })
                // Negative button
                .setNegativeButton(R.string.no, null)
                .show();

    }

    public void langBtnAction(View view) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String lang = defaultSharedPreferences.getString("lang", "en");
        // Only "ar" and "en" toggle. Any other stored value does nothing.
        if (lang.equalsIgnoreCase("ar")) {
            setLocale("en");
            defaultSharedPreferences.edit().putString("lang", "en").apply();
            refreshView();
        } else if (lang.equalsIgnoreCase("en")) {
            setLocale("ar");
            defaultSharedPreferences.edit().putString("lang", "ar").apply();
            refreshView();
        }
    }
    //endregion

    //region Bus methods
    //to observe the Pin view
    @Subscribe
    public void getNotificationsCount(NotificationsMessages msg) {
        if (msg != null) {
            SharedPreferencesManager sharedPreferencesHelper = SharedPreferencesManager.getInstance(this);

            //if the app sent the read status before, and now it returns with the msg[s] to be deleted
            if (msg.isReadStatusSent()) {

                if(SharedPreferencesManager.getInstance(this).getInt("count_messages", 0) > 0)
                {
                    mCountMsgs= SharedPreferencesManager.getInstance(this).getInt("count_messages",0);
                    showCounter(mCountMsgs);

                }
                else
                {
                    mCountMsgs=0;
                    sharedPreferencesHelper.putInt("count_messages", mCountMsgs);
                    hideCounter();
                }

            }

            // A positive unread count from the message replaces the stored one. A count of 0
            // leaves the badge and storage as they were.
            if (msg.getCountUnReadMessages() > 0) {
                mCountMsgs=msg.getCountUnReadMessages();
                sharedPreferencesHelper.putInt("count_messages",mCountMsgs);
                showCounter(mCountMsgs);
            }
        }
    }
    //endregion

    //region Counter section

    //hides the count
    private void hideCounter() {
        mBadgeOverIcon.hide();
    }


    // Shows the count
    private void showCounter(int count) {
        mBadgeOverIcon.setText(String.valueOf(count));
        mBadgeOverIcon.show();
    }
    //endregion

    //region Extended methods
    //Called by StringApiConnection when an action run successfully
    @Override
    public void successStringApiReturn(String key, String tag, boolean fakeLocation) {
        if (tag.equals("LogEmployeeAttendance")) {
            submitUserSignIn(key,fakeLocation);
        }
    }

    //It will called when an action run failed
    @Override
    public void failedStringApiReturn(String error) {
        if (asycdialog != null && asycdialog.isShowing()) {
            asycdialog.dismiss();
        }
    }


    //endregion
}
