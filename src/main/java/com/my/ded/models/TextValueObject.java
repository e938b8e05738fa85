package com.my.ded.models;

/**
 * A Text/Value item of the IT incident lists; the spinner shows its text.
 */
public class TextValueObject {

    private String text;
    private String value;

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

    @Override
    public String toString() {
        return text;
    }
}
