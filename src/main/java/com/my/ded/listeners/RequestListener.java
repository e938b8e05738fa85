package com.my.ded.listeners;

/**
 * Callback for both Volley connection classes; tag tells the caller which call answered.
 */
public interface RequestListener<T> {

    void successResponse(String response, String tag);

    void failResponse(String error);

}
