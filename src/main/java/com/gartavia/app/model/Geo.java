/*
 * Holds a location label, latitude, longitude, an integer distance and a timestamp, and flattens
 * them into a Parcel so screens and services can hand a Geo to each other. The Parcel constructor
 * reads the fields in exactly the order writeToParcel writes them: location, lat, lng, distance,
 * timestamp. timestamp has a setter but no getter, so it leaves this class only through the Parcel
 * and toString.
 */
package com.gartavia.app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place: its label, coordinates and a distance in metres (the geofence radius for a quest). Also sent
 * with the answers, stamped with the time the location was read.
 */
public class Geo implements Parcelable {

    private String location;

    private double lat;

    private double lng;

    private int distance;

    private long timestamp;

    public Geo() {
        // Default Constructor
    }

    /**
     * Reads are by position, so swapping two reads of the same type, such as lat and lng, would
     * raise no error and would silently exchange the values.
     */
    private Geo(Parcel in) {
        this.location = in.readString();
        this.lat = in.readDouble();
        this.lng = in.readDouble();
        this.distance = in.readInt();
        this.timestamp = in.readLong();
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    /**
     * Stays 0 unless this is called, and a Geo built without it carries timestamp 0 through the
     * Parcel.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(location);
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeInt(distance);
        dest.writeLong(timestamp);
    }

    public static final Creator<Geo> CREATOR = new Creator<Geo>() {
        @Override
        public Geo createFromParcel(Parcel source) {
            return new Geo(source);
        }

        @Override
        public Geo[] newArray(int size) {
            return new Geo[size];
        }
    };

    @Override
    public String toString() {
        return "Geo{" + "location='" + location + '\'' + ", lat=" + lat + ", lng=" + lng + ", distance="
                + distance + ", timestamp=" + timestamp + '}';
    }
}
