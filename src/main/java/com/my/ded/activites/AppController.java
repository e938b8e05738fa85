/*
 * Application subclass that holds process-wide state. It keeps the single instance stored in
 * onCreate, the logged-in user and the UI language read from default shared preferences. It also
 * builds one Volley request queue on demand over SSLPinningStack, and an image loader that shares
 * that queue. Requests are tagged so that cancelPendingRequests can drop them by tag. The static
 * helpers that use mInstance depend on onCreate having run first.
 */
package com.my.ded.activites;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.my.ded.connections.SSLPinningStack;
import com.my.ded.models.UserObject;
import com.my.ded.util.LruBitmapCache;
import com.my.ded.util.Utils;

public class AppController extends MultiDexApplication {

    public static final String TAG = AppController.class
            .getSimpleName();
    private static AppController                mInstance;
    public static boolean userSawNotifications = false;
    private        RequestQueue mRequestQueue;
    private        ImageLoader  mImageLoader;
    private static UserObject   loginUser;
    /**
     * Read by the attendance screen to pick the shape of its request URL.
     */
    public static  boolean      usingOldStyle  = true;

    public static String getApplicationLang(Activity activity) {
        return language(activity);
    }


    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public static UserObject getLoginUser() {
        // Each read passes the stored user through Utils.replaceDomain before returning it.
        Utils.replaceDomain(loginUser);
        return loginUser;
    }

    public static Boolean isArabic() {
        return language().equals("ar");
    }


    public static String language() {
        return AppController.language(mInstance);
    }

    public static void setLoginUser(UserObject user) {
        loginUser = user;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {

        // A null or empty tag falls back to TAG, so untagged requests can be cancelled together
        // under the class name.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    public ImageLoader getImageLoader() {
        // Creating the queue first ensures mRequestQueue exists before the ImageLoader is built on
        // it.
        getRequestQueue();
        if (mImageLoader == null) {
            mImageLoader = new ImageLoader(mRequestQueue, new LruBitmapCache());
        }
        return this.mImageLoader;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Built on first use. Because it passes mInstance, it must only be called after
            // onCreate.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext(), new SSLPinningStack(mInstance));
        }

        return mRequestQueue;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;

        MultiDex.install(this);
    }

    /**
     * Any stored value other than "ar", compared case-insensitively, maps to "en", and so does a
     * missing value. For example, "AR" gives "ar" and "fr" gives "en".
     */
    public static String language(Context context) {
        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(context);
        String lang = sharedPref.getString("lang", "en");
        if (lang.equalsIgnoreCase("ar")) {
            return "ar";
        } else {
            return "en";
        }
    }
}
