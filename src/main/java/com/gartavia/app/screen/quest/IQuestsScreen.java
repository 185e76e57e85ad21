/*
 * Quests drawer screen contract that adds one callback telling the screen the app version must be
 * updated.
 */
package com.gartavia.app.screen.quest;

import com.gartavia.app.screen.interfaces.IDrawerScreen;

public interface IQuestsScreen extends IDrawerScreen {

    void onMustUpdateVersion();
}
