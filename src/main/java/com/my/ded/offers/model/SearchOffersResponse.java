/*
 * Holds one group of search results: a category's Arabic and English names, its ID and its offers.
 * It is Parcelable, with the Offer list written through each Offer's own parcel code and rebuilt
 * with Offer.CREATOR. writeToParcel and the Parcel constructor use the same order: Arabic name,
 * English name, ID with a presence byte, offers.
 */
package com.my.ded.offers.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SearchOffersResponse implements Parcelable {
    private String OfferCategoryAr;
    private String OfferCategory;
    /**
     * This ID is an Integer, while Offer keeps its OfferCategoryId as a String.
     */
    private Integer OfferCategoryId;
    private ArrayList<Offer> Offers;

    public SearchOffersResponse() {
    }

    public static Creator<SearchOffersResponse> getCREATOR() {
        return CREATOR;
    }

    public String getOfferCategory() {
        return OfferCategory;
    }

    public String getOfferCategoryAr() {
        return OfferCategoryAr;
    }

    public Integer getOfferCategoryId() {
        return OfferCategoryId;
    }

    public ArrayList<Offer> getOffers() {
        return Offers;
    }

    public void setOfferCategory(String offerCategory) {
        OfferCategory = offerCategory;
    }

    public void setOfferCategoryAr(String offerCategoryAr) {
        OfferCategoryAr = offerCategoryAr;
    }

    public void setOfferCategoryId(Integer offerCategoryId) {
        OfferCategoryId = offerCategoryId;
    }

    public void setOffers(ArrayList<Offer> offers) {
        Offers = offers;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.OfferCategoryAr);
        dest.writeString(this.OfferCategory);
        // ID 9 writes 1 then 9; a null ID writes only 0.
        if (this.OfferCategoryId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.OfferCategoryId);
        }
        // writeTypedList calls each Offer's writeToParcel, so the reader must use Offer.CREATOR to
        // rebuild the list.
        dest.writeTypedList(this.Offers);
    }

    /**
     * Mirrors writeToParcel's order; CREATOR is its caller here.
     */
    protected SearchOffersResponse(Parcel in) {
        this.OfferCategoryAr = in.readString();
        this.OfferCategory = in.readString();
        if (in.readByte() == 0) {
            this.OfferCategoryId = null;
        } else {
            this.OfferCategoryId = in.readInt();
        }
        // createTypedArrayList builds a new ArrayList of Offers from the parcel.
        this.Offers = in.createTypedArrayList(Offer.CREATOR);
    }

    /**
     * Android finds this field by name to rebuild a response from a parcel.
     */
    public static final Creator<SearchOffersResponse> CREATOR = new Creator<SearchOffersResponse>() {
        @Override
        public SearchOffersResponse createFromParcel(Parcel source) {
            return new SearchOffersResponse(source);
        }

        @Override
        public SearchOffersResponse[] newArray(int size) {
            return new SearchOffersResponse[size];
        }
    };
}
