/*
 * OK button of the join-public dialog: records a tracking event, sends a join-group request with
 * the current user's token and the group's uid, then closes the dialog.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.components.CustomDialog;
import com.melvodor.libnakamap.value.GroupDetailValue;
import com.melvodor.libnakamap.value.UserValue;

import java.util.HashMap;

final class JoinPublicConfirmListener implements View.OnClickListener
{
	final LoadingDialog    progress;
	final CustomDialog     dialog;
	final ChatAdapter      chatAdapter;
	final GroupDetailValue groupDetail;
	final boolean          isPublic;
	final String           groupId;

	JoinPublicConfirmListener( ChatAdapter chatAdapter, GroupDetailValue groupDetail, String groupId, boolean isPublic, LoadingDialog progress,
	        CustomDialog dialog )
	{
		super();
		this.chatAdapter = chatAdapter;
		this.groupDetail = groupDetail;
		this.groupId     = groupId;
		this.isPublic    = isPublic;
		this.progress    = progress;
		this.dialog      = dialog;
	}

	@Override
	public final void onClick( View v )
	{
		Tracker.track( "BUTTON-CHAT_EDIT_JOIN_PUBLIC_OK" );

		UserValue user = Session.getCurrentUser();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put( "token", user.getToken() );
		params.put( "uid", this.groupDetail.getUid() );
		// Along with the activity, group id, detail and public flag, the callback is given the
		// current user, the adapter's adapter and the loading dialog, so the result is handled
		// with the same user, list and indicator.
		ChatAdapter.JoinPublicCallback callback = new ChatAdapter.JoinPublicCallback( this.chatAdapter.activity, this.groupId, this.groupDetail, this.isPublic );
		callback.user = user;
		callback.adapter = this.chatAdapter.adapter;
		callback.setProgress( this.progress );
		ApiClient.joinGroup( params, callback );
		// Only the confirm dialog is closed here; the loading dialog stays open and has been
		// handed to the callback.
		this.dialog.dismiss();
	}
}
