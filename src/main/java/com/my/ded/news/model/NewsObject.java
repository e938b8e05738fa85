/*
 * Holds one news item with English and Arabic title, brief and content, thumbnail and full image
 * references and a publish date, all as strings beside a nullable Integer id. It can be passed
 * between Android components as a Parcelable: writeToParcel and the Parcel constructor write and
 * read the same ten values in the same order, and CREATOR rebuilds instances from a Parcel.
 */
package com.my.ded.news.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NewsObject implements Parcelable {

    /**
     * Nullable, so parcelling writes a presence byte before it.
     */
    private Integer ID;
    private String EnglishTitle;
    private String ArabicTitle;
    private String EnglishBrief;
    private String ArabicBrief;
    private String EnglishContent;
    private String ArabicContent;
    private String Thumnail;
    private String FullImage;
    private String PublishDate;

    public String getArabicBrief() {
        return ArabicBrief;
    }

    public String getArabicContent() {
        return ArabicContent;
    }

    public String getArabicTitle() {
        return ArabicTitle;
    }

    public String getEnglishBrief() {
        return EnglishBrief;
    }

    public String getEnglishContent() {
        return EnglishContent;
    }

    public String getEnglishTitle() {
        return EnglishTitle;
    }

    public String getFullImage() {
        return FullImage;
    }

    public Integer getID() {
        return ID;
    }

    public String getPublishDate() {
        return PublishDate;
    }

    public String getThumnail() {
        return Thumnail;
    }

    public void setArabicBrief(String arabicBrief) {
        ArabicBrief = arabicBrief;
    }

    public void setArabicContent(String arabicContent) {
        ArabicContent = arabicContent;
    }

    public void setArabicTitle(String arabicTitle) {
        ArabicTitle = arabicTitle;
    }

    public void setEnglishBrief(String englishBrief) {
        EnglishBrief = englishBrief;
    }

    public void setEnglishContent(String englishContent) {
        EnglishContent = englishContent;
    }

    public void setEnglishTitle(String englishTitle) {
        EnglishTitle = englishTitle;
    }

    public void setFullImage(String fullImage) {
        FullImage = fullImage;
    }

    public void setID(Integer ID) {
        this.ID = ID;
    }

    public void setPublishDate(String publishDate) {
        PublishDate = publishDate;
    }

    public void setThumnail(String thumnail) {
        Thumnail = thumnail;
    }


    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A marker byte of 0 for null, or 1 followed by the int, lets a missing id survive the
        // round trip, since writeInt cannot carry null.
        if (this.ID == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.ID);
        }
        // The strings must stay in this order; the Parcel constructor reads them back by position,
        // so reordering or adding a field on one side only shifts every later value.
        dest.writeString(this.EnglishTitle);
        dest.writeString(this.ArabicTitle);
        dest.writeString(this.EnglishBrief);
        dest.writeString(this.ArabicBrief);
        dest.writeString(this.EnglishContent);
        dest.writeString(this.ArabicContent);
        dest.writeString(this.Thumnail);
        dest.writeString(this.FullImage);
        dest.writeString(this.PublishDate);
    }

    /**
     * Leaves every field null, to be filled through the setters.
     */
    public NewsObject() {
    }

    protected NewsObject(Parcel in) {
        // Mirrors the marker byte from writeToParcel: 0 means null, any other value means an int
        // follows.
        if (in.readByte() == 0) {
            this.ID = null;
        } else {
            this.ID = in.readInt();
        }
        this.EnglishTitle = in.readString();
        this.ArabicTitle = in.readString();
        this.EnglishBrief = in.readString();
        this.ArabicBrief = in.readString();
        this.EnglishContent = in.readString();
        this.ArabicContent = in.readString();
        this.Thumnail = in.readString();
        this.FullImage = in.readString();
        this.PublishDate = in.readString();
    }

    /**
     * Parcel and Bundle readers such as getParcelable find this static field by name to rebuild
     * the object; newArray only allocates an empty array of the given size.
     */
    public static final Parcelable.Creator<NewsObject> CREATOR = new Parcelable.Creator<NewsObject>() {
        @Override
        public NewsObject createFromParcel(Parcel source) {
            return new NewsObject(source);
        }

        @Override
        public NewsObject[] newArray(int size) {
            return new NewsObject[size];
        }
    };
}
