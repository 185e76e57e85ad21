/*
 * Tour screen type that declares no methods of its own.
 */
package com.gartavia.app.screen.interfaces;

public interface ITourScreen {
}
