/*
 * Base for list-row renderers, holding the row's content and root view. Subclasses implement
 * create to build a fresh renderer for a row and render to fill the row view from content.
 * newRenderer only forwards to create.
 */
package com.gartavia.app.customViews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One list row. A prototype (no-arg constructor) makes a renderer per row with create; the row
 * view carries its renderer as tag, so a recycled view is rendered again with new content.
 */
public abstract class Renderer<T> {

    protected T content;

    protected View rootView;

    public Renderer() {
    }

    public Renderer(T content, LayoutInflater inflater, ViewGroup parent) {
        // Only content is stored; inflater and parent are left for the subclass.
        this.content = content;
    }

    protected abstract <T> Renderer create(T content, LayoutInflater inflater, ViewGroup parent);

    public abstract View render(Context ctx);

    /**
     * A new renderer with its own row view for the given content.
     */
    @SuppressWarnings("unchecked")
    public Renderer<T> newRenderer(T content, LayoutInflater inflater, ViewGroup parent) {
        return create(content, inflater, parent);
    }

    public void setContent(T content) {
        this.content = content;
    }
}
