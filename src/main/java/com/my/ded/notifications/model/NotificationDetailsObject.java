/*
 * Holds one notification's detail fields as strings: an announcement image, a title and a body
 * with Ar-prefixed counterparts, a date and an ID. Each field has a plain getter and setter, and
 * nothing here parses, validates or links the paired fields.
 */
package com.my.ded.notifications.model;

public class NotificationDetailsObject {

    private String AnnouncementImage;
    private String ArBody;
    private String ArTitle;
    private String Body;
    /**
     * Kept as text, so its format is whatever the setter was given.
     */
    private String Date;
    private String ID;
    private String Title;

    public String getAnnouncementImage() {
        return AnnouncementImage;
    }

    public String getArBody() {
        return ArBody;
    }

    public String getArTitle() {
        return ArTitle;
    }

    public String getBody() {
        return Body;
    }

    public String getDate() {
        return Date;
    }

    public String getID() {
        return ID;
    }

    public String getTitle() {
        return Title;
    }

    public void setAnnouncementImage(String announcementImage) {
        AnnouncementImage = announcementImage;
    }

    public void setArBody(String arBody) {
        ArBody = arBody;
    }

    public void setArTitle(String arTitle) {
        ArTitle = arTitle;
    }

    public void setBody(String body) {
        Body = body;
    }

    public void setDate(String date) {
        Date = date;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setTitle(String title) {
        Title = title;
    }
}
