package com.gartavia.app.screen.interfaces;

/**
 * Base methods for Drawer Screen
 */
public interface IDrawerScreen extends IBaseScreen {
    /**
     * Drawer screens add dismissing the loading state and showing messages to IBaseScreen's error
     * display.
     */
    void dismissLoading();

    /**
     * Show a generic message with a string message.
     *
     * @param message the message.
     */
    void displayMessage(String message);

    /**
     * Show a generic message with a string resource message.
     *
     * @param resId message's string resource.
     */
    void displayMessage(int resId);
}
