/*
 * Serializable holder for one event. getTitle and getDescription ask AppController for the app
 * language on every call, returning the Arabic field for "ar" and the English one otherwise. The
 * other fields, including dates, location and organizer, come back exactly as stored.
 */
package com.my.ded.models;

import android.app.Activity;

import com.my.ded.activites.AppController;

import java.io.Serializable;

public class EventsObject implements Serializable {

    private String ArDescription;
    private String ArTitle;
    private String Attachments;
    private String Description;
    private String EndDate;
    private String ID;
    private String Location;
    private String MainImage;
    private String Organizer;
    private String StartDate;
    private String Title;

    /**
     * Private, so the Arabic fields are only reachable through the language-aware getters.
     */
    private String getArDescription() {
        return ArDescription;
    }

    private String getArTitle() {
        return ArTitle;
    }

    /**
     * Attachments is one String, not a list; any splitting or parsing is left to the caller.
     */
    public String getAttachments() {
        return Attachments;
    }

    /**
     * With language "en" this returns Description; with "ar" it returns ArDescription even if that
     * is null, since no fallback exists. getApplicationLang must not return null, or equals
     * throws.
     */
    public String getDescription(Activity activity) {
        if (AppController.getApplicationLang(activity).equals("ar"))
            return ArDescription;
        else
            return Description;
    }

    /**
     * Dates are kept as text; nothing here parses them or checks EndDate against StartDate.
     */
    public String getEndDate() {
        return EndDate;
    }

    public String getID() {
        return ID;
    }

    public String getLocation() {
        return Location;
    }

    public String getMainImage() {
        return MainImage;
    }

    public String getOrganizer() {
        return Organizer;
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

    public void setArDescription(String arDescription) {
        ArDescription = arDescription;
    }

    public void setArTitle(String arTitle) {
        ArTitle = arTitle;
    }

    public void setAttachments(String attachments) {
        Attachments = attachments;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public void setMainImage(String mainImage) {
        MainImage = mainImage;
    }

    public void setOrganizer(String organizer) {
        Organizer = organizer;
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
    }

    public void setTitle(String title) {
        Title = title;
    }
}
