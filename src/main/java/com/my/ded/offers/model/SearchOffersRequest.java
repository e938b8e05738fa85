/*
 * Holds the filters for an offer search: a date range as strings, a discount-rate range as
 * Integers, an offer name, a category list and a participating entity. It is a plain holder with
 * no validation and no Parcelable support, so any filter left unset stays null.
 */
package com.my.ded.offers.model;

import java.util.ArrayList;

public class SearchOffersRequest {
    private String From;
    private String To;
    /**
     * The bounds are Integer, so an unset bound stays null instead of becoming 0.
     */
    private Integer RateFrom;
    private Integer RateTo;
    private String OfferName;
    /**
     * Categories are strings here, while OffersCategoriesCheckboxAdapter reports ticked IDs as
     * Integers.
     */
    private ArrayList<String> OfferCategories;
    private String ParticipatingEntity;

    public String getFrom() {
        return From;
    }

    public ArrayList<String> getOfferCategories() {
        return OfferCategories;
    }

    public String getOfferName() {
        return OfferName;
    }

    public String getParticipatingEntity() {
        return ParticipatingEntity;
    }

    public Integer getRateFrom() {
        return RateFrom;
    }

    public Integer getRateTo() {
        return RateTo;
    }

    public String getTo() {
        return To;
    }

    public void setFrom(String from) {
        From = from;
    }

    public void setOfferCategories(ArrayList<String> offerCategories) {
        OfferCategories = offerCategories;
    }

    public void setOfferName(String offerName) {
        OfferName = offerName;
    }

    public void setParticipatingEntity(String participatingEntity) {
        ParticipatingEntity = participatingEntity;
    }

    public void setRateFrom(Integer rateFrom) {
        RateFrom = rateFrom;
    }

    public void setRateTo(Integer rateTo) {
        RateTo = rateTo;
    }

    public void setTo(String to) {
        To = to;
    }
}
