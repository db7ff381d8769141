/*
 * A longitude and latitude pair; the constructor takes longitude first.
 */
package com.model;

/**
 * One GPS fix in degrees; south and west are negative.
 */
public class MyPosition {
    public double Longitude;
    public double Latitude;

    public MyPosition(double longitude, double latitude) {
        this.Longitude = longitude;
        this.Latitude = latitude;
    }
}
