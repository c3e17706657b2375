/*
 * Item listener for the trash list dialog. It keeps the shown labels and the four label strings,
 * and on a tap posts a TrashActionRunnable with the tapped position to the activity's UI thread,
 * where the label is matched.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

final class TrashItemClickListener
    implements AdapterView.OnItemClickListener
{
    final TrashClickListener parent;
    /**
     * The same list passed to createListDialog, so a position indexes the label the user saw.
     */
    final List items;
    final String removeMemberLabel;
    final String blockLabel;
    final String removeFromLabel;
    final String accuseLabel;

    TrashItemClickListener(TrashClickListener parent, List items, String removeMemberLabel, String blockLabel, String removeFromLabel, String accuseLabel)
    {
        this.parent = parent;
        this.items = items;
        this.removeMemberLabel = removeMemberLabel;
        this.blockLabel = blockLabel;
        this.removeFromLabel = removeFromLabel;
        this.accuseLabel = accuseLabel;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View v, int position, long id)
    {
        this.parent.fragment.getActivity().runOnUiThread(new TrashActionRunnable(this, position));
    }
}
