/*
 * Holds one user's account data, both as a row of the GartaViaUser table through the Ada Entity
 * base class and as the object parsed from the account, GCM and PayPal responses declared in
 * GartaViaApiService. The fields with TableField annotations carry column settings, and email is
 * marked unique. The counters, balances, ranking, recent quests and PayPal fields have no such
 * annotation. State is read and written through plain getters and setters, and only the
 * three-argument constructor alters its input.
 */
package com.gartavia.app.model;

import com.mobandme.ada.Entity;
import com.mobandme.ada.annotations.Table;
import com.mobandme.ada.annotations.TableField;

import java.util.ArrayList;
import java.util.List;

@Table(name = "GartaViaUser")
public class UserAccount extends Entity {

    private int numFollowers;

    private int numFriends;

    /**
     * Kept as text rather than a number, so the received value is stored exactly as given; credits
     * follows the same rule, and toString prints both without quotes.
     */
    private String cash;

    private int cashQuestNum;

    private String credits;

    private int creditsQuestNum;

    private int peopleInvited;

    @TableField(datatype = 7)
    private String name = "";

    @TableField(datatype = 7)
    private String picture = "";

    @TableField(datatype = 7)
    private String localUri = "";

    /**
     * Marked unique in the table mapping, so two stored rows can't share an email. The
     * three-argument constructor trims it, but setEmail does not.
     */
    @TableField(datatype = 7, unique = true)
    private String email = "";

    private String lord;

    /**
     * Starts as an empty RankingPosition, and the list below starts as an empty ArrayList, so a
     * new account never returns null from their getters. A setter or a parsed response can still
     * set either one to null.
     */
    private RankingPosition ranking_position = new RankingPosition();

    private List<Quests> recent_quests = new ArrayList<>();

    /**
     * Because the field is transient, Gson's default rules neither read nor write it. An account
     * parsed from JSON keeps false until setGartaViaUser is called.
     */
    @TableField(datatype = 1)
    private transient boolean gartaViaUser = false;

    @TableField(datatype = 1)
    private boolean follower;

    @TableField(datatype = 1)
    private boolean friend;

    @TableField(datatype = 1)
    private boolean invited;

    private String userId;

    private String paypalEmail;

    private int invitedNotFriends;

    /**
     * Both percentile strings start empty on a new instance, while cash, credits, lord, userId,
     * paypalEmail and currency start null.
     */
    private String cashPercentile = "";

    private String shurikenPercentile = "";

    private String currency;

    public int getNumFollowers() {
        return numFollowers;
    }

    public void setNumFollowers(int numFollowers) {
        this.numFollowers = numFollowers;
    }

    public int getNumFriends() {
        return numFriends;
    }

    public void setNumFriends(int numFriends) {
        this.numFriends = numFriends;
    }

    public int getPeopleInvited() {
        return peopleInvited;
    }

    public void setPeopleInvited(int peopleInvited) {
        this.peopleInvited = peopleInvited;
    }

    public int getInvitedNotFriends() {
        return invitedNotFriends;
    }

    public void setInvitedNotFriends(int invitedNotFriends) {
        this.invitedNotFriends = invitedNotFriends;
    }

    public int getCashQuestNum() {
        return cashQuestNum;
    }

    public void setCashQuestNum(int cashQuestNum) {
        this.cashQuestNum = cashQuestNum;
    }

    public int getCreditsQuestNum() {
        return creditsQuestNum;
    }

    public void setCreditsQuestNum(int creditsQuestNum) {
        this.creditsQuestNum = creditsQuestNum;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public UserAccount() {}

    /**
     * Stores name and localUri as given and stores email with surrounding whitespace removed. A
     * null email stays null, because the raw value is assigned before the null check; a value
     * ending in a space or newline loses it.
     */
    public UserAccount(String name, String email, String localUri) {
        this();
        this.name = name;
        this.email = email;
        this.localUri = localUri;

        if (email != null) {
            this.email = email.trim();
        }
    }

    /**
     * Overwrites the ID field inherited from Entity with the given value.
     */
    public void setInternalID(long ID) {
        this.ID = ID;
    }

    public String getLocalUri() {
        return localUri;
    }

    public void setLocalUri(String localUri) {
        this.localUri = localUri;
    }

    public boolean isGartaViaUser() {
        return gartaViaUser;
    }

    public void setGartaViaUser(boolean gartaViaUser) {
        this.gartaViaUser = gartaViaUser;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLord() {
        return lord;
    }

    public void setLord(String lord) {
        this.lord = lord;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Stores the value untrimmed, unlike the three-argument constructor, so unique-email matches
     * depend on how the caller cleans it.
     */
    public void setEmail(String email) {
        this.email = email;
    }

    public String getCash() {
        return cash;
    }

    public void setCash(String cash) {
        this.cash = cash;
    }

    public String getCredits() {
        return credits;
    }

    public void setCredits(String credits) {
        this.credits = credits;
    }

    public RankingPosition getRanking_position() {
        return ranking_position;
    }

    public void setRanking_position(RankingPosition ranking_position) {
        this.ranking_position = ranking_position;
    }

    /**
     * Returns the live list, not a copy, so a caller that adds or removes quests changes this
     * account.
     */
    public List<Quests> getRecent_quests() {
        return recent_quests;
    }

    public void setRecent_quests(List<Quests> recent_quests) {
        this.recent_quests = recent_quests;
    }

    public boolean isFollower() {
        return follower;
    }

    public void setFollower(boolean follower) {
        this.follower = follower;
    }

    public boolean isFriend() {
        return friend;
    }

    public void setFriend(boolean friend) {
        this.friend = friend;
    }

    @Override
    public String toString() {
        // Prints only a subset of the fields. Counters, userId, PayPal email, percentiles and
        // currency are left out, so two accounts with the same output can still differ.
        return "UserAccount{" +
                "name='" + name + '\'' +
                ", picture='" + picture + '\'' +
                ", email='" + email + '\'' +
                ", lord='" + lord + '\'' +
                ", ranking_position=" + ranking_position +
                ", recent_quests=" + recent_quests +
                ", isGartaViaUser=" + gartaViaUser +
                ", cash=" + cash +
                ", credits=" + credits +
                '}';
    }

    public void setInvited(boolean invited) {
        this.invited = invited;
    }

    public boolean isInvited() {
        return invited;
    }

    public String getPaypalEmail() {
        return paypalEmail;
    }

    public void setPaypalEmail(String paypalEmail) {
        this.paypalEmail = paypalEmail;
    }

    public String getCashPercentile() {
        return cashPercentile;
    }

    public void setCashPercentile(String cashPercentile) {
        this.cashPercentile = cashPercentile;
    }

    public String getShurikenPercentile() {
        return shurikenPercentile;
    }

    public void setShurikenPercentile(String shurikenPercentile) {
        this.shurikenPercentile = shurikenPercentile;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
