package com.my.ded;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.my.ded.activites.LoginActivity;
import com.my.ded.activites.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command (not part of the test run): starts the stand-in back end, opens the
 * launcher screen on the Robolectric phone, signs in with a seeded account and prints what the
 * screens show.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        backend.BackEnd.start();
        print(Robolectric.buildActivity(LoginActivity.class).setup().get());
        System.out.println("-- signing in as " + Screens.EMAIL);
        MainActivity home = Screens.signIn();
        Screens.waitFor(() -> !Screens.text(home, R.id.tv_sign_in_time).isEmpty());
        Screens.waitForAnswers();
        print(home);
    }

    static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (!view.isShown())
            return;
        if (view instanceof EditText) {
            System.out.println("[" + ((EditText) view).getHint() + ": " + ((EditText) view).getText() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
        }
    }
}
