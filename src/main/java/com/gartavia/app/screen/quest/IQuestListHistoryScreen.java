/*
 * Quest history list screen type that declares no methods.
 */
package com.gartavia.app.screen.quest;

public interface IQuestListHistoryScreen {
}
