/*
 * Inflates its layout into itself once, in the constructor, and keeps the four child views in
 * final fields. setGroup can then be called again and again to refill them without looking the
 * views up anew.
 */
package com.melvodor.libnakamap.activity.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvodor.libnakamap.components.FramedImageLoader;
import com.melvodor.libnakamap.value.GroupValue;
import com.melvodor.nakamap.sdk.ResourceHelper;

/**
 * The header of the chat list (layout lobi_chat_list_header): the group's icon, name, description
 * and member count.
 */
public class ChatListHeaderComponent extends LinearLayout {
    private final FramedImageLoader icon;
    private final TextView name;
    private final TextView description;
    private final TextView members;

    public ChatListHeaderComponent(Context context) {
        this(context, null);
    }

    public ChatListHeaderComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // This is 12 dp turned into pixels with the screen density and cut to an int. For example,
        // at density 2.0 it gives 24 pixels of padding on every side.
        final int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        // attachToRoot is true, so the layout's views become children of this LinearLayout, and
        // the findViewById calls below search them.
        LayoutInflater.from(context).inflate(ResourceHelper.getId("layout", "lobi_chat_list_header"), this, true);
        icon = (FramedImageLoader) findViewById(ResourceHelper.getId("id", "lobi_chat_list_header_icon"));
        name = (TextView) findViewById(ResourceHelper.getId("id", "lobi_chat_list_header_name"));
        description = (TextView) findViewById(ResourceHelper.getId("id", "lobi_chat_list_header_description"));
        members = (TextView) findViewById(ResourceHelper.getId("id", "lobi_chat_list_header_members"));
    }

    /** Shows the group. */
    public void setGroup(GroupValue group) {
        icon.loadImage(group.getIcon());
        name.setText(group.getName());
        description.setText(group.getDescription());
        // The description line is hidden when the description is null or empty, so it takes no
        // space in the header.
        description.setVisibility(group.getDescription() == null || group.getDescription().length() == 0 ? View.GONE : View.VISIBLE);
        // The member count is passed as the format argument of the lobi_chat_members_count string.
        members.setText(getContext().getString(ResourceHelper.getId("string", "lobi_chat_members_count"), group.getMembersCount()));
    }
}
