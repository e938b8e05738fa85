package com.my.ded.util;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state and location checks.
 */
public class NetworkUtil {

    public static boolean isConnectionOn(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    // true when the fix came from a mock location provider
    public static boolean isMockLocationEnabled(Activity activity, Location location) {
        return location.isFromMockProvider();
    }
}
