/*
 * Feeds an expandable list of questions and answers. Each QuestionAnswer is one group showing its
 * question, with exactly one child showing its answer. Rows are reused through holders stored in
 * the view tag, and setQuestionAnswer swaps the whole list and refreshes the view.
 */
package com.gartavia.app.screen.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.gartavia.app.R;
import com.gartavia.app.model.QuestionAnswer;

import java.util.ArrayList;

public class HelpAdapter extends BaseExpandableListAdapter {

    ArrayList<QuestionAnswer> questionAnswer;
    private final Context context;

    public HelpAdapter(Context context) {
        // Starts with an empty list, so getGroupCount is 0 until setQuestionAnswer supplies data.
        this(context, new ArrayList<QuestionAnswer>());
    }

    public HelpAdapter(Context context, ArrayList<QuestionAnswer> questionAnswer) {
        this.context = context;
        this.questionAnswer = questionAnswer;
    }

    @Override
    public int getGroupCount() {
        return questionAnswer.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group has exactly one child, its answer, so getChild returns the same
        // QuestionAnswer as getGroup and ignores childPosition.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return questionAnswer.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return questionAnswer.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // All ids are 0, which matches hasStableIds returning false.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    public void setQuestionAnswer(ArrayList<QuestionAnswer> questionAnswer) {
        // The list is kept by reference, not copied here, so later changes made by the caller show
        // up on the next redraw.
        this.questionAnswer = questionAnswer;
        notifyDataSetChanged();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        HolderParent holder = null;
        // A recycled view is reused only when its tag holds a HolderParent; otherwise a fresh
        // question row is inflated and tagged with a new holder.
        if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof HolderParent) {
            holder = (HolderParent) convertView.getTag();
        }
        if (holder == null) {
            convertView = View.inflate(context, R.layout.row_question, null);
            holder = new HolderParent(convertView);
            convertView.setTag(holder);
        }
        QuestionAnswer questionAnswer = this.questionAnswer.get(groupPosition);
        // A null entry is skipped, leaving the row's text and enabled state as they were.
        if (questionAnswer != null) {
            holder.setTextQuestion(questionAnswer.getQuestion());
            holder.setExpanded(isExpanded);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        HolderChildren holder = null;
        // Same reuse rule as getGroupView, keyed on HolderChildren and the answer row layout.
        if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof HolderChildren) {
            holder = (HolderChildren) convertView.getTag();
        }
        if (holder == null) {
            convertView = View.inflate(context, R.layout.row_answer, null);
            holder = new HolderChildren(convertView);
            convertView.setTag(holder);
        }
        QuestionAnswer questionAnswer = this.questionAnswer.get(groupPosition);
        if (questionAnswer != null)
            holder.setTextAnswer(questionAnswer.getAnswer());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Answer rows cannot be selected.
        return false;
    }

    /**
     * Holds the question TextView of one group row. setExpanded makes the TextView enabled while
     * the group is open and disabled while it is closed.
     */
    class HolderParent {

        @InjectView(R.id.tv_question) TextView tvQuestion;

        public HolderParent(View view) {
            ButterKnife.inject(this, view);
        }

        private void setTextQuestion(String question) {
            tvQuestion.setText(question);
        }

        private void setExpanded(final boolean isExpanded) {
            tvQuestion.setEnabled(isExpanded);
        }

    }

    /**
     * Holds the answer TextView of one child row.
     */
    class HolderChildren {
        @InjectView(R.id.tv_answer) TextView tvAnswer;

        public HolderChildren(View view) {
            ButterKnife.inject(this, view);
        }

        private void setTextAnswer(String answer) {
            tvAnswer.setText(answer);
        }

    }
}
