/*
 * Sends a report about a group when the dialog's submit button is clicked. The dialog closes, then
 * the user's token, the group uid and the typed reason go to ApiClient.postGroupAccuse.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.components.CustomDialog;

import java.util.HashMap;
import java.util.Map;

final class GroupAccuseSubmitListener 
implements View.OnClickListener
{
	/**
	 * Token, group and callback all come from the owner, so this listener keeps no request state
	 * of its own.
	 */
	final AccuseAbuseClickListener owner;
	final CustomDialog dialog;
	final CustomDialog.EditTextContent content;
	GroupAccuseSubmitListener(AccuseAbuseClickListener owner,
			CustomDialog dialog, CustomDialog.EditTextContent content)
	{
		this.owner   = owner;
		this.dialog  = dialog;
		this.content = content;
	}
	
	@Override
	public final void onClick(View v) {
		
		dialog.dismiss();
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", owner.activity.currentUser.getToken());
		params.put("group", owner.group.getUid());
		// The typed text goes as it is, even when empty.
		params.put("reason", content.getText().toString());
		
		ApiClient.postGroupAccuse(params, owner.callback);
	}
}
