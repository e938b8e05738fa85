/*
 * Robolectric tests of push messages, the notification list and its details for each type, the
 * unread count on home, and the notification settings. Every screen a test opens goes through
 * open, so the @After step can take each one through pause, stop and destroy. push runs the
 * messaging service's onMessageReceived on its own thread, then idles the main looper. unread
 * reads the count the app keeps in its preferences, and badge reads the text next to the bell on
 * home. openFromSystem, openFromList and openSettings start a screen and let its loads finish. The
 * settings tests check how the server's subscription list and the phone's switches combine, and
 * what Apply writes back.
 */
package com.my.ded;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.my.ded.activites.MainActivity;
import com.my.ded.activites.VirtualCardActivity;
import com.my.ded.notifications.NotificationDetailsActivity;
import com.my.ded.notifications.NotificationsActivity;
import com.my.ded.notifications.firebase.MyFirebaseMessagingService;
import com.my.ded.notifications.model.NotificationObject;
import com.my.ded.notifications.notificationsettings.NotificationSettingsActivity;
import com.my.ded.sharedpreferences.SharedPreferencesManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * Login of the second seeded user, whose server subscriptions already list offers.
     */
    private static final String OMAR = "omar.khalid@agency.example";

    // the screens a test opened: the event bus outlives a test, so they leave it when it ends
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void startBackEnd() throws Exception {
        backend.BackEnd.start();
    }

    @After
    public void closeScreens() {
        // @After runs even when a test fails, so every screen recorded by open is taken through
        // pause, stop and destroy.
        for (ActivityController<?> screen : opened)
            screen.pause().stop().destroy();
    }

    private <T extends Activity> T open(ActivityController<T> screen) {
        // Records the controller before handing out its activity, so closeScreens reaches every
        // screen the test got.
        opened.add(screen);
        return screen.get();
    }

    private MainActivity signIn(String email, String password) {
        return open(Screens.signIn(email, password));
    }

    /**
     * Returns a deep copy, so a test can change the pushed payload, as with TypeId below, without
     * touching the notification the back end stores.
     */
    private static JsonObject notification(String id) {
        for (JsonElement item : backend.BackEnd.data().getAsJsonArray("notifications")) {
            if (item.getAsJsonObject().get("ID").getAsString().equals(id))
                return item.getAsJsonObject().deepCopy();
        }
        throw new AssertionError("no notification " + id);
    }

    /** Google's push service handing a message to the app's service, on a thread of its own. */
    private static void push(Map<String, String> data) throws Exception {
        // The service is built by Robolectric, and onMessageReceived runs on a thread of its own.
        // host.get() waits for it to end and rethrows any exception it threw, wrapped in an
        // ExecutionException.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        FutureTask<Void> host = new FutureTask<>(() -> service.onMessageReceived(new RemoteMessage(data)), null);
        new Thread(host).start();
        host.get();
        // Runs what the service posted to the main thread, such as the badge update, before the
        // test checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void push(JsonObject notify) throws Exception {
        // Sends the notification's JSON as the one data entry under the key "Notify".
        push(Collections.singletonMap("Notify", notify.toString()));
    }

    private static int unread() {
        // The unread count that the app keeps under "count_messages", read as 0 when the key is
        // absent.
        return SharedPreferencesManager.getInstance(RuntimeEnvironment.getApplication()).getInt("count_messages", 0);
    }

    private static TextView badge(MainActivity home) {
        // The badge is the second child of the bell image's parent, so this depends on the
        // layout's child order.
        return (TextView) ((ViewGroup) home.findViewById(R.id.img_notification).getParent()).getChildAt(1);
    }

    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static List<String> posted() {
        List<String> texts = new ArrayList<>();
        // Content texts are sorted, so comparisons do not depend on the order in which the
        // notifications were posted.
        for (Notification notification : notifications())
            texts.add(shadowOf(notification).getContentText().toString());
        Collections.sort(texts);
        return texts;
    }

    /** Taps the posted notification that shows the text and opens the screen it starts. */
    private NotificationDetailsActivity openFromSystem(String text) throws Exception {
        for (Notification notification : notifications()) {
            // contentEquals compares the String with the CharSequence that the notification holds,
            // regardless of its class.
            if (text.contentEquals(shadowOf(notification).getContentText())) {
                // Sending the content PendingIntent records the started activity on the
                // application. Building the details screen from that intent gives it the extras
                // that the notification carried.
                notification.contentIntent.send();
                Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                NotificationDetailsActivity details = open(Robolectric.buildActivity(NotificationDetailsActivity.class, started).setup());
                Screens.waitForAnswers();
                return details;
            }
        }
        throw new AssertionError("no notification shows " + text);
    }

    private NotificationsActivity openList(MainActivity home) {
        Screens.tap(home.findViewById(R.id.img_notification));
        NotificationsActivity list = open(Screens.start(home, NotificationsActivity.class));
        Screens.waitForAnswers();
        return list;
    }

    /** Scrolls the list to the row and returns it. */
    private static View row(NotificationsActivity list, int position) {
        ListView rows = list.findViewById(R.id.transformers);
        // setSelection scrolls the row into the laid-out window. Its child index is the position
        // minus the first visible position: position 4 with position 2 first visible is child 2.
        rows.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        return rows.getChildAt(position - rows.getFirstVisiblePosition());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private NotificationDetailsActivity openFromList(NotificationsActivity list, String title) {
        ListView rows = list.findViewById(R.id.transformers);
        for (int i = 0; i < rows.getCount(); i++) {
            View row = row(list, i);
            if (text(row, R.id.tv_notification_title).equals(title)) {
                // The click starts the details screen from the list, and that screen is then built
                // through open so that it is closed after the test.
                rows.performItemClick(row, i, rows.getItemIdAtPosition(i));
                shadowOf(Looper.getMainLooper()).idle();
                NotificationDetailsActivity details = open(Screens.start(list, NotificationDetailsActivity.class));
                Screens.waitForAnswers();
                return details;
            }
        }
        throw new AssertionError("no row shows " + title);
    }

    private static long picassoThreads() {
        // Counts live threads named Picasso-Dispatcher, the thread that each Picasso instance
        // runs, and uses the number as a count of instances.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread.getName().equals("Picasso-Dispatcher")).count();
    }

    private static boolean shows(ImageView view, int drawable) {
        // Compares the shown bitmap's size, configuration and pixels with the decoded drawable
        // resource, since an image set by a loader is a different object from the decoded one.
        return view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(BitmapFactory.decodeResource(view.getResources(), drawable));
    }

    private PreferenceFragment openSettings(NotificationsActivity list) {
        Screens.tap(list.findViewById(R.id.tv_settings));
        NotificationSettingsActivity settings = open(Screens.start(list, NotificationSettingsActivity.class));
        Screens.waitForAnswers();
        // The settings are a framework PreferenceFragment placed in the container view, so they
        // are found through getFragmentManager.
        return (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.container);
    }

    private static Preference preference(PreferenceFragment settings, int key) {
        return settings.findPreference(settings.getString(key));
    }

    /** Taps the preference's row on the settings list. */
    private static void tap(PreferenceFragment settings, int key) {
        ListView rows = settings.getView().findViewById(android.R.id.list);
        for (int i = 0; i < rows.getCount(); i++) {
            // Compares by identity: the row's item must be the very Preference object found by the
            // key.
            if (rows.getItemAtPosition(i) == preference(settings, key)) {
                // ListView accepts a null view here; the click goes to the preference at that
                // position, as a tap would.
                rows.performItemClick(null, i, rows.getItemIdAtPosition(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no row for " + settings.getString(key));
    }

    private static boolean on(PreferenceFragment settings, int key) {
        return ((SwitchPreference) preference(settings, key)).isChecked();
    }

    @Test
    public void listShowsEachNotificationAndOpeningOneMarksItRead() throws Exception {
        MainActivity home = signIn(Screens.EMAIL, Screens.PASSWORD);
        push(notification("1"));
        push(notification("2"));
        // Two pushes made before the list opens show as 2 on the home badge.
        assertEquals("2", badge(home).getText().toString());

        // Thread count taken before the list loads its icons, for the check below.
        long picassos = picassoThreads();
        NotificationsActivity list = openList(home);

        // Expected rows in list order, each with title, date and time, and each with the icon of
        // its type.
        String[][] shown = {{"Blood donation drive", "2026-12-05", "09:30:00"}, {"New staff club opens", "2026-12-10", "08:00:00"},
                {"15% off the family brunch at Palm Kitchen", "2026-12-12", "12:00:00"}, {"System maintenance", "2026-12-14", "18:45:00"},
                {"Welcome to the portal", "2026-10-04", "07:00:00"}};
        int[] icons = {R.drawable.ic_annou, R.drawable.ic_news, R.drawable.ic_offers, R.drawable.ic_general, R.drawable.ic_general};
        assertEquals(shown.length, ((ListView) list.findViewById(R.id.transformers)).getCount());
        for (int i = 0; i < shown.length; i++) {
            View row = row(list, i);
            assertEquals(shown[i][0], text(row, R.id.tv_notification_title));
            assertEquals(shown[i][1], text(row, R.id.tv_date));
            assertEquals(shown[i][2], text(row, R.id.tv_time));
            // Unread titles show in green, and after an item is opened its title turns gray_text.
            assertEquals(list.getColor(R.color.green), ((TextView) row.findViewById(R.id.tv_notification_title)).getCurrentTextColor());
            int icon = icons[i];
            // Icons load asynchronously, so each row is waited for; icon is copied into a local so
            // that the lambda can use it.
            Screens.waitFor(() -> shows(row.findViewById(R.id.img_icon), icon));
        }
        // the rows' icons share the one Picasso
        assertTrue(picassoThreads() <= picassos + 1);

        NotificationDetailsActivity details = openFromList(list, "Blood donation drive");

        // The details screen received the tapped notification as the Parcelable extra
        // "notificationObject", with ID 1.
        assertEquals("1", ((NotificationObject) details.getIntent().getParcelableExtra("notificationObject")).getID());
        assertEquals(list.getColor(R.color.gray_text), ((TextView) row(list, 0).findViewById(R.id.tv_notification_title)).getCurrentTextColor());
        // Opening one of the two pushed notifications leaves 1 unread, and the badge still shows
        // it.
        assertEquals(1, unread());
        assertEquals("1", badge(home).getText().toString());
        assertTrue(badge(home).isShown());
    }

    @Test
    public void listAndGeneralDetailsFollowTheAppLanguage() {
        MainActivity home = signIn(Screens.EMAIL, Screens.PASSWORD);
        Screens.tap(home, R.string.home_lang_toggle);
        // The toggle starts a fresh home screen in Arabic, which is taken through open so that it
        // is closed after the test.
        NotificationsActivity list = openList(open(Screens.start(home, MainActivity.class)));

        assertEquals("حملة التبرع بالدم", text(row(list, 0), R.id.tv_notification_title));
        NotificationDetailsActivity general = openFromList(list, "صيانة النظام");
        assertEquals("صيانة النظام", Screens.text(general, R.id.tv_title));
        assertEquals("ستتوقف البوابة يوم الجمعة من 1 إلى 3 صباحا.", Screens.text(general, R.id.txt_description));
    }

    @Test
    public void emptyListShowsTheEmptyText() {
        JsonArray notifications = backend.BackEnd.data().getAsJsonArray("notifications");
        JsonArray seeded = notifications.deepCopy();
        // Emptied in place, because the back end serves this same array; the deep copy is added
        // back in the finally block.
        while (notifications.size() > 0)
            notifications.remove(0);
        try {
            NotificationsActivity list = openList(signIn(Screens.EMAIL, Screens.PASSWORD));

            assertTrue(list.findViewById(R.id.txt_empty_data).isShown());
            assertFalse(list.findViewById(R.id.transformers).isShown());
        } finally {
            notifications.addAll(seeded);
        }
    }

    @Test
    public void detailsShowEachTypeOfNotification() {
        NotificationsActivity list = openList(signIn(Screens.EMAIL, Screens.PASSWORD));

        // Each of the four types fills the details screen its own way: an announcement, a news
        // item, an offer and a general notice.
        NotificationDetailsActivity announcement = openFromList(list, "Blood donation drive");
        assertEquals("2026-12-05", Screens.text(announcement, R.id.txt_date));
        assertEquals("Blood donation drive", Screens.text(announcement, R.id.tv_title));
        assertEquals("Join the blood donation drive in the main lobby.", Screens.text(announcement, R.id.txt_description));

        NotificationDetailsActivity news = openFromList(list, "New staff club opens");
        assertEquals("2026-12-10", Screens.text(news, R.id.txt_date));
        assertEquals("New staff club opens", Screens.text(news, R.id.tv_title));
        assertEquals("The new staff club is open daily from 6 am to 10 pm.", Screens.text(news, R.id.txt_description));

        NotificationDetailsActivity offer = openFromList(list, "15% off the family brunch at Palm Kitchen");
        // For an offer, the offer layout shows the offer's own title, one slider image, the
        // discount, the validity dates and the partner's contacts.
        assertTrue(offer.findViewById(R.id.layout_offer).isShown());
        assertEquals("Family brunch", Screens.text(offer, R.id.tv_title));
        assertEquals(1, ((ViewPager) offer.findViewById(R.id.image_slider_offer)).getAdapter().getCount());
        assertEquals("15% discount on total bill", Screens.text(offer, R.id.txt_discount_rate));
        assertEquals("Valid from: 2026-01-01", Screens.text(offer, R.id.txt_from_date));
        assertEquals("Valid to: 2027-06-30", Screens.text(offer, R.id.txt_to_date));
        // Each location is followed by a newline, so two locations read "A\nB\n".
        assertEquals("Dubai\nSharjah\n", Screens.text(offer, R.id.txt_locations));
        assertEquals("042345678", Screens.text(offer, R.id.txt_phone));
        assertEquals("offers@palmkitchen.example", Screens.text(offer, R.id.txt_email));
        assertEquals("https://palmkitchen.example", Screens.text(offer, R.id.txt_website));
        // Get offer opens the virtual card.
        Screens.tap(offer, R.string.content_btn_get_offer);
        Screens.open(offer, VirtualCardActivity.class);

        NotificationDetailsActivity general = openFromList(list, "System maintenance");
        assertEquals("System maintenance", Screens.text(general, R.id.tv_title));
        assertEquals("The portal will be offline on Friday from 1 to 3 am.", Screens.text(general, R.id.txt_description));
    }

    /**
     * Returns the stored object itself, not a copy, so edits change what the back end serves until
     * they are put back.
     */
    private static JsonObject live(String array, int index) {
        return backend.BackEnd.data().getAsJsonArray(array).get(index).getAsJsonObject();
    }

    @Test
    public void detailsWithNothingToFetchOrAFailedFetchFreeTheScreen() {
        MainActivity home = signIn(Screens.EMAIL, Screens.PASSWORD);
        // a type that has nothing to fetch, and announcements the back end can't read
        live("notifications", 4).addProperty("TypeId", 6);
        JsonElement announcements = backend.BackEnd.data().remove("announcements");
        try {
            NotificationsActivity list = openList(home);
            openFromList(list, "Welcome to the portal");
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            openFromList(list, "Blood donation drive");
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(list.getString(R.string.connection_failed), ShadowToast.getTextOfLatestToast());
        } finally {
            // Puts back TypeId 4 and the announcements whatever happened, for later tests.
            live("notifications", 4).addProperty("TypeId", 4);
            backend.BackEnd.data().add("announcements", announcements);
        }
    }

    @Test
    public void anOffersWebsiteWithoutASchemeOpensAsHttpAndNoWebsiteIsNotTappable() {
        MainActivity home = signIn(Screens.EMAIL, Screens.PASSWORD);
        live("offers", 0).addProperty("PartnerWebSite", "palmkitchen.example");
        try {
            NotificationDetailsActivity offer = openFromList(openList(home), "15% off the family brunch at Palm Kitchen");
            Screens.tap(offer.findViewById(R.id.txt_website));
            assertEquals("http://palmkitchen.example", shadowOf(offer).getNextStartedActivity().getDataString());
            // the same notification for an offer with no website
            live("notifications", 2).addProperty("ItemId", 3);
            offer = openFromList(openList(home), "15% off the family brunch at Palm Kitchen");
            Screens.tap(offer.findViewById(R.id.txt_website));
            assertNull(shadowOf(offer).getNextStartedActivity());
        } finally {
            // Restores the seeded website and item for later tests.
            live("offers", 0).addProperty("PartnerWebSite", "https://palmkitchen.example");
            live("notifications", 2).addProperty("ItemId", 1);
        }
    }

    @Test
    public void settingsFollowTheServerAndAFailedApplyCanBeTriedAgain() {
        // news switched off on the phone but never applied, and nothing unsubscribed on the server
        SharedPreferences phone = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        String news = RuntimeEnvironment.getApplication().getString(R.string.key_notifications_news);
        // The phone's news switch is off, and the user has no entry on the server, which means
        // nothing is unsubscribed there.
        phone.edit().putBoolean(news, false).apply();
        JsonObject subscriptions = backend.BackEnd.data().getAsJsonObject("subscriptions");
        subscriptions.remove(Screens.EMAIL);
        NotificationsActivity list = openList(signIn(Screens.EMAIL, Screens.PASSWORD));
        PreferenceFragment settings = openSettings(list);
        // The screen follows the server, so news starts on despite the phone's stored value.
        assertTrue(on(settings, R.string.key_notifications_news));

        // With the whole subscriptions object gone, Apply fails; the finally block puts the same
        // object back so that the retry can succeed.
        backend.BackEnd.data().remove("subscriptions");
        try {
            Screens.tap(settings.getActivity(), R.string.content_btn_apply);
            Screens.waitForAnswers();
        } finally {
            backend.BackEnd.data().add("subscriptions", subscriptions);
        }
        assertEquals(list.getString(R.string.connection_failed), ShadowToast.getTextOfLatestToast());
        Screens.tap(settings.getActivity(), R.string.content_btn_apply);
        Screens.waitForAnswers();
        // The retry writes an empty list for the user, because with every switch on nothing is
        // unsubscribed, and the screen then closes.
        assertEquals("[]", subscriptions.get(Screens.EMAIL).toString());
        assertTrue(settings.getActivity().isFinishing());

        // with a list from the server, what it doesn't list is on
        phone.edit().putBoolean(news, false).apply();
        // With a server list that names only offers (ID 11), offers start off and news starts on,
        // again regardless of the phone's value.
        subscriptions.add(Screens.EMAIL, JsonParser.parseString("[{\"ID\":11,\"Type\":\"Offers\"}]"));
        PreferenceFragment again = openSettings(list);
        assertFalse(on(again, R.string.key_notifications_offers));
        assertTrue(on(again, R.string.key_notifications_news));
    }

    @Test
    public void settingsStartFromTheServerAndApplySavesTheChoice() throws Exception {
        // The second user's server list already names offers, so offers start off and the other
        // switches start on.
        NotificationsActivity list = openList(signIn(OMAR, "Welcome@123"));
        PreferenceFragment settings = openSettings(list);
        assertFalse(on(settings, R.string.key_notifications_offers));
        assertTrue(on(settings, R.string.key_notifications_announcements));
        assertTrue(on(settings, R.string.key_notifications_general));
        assertTrue(on(settings, R.string.key_notifications_news));
        // Apply without changes keeps what the back end holds
        Screens.tap(settings.getActivity(), R.string.content_btn_apply);
        Screens.waitForAnswers();
        // Apply with no change writes back the same one-entry list.
        assertEquals("[{\"ID\":11,\"Type\":\"Offers\"}]", backend.BackEnd.data().getAsJsonObject("subscriptions").get(OMAR).toString());

        settings = openSettings(list);
        // Tapping the news switch turns it off.
        tap(settings, R.string.key_notifications_news);
        // the ringtone picker answers with the chosen sound, which the phone can play
        Uri chime = Uri.parse("file:///system/media/audio/notifications/Chime.ogg");
        // Registers the chime file with the shadow media player, with a duration of 1000 ms and no
        // preparation delay, so the settings can treat it as playable.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(settings.getActivity(), chime), new ShadowMediaPlayer.MediaInfo(1000, 0));
        tap(settings, R.string.key_notifications_new_message_ringtone);
        // The ringtone row starts the system picker for a result. Feeding RESULT_OK with the
        // picked URI back sets the row's summary to the file name.
        Intent picker = shadowOf(settings.getActivity()).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        shadowOf(settings.getActivity()).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, chime));
        assertEquals("Chime.ogg", preference(settings, R.string.key_notifications_new_message_ringtone).getSummary());
        Screens.tap(settings.getActivity(), R.string.content_btn_apply);
        Screens.waitForAnswers();

        // News is appended after offers with ID 10, so the list keeps its existing entry first.
        assertEquals("[{\"ID\":11,\"Type\":\"Offers\"},{\"ID\":10,\"Type\":\"News\"}]",
                backend.BackEnd.data().getAsJsonObject("subscriptions").get(OMAR).toString());
        assertEquals("Your notification settings were saved", ShadowToast.getTextOfLatestToast());
        assertTrue(settings.getActivity().isFinishing());
        // a push now sounds the chosen ringtone
        push(notification("1"));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The posted notification's channel carries the picked sound, since on channel-based
        // Android the sound belongs to the channel.
        assertEquals(chime, manager.getNotificationChannel(notifications().get(0).getChannelId()).getSound());

        // Reopening shows the saved choices: offers and news off, general on, and the chime still
        // named.
        PreferenceFragment again = openSettings(list);
        assertFalse(on(again, R.string.key_notifications_offers));
        assertFalse(on(again, R.string.key_notifications_news));
        assertTrue(on(again, R.string.key_notifications_general));
        assertEquals("Chime.ogg", preference(again, R.string.key_notifications_new_message_ringtone).getSummary());
    }

    @Test
    public void pushMessagePostsANotificationThatOpensItsDetails() throws Exception {
        MainActivity home = signIn(Screens.EMAIL, Screens.PASSWORD);

        push(notification("1"));

        // One push raises the unread count to 1, shows the badge, posts one notification with the
        // item's title, and vibrates for 800 ms.
        assertEquals(1, unread());
        assertEquals("1", badge(home).getText().toString());
        assertTrue(badge(home).isShown());
        assertEquals(Collections.singletonList("Blood donation drive"), posted());
        Vibrator vibrator = (Vibrator) home.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(800, shadowOf(vibrator).getMilliseconds());

        NotificationDetailsActivity details = openFromSystem("Blood donation drive");
        assertEquals("Blood donation drive", Screens.text(details, R.id.tv_title));
        assertEquals("Join the blood donation drive in the main lobby.", Screens.text(details, R.id.txt_description));
    }

    @Test
    public void aRefreshedTokenIsRegisteredForTheSignedInUser() {
        signIn(OMAR, "Welcome@123");

        // Calls onNewToken directly, as the push service would after a token refresh.
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("refreshed-token");
        Screens.waitForAnswers();

        // The new token is stored under "deviceToken" and registered on the back end for the
        // signed-in user, with "Android" as the device information. If no device matches, device
        // stays null and the check after it fails.
        assertEquals("refreshed-token", SharedPreferencesManager.getInstance(RuntimeEnvironment.getApplication()).getString("deviceToken", ""));
        JsonObject device = null;
        for (JsonElement item : backend.BackEnd.data().getAsJsonArray("devices")) {
            if (item.getAsJsonObject().get("DeviceToken").getAsString().equals("refreshed-token"))
                device = item.getAsJsonObject();
        }
        assertEquals(OMAR, device.get("UserEmail").getAsString());
        assertEquals("Android", device.get("DeviceInfo").getAsString());
    }

    @Test
    public void onlyTheFourTypesPostANotificationAndVibrateFollowsTheSetting() throws Exception {
        MainActivity home = signIn(Screens.EMAIL, Screens.PASSWORD);
        // the vibrate switch of the settings screen turned off
        PreferenceManager.getDefaultSharedPreferences(home).edit().putBoolean(home.getString(R.string.key_notifications_new_message_vibrate), false).apply();

        // Three pushes that must be ignored: TypeId 6, no TypeId at all, and a message without a
        // "Notify" entry. None of them is counted or posted.
        JsonObject other = notification("5");
        other.addProperty("TypeId", 6);
        push(other);
        other.remove("TypeId");
        push(other);
        push(Collections.singletonMap("Title", "Welcome to the portal"));
        assertEquals(0, unread());
        assertEquals(Collections.emptyList(), posted());

        push(notification("1"));
        push(notification("2"));
        push(notification("3"));
        push(notification("4"));
        // Each of the four types 1 to 4 posts and counts once, while the vibrator stays at 0 ms
        // because the vibrate setting is off.
        assertEquals(4, unread());
        assertEquals(List.of("15% off the family brunch at Palm Kitchen", "Blood donation drive", "New staff club opens", "System maintenance"), posted());
        assertEquals(0, shadowOf((Vibrator) home.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void unreadCountGoesUpOnAMessageAndDownOnceOnOpening() throws Exception {
        MainActivity home = signIn(Screens.EMAIL, Screens.PASSWORD);
        push(notification("1"));
        push(notification("2"));
        push(notification("4"));
        // Three pushes show as 3 on the badge.
        assertEquals("3", badge(home).getText().toString());

        // Opening a notification from the system tray lowers the count from 3 to 2, and opening
        // the same one again from the list leaves it at 2.
        openFromSystem("System maintenance");
        assertEquals(2, unread());
        NotificationsActivity list = openList(home);
        openFromList(list, "System maintenance");
        assertEquals(2, unread());

        // The first opening of another item lowers the count to 1, and a second opening leaves it
        // at 1, as does the badge.
        openFromList(list, "Blood donation drive");
        assertEquals(1, unread());
        openFromList(list, "Blood donation drive");
        assertEquals(1, unread());
        assertEquals("1", badge(home).getText().toString());
    }
}
