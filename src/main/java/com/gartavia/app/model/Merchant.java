/*
 * Pairs a display name with a logo URL and makes the pair Parcelable, so it can travel inside
 * Intents and Bundles. Both fields are Strings, written and read in the same order, name then
 * logoUrl. Either one may be null, since Parcel.writeString and readString carry null through.
 */
package com.gartavia.app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The business behind a quest: its name and the URL of its logo.
 */
public class Merchant implements Parcelable {

    private String name;

    private String logoUrl;

    public Merchant() {
        // Default Constructor
    }

    /**
     * Only CREATOR uses this; the public no-argument constructor stays for code that fills the
     * fields through setters.
     */
    private Merchant(Parcel in) {
        this.name = in.readString();
        this.logoUrl = in.readString();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(logoUrl);
    }

    public static final Creator<Merchant> CREATOR = new Creator<Merchant>() {
        @Override
        public Merchant createFromParcel(Parcel source) {
            return new Merchant(source);
        }

        @Override
        public Merchant[] newArray(int size) {
            return new Merchant[size];
        }
    };

    @Override
    public String toString() {
        return "Merchant{" + "name='" + name + '\'' + ", logoUrl='" + logoUrl + '\'' + '}';
    }
}
