package com.my.ded;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.my.ded.activites.AppController;
import com.my.ded.activites.LoginActivity;
import com.my.ded.activites.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.time.Duration;
import java.time.LocalDate;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a user does on the phone: sign in, tap what a screen shows, open the screen a tap started,
 * and wait for the back end's answer, which arrives on other threads.
 */
final class Screens {

    static final String EMAIL = "sara.ahmed@agency.example";
    static final String PASSWORD = "Portal#2026";

    private Screens() {
    }

    /** Signs in on the launcher screen and opens the home screen that it starts. */
    static ActivityController<MainActivity> signIn(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_email)).setText(email);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        tap(login, R.string.home_login);
        waitFor(login::isFinishing);
        countRequests();
        return start(login, MainActivity.class);
    }

    static MainActivity signIn() {
        return signIn(EMAIL, PASSWORD).get();
    }

    /** Opens the screen that the activity started last, which must be of the given class. */
    static <T extends Activity> ActivityController<T> start(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    static <T extends Activity> T open(Activity from, Class<T> screen) {
        return start(from, screen).get();
    }

    static void tap(Activity activity, int label) {
        tap(activity, activity.getString(label));
    }

    static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("nothing shows " + text, view);
        tap(view);
    }

    /** Taps the view, or the view around it that takes the tap. */
    static void tap(View view) {
        while (!view.isClickable() && view.getParent() instanceof View)
            view = (View) view.getParent();
        assertTrue("nothing takes the tap", view.isClickable());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown())
            return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Picks an item of a spinner; the spinner tells its listener on the next frame. */
    static void choose(Activity screen, int spinner, int position) {
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Taps a date field and picks the date in the dialog it opens. */
    static void pickDate(Activity screen, int field, LocalDate date) {
        tap(screen.findViewById(field));
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** The record that the back end stored last under the request type. */
    static JsonObject stored(String logicalName) {
        JsonObject request = null;
        for (JsonElement item : backend.BackEnd.data().getAsJsonArray("requests")) {
            if (item.getAsJsonObject().get("logicalName").getAsString().equals(logicalName))
                request = item.getAsJsonObject();
        }
        return request.getAsJsonObject("body").getAsJsonObject("recordObject");
    }

    private static final AtomicInteger unanswered = new AtomicInteger();

    /** Counts from now on the app's requests that have not been answered yet. */
    static void countRequests() {
        unanswered.set(0);
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED)
                unanswered.incrementAndGet();
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED)
                unanswered.decrementAndGet();
        });
    }

    static void waitForAnswers() {
        waitFor(() -> unanswered.get() == 0);
    }

    /** Waits until the view shows the picture that the back end serves under the name. */
    static void showsServed(View view, String name) {
        int served = BitmapFactory.decodeFile("stubs/server/images/" + name).getPixel(0, 0);
        waitFor(() -> ((ImageView) view).getDrawable() instanceof BitmapDrawable
                && color(((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap()) == served);
    }

    // this phone's graphics keep the pixels of a picture scaled with a matrix in the one it was made from
    private static int color(Bitmap bitmap) {
        Bitmap source = shadowOf(bitmap).getCreatedFromBitmap();
        return (source != null ? source : bitmap).getPixel(0, 0);
    }

    /** Takes the steps with the network lost (a proxy that nothing answers), and waits until the loading dialog goes. */
    static void offline(Runnable steps) {
        ProxySelector direct = ProxySelector.getDefault();
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", 1)));
        try {
            steps.run();
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            ProxySelector.setDefault(direct);
        }
    }

    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
