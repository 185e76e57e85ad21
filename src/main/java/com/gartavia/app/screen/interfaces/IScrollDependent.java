/*
 * Contract for objects that react to a scroll offset, where MoveType tells whether the movement is
 * an exit or an enter.
 */
package com.gartavia.app.screen.interfaces;

public interface IScrollDependent {

    void onScroll(float offset, MoveType type);

    public enum MoveType {
        ON_EXIT,
        ON_ENTER,
    }
}
