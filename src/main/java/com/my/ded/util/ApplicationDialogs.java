package com.my.ded.util;

import android.app.Activity;
import android.util.Log;

/**
 * Logging of what the connections report.
 */
public class ApplicationDialogs {

    public static void appLog(Activity activity, String message, String className) {
        Log.d(className, message);
    }
}
