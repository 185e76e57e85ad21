package com.gartavia.app.screen.interfaces;

import com.gartavia.app.helper.ErrorManager;

/**
 * Base methods for every screen.
 */
public interface IBaseScreen {

    /**
     * Show a generic error with a manager error.
     *
     * @param errorType the error
     */
    void displayError(ErrorManager.Error errorType);

    /**
     * Show a generic error with a string message.
     *
     * @param message error message.
     */
    void displayError(String message);
}
