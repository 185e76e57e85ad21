/*
 * Holds a quest reward as a Cash part plus a credits string; ADA stores it, Gson builds it and it
 * is parcelled like Quest. Currency and formatted amount pass straight through to Cash, which the
 * public constructor creates so those calls work on a fresh Reward, while credits starts as an
 * empty string.
 */
package com.gartavia.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mobandme.ada.Entity;
import com.mobandme.ada.annotations.Table;
import com.mobandme.ada.annotations.TableField;

@Table
public class Reward extends Entity implements Parcelable {
  @TableField(datatype= 10)
  private Cash cash;
  @TableField(datatype= 7)
  private String credits;

  public String getAmountFormatted() {
    return cash.getAmountFormatted();
  }

  public String getCredits() {
    return credits;
  }

  public String getCurrency() {
    return cash.getCurrency();
  }

  public void setAmountFormatted(String rewardCashAmountFormatted) {
    cash.setAmountFormatted(rewardCashAmountFormatted);
  }

  public void setCredits(String credits) {
    this.credits = credits;
  }

  private Cash getCash() {
    return cash;
  }

  private void setCash(Cash cash) {
    this.cash = cash;
  }

  @Override public int describeContents() {
    return 0;
  }

  public void setCurrency(String rewardCashCurrency) {
    cash.setCurrency(rewardCashCurrency);
  }

  /**
   * Cash first, then credits: the parcel constructor reads in this order, and the Cash it reads
   * replaces the one the public constructor would create.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(cash, 0);
    dest.writeString(credits);
  }

  public Reward() {
    this.cash = new Cash();
    this.credits = "";
  }

  private Reward(Parcel in) {
    this.cash = in.readParcelable(Cash.class.getClassLoader());
    this.credits = in.readString();
  }

  public static Creator<Reward> CREATOR = new Creator<Reward>() {
    @Override public Reward createFromParcel(Parcel source) {
      return new Reward(source);
    }

    @Override public Reward[] newArray(int size) {
      return new Reward[size];
    }
  };

  @Override public String toString() {
    return "Reward{" + "cash=" + cash + ", credits=" + credits + '}';
  }
}
