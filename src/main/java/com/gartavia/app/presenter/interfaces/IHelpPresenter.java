/*
 * Declares one call asking the help presenter for question and answer content.
 */
package com.gartavia.app.presenter.interfaces;

public interface IHelpPresenter {
    void needQuestionAnswer();
}
