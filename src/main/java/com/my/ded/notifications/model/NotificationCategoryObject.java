/*
 * Holds a category's numeric ID and its Type text through plain getters and setters, with no
 * validation or defaults.
 */
package com.my.ded.notifications.model;

public class NotificationCategoryObject {

    private Integer ID;
    private String Type;

    public Integer getID() {
        return ID;
    }

    public String getType() {
        return Type;
    }

    public void setID(Integer ID) {
        this.ID = ID;
    }

    public void setType(String type) {
        Type = type;
    }


}
