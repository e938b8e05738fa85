/*
 * Carries one notification's ID, type and item numbers, English and Arabic message and body
 * fields, target user and date as plain fields with getters and setters. It implements Parcelable
 * so instances can be passed between Android components. writeToParcel flattens the fields in a
 * fixed order, and the protected Parcel constructor, reached through CREATOR, reads them back in
 * that same order.
 */
package com.my.ded.notifications.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NotificationObject implements Parcelable {

    private String ID;
    private Integer TypeId;
    private Integer ItemId;
    private String EnglishMessage;
    private String ArabicMessage;
    private String EnglishBody;
    private String ArabicBody;
    private String TargetUser;
    private String Date;

    /**
     * Leaves every field null, to be filled through the setters.
     */
    public NotificationObject() {
    }


    /**
     * Android uses this to rebuild instances from a parcel and to allocate typed arrays of them.
     */
    public static final Creator<NotificationObject> CREATOR = new Creator<NotificationObject>() {
        @Override
        public NotificationObject createFromParcel(Parcel in) {
            return new NotificationObject(in);
        }

        @Override
        public NotificationObject[] newArray(int size) {
            return new NotificationObject[size];
        }
    };

    public static Creator<NotificationObject> getCREATOR() {
        return CREATOR;
    }

    public String getArabicBody() {
        return ArabicBody;
    }

    public String getArabicMessage() {
        return ArabicMessage;
    }

    public String getDate() {
        return Date;
    }

    public String getEnglishBody() {
        return EnglishBody;
    }

    public String getEnglishMessage() {
        return EnglishMessage;
    }

    public String getID() {
        return ID;
    }

    public Integer getItemId() {
        return ItemId;
    }

    public String getTargetUser() {
        return TargetUser;
    }

    public Integer getTypeId() {
        return TypeId;
    }

    public void setArabicBody(String arabicBody) {
        ArabicBody = arabicBody;
    }

    public void setArabicMessage(String arabicMessage) {
        ArabicMessage = arabicMessage;
    }

    public void setDate(String date) {
        Date = date;
    }

    public void setEnglishBody(String englishBody) {
        EnglishBody = englishBody;
    }

    public void setEnglishMessage(String englishMessage) {
        EnglishMessage = englishMessage;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setItemId(Integer itemId) {
        ItemId = itemId;
    }

    public void setTargetUser(String targetUser) {
        TargetUser = targetUser;
    }

    public void setTypeId(Integer typeId) {
        TypeId = typeId;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The order of writes here must match the Parcel constructor exactly. Nullable Integers
        // get a flag byte first. For example, with TypeId null and ItemId 7, the parcel holds ID,
        // byte 0, byte 1, int 7, then the six strings.
        parcel.writeString(this.ID);
        if (TypeId == null) {
            parcel.writeByte((byte) (0x00)); //IsNull
        } else {
            parcel.writeByte((byte) (0x01));  //IsNotNull
            parcel.writeInt(TypeId);
        }
        if (ItemId == null) {
            parcel.writeByte((byte) (0x00)); //IsNull
        } else {
            parcel.writeByte((byte) (0x01));  //IsNotNull
            parcel.writeInt(ItemId);
        }
        parcel.writeString(this.EnglishMessage);
        parcel.writeString(this.ArabicMessage);
        parcel.writeString(this.EnglishBody);
        parcel.writeString(this.ArabicBody);
        parcel.writeString(this.TargetUser);
        parcel.writeString(this.Date);
    }

    protected NotificationObject(Parcel in) {
        this.ID = in.readString();
        // Any flag other than 0x00 is taken as present, and an int is read next, mirroring
        // writeToParcel.
        if (in.readByte() == 0x00) {
            TypeId = null;
        } else {
            TypeId = in.readInt();
        }
        if (in.readByte() == 0x00) {
            ItemId = null;
        } else {
            ItemId = in.readInt();
        }
        this.EnglishMessage = in.readString();
        this.ArabicMessage = in.readString();
        this.EnglishBody = in.readString();
        this.ArabicBody = in.readString();
        this.TargetUser = in.readString();
        this.Date = in.readString();
    }
}
