/*
 * Carries exactly one of three values, chosen by the constructor used: a notification ID, a
 * read-status-sent flag or an unread count. The other two fields stay null, false or 0, and none
 * can change afterward.
 */
package com.my.ded.notifications.model;

public class NotificationsMessages {

    private String notificationId;
    private boolean isReadStatusSent;
    private int countUnReadMessages;

    public int getCountUnReadMessages() {
        return countUnReadMessages;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public boolean isReadStatusSent() {
        return isReadStatusSent;
    }

    public NotificationsMessages(int countUnReadMessages) {
        this.countUnReadMessages = countUnReadMessages;
    }

    public NotificationsMessages(boolean isReadStatusSent) {
        this.isReadStatusSent = isReadStatusSent;
    }

    public NotificationsMessages(String notificationId) {
        this.notificationId = notificationId;
    }
}
