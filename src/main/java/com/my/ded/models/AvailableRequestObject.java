package com.my.ded.models;

/**
 * A request type of the "My requests" search: its key and its text, which the spinner shows.
 */
public class AvailableRequestObject {

    private String key;
    private String text;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
