package com.my.ded.models;

import java.util.ArrayList;

/**
 * An IT service with its sub-services; the spinner shows its text.
 */
public class ItIncidentServicesObject {

    private String text;
    private String value;
    private ArrayList<TextValueObject> subServices;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public ArrayList<TextValueObject> getSubServices() {
        return subServices;
    }

    public void setSubServices(ArrayList<TextValueObject> subServices) {
        this.subServices = subServices;
    }

    @Override
    public String toString() {
        return text;
    }
}
