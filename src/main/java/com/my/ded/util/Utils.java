package com.my.ded.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.my.ded.R;
import com.my.ded.models.UserObject;

/**
 * Small helpers for toasts, form fields, websites and the stored user.
 */
public class Utils {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    // shown when a spinner is still on its placeholder item
    public static void showSpinnerNotSelectedToast(Activity activity, int labelRes) {
        showToast(activity, activity.getString(R.string.please_choose, activity.getString(labelRes)));
    }

    public static String getString(EditText editText) {
        return editText.getText().toString().trim();
    }

    public static boolean isEmpty(EditText editText) {
        return TextUtils.isEmpty(getString(editText));
    }

    /**
     * Opens a website in whichever app handles ACTION_VIEW for it, as http when it is stored
     * without a scheme; an empty address does nothing.
     */
    public static void openWebsite(Activity activity, String url) {
        if (url.isEmpty()) {
            return;
        }
        if (Uri.parse(url).getScheme() == null) {
            url = "http://" + url;
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Drops the Windows domain from a "DOMAIN\name" user name; the user may be null.
     */
    public static void replaceDomain(UserObject user) {
        if (user != null && user.getUserName().contains("\\"))
            user.setUserName(user.getUserName().substring(user.getUserName().lastIndexOf('\\') + 1));
    }
}
