package com.gartavia.app.model;

import java.util.ArrayList;

/**
 * Both lists hold UserAccount objects, and either is null until set.
 */
public class FriendsAndFollowers {

	/** The friendsEmails. */
	private ArrayList<UserAccount> friendsEmails;

	/** The followersEmails. */
	private ArrayList<UserAccount> followersEmails;

	/**
	 * Get the friendsEmails
	 *
	 * @return the friendsEmails
	 */
	public ArrayList<UserAccount> getFriendsEmails() {
		return friendsEmails;
	}

	/**
	 * Set the friendsEmails
	 *
	 * @param friendsEmails
	 *            the new friendsEmails
	 */
	public void setFriendsEmails(ArrayList<UserAccount> friendsEmails) {
		this.friendsEmails = friendsEmails;
	}

	/**
	 * Get the followersEmails
	 *
	 * @return the followersEmails
	 */
	public ArrayList<UserAccount> getFollowersEmails() {
		return followersEmails;
	}

	/**
	 * Set the followersEmails
	 *
	 * @param followersEmails
	 *            the new followersEmails
	 */
	public void setFollowersEmails(ArrayList<UserAccount> followersEmails) {
		this.followersEmails = followersEmails;
	}
}
