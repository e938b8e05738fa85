package com.my.ded.models;

import java.util.ArrayList;

/**
 * An IT service (its text and value) with its sub-services; the spinner shows its text.
 */
public class ItIncidentServicesObject extends TextValueObject {

    private ArrayList<TextValueObject> subServices;

    public ArrayList<TextValueObject> getSubServices() {
        return subServices;
    }

    public void setSubServices(ArrayList<TextValueObject> subServices) {
        this.subServices = subServices;
    }
}
