/*
 * Supplies task pages to the quest pager, one fragment per task, chosen by the task's type string.
 * Only the first currentPage tasks are exposed, so later ones stay unreachable until unlocked.
 * setElements loads the list, and setCurrentPage and moveNext raise the limit and move the pager
 * to the newest page. Fragments are kept in a list by position and reused by getItem.
 */
package com.gartavia.app.screen.task;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.gartavia.app.model.Task;

import java.util.ArrayList;
import java.util.List;

public class TasksPagerAdapter extends FragmentStatePagerAdapter {
    private static final String TAG = TasksPagerAdapter.class.getSimpleName();

    private final boolean readOnly;
    private List<Task> elements = new ArrayList<Task>();
    private ArrayList<TaskFragment> fragments = new ArrayList<TaskFragment>();

    private final ViewPager pager;

    /**
     * One-based count of reachable pages. It starts at 1, so the first task is visible once
     * elements arrive.
     */
    private int currentPage;

    public TasksPagerAdapter(FragmentManager fm, Context ctx, ViewPager pager, boolean readOnly) {
        super(fm);
        this.pager = pager;
        currentPage = 1;
        this.readOnly = readOnly;
    }

    @Override
    public TaskFragment getItem(int position) {
        TaskFragment f = null;
        // A stored fragment is reused. Otherwise one is built from the task and inserted at its
        // position, marked last when it is the list's final task.
        if (position < fragments.size()) {
            f = fragments.get(position);
        }
        if (f == null) {
            Task task = elements.get(position);
            boolean lastTask = (position + 1) == elements.size();
            f = generateFragment(task, lastTask);
            fragments.add(position, f);
        }
        return f;
    }

    private TaskFragment generateFragment(Task task, boolean lastTask) {
        TaskFragment f;
        String type = task.getType();

        Crashlytics.log(Log.DEBUG, TAG, "[TasksPagerAdapter - generateFragment] - (line 63): " + task);

        if ("text".equals(type)) {
            f = TaskSimpleTextFragment.newInstance(task, readOnly, lastTask);
        } else if ("radio".equals(type)) {
            f = TaskRadioFragment.newInstance(task, readOnly, lastTask);
        } else if ("check".equals(type)) {
            f = TaskCheckFragment.newInstance(task, readOnly, lastTask);
        } else if ("takePicture".equals(type)) {
            f = TaskTakePictureFragment.newInstance(task, readOnly, lastTask);
        } else if ("actionTask".equals(type)) {
            f = TaskActionFragment.newInstance(task, readOnly, lastTask);
        } else if ("scanQR".equals(type)) {
            f = TaskScanQRFragment.newInstance(task, readOnly, lastTask);
        } else if ("rating".equals(type)) {
            f = TaskRatioFragment.newInstance(task, readOnly, lastTask);
        } else if ("htmlContainer".equals(type)) {
            f = TaskHTMLFragment.newInstance(task, readOnly, lastTask);
        } else {
            f = TaskActionFragment.newInstance(task, readOnly, lastTask);
            Crashlytics.log(Log.WARN, TAG, "[TasksPagerAdapter - getItem] - (line 46): should not be here");
        }
        return f;
    }

    @Override
    public int getCount() {
        // With 5 tasks and currentPage 3 the pager shows 3 pages; an empty list gives 0.
        return Math.min(elements.size(), currentPage);
    }

    public void setCurrentPage(int page) {
        // A page past the end, such as 5 for 4 tasks, is cut to the list size.
        if (page > elements.size()) {
            page = elements.size();
        }
        this.currentPage = page;
        notifyDataSetChanged();
        // Builds fragments for every reachable page before the pager moves.
        updateMissedFragment(this.currentPage);
        // The index equals the reachable count, one past the last page. The pager clamps it and
        // shows the newest page.
        pager.setCurrentItem(page, true);
    }

    /**
     * Makes sure a fragment exists for every page before the given position.
     */
    private void updateMissedFragment(int position) {
        for (int i = 0; i < position; i++) {
            getItem(i);
        }
    }

    public void moveNext() {
        // At the last task nothing changes, so repeated calls stay within the list.
        if (this.currentPage < elements.size()) {
            this.currentPage++;
            notifyDataSetChanged();
            pager.setCurrentItem(this.currentPage, true);
        }
    }

    public void setElements(List<Task> elements) {
        this.elements = elements;
        // currentPage is not reset, so a new list is shown up to the previous limit.
        notifyDataSetChanged();
    }
}
