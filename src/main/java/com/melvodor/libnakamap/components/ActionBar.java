package com.melvodor.libnakamap.components;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvodor.libnakamap.activity.group.GroupListActivity_;
import com.melvodor.nakamap.sdk.ResourceHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK screens' title bar (id lobi_action_bar in their layouts): a content on the left and
 * buttons on the right. The content is a {@link SelectAccountContent} when the layout says
 * android:tag="select_account" or the screen is the group list, otherwise a
 * {@link BackableContent} (android:text gives its first title).
 */
public class ActionBar extends LinearLayout {
    private final FrameLayout contentFrame;
    private final LinearLayout buttons;
    private final View content;
    private final Map<String, View> namedButtons = new HashMap<String, View>();

    public ActionBar(Context context) {
        this(context, null);
    }

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        if (getBackground() == null) {
            setBackgroundResource(ResourceHelper.getId("color", "lobi_action_bar_background"));
        }
        LayoutInflater.from(context).inflate(ResourceHelper.getId("layout", "lobi_action_bar"), this, true);
        contentFrame = (FrameLayout) findViewById(ResourceHelper.getId("id", "lobi_action_bar_content"));
        buttons = (LinearLayout) findViewById(ResourceHelper.getId("id", "lobi_action_bar_buttons"));
        Object kind = getTag();
        if ("select_account".equals(kind) || (kind == null && context instanceof GroupListActivity_)) {
            content = new SelectAccountContent(context);
        } else {
            BackableContent backable = new BackableContent(context);
            if (attrs != null) {
                android.content.res.TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.text });
                CharSequence title = a.getText(0);
                a.recycle();
                if (title != null) {
                    backable.setText(title.toString());
                }
            }
            content = backable;
        }
        contentFrame.addView(content, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The content: a BackableContent or a SelectAccountContent (see the class comment). */
    public View getContent() {
        return content;
    }

    /** Adds a {@link Button} or {@link TextButton} at the right end. */
    public void addButton(View button) {
        buttons.addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** Adds the button and keeps it under name for updateButton. */
    public void putButton(String name, Button button) {
        View old = namedButtons.put(name, button);
        if (old != null) {
            buttons.removeView(old);
        }
        addButton(button);
    }

    /** Redraws the button kept under name (nothing if there is none). */
    public void updateButton(String name) {
        View button = namedButtons.get(name);
        if (button != null) {
            button.refreshDrawableState();
            button.invalidate();
        }
    }

    public void clearButtons() {
        buttons.removeAllViews();
        namedButtons.clear();
    }

    /** An icon button. Its state marks an editing screen's mode; an editing state shows it selected. */
    public static class Button extends ImageView {
        /** Default: not editing. Editable: editing, nothing to save yet. Editable enable: there are changes to save. */
        public enum State {
            STATE_DEFAULT, STATE_EDITABLE, STATE_EDITABLE_ENABLE
        }

        private State state = State.STATE_DEFAULT;

        public Button(Context context) {
            super(context);
            init();
        }

        public Button(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        private void init() {
            setScaleType(ScaleType.CENTER);
            setMinimumWidth(getResources().getDimensionPixelSize(ResourceHelper.getId("dimen", "lobi_action_bar_button_width")));
            setBackgroundResource(ResourceHelper.getId("drawable", "lobi_action_bar_button_background"));
        }

        public void setIconImage(int drawableId) {
            setImageResource(drawableId);
        }

        public void setState(State state) {
            this.state = state;
            setSelected(state != State.STATE_DEFAULT);
        }

        public State getState() {
            return state;
        }
    }

    /**
     * An icon button with a badge text over its corner (for example an unread count). It shows
     * selected while what it opened is shown.
     */
    public static class TextButton extends FrameLayout {
        private final ImageView icon;
        private final TextView badge;

        public TextButton(Context context) {
            this(context, null);
        }

        public TextButton(Context context, AttributeSet attrs) {
            super(context, attrs);
            LayoutInflater.from(context).inflate(ResourceHelper.getId("layout", "lobi_action_bar_text_button"), this, true);
            setMinimumWidth(getResources().getDimensionPixelSize(ResourceHelper.getId("dimen", "lobi_action_bar_button_width")));
            setBackgroundResource(ResourceHelper.getId("drawable", "lobi_action_bar_button_background"));
            icon = (ImageView) findViewById(ResourceHelper.getId("id", "lobi_action_bar_text_button_icon"));
            badge = (TextView) findViewById(ResourceHelper.getId("id", "lobi_action_bar_text_button_badge"));
        }

        public void setIconImage(int drawableId) {
            icon.setImageResource(drawableId);
        }

        /** Shows text in the badge. */
        public void setText(String text) {
            badge.setText(text);
            badge.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }

        /** Hides the badge, keeping its text. */
        public void clearBadge() {
            badge.setVisibility(View.GONE);
        }

        /** Empties and hides the badge. */
        public void resetBadge() {
            badge.setText("");
            badge.setVisibility(View.GONE);
        }

        /** Shows the button selected, its badge read (hidden). */
        public void markRead() {
            setSelected(true);
            clearBadge();
        }

        public void deselect() {
            setSelected(false);
        }

        /** Redraws the button after its icon or state changed. */
        public void refresh() {
            refreshDrawableState();
            invalidate();
        }
    }

    /** A content with a back button and a title. */
    public static class BackableContent extends LinearLayout {
        private final View backButton;
        private final TextView title;

        public BackableContent(Context context) {
            this(context, null);
        }

        public BackableContent(Context context, AttributeSet attrs) {
            super(context, attrs);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            LayoutInflater.from(context).inflate(ResourceHelper.getId("layout", "lobi_action_bar_backable_content"), this, true);
            backButton = findViewById(ResourceHelper.getId("id", "lobi_action_bar_back_button"));
            title = (TextView) findViewById(ResourceHelper.getId("id", "lobi_action_bar_title"));
        }

        public void setOnBackButtonClickListener(View.OnClickListener listener) {
            backButton.setOnClickListener(listener);
        }

        public void setText(String text) {
            title.setText(text);
        }
    }

    /** A content showing the current account's icon and name, with a mark that it opens a choice. */
    public static class SelectAccountContent extends LinearLayout {
        private final ImageLoaderView icon;
        private final TextView name;

        public SelectAccountContent(Context context) {
            this(context, null);
        }

        public SelectAccountContent(Context context, AttributeSet attrs) {
            super(context, attrs);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            setBackgroundResource(ResourceHelper.getId("drawable", "lobi_action_bar_button_background"));
            LayoutInflater.from(context).inflate(ResourceHelper.getId("layout", "lobi_action_bar_select_account_content"), this, true);
            icon = (ImageLoaderView) findViewById(ResourceHelper.getId("id", "lobi_action_bar_account_icon"));
            name = (TextView) findViewById(ResourceHelper.getId("id", "lobi_action_bar_account_name"));
        }

        /** Shows the icon at url. */
        public void setIcon(String url) {
            icon.loadImage(url);
        }

        public void setText(String text) {
            name.setText(text);
        }
    }
}
