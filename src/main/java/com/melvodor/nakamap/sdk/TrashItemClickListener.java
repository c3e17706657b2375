package com.melvodor.nakamap.sdk;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

/**
 * Hands the clicked position on with the same list that was shown, so the position always indexes
 * the item the user saw.
 */
final class TrashItemClickListener
    implements AdapterView.OnItemClickListener
{
    final TrashClickListener parent;
    final List items;
    final String removeMemberLabel;
    final String blockLabel;
    final String removeFromLabel;
    final String accuseLabel;

    TrashItemClickListener(TrashClickListener paramTrashClickListener, List paramList, String paramString1, String paramString2, String paramString3, String paramString4)
    {
        this.parent = paramTrashClickListener;
        this.items = paramList;
        this.removeMemberLabel = paramString1;
        this.blockLabel = paramString2;
        this.removeFromLabel = paramString3;
        this.accuseLabel = paramString4;
    }

    @Override
    public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
    {
        this.parent.fragment.getActivity().runOnUiThread(new TrashActionRunnable(this, paramInt));
    }
}
