/*
 * Account drawer screen contract: it shows the account and profile models, three integer
 * invitation sums and a currency icon picked from a currencyThree string, beside the inherited
 * message, error and loading calls.
 */
package com.gartavia.app.screen.interfaces;

import com.gartavia.app.model.UserAccount;
import com.gartavia.app.model.UserProfile;

public interface IMyAccountScreen extends IDrawerScreen {
    void displayAccountInfo(UserAccount userAccount);
    void displayProfileInfo(UserProfile userProfile);
    void displayInvitedNotAccepted(int sum);
    void displayInvited(int sum);
    void displayNotInvited(int sum);
    void setCurrencyIcon(String currencyThree);
}
