/*
 * Models a quest as one object that Gson fills from JSON, the ADA library stores as a row of the
 * Quest table, and Android passes between components as a Parcelable. Location, reward and
 * merchant data live in nested Geo, Reward and Merchant objects, which the private getters create
 * on first use. The flat public accessors such as getGeoLat or setMerchantName read and write
 * those nested objects. Two times are derived from strings: setEndsAt fills timestamp, and
 * setStartedAt or a lazy getJoinTime fills joinTime. Only part of the state survives a parcel
 * round trip; tasks, the status flags and the join time do not.
 */
package com.gartavia.app.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.gartavia.app.helper.TimeHelper;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mobandme.ada.Entity;
import com.mobandme.ada.annotations.Table;
import com.mobandme.ada.annotations.TableField;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps the class to the Quest table; each TableField below becomes a column and unannotated fields
 * are not stored by ADA.
 */
@Table(name = "Quest")
public class Quest extends Entity implements Parcelable {

  /**
   * Interface fields are implicitly public static final; nothing in this class restricts the type
   * field to these two strings.
   */
  public interface Type {

    String CASH = "cash";
    String CREDIT = "credit";
  }

  /**
   * Gson reads the JSON key _id into this field and ADA keeps it in the unique column id_quest; it
   * is separate from the inherited numeric ID set by setInternalID.
   */
  @SerializedName("_id")
  @TableField(name = "id_quest", datatype= 7, unique = true)
  private String id;

  @TableField(datatype= 7)
  private String title;
  @TableField(datatype= 7)
  private String description;
  @TableField(datatype= 7)
  private String endsAt;
  @TableField(datatype= 7)
  private String minMinutes;
  @TableField(datatype= 7)
  private String maxMinutes;

  @TableField(datatype= 2)
  private int slotDuration;

  /**
   * Derived from endsAt by setEndsAt; the Expose flags keep Gson from reading or writing it when
   * Expose filtering is on. Gson sets endsAt directly, so a parsed quest has timestamp 0 until
   * setEndsAt runs.
   */
  @Expose(deserialize = false, serialize = false)
  private long timestamp;
  /**
   * These nested objects carry no TableField annotation; they are reached through the lazy private
   * getters, which replace null with an empty instance.
   */
  private Geo geo;
  private Reward reward;
  private Merchant merchant;

  @TableField(datatype= 2)
  private Integer totalSlots;
  @TableField(datatype= 2)
  private Integer freeSlots;

  @TableField(datatype= 10)
  private List<Task> tasks;
  @TableField(datatype = 1)
  private boolean inProgress;
  @TableField(datatype = 1)
  private boolean completed;
  @TableField(datatype = 1)
  private boolean inReserve;

  @TableField(datatype= 7)
  private String type;
  @TableField(datatype= 7)
  private String imageQuestUrl;
  @TableField(datatype= 7)
  private String merchantName;
  @TableField(datatype= 7)
  private String merchantLogoUrl;
  @TableField(datatype= 7)
  private String geoLocation;
  @TableField(datatype= 4)
  private double geoLat;
  @TableField(datatype= 4)
  private double geoLng;
  @TableField(datatype= 7)
  private String rewardCredits;
  @TableField(datatype= 7)
  private String rewardCashCurrency;
  @TableField(datatype= 7)
  private String rewardCashAmountFormatted;
  @TableField(datatype= 2)
  private int geoDistance;

  @TableField(datatype = 10)
  private Filter filter;

  @TableField(datatype = 1)
  private boolean digital;

  /**
   * When the user joined the quest
   */
  @TableField(datatype = 3)
  private long joinTime;

  private String startedAt;

  /**
   * Like every flattened merchant, reward and geo accessor, this goes through the nested object
   * rather than the same-named field declared above, so those column fields are not updated here.
   */
  public String getMerchantLogoUrl() {
    return getMerchant().getLogoUrl();
  }

  public void setMerchantLogoUrl(String merchantLogoUrl) {
    getMerchant().setLogoUrl(merchantLogoUrl);
  }

  public String getMerchantName() {
    return getMerchant().getName();
  }

  public void setMerchantName(String merchantName) {
    getMerchant().setName(merchantName);
  }

  public String getRewardCashCurrency() {
    return getReward().getCurrency();
  }

  public void setRewardCashCurrency(String rewardCashCurrency) {
    getReward().setCurrency(rewardCashCurrency);
  }

  public String getRewardCashAmountFormatted() {
    return getReward().getAmountFormatted();
  }

  public void setRewardCashAmountFormatted(String rewardCashAmountFormatted) {
    getReward().setAmountFormatted(rewardCashAmountFormatted);
  }

  public String getRewardCredits() {
    return getReward().getCredits();
  }

  public void setRewardCredits(String rewardCredits) {
    getReward().setCredits(rewardCredits);
  }

  public String getGeoLocation() {
    return getGeo().getLocation();
  }

  public void setGeoLocation(String geoLocation) {
    getGeo().setLocation(geoLocation);
  }

  public double getGeoLat() {
    return getGeo().getLat();
  }

  public void setGeoLat(double geoLat) {
    getGeo().setLat(geoLat);
  }

  public double getGeoLng() {
    return getGeo().getLng();
  }

  public void setGeoLng(double geoLng) {
    getGeo().setLng(geoLng);
  }

  public int getGeoDistance() {
    return getGeo().getDistance();
  }

  public void setGeoDistance(int geoDistance) {
    getGeo().setDistance(geoDistance);
  }

  public boolean isInReserve() {
    return inReserve;
  }

  public void setInReserve(boolean inReserve) {
    this.inReserve = inReserve;
  }

  public Filter getFilter() {
    return filter;
  }

  public void setFilter(Filter filter) {
    this.filter = filter;
  }

  public boolean isDigital() {
    return digital;
  }

  /**
   * Delegates to the Filter given to setFilter; unlike geo, reward and merchant, filter is never
   * created on demand.
   */
  public boolean passFilter(List<String> installedPackages) {
    return filter.passFilters(installedPackages);
  }

  public void setDigital(boolean digital) {
    this.digital = digital;
  }

  /**
   * The public constructor sets joinTime to -1 as "unknown". If it is still -1 and startedAt is
   * set, the time is parsed once and cached, so later calls skip the parse. A Quest built from a
   * parcel starts with joinTime 0, which bypasses this branch.
   */
  public long getJoinTime() {
    if (joinTime == -1 && !TextUtils.isEmpty(startedAt)) {
      joinTime = TimeHelper.getTimestamp(startedAt);
    }
    return joinTime;
  }

  public void setJoinTime(long joinTime) {
    this.joinTime = joinTime;
  }

  public int getSlotDuration() {
    return slotDuration;
  }

  public void setSlotDuration(int slotDuration) {
    this.slotDuration = slotDuration;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getImageQuestUrl() {
    return imageQuestUrl;
  }

  public void setImageQuestUrl(String imageQuestUrl) {
    this.imageQuestUrl = imageQuestUrl;
  }

  /**
   * Parses eagerly, so joinTime follows startedAt even if setJoinTime stored another value before.
   */
  public void setStartedAt(String startedAt) {
    this.startedAt = startedAt;
    joinTime = TimeHelper.getTimestamp(startedAt);
  }

  public String getStartedAt() {
    return startedAt;
  }

  public boolean isCompleted() {
    return completed;
  }

  public void setCompleted(boolean completed) {
    this.completed = completed;
  }

  public boolean isInProgress() {
    return inProgress;
  }

  public void setInProgress(boolean inProgress) {
    this.inProgress = inProgress;
  }

  public List<Task> getTasks() {
    return tasks;
  }

  public void setTasks(List<Task> tasks) {
    this.tasks = tasks;
  }

  /**
   * tasks starts as an empty list and -1 marks joinTime as not yet known for getJoinTime.
   */
  public Quest() {
    this.tasks = new ArrayList<Task>();
    this.joinTime = -1;
  }

  /**
   * Sets the ID field inherited from Entity, not the string id.
   */
  public void setInternalID(long ID) {
    this.ID = ID;
  }

  public String getId() {
    return this.id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getMinMinutes() {
    return this.minMinutes;
  }

  public void setMinMinutes(String minMinutes) {
    this.minMinutes = minMinutes;
  }

  public String getMaxMinutes() {
    return this.maxMinutes;
  }

  public void setMaxMinutes(String maxMinutes) {
    this.maxMinutes = maxMinutes;
  }

  public Integer getTotalSlots() {
    return this.totalSlots;
  }

  public void setTotalSlots(Integer totalSlots) {
    this.totalSlots = totalSlots;
  }

  public Integer getFreeSlots() {
    return this.freeSlots;
  }

  public void setFreeSlots(Integer freeSlots) {
    this.freeSlots = freeSlots;
  }

  public String getTitle() {
    return this.title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getDescription() {
    return this.description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getEndsAt() {
    return this.endsAt;
  }

  public void setEndsAt(String endsAt) {
    this.endsAt = endsAt;
    // Keeps timestamp in step with endsAt; TimeHelper.getTimestamp does the parsing.
    timestamp = TimeHelper.getTimestamp(this.endsAt);
  }

  /**
   * Lazy creation means the reward accessors never see a null Reward; a new Reward brings its own
   * empty Cash, so currency and amount calls also work.
   */
  private Reward getReward() {
    if (this.reward == null) {
      this.reward = new Reward();
    }
    return this.reward;
  }

  public String getCredits() {
    return getReward().getCredits();
  }

  /**
   * Hugo's DebugLog logs this call, its result and its duration in debug builds.
   */
  @DebugLog
  public String getCash() {
    return getReward().getAmountFormatted();
  }

  public String getCurrency() {
    return getReward().getCurrency();
  }

  private Merchant getMerchant() {
    if (this.merchant == null) {
      this.merchant = new Merchant();
    }
    return this.merchant;
  }

  private void setMerchant(Merchant merchant) {
    this.merchant = merchant;
  }

  public double getLat() {
    return getGeo().getLat();
  }

  public double getLng() {
    return getGeo().getLng();
  }

  public String getLocation() {
    return getGeo().getLocation();
  }

  public long getTimestamp() {
    return timestamp;
  }

  private Geo getGeo() {
    if (this.geo == null) {
      this.geo = new Geo();
    }
    return this.geo;
  }

  /**
   * Calls getGeo, so printing a quest creates an empty Geo if none was set, while a missing reward
   * or merchant prints as null.
   */
  @Override public String toString() {
    return "Quest{" + "id='" + id + '\'' + ", title='" + title + '\'' + ", description='"
        + description + '\'' + ", endsAt='" + endsAt + '\'' + ", minMinutes='" + minMinutes + '\''
        + ", maxMinutes='" + maxMinutes + '\'' + ", slotDuration='" + slotDuration + '\''
        + ", timestamp=" + timestamp + ", geo=" + this.getGeo() + ", reward=" + reward
        + ", merchant=" + merchant + ", totalSlots=" + totalSlots + ", freeSlots=" + freeSlots
        + ", tasks=" + tasks + ", inProgress=" + inProgress + ", completed=" + completed
        + ", inReserve=" + inReserve + ", type='" + type + '\'' + ", imageQuestUrl='"
        + imageQuestUrl + '\'' + ", joinTime=" + joinTime + '}';
  }

  @Override public int describeContents() {
    return 0;
  }

  /**
   * Writes in the exact order the private constructor reads. geo goes through getGeo and is never
   * null, while reward and merchant may be written as null and are read back as null.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.id);
    dest.writeString(this.title);
    dest.writeString(this.endsAt);
    dest.writeLong(this.timestamp);
    dest.writeParcelable(this.getGeo(), 0);
    dest.writeParcelable(reward, 0);
    dest.writeParcelable(merchant, 0);
  }

  /**
   * Fields not in the parcel keep Java defaults: tasks is null, joinTime is 0 rather than -1, and
   * the flags are false.
   */
  private Quest(Parcel in) {
    this.id = in.readString();
    this.title = in.readString();
    this.endsAt = in.readString();
    this.timestamp = in.readLong();
    this.geo = in.readParcelable(Geo.class.getClassLoader());
    this.reward = in.readParcelable(Reward.class.getClassLoader());
    this.merchant = in.readParcelable(Merchant.class.getClassLoader());
  }

  public static Creator<Quest> CREATOR = new Creator<Quest>() {
    @Override public Quest createFromParcel(Parcel source) {
      return new Quest(source);
    }

    @Override public Quest[] newArray(int size) {
      return new Quest[size];
    }
  };

  /**
   * Counts tasks whose isCompleted is false; a null tasks list, as after unparcelling, gives 0.
   * With three tasks of which one is done this returns 2.
   */
  public int getUncompletedTasks() {
    int uncompletedTasks = 0;
    if (tasks == null) return 0;

    for (Task task : tasks) {
      if (!task.isCompleted()) {
        uncompletedTasks++;
      }
    }
    return uncompletedTasks;
  }

  /**
   * Counterpart of getUncompletedTasks; for the same list the two results sum to its size, e.g. 1
   * and 2 for three tasks with one done.
   */
  public int getCompletedTasks() {
    int completedTasks = 0;
    if (tasks == null) return 0;

    for (Task task : tasks) {
      if (task.isCompleted()) {
        completedTasks++;
      }
    }
    return completedTasks;
  }

  public int getDistance() {
    return getGeo().getDistance();
  }
}
