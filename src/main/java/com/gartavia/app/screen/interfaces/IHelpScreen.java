/*
 * Help screen callback that receives the question-answer entries to show.
 */
package com.gartavia.app.screen.interfaces;

import com.gartavia.app.model.QuestionAnswer;

import java.util.ArrayList;

public interface IHelpScreen {
    void showQuestionAnswer(ArrayList<QuestionAnswer> questionAnswer);
}
