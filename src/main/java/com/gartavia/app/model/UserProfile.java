/*
 * Holds a user's demographic profile, fetched with getUserProfile and sent back whole with
 * putProfile in GartaViaApiService. The constructor creates the four list fields empty, while
 * every scalar field, including the two boxed counts, starts null, so null marks a value not yet
 * given. The count setters reject negative values, and clone makes a shallow copy that shares
 * those lists.
 */
package com.gartavia.app.model;

import java.util.ArrayList;

public class UserProfile implements Cloneable {

    /**
     * Boxed so that it can be null before any count is set. setNumChildren stores only values of
     * zero or more, but a parsed response fills the field directly.
     */
    private Integer numChildren;

    private String screenName;

    private String birthday;

    private String gender;

    private String location;

    private String maritalStatus;

    private String occupation;

    private String householdIncome;

    private String nativeLanguage;

    private ArrayList<String> otherLanguages;

    private String ethnicGroup;

    private String tenureStatus;

    private Integer numCars;

    private String travelFrequency;

    private ArrayList<String> hobbies;

    private ArrayList<String> devices;

    private ArrayList<String> netAndEntServices;

    public ArrayList<String> getDevices() {
        return devices;
    }

    public void setDevices(ArrayList<String> devices) {
        this.devices = devices;
    }

    public ArrayList<String> getNetAndEntServices() {
        return netAndEntServices;
    }

    public void setNetAndEntServices(ArrayList<String> netAndEntServices) {
        this.netAndEntServices = netAndEntServices;
    }

    /**
     * Like the other list getters, this returns the live list held by the profile, so edits made
     * through it change this profile.
     */
    public ArrayList<String> getHobbies() {
        return hobbies;
    }

    public void setHobbies(ArrayList<String> hobbies) {
        this.hobbies = hobbies;
    }

    /**
     * Creating the lists here means the list getters return non-null on a new instance, so callers
     * can add entries straight away; the scalar fields are left null.
     */
    public UserProfile() {
        devices = new ArrayList<>();
        otherLanguages = new ArrayList<>();
        netAndEntServices = new ArrayList<>();
        hobbies = new ArrayList<>();
    }

    public Integer getNumChildren() {
        return numChildren;
    }

    /**
     * A negative argument is ignored and the previous value is kept. For example,
     * setNumChildren(2) followed by setNumChildren(-1) leaves 2, and on a new profile a negative
     * value leaves null.
     */
    public void setNumChildren(int numChildren) {
        if (numChildren >= 0) {
            this.numChildren = numChildren;
        }
    }

    public Integer getNumCars() {
        return numCars;
    }

    /**
     * Follows the same rule as setNumChildren: negative values are dropped silently and zero is
     * accepted.
     */
    public void setNumCars(int numCars) {
        if (numCars >= 0) {
            this.numCars = numCars;
        }
    }

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public void setMaritalStatus(String maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getHouseholdIncome() {
        return householdIncome;
    }

    public void setHouseholdIncome(String householdIncome) {
        this.householdIncome = householdIncome;
    }

    public String getNativeLanguage() {
        return nativeLanguage;
    }

    public void setNativeLanguage(String nativeLanguage) {
        this.nativeLanguage = nativeLanguage;
    }

    public String getEthnicGroup() {
        return ethnicGroup;
    }

    public void setEthnicGroup(String ethnicGroup) {
        this.ethnicGroup = ethnicGroup;
    }

    public String getTenureStatus() {
        return tenureStatus;
    }

    public void setTenureStatus(String tenureStatus) {
        this.tenureStatus = tenureStatus;
    }

    public String getTravelFrequency() {
        return travelFrequency;
    }

    public void setTravelFrequency(String travelFrequency) {
        this.travelFrequency = travelFrequency;
    }

    @Override
    public String toString() {
        return "UserProfile{" +
                "numChildren=" + numChildren +
                ", numCars=" + numCars +
                ", screenName='" + screenName + '\'' +
                ", birthday='" + birthday + '\'' +
                ", gender='" + gender + '\'' +
                ", location='" + location + '\'' +
                ", maritalStatus='" + maritalStatus + '\'' +
                ", occupation='" + occupation + '\'' +
                ", householdIncome='" + householdIncome + '\'' +
                ", nativeLanguage='" + nativeLanguage + '\'' +
                ", ethnicGroup='" + ethnicGroup + '\'' +
                ", tenureStatus='" + tenureStatus + '\'' +
                ", travelFrequency='" + travelFrequency + '\'' +
                ", devices=" + devices +
                ", netAndEntServices=" + netAndEntServices +
                ", hobbies=" + hobbies +
                '}';
    }

    /**
     * Object.clone copies the fields one by one, so the copy shares the same four ArrayList
     * instances with the original, and a hobby added to one shows up in the other. Replace a list
     * through its setter to separate the two.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public ArrayList<String> getOtherLanguages() {
        return otherLanguages;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to it show up here. Null is
     * accepted.
     */
    public void setOtherLanguages(ArrayList<String> otherLanguages) {
        this.otherLanguages = otherLanguages;
    }
}
