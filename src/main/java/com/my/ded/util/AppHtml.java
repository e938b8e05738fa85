package com.my.ded.util;

import android.text.Html;

/**
 * HTML helpers.
 */
public class AppHtml {

    // the plain text of an HTML fragment; null gives ""
    public static String removeTags(String html) {
        if (html == null)
            return "";
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString().trim();
    }
}
