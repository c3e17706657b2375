/*
 * Cancel button of the report reason dialog: closes the dialog and collapses the row's menu with
 * no request sent.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.components.CustomDialog;

final class ReportCancelListener implements View.OnClickListener
{
	final CustomDialog            dialog;
	final ReportClickListener     listener;
	final ChatItems.Item          item;
	final View                    view;

	ReportCancelListener( ReportClickListener listener, CustomDialog dialog, ChatItems.Item item, View view )
	{
		this.listener = listener;
		this.dialog   = dialog;
		this.item     = item;
		this.view     = view;
	}

	@Override
	public final void onClick( View v )
	{
		// このクリックリスナが登録されていたViewを非表示にする
		this.dialog.dismiss();
		// Resetting menuVisible keeps the stored item state in step with the hidden menu view.
		this.item.menuVisible = false;
		this.view.setVisibility( View.GONE );
	}
}
