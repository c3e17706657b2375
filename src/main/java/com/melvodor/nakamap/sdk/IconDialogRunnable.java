/*
 * UI-thread step that shows the Actions dialog titled with the lobi_update_icon string, reaching
 * the fragment manager through IconUploadPrepare and then ChangeProfileIconClickListener.
 */
package com.melvodor.nakamap.sdk;

final class IconDialogRunnable
    implements Runnable
{
    final IconUploadPrepare parent;

    IconDialogRunnable(IconUploadPrepare parent)
    {
        this.parent = parent;
    }

    @Override
    public final void run()
    {
        Actions.newInstance(ResourceHelper.getIdentifier("string", "lobi_update_icon"), false, false).show(this.parent.parent.fragment.getFragmentManager(), Actions.class.getCanonicalName());
    }
}
