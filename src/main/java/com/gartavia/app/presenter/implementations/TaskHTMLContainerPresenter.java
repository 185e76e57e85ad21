/*
 * Builds the address that a task's HTML container should load and passes it to the view from a
 * background thread, so setView must be called before createURL.
 */
package com.gartavia.app.presenter.implementations;

import com.gartavia.app.model.Task;
import com.gartavia.app.net.AuthenticationModule;

public class TaskHTMLContainerPresenter {
    private TaskHTMLContainerView view;
    private final AuthenticationModule service;

    public TaskHTMLContainerPresenter(AuthenticationModule service){
        this.service = service;
    }

    public void setView(TaskHTMLContainerView view){
        if(view == null){
            throw new IllegalArgumentException("Can't set a null view to this presenter");
        }
        this.view = view;
    }

    public void createURL(final Task task) {
        new Thread(new Runnable() {
            public void run() {
                String url = task.getContainerUrl();
                // When the task asks for it, the token is refreshed and appended as an "at"
                // parameter, joined with "&" if a query already exists. For example, "page?id=1"
                // becomes "page?id=1&at=" plus the token, and "page" becomes "page?at=" plus the
                // token.
                if (task.isSendAT()) {
                    service.refreshToken();
                    String concatCaracter = "?";
                    if (url.contains("?")) concatCaracter="&";
                    url = url+concatCaracter+"at=" +service.getAccessToken();
                }
                view.showURL(url);
            }
        }).start();
    }

    public static interface TaskHTMLContainerView{
        public void showURL(String url);
    }
}
