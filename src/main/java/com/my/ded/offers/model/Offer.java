/*
 * Holds one offer: names and descriptions in Arabic and English, provider, category, validity
 * strings, discount, emirates, contact details and image URLs. It implements Parcelable so it can
 * travel in intent extras, as OffersListAdapter does, and inside SearchOffersResponse's typed
 * list. writeToParcel and the private Parcel constructor must handle the same fields in the same
 * order with the same null markers. A field added to one side only would shift every later read.
 */
package com.my.ded.offers.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.my.ded.activites.AppController;
import com.my.ded.util.AppHtml;

import java.util.ArrayList;

public class Offer implements Parcelable {

    /**
     * Integer rather than int so a missing ID can stay null; the parcel code keeps that null.
     */
    private Integer ID;
    private String OfferNameAr;
    private String OfferNameEn;
    private String OfferDescrptionAr;
    private String OfferDescrptionEn;
    private String ProviderNameAr;
    private String ProviderNameEn;
    private String PartnerLogo;
    private String OfferCategory;
    private String OfferCategoryAr;
    private String OfferCategoryId;
    private String ValidFrom;
    private String ValidTo;
    /**
     * Nullable Boolean with three states, kept by a one-byte code in the parcel.
     */
    private Boolean IsMultiOffer;
    private String DiscountRate;
    private ArrayList< String > Emirate;
    private String Phone;
    private String Email;
    private String PartnerWebSite;
    private ArrayList< String > OfferImages;

    /**
     * Android looks up this static field by name to rebuild offers from a parcel, including the
     * Offers list of SearchOffersResponse.
     */
    public static final Creator< Offer > CREATOR = new Creator< Offer >() {
        @Override
        public Offer createFromParcel(Parcel in) {
            return new Offer( in );
        }

        @Override
        public Offer[] newArray(int size) {
            return new Offer[ size ];
        }
    };
    public static Creator< Offer > getCREATOR() {
        return CREATOR;
    }

    public String getDiscountRate() {
        return DiscountRate;
    }

    public String getEmail() {
        return Email;
    }

    public ArrayList< String > getEmirate() {
        return Emirate;
    }
    public Integer getID() {
        return ID;
    }
    public Boolean getMultiOffer() {
        return IsMultiOffer;
    }
    public String getOfferCategory() {
        return OfferCategory;
    }
    public String getOfferCategoryAr() {
        return OfferCategoryAr;
    }
    public String getOfferCategoryId() {
        return OfferCategoryId;
    }
    public ArrayList< String > getOfferImages() {
        return OfferImages;
    }
    public String getOfferNameAr() {
        return OfferNameAr;
    }
    public String getOfferNameEn() {
        return OfferNameEn;
    }
    public String getPartnerLogo() {
        return PartnerLogo;
    }
    public String getPartnerWebSite() {
        // Both a null value and the literal text "null" become "", so a site stored as "null"
        // reads as empty.
        if( PartnerWebSite == null || PartnerWebSite.equals( "null" ) ) {
            return "";
        } else {
            return PartnerWebSite;
        }
    }
    public String getPhone() {
        return Phone;
    }
    public String getProviderNameAr() {
        return ProviderNameAr;
    }
    public String getProviderNameEn() {
        return ProviderNameEn;
    }
    public String getValidFrom() {
        return ValidFrom;
    }
    public String getValidTo() {
        return ValidTo;
    }
    public String localizedDescription(){
        // Picks the Arabic or English description by AppController.isArabic, then strips markup
        // with AppHtml.removeTags before returning it.
        return AppHtml.removeTags(AppController.isArabic() ? this.OfferDescrptionAr : this.OfferDescrptionEn);
    }
    public void setDiscountRate(String discountRate) {
        DiscountRate = discountRate;
    }
    public void setEmail(String email) {
        Email = email;
    }
    public void setEmirate(ArrayList< String > emirate) {
        Emirate = emirate;
    }
    public void setID(Integer ID) {
        this.ID = ID;
    }
    public void setMultiOffer(Boolean multiOffer) {
        IsMultiOffer = multiOffer;
    }
    public void setOfferCategory(String offerCategory) {
        OfferCategory = offerCategory;
    }
    public void setOfferCategoryAr(String offerCategoryAr) {
        OfferCategoryAr = offerCategoryAr;
    }
    public void setOfferCategoryId(String offerCategoryId) {
        OfferCategoryId = offerCategoryId;
    }
    public void setOfferDescrptionAr(String offerDescrptionAr) {
        OfferDescrptionAr = offerDescrptionAr;
    }
    public void setOfferDescrptionEn(String offerDescrptionEn) {
        OfferDescrptionEn = offerDescrptionEn;
    }
    public void setOfferImages(ArrayList< String > offerImages) {
        OfferImages = offerImages;
    }
    public void setOfferNameAr(String offerNameAr) {
        OfferNameAr = offerNameAr;
    }
    public void setOfferNameEn(String offerNameEn) {
        OfferNameEn = offerNameEn;
    }
    public void setPartnerLogo(String partnerLogo) {
        PartnerLogo = partnerLogo;
    }
    public void setPartnerWebSite(String partnerWebSite) {
        PartnerWebSite = partnerWebSite;
    }
    public void setPhone(String phone) {
        Phone = phone;
    }
    public void setProviderNameAr(String providerNameAr) {
        ProviderNameAr = providerNameAr;
    }
    public void setProviderNameEn(String providerNameEn) {
        ProviderNameEn = providerNameEn;
    }
    public void setValidFrom(String validFrom) {
        ValidFrom = validFrom;
    }
    public void setValidTo(String validTo) {
        ValidTo = validTo;
    }

    /**
     * No file descriptors are written, so the flag is 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A presence byte comes before the ID: ID 42 writes 1 then 42, while a null ID writes only
        // 0 and no int.
        if (ID == null) {
            dest.writeByte( ( byte ) 0 );
        } else {
            dest.writeByte( ( byte ) 1 );
            dest.writeInt( ID );
        }
        dest.writeString( OfferNameAr );
        dest.writeString( OfferNameEn );
        dest.writeString( OfferDescrptionAr );
        dest.writeString( OfferDescrptionEn );
        dest.writeString( ProviderNameAr );
        dest.writeString( ProviderNameEn );
        dest.writeString( PartnerLogo );
        dest.writeString( OfferCategory );
        dest.writeString( OfferCategoryAr );
        dest.writeString( OfferCategoryId );
        dest.writeString( ValidFrom );
        dest.writeString( ValidTo );
        // 0 = null, 1 = true, 2 = false
        dest.writeByte((byte) ( IsMultiOffer == null ? 0 : IsMultiOffer  ? 1 : 2 ) );
        dest.writeString( DiscountRate );
        // Both string lists are read back with createStringArrayList, so the receiver gets new
        // ArrayList objects.
        dest.writeStringList( Emirate );
        dest.writeString( Phone );
        dest.writeString( Email );
        dest.writeString( PartnerWebSite );
        dest.writeStringList( OfferImages );
    }

    /**
     * The no-argument constructor builds an empty offer to be filled through the setters.
     */
    public Offer() {

    }

    /**
     * Only CREATOR calls this constructor, and it must read the fields in exactly the order
     * writeToParcel wrote them.
     */
    private Offer(Parcel in) {
        if (in.readByte() == 0) {
            ID = null;
        } else {
            ID = in.readInt();
        }
        OfferNameAr = in.readString();
        OfferNameEn = in.readString();
        OfferDescrptionAr = in.readString();
        OfferDescrptionEn = in.readString();
        ProviderNameAr = in.readString();
        ProviderNameEn = in.readString();
        PartnerLogo = in.readString();
        OfferCategory = in.readString();
        OfferCategoryAr = in.readString();
        OfferCategoryId = in.readString();
        ValidFrom = in.readString();
        ValidTo = in.readString();
        byte tmpIsMultiOffer = in.readByte();
        // Decoding mirrors the writer: 0 gives null, 1 gives true, and 2 or any other non-zero
        // byte gives false.
        IsMultiOffer = tmpIsMultiOffer == 0 ? null : tmpIsMultiOffer == 1;
        DiscountRate = in.readString();
        Emirate = in.createStringArrayList();
        Phone = in.readString();
        Email = in.readString();
        PartnerWebSite = in.readString();
        OfferImages = in.createStringArrayList();
    }
}
