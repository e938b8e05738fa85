package com.my.ded.listeners;

/**
 * key is the token fetched for the API named by tag; fakeLocation is the flag given to
 * StringApiConnection.
 */
public interface StringApiListener {

    void successStringApiReturn(String key, String tag, boolean fakeLocation);

    void failedStringApiReturn(String error);
}
