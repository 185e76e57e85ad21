/*
 * Builds, in code, a vertical pair of a 12sp label and an EditText, so it needs no layout
 * inflation. The hint is copied into both views, and a text watcher shows the label only while the
 * field holds text. getText, setText and the edit-text setters reach through to the inner field,
 * so callers treat the whole row as one input.
 */
package com.gartavia.app.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartavia.app.R;

/**
 * An EditText (id floating_label_edit_text) under a small label. The hint (android:hint or
 * setHint) shows inside the empty field and moves up to the label once text is typed.
 */
public class FloatLabelEditText extends LinearLayout {

    private final TextView label;
    private final EditText editText;

    public FloatLabelEditText(Context context) {
        this(context, null);
    }

    public FloatLabelEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        label = new TextView(context);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // INVISIBLE rather than GONE keeps the label's height reserved, so the field does not jump
        // when the label appears.
        label.setVisibility(INVISIBLE);
        editText = new EditText(context);
        editText.setId(R.id.floating_label_edit_text);
        // Rows of one screen share this id; each screen fills the text itself, so the framework
        // must not restore one row's text into all of them.
        editText.setSaveEnabled(false);
        addView(label, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(editText, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This also runs for setText calls, so text filled in by code shows the label too.
                label.setVisibility(TextUtils.isEmpty(s) ? INVISIBLE : VISIBLE);
            }
        });
        // Reads android:hint from the XML attributes and passes it through setHint, so the label
        // and the field start with the same text.
        final TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        setHint(a.getString(0));
        a.recycle();
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public void setHint(String hint) {
        editText.setHint(hint);
        label.setText(hint);
    }

    public EditText getEditText() {
        return editText;
    }

    public void setEditTextMaxLength(int maxLength) {
        // Replaces any earlier filters on the field, so calling it again keeps only the latest
        // limit.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public void setEditTextTypeToPassword() {
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
}
