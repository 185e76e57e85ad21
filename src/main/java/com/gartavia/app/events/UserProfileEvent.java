/*
 * Bus event wrapping one UserProfile reference, which subscribers should check for null before
 * use.
 */
package com.gartavia.app.events;

import com.gartavia.app.model.UserProfile;

/** The profile fetched from the server (null until it arrives). */
public class UserProfileEvent {

    private final UserProfile profile;

    public UserProfileEvent(UserProfile profile) {
        this.profile = profile;
    }

    public UserProfile getProfile() {
        return profile;
    }
}
