/*
 * Holds only a notification title; getTitle returns null until setTitle is called.
 */
package com.my.ded.models;

public class NotificationsObject {

    private String Title;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }
}
