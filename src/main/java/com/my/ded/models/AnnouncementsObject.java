/*
 * Serializable holder for one announcement with English and Arabic title and body. getTitle and
 * getBody pick the language by asking AppController for the app language on each call. ID, image
 * and start date are returned as stored.
 */
package com.my.ded.models;

import android.app.Activity;

import com.my.ded.activites.AppController;

import java.io.Serializable;

public class AnnouncementsObject implements Serializable {

    private String AnnouncementImage;
    private String ArBody;
    private String ArTitle;
    private String Body;
    private String ID;
    private String StartDate;
    private String Title;

    public String getAnnouncementImage() {
        return AnnouncementImage;
    }

    /**
     * Language "ar" returns ArBody and any other returns Body. There is no fallback, so a missing
     * Arabic text yields null even when Body is set.
     */
    public String getBody(Activity activity) {
        if (AppController.getApplicationLang(activity).equals("ar"))
            return ArBody;
        else
            return Body;
    }

    public String getID() {
        return ID;
    }

    public String getStartDate() {
        return StartDate;
    }

    public String getTitle(Activity activity) {
        if (AppController.getApplicationLang(activity).equals("ar"))
            return ArTitle;
        else
            return Title;
    }

    /**
     * Private, so outside code reads the Arabic text only through the language-aware getters.
     */
    private String getArBody() {
        return ArBody;
    }

    private String getArTitle() {
        return ArTitle;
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

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
    }

    public void setTitle(String title) {
        Title = title;
    }
}
