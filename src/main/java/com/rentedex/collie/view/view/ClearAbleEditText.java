/*
 * Wraps an EditText built in code with a clear icon laid over its end edge, and forwards text,
 * colour, enabled state and focus calls to that inner field. The constructor first copies the
 * styled attributes onto the field and then adds both children. A text watcher shows the icon only
 * while showClearBtn is set and the text is not empty, and tapping the icon empties the field.
 * setFilterChinese adds one more input filter to whatever filters the field already has.
 */
package com.rentedex.collie.view.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.rentedex.collie.R;

/** An EditText with a clear button that shows while there is text (styleable ClearAbleEditText_ce_*). */
public class ClearAbleEditText extends FrameLayout {
    private final EditText edit;
    private final ImageView clear;

    public ClearAbleEditText(Context context) {
        this(context, null);
    }

    public ClearAbleEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        edit = new EditText(context);
        clear = new ImageView(context);
        // Hint and background are set even when their attributes are absent, so without
        // ce_background the field has no background drawable; the other attributes are applied
        // only when present.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ClearAbleEditText);
        try {
            edit.setHint(a.getString(R.styleable.ClearAbleEditText_ce_hint));
            if (a.hasValue(R.styleable.ClearAbleEditText_ce_inputType)) {
                edit.setInputType(a.getInt(R.styleable.ClearAbleEditText_ce_inputType, 0));
            }
            // maxLength defaults to -1, and only a positive value installs a LengthFilter, which
            // at this point replaces the field's filter array.
            int max = a.getInt(R.styleable.ClearAbleEditText_ce_maxLength, -1);
            if (max > 0) edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
            if (a.hasValue(R.styleable.ClearAbleEditText_ce_textColorHint)) {
                edit.setHintTextColor(a.getColor(R.styleable.ClearAbleEditText_ce_textColorHint, 0));
            }
            if (a.hasValue(R.styleable.ClearAbleEditText_ce_textSize)) {
                edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(R.styleable.ClearAbleEditText_ce_textSize, 0));
            }
            edit.setBackground(a.getDrawable(R.styleable.ClearAbleEditText_ce_background));
            // Assigned before the text watcher is added and read on every text change; it defaults
            // to true.
            showClearBtn = a.getBoolean(R.styleable.ClearAbleEditText_ce_show_clear_btn, true);
        } finally {
            // Recycled in finally so the TypedArray is released even if reading an attribute
            // throws.
            a.recycle();
        }
        addView(edit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        clear.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        clear.setVisibility(GONE);
        clear.setOnClickListener(v -> edit.setText(""));
        // FrameLayout stacks its children, so the icon sits over the right end of the field,
        // centred vertically.
        addView(clear, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        edit.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override public void afterTextChanged(Editable s) {
                // This also runs after programmatic text changes, so emptying the field with the
                // icon or with setText("") hides the icon again.
                clear.setVisibility(showClearBtn && s.length() > 0 ? VISIBLE : GONE);
            }
        });
    }

    private boolean showClearBtn;

    public EditText getEdit() {
        return edit;
    }

    public Editable getText() {
        return edit.getText();
    }

    public void setText(CharSequence text) {
        edit.setText(text);
    }

    public void setTextColor(int color) {
        edit.setTextColor(color);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        edit.addTextChangedListener(watcher);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        edit.setEnabled(enabled);
    }

    @Override
    public boolean requestFocus(int direction, android.graphics.Rect previouslyFocusedRect) {
        // A focus request on the wrapper goes straight to the inner field, so callers can focus
        // this view like a plain EditText.
        return edit.requestFocus(direction, previouslyFocusedRect);
    }

    /** Drops CJK characters as they are typed (passwords). */
    public void setFilterChinese() {
        InputFilter noChinese = (source, start, end, dest, dstart, dend) -> {
            StringBuilder kept = new StringBuilder();
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (Character.UnicodeScript.of(c) != Character.UnicodeScript.HAN) kept.append(c);
            }
            // Returning null keeps the input unchanged; otherwise only the non-Han characters are
            // inserted, e.g. typing or pasting "a中b" inserts "ab".
            return kept.length() == end - start ? null : kept;
        };
        InputFilter[] old = edit.getFilters();
        // The new filter is appended, so a LengthFilter from ce_maxLength stays in place and comes
        // before it in the array.
        InputFilter[] filters = java.util.Arrays.copyOf(old, old.length + 1);
        filters[old.length] = noChinese;
        edit.setFilters(filters);
    }
}
