/*
 * Keeps a list of elements and, for each row, either reuses the renderer stored on a recycled view
 * or asks the prototype for a new one; render then produces the row's view. setElements swaps the
 * list and notifies the attached list view, so replacing the list through it refreshes the rows.
 */
package com.gartavia.app.screen.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gartavia.app.customViews.Renderer;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter drawing each element with a renderer made from the prototype. A recycled row view
 * keeps its renderer as tag and is rendered again with the new element.
 */
public class RendererAdapter<T> extends BaseAdapter {

    private final LayoutInflater inflater;
    private final Renderer<T> prototype;
    private final Context context;

    private List<T> elements = new ArrayList<>();

    public RendererAdapter(LayoutInflater inflater, Renderer<T> prototype, Context context) {
        this.inflater = inflater;
        this.prototype = prototype;
        this.context = context;
    }

    /**
     * Returns the adapter's own list, not a copy; changing it directly needs a
     * notifyDataSetChanged call afterwards.
     */
    public List<T> getElements() {
        return elements;
    }

    public void setElements(List<T> elements) {
        this.elements = elements;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return elements.size();
    }

    @Override
    public T getItem(int position) {
        return elements.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not stay stable when the list changes.
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        final T element = getItem(position);
        final Renderer<T> renderer;
        // The instanceof test also rejects a recycled view whose tag is not a Renderer; such a
        // view is dropped and a new renderer is made.
        if (convertView != null && convertView.getTag() instanceof Renderer) {
            renderer = (Renderer<T>) convertView.getTag();
            renderer.setContent(element);
        } else {
            renderer = prototype.newRenderer(element, inflater, parent);
        }
        return renderer.render(context);
    }
}
