/*
 * Keeps two strings that the ada ORM persists through @TableField and that Android moves between
 * components inside a Parcel. writeToParcel and the private Parcel constructor must handle the
 * fields in the same order, amountFormatted then currency, because a Parcel is read back by
 * position. CREATOR is what the platform uses to rebuild instances from a Parcel.
 */
package com.gartavia.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mobandme.ada.Entity;
import com.mobandme.ada.annotations.Table;
import com.mobandme.ada.annotations.TableField;

/**
 * Cash part of a Reward: the amount already formatted for display and its currency code.
 */
@Table
public class Cash extends Entity implements Parcelable {

    @TableField(datatype = 7)
    private String amountFormatted;

    @TableField(datatype = 7)
    private String currency;

    public Cash() {
        // Default Constructor
    }

    /**
     * Reads the fields in the order writeToParcel wrote them; a new field must go at the same
     * position in both methods.
     */
    private Cash(Parcel in) {
        this.amountFormatted = in.readString();
        this.currency = in.readString();
    }

    public String getAmountFormatted() {
        return amountFormatted;
    }

    public void setAmountFormatted(String amountFormatted) {
        this.amountFormatted = amountFormatted;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(amountFormatted);
        dest.writeString(currency);
    }

    public static final Creator<Cash> CREATOR = new Creator<Cash>() {
        @Override
        public Cash createFromParcel(Parcel source) {
            return new Cash(source);
        }

        @Override
        public Cash[] newArray(int size) {
            return new Cash[size];
        }
    };

    @Override
    public String toString() {
        return "Cash{" + "amountFormatted='" + amountFormatted + '\'' + ", currency='" + currency + '\'' + '}';
    }
}
