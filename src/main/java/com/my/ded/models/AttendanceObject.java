/*
 * Plain holder of one day's attendance: date, in and out times, and in and out locations in both
 * Arabic and English. Unlike the announcement and event models, it makes no language choice;
 * callers pick the Ar or En getter themselves.
 */
package com.my.ded.models;

public class AttendanceObject {

    private String inLocationAr;
    private String inTime;
    private String inLocationEn;
    private String outLocationAr;
    private String outTime;
    private String outLocationEn;
    private String dayDate;

    /**
     * All values are strings returned as stored, so any field never set comes back null.
     */
    public String getDayDate() {
        return dayDate;
    }

    public String getInLocationAr() {
        return inLocationAr;
    }

    public String getInLocationEn() {
        return inLocationEn;
    }

    public String getInTime() {
        return inTime;
    }

    public String getOutLocationAr() {
        return outLocationAr;
    }

    public String getOutLocationEn() {
        return outLocationEn;
    }

    /**
     * outTime is independent of inTime; nothing here checks that one is set when the other is.
     */
    public String getOutTime() {
        return outTime;
    }

    public void setDayDate(String dayDate) {
        this.dayDate = dayDate;
    }

    public void setInLocationAr(String inLocationAr) {
        this.inLocationAr = inLocationAr;
    }

    public void setInLocationEn(String inLocationEn) {
        this.inLocationEn = inLocationEn;
    }

    public void setInTime(String inTime) {
        this.inTime = inTime;
    }

    public void setOutLocationAr(String outLocationAr) {
        this.outLocationAr = outLocationAr;
    }

    public void setOutLocationEn(String outLocationEn) {
        this.outLocationEn = outLocationEn;
    }

    public void setOutTime(String outTime) {
        this.outTime = outTime;
    }
}
