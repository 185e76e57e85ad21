/*
 * Loads the help question-and-answer list for the help screen. needQuestionAnswer first reads the
 * stored list from the DataProvider into the questionAnswers field, then asks the API service for
 * a fresh list. A successful reply is saved back through the provider. Success and failure both
 * end in notifyScreen, which hands the field to the screen.
 */
package com.gartavia.app.presenter.implementations;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.gartavia.app.ddbb.DataProvider;
import com.gartavia.app.helper.ErrorManager;
import com.gartavia.app.model.QuestionAnswer;
import com.gartavia.app.net.GartaViaApiService;
import com.gartavia.app.presenter.interfaces.IHelpPresenter;
import com.gartavia.app.screen.interfaces.IHelpScreen;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class HelpPresenter implements IHelpPresenter {
    private final IHelpScreen screen;
    private final DataProvider provider;
    private final GartaViaApiService service;
    /**
     * Set only at the start of needQuestionAnswer, from the provider; notifyScreen passes this
     * list to the screen.
     */
    private ArrayList<QuestionAnswer> questionAnswers;
    private static final String TAG = HelpPresenter.class.getSimpleName();

    public HelpPresenter(IHelpScreen screen, DataProvider provider, GartaViaApiService service) {
        this.screen = screen;
        this.provider = provider;
        this.service = service;
    }

    @Override
    public void needQuestionAnswer() {
        questionAnswers = provider.getQuestionAnswer();
        service.getQuestionAnswer(new Callback<ArrayList<QuestionAnswer>>() {
            @Override
            public void success(ArrayList<QuestionAnswer> questionAnswers, Response response) {
                provider.setQuestionAnswer(questionAnswers);
                provider.getQuestionAnswer();
                notifyScreen();
            }

            @Override
            public void failure(RetrofitError error) {
                Crashlytics.log(Log.ERROR, TAG, "[HelpPresenter - failure] - (line 45): " + ErrorManager.getError(error));
                Crashlytics.logException(error);

                // On failure the screen still receives the list read from the provider at the
                // start of needQuestionAnswer.
                notifyScreen();
            }
        });
    }

    private void notifyScreen() {
        screen.showQuestionAnswer(questionAnswers);
    }
}
