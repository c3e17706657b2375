/*
 * Dismisses the loading dialog held by a UserRequestCallback when that callback posts it to the UI
 * thread.
 */
package com.melvodor.nakamap.sdk;

final class DialogDismissRunnable
    implements Runnable
{
    final UserRequestCallback callback;

    DialogDismissRunnable(UserRequestCallback callback)
    {
        this.callback = callback;
    }

    public void run()
    {
        callback.dialog.dismiss();
    }
}
