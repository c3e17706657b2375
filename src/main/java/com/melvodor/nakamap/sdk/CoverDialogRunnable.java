/*
 * UI-thread step that shows the Actions dialog titled with the lobi_update_cover string, reaching
 * the fragment manager through CoverUploadPrepare and then ChangeCoverClickListener.
 */
package com.melvodor.nakamap.sdk;

final class CoverDialogRunnable
    implements Runnable
{
    final CoverUploadPrepare parent;

    CoverDialogRunnable(CoverUploadPrepare parent)
    {
        this.parent = parent;
    }

    @Override
    public final void run()
    {
        Actions.newInstance(ResourceHelper.getIdentifier("string", "lobi_update_cover"), false, false).show(this.parent.parent.fragment.getFragmentManager(), Actions.class.getCanonicalName());
    }
}
