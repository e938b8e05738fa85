package com.my.ded.listeners;

/**
 * Callback for both Volley connection classes; apiName tells the caller which call answered.
 */
public interface RequestListener<T> {

    void successResponse(String result, String apiName);

    void failResponse(String errorMessage);

}
