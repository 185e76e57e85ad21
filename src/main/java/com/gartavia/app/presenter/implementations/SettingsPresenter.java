/*
 * Handles sign-out for the settings screen: it reports the event, wipes the stored credentials and
 * the local database, then sends the user to the tour.
 */
package com.gartavia.app.presenter.implementations;

import com.gartavia.app.ddbb.DataProvider;
import com.gartavia.app.helper.AnalyticsTracker;
import com.gartavia.app.helper.SharedPreferencesManager;
import com.gartavia.app.presenter.interfaces.ISettingsPresenter;
import com.gartavia.app.screen.interfaces.ISettingsScreen;

public class SettingsPresenter implements ISettingsPresenter {

    private final ISettingsScreen screen; 
    private final DataProvider dataProvider;

    public SettingsPresenter(ISettingsScreen screen, DataProvider dataProvider) {
        this.screen = screen;
        this.dataProvider = dataProvider;

    }

    @Override
    public void signOut() {
        // Track singOut event
        AnalyticsTracker.trackSingOut(SharedPreferencesManager.getUserMail());
        // The stored mail is read for tracking before the credentials are cleared, and navigation
        // comes last, after the local data is gone.
        SharedPreferencesManager.clearAuthCredentials();
        dataProvider.deleteDataBase();
        screen.navigateToTour();
    }

}
