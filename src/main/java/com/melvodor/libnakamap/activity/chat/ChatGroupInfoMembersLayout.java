package com.melvodor.libnakamap.activity.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.melvodor.libnakamap.components.FramedImageLoader;
import com.melvodor.libnakamap.value.UserValue;

import java.util.List;

/**
 * The member strip of the group info screen: one row of member icons, as many as fit its width.
 * loadMembers asks the member loader for that many members; the answer comes back through
 * setMembers.
 */
public class ChatGroupInfoMembersLayout extends LinearLayout {

    /** Asked for the first count members of the group. */
    public interface OnRequestMembersListener {
        void onRequestMembers(int count);
    }

    private static final int ICON_DP = 40;
    private static final int MARGIN_DP = 4;

    private OnRequestMembersListener memberLoader;

    public ChatGroupInfoMembersLayout(Context context) {
        this(context, null);
    }

    public ChatGroupInfoMembersLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setMemberLoader(OnRequestMembersListener memberLoader) {
        this.memberLoader = memberLoader;
    }

    /** Asks the member loader for as many members as the strip shows. */
    public void loadMembers() {
        if (memberLoader != null) {
            memberLoader.onRequestMembers(getCapacity());
        }
    }

    public static void reloadMembers(ChatGroupInfoMembersLayout layout) {
        layout.loadMembers();
    }

    /**
     * Shows the icons of the first members that fit. membersCount (the group's member count) is
     * not used here: the section heading above the strip shows the count.
     */
    public void setMembers(List<UserValue> members, int membersCount) {
        removeAllViews();
        final int slot = dp(ICON_DP);
        final int count = Math.min(members.size(), getCapacity());
        for (int i = 0; i < count; i++) {
            final FramedImageLoader icon = new FramedImageLoader(getContext());
            final LayoutParams lp = new LayoutParams(slot, slot);
            lp.setMargins(dp(MARGIN_DP), dp(MARGIN_DP), dp(MARGIN_DP), dp(MARGIN_DP));
            addView(icon, lp);
            icon.loadImage(members.get(i).getIcon());
        }
    }

    /**
     * How many icons fit: the strip's width once laid out, before that the screen's width.
     */
    private int getCapacity() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        return Math.max(1, width / dp(ICON_DP + 2 * MARGIN_DP));
    }

    private int dp(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }
}
