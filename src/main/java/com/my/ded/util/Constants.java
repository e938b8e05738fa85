package com.my.ded.util;

/**
 * Addresses, time-outs and preference names shared by the screens and connections.
 */
public class Constants {

    public static final String BASE_API_LINK = "https://api.example/api/";
    public static final String ANNOUNCEMENTS_ACTION_WITH_BASE = BASE_API_LINK + "Announcements/";

    // milliseconds, the first argument of Volley's DefaultRetryPolicy
    public static final int CONNECTION_TIME_OUT = 30000;

    // private preferences file holding the signed-in user as Gson JSON under USER_PREF_NAME_KEY
    public static final String USER_PREF_NAME = "user_preferences";
    public static final String USER_PREF_NAME_KEY = "user";
}
