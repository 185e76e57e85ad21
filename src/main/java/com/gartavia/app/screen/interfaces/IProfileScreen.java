/*
 * Profile drawer screen that receives a loaded profile, the user's name and an earned shurikens
 * count.
 */
package com.gartavia.app.screen.interfaces;

import com.gartavia.app.model.UserProfile;

public interface IProfileScreen extends IDrawerScreen {

    void onUserProfileOk(UserProfile userProfile);

    void setUserName(String name);

    void onShurikensEarned(Integer shurikens);
}
