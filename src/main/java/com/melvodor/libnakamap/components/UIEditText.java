/*
 * Forwards every change of the field's text, with the field itself, to at most one listener. The
 * watcher is added once at construction and reads the listener field at each change, so
 * setOnTextChangedListener can set, replace or clear it at any time.
 */
package com.melvodor.libnakamap.components;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A text field that reports each change of its text, with itself, to one listener.
 */
public class UIEditText extends EditText {
    /** Gets the field and its new text after each change. */
    public interface OnTextChangedListener {
        void onTextChanged(UIEditText view, CharSequence text);
    }

    private OnTextChangedListener onTextChangedListener;

    public UIEditText(Context context) {
        super(context);
        init();
    }

    public UIEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // With no listener set the change is ignored; s already holds the new text at this
                // point.
                if (onTextChangedListener != null) {
                    onTextChangedListener.onTextChanged(UIEditText.this, s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Replaces any earlier listener; null stops the calls.
     */
    public void setOnTextChangedListener(OnTextChangedListener listener) {
        this.onTextChangedListener = listener;
    }
}
