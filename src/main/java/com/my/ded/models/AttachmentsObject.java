/*
 * Holds an attachment value. Text starts as "Desert.jpg", and because its setter is private,
 * outside callers cannot change it.
 */
package com.my.ded.models;

public class AttachmentsObject {

    private String Text = "Desert.jpg";
    private String Value;

    private void setText(String text) {
        Text = text;
    }

    public String getText() {
        return Text;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }
}
