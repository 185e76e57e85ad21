/*
 * Marks the HTML info screen's presenter type; it declares no methods.
 */
package com.gartavia.app.presenter.interfaces;

public interface IHTMLInfoPresenter {
}
