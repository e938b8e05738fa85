package com.my.ded;

import com.my.ded.activites.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void emptyFieldsAreRefusedBeforeAnyCall() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        Screens.tap(login, R.string.home_login);

        assertEquals(login.getString(R.string.missing_data), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }
}
