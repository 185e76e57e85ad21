/*
 * Drawer screen that also renders a content string passed to it as one String.
 */
package com.gartavia.app.screen.interfaces;

public interface IHTMLInfoScreen extends IDrawerScreen {
    public void displayContent(String content);
}
