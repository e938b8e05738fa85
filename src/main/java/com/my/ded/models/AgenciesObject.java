/*
 * A plain holder for one agency's fax, id, name, phone number, PO box and website, filled through
 * its setters. Only toString is used for display. It returns the name alone, so a list adapter
 * shows just the agency name.
 */
package com.my.ded.models;

/**
 * An agency of the business card form; the spinner shows its name.
 */
public class AgenciesObject {

    private String fax;
    private String id;
    private String name;
    private String phoneNumber;
    private String pOBox;
    private String website;

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getpOBox() {
        return pOBox;
    }

    public void setpOBox(String pOBox) {
        this.pOBox = pOBox;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    @Override
    public String toString() {
        // When no name has been set, this returns null.
        return name;
    }
}
