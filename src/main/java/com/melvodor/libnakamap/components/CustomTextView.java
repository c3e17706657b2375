/*
 * A text view that reports taps on URLSpan links to a listener. onTouchEvent uses findLink to map
 * the touch point to a character offset and the span covering it. The view passes the touch on to
 * TextView when no link is hit or no listener is set.
 */
package com.melvodor.libnakamap.components;

import android.content.Context;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A text view whose links (URLSpans in its text) are reported to a listener when tapped, instead
 * of being opened.
 */
public class CustomTextView extends TextView {
    /** Gets the tapped link's URL. */
    public interface OnTextLinkClickedListener {
        void onTextLinkClicked(CustomTextView view, String url);
    }

    private OnTextLinkClickedListener onTextLinkClickedListener;

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTextLinkClickedListener(OnTextLinkClickedListener listener) {
        this.onTextLinkClickedListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        URLSpan link = findLink(event);
        // The whole touch is consumed while it stays on a link, so DOWN and MOVE return true and
        // the view still gets the UP that fires the listener.
        if (link != null && onTextLinkClickedListener != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                onTextLinkClickedListener.onTextLinkClicked(this, link.getURL());
            }
            return true;
        }
        // No link or no listener: normal TextView handling.
        return super.onTouchEvent(event);
    }

    private URLSpan findLink(MotionEvent event) {
        CharSequence text = getText();
        Layout layout = getLayout();
        // Plain text has no spans, and a view not yet laid out has no layout to measure, so
        // neither can hold a link.
        if (!(text instanceof Spanned) || layout == null) {
            return null;
        }
        // Turns view coordinates into layout coordinates by removing padding and adding scroll;
        // for example, a touch at x 50 with left padding 10 and no scroll gives 40.
        int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
        int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, x);
        // Takes only the first of the spans covering the touched character.
        URLSpan[] spans = ((Spanned) text).getSpans(offset, offset, URLSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
