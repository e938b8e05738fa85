/*
 * Holds one offer category: Arabic and English titles, ID, number of offers and icon URL. It is
 * Parcelable so OffersCategoriesAdapter can pass one category, and the category list, in intents.
 * The parcel order is ID, English title, Arabic title, offer count, icon URL, and the Parcel
 * constructor reads the fields in that order. Both nullable Integers are preceded by a presence
 * byte.
 */
package com.my.ded.offers.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OffersCategory implements Parcelable {
    private String ArabicTitle;
    private String EnglishTitle;
    private Integer ID;
    private Integer NumberOfOffers;
    private String IconUrl;

    public String getArabicTitle() {
        return ArabicTitle;
    }

    public void setArabicTitle(String arabicTitle) {
        ArabicTitle = arabicTitle;
    }

    public String getEnglishTitle() {
        return EnglishTitle;
    }

    public void setEnglishTitle(String englishTitle) {
        EnglishTitle = englishTitle;
    }

    public Integer getID() {
        return ID;
    }

    public void setID(Integer ID) {
        this.ID = ID;
    }

    public Integer getNumberOfOffers() {
        return NumberOfOffers;
    }

    public void setNumberOfOffers(Integer numberOfOffers) {
        NumberOfOffers = numberOfOffers;
    }

    public String getIconUrl() {
        return IconUrl;
    }

    public void setIconUrl(String iconUrl) {
        IconUrl = iconUrl;
    }

    public OffersCategory() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (ID == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(ID);
        }
        // English is written before Arabic; swapping either side without the other would swap the
        // titles.
        dest.writeString(EnglishTitle);
        dest.writeString(ArabicTitle);
        // A count of 5 writes 1 then 5; a null count writes just 0, and the reader then skips the
        // int.
        if (NumberOfOffers == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(NumberOfOffers);
        }
        dest.writeString(IconUrl);
    }

    /**
     * Reads fields in the order writeToParcel wrote them; CREATOR is its caller here.
     */
    protected OffersCategory(Parcel in) {
        if (in.readByte() == 0) {
            ID = null;
        } else {
            ID = in.readInt();
        }
        EnglishTitle = in.readString();
        ArabicTitle = in.readString();
        if (in.readByte() == 0) {
            NumberOfOffers = null;
        } else {
            NumberOfOffers = in.readInt();
        }
        IconUrl = in.readString();
    }

    /**
     * Android finds this field by name to rebuild categories from a parcel.
     */
    public static final Creator<OffersCategory> CREATOR = new Creator<OffersCategory>() {
        @Override
        public OffersCategory createFromParcel(Parcel source) {
            return new OffersCategory(source);
        }

        @Override
        public OffersCategory[] newArray(int size) {
            return new OffersCategory[size];
        }
    };
}
