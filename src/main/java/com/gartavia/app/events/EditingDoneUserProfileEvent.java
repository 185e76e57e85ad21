/*
 * Bus event holding a single UserProfile reference with no copy made, so every subscriber sees the
 * others' writes.
 */
package com.gartavia.app.events;

import com.gartavia.app.model.UserProfile;

/** Posted when editing ends: each edit page writes its fields into the carried profile. */
public class EditingDoneUserProfileEvent {

    private final UserProfile profile;

    public EditingDoneUserProfileEvent(UserProfile profile) {
        this.profile = profile;
    }

    public UserProfile getProfile() {
        return profile;
    }
}
