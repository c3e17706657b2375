/*
 * Fills the last-updated text of the chat screen's pull-down component when a result arrives. A
 * non-null result is turned into a string and formatted with the lobi_last string resource.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.chat.ChatActivity;
import com.melvodor.libnakamap.components.PullDownOverScrollComponent;

public final class ChatLastUpdatedCallback
    implements ResultCallback<Object>
{
    final ChatActivity activity;

    final PullDownOverScrollComponent component;

    public ChatLastUpdatedCallback(ChatActivity activity, PullDownOverScrollComponent component)
    {
        this.activity = activity;
        this.component = component;
    }

    @Override
    public void onResult(Object obj)
    {
        // A null result leaves the text view as it was.
        if (obj != null)
        {
            // obj is reused to hold the formatted string, which the cast below relies on.
            obj = activity.getString(ResourceHelper.getId("string", "lobi_last"), new Object[] {
                obj.toString()
            });
            component.getUpdateTextView().setText(((CharSequence) (obj)));
        }
    }
}
