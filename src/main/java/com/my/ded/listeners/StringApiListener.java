package com.my.ded.listeners;

/**
 * isNext tells the receiver whether another call follows this URL.
 */
public interface StringApiListener {

    void successStringApiReturn(String url, String apiName, boolean isNext);

    void failedStringApiReturn(String errorMessage);
}
