/*
 * UI-thread step, posted only after a successful report, that shows the lobi_reported string as a
 * short toast. It reaches the fragment's activity through the callback and its submit listener.
 */
package com.melvodor.nakamap.sdk;

import android.widget.Toast;

final class ReportedToastRunnable
    implements Runnable
{
    final ReportResponseCallback parent;

    ReportedToastRunnable(ReportResponseCallback parent)
    {
        this.parent = parent;
    }

    @Override
    public final void run()
    {
        Toast.makeText(this.parent.parent.fragment.getActivity(), this.parent.parent.fragment.getActivity().getString(ResourceHelper.getIdentifier("string", "lobi_reported")), Toast.LENGTH_SHORT).show();
    }
}
