/*
 * Serializable holder for a latitude, longitude and address. Both coordinates are primitive
 * doubles, so they read 0.0 until set, while address reads null. Nothing here checks coordinate
 * ranges.
 */
package com.my.ded.models;

import java.io.Serializable;

public class UserLocationObject implements Serializable {

    private double latit;
    private double longt;
    private String address;



    public String getAddress() {
        return address;
    }

    public double getLatit() {
        return latit;
    }

    public double getLongt() {
        return longt;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLatit(double latit) {
        this.latit = latit;
    }

    public void setLongt(double longt) {
        this.longt = longt;
    }
}
