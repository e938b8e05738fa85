package com.my.ded.models;

/**
 * A Text/Value item of a service form's list; the club list also carries its service, and the
 * floor checklist whether the floor is ticked. Spinners show it through toString(): the text.
 */
public class CardTypesObject {

    private String Text;
    private String Value;
    private String serviceText;
    private String serviceValue;
    private boolean selected;

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }

    public void setServiceText(String serviceText) {
        this.serviceText = serviceText;
    }

    public String getServiceValue() {
        return serviceValue;
    }

    public void setServiceValue(String serviceValue) {
        this.serviceValue = serviceValue;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return Text;
    }
}
