package com.melvodor.nakamap.sdk;

final class DialogDismissRunnable
    implements Runnable
{
    final UserRequestCallback callback;

    DialogDismissRunnable(UserRequestCallback userrequestcallback)
    {
        callback = userrequestcallback;
    }

    /**
     * Posted to the UI thread so the dialog is dismissed there.
     */
    public void run()
    {
        callback.dialog.dismiss();
    }
}
