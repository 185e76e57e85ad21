/*
 * Settings screen callback that tells the screen to navigate to the tour.
 */
package com.gartavia.app.screen.interfaces;

public interface ISettingsScreen {
    void navigateToTour();
}
