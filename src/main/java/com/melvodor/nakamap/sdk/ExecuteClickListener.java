/*
 * Click handler that closes the selection dialog. It then hands the selection holder and item list
 * to a SelectedUsersRunnable, run on ApiClient's executor off the UI thread.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.sdk.MenuActivity;
import com.melvodor.libnakamap.components.CustomDialog;

import java.util.List;

public final class ExecuteClickListener
    implements android.view.View.OnClickListener
{

    final MenuActivity.UserSelection holder;

    final CustomDialog dialog;

    final List list;

    public ExecuteClickListener(MenuActivity.UserSelection holder, CustomDialog dialog, List list1)
    {
        this.holder = holder;
        this.dialog = dialog;
        list = list1;
    }

    public void onClick(View view)
    {
        // The dialog is dismissed before the work is queued, so it closes even when the executor
        // starts the task later.
        dialog.dismiss();
        MenuActivity.UserSelection selection = holder;
        List list1 = list;
        ApiClient.getExecutor().execute(new SelectedUsersRunnable(selection, list1));
    }
}
