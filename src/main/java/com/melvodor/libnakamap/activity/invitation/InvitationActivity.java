package com.melvodor.libnakamap.activity.invitation;

import android.app.Activity;
import android.os.Bundle;

import com.melvodor.libnakamap.components.CustomDialog;
import com.melvodor.nakamap.sdk.InvitationDismissClickListener;
import com.melvodor.nakamap.sdk.InvitationDismissListener;
import com.melvodor.nakamap.sdk.InvitationHandler;
import com.melvodor.nakamap.sdk.InviteLinkParser;
import com.melvodor.nakamap.sdk.ResourceHelper;

/**
 * Takes up an invitation link opened from outside the SDK (the intent's data, a
 * nakamap://invitation?.. link) as the invitation page does. A link that is no invitation gets a
 * notice instead; the screen closes when the notice does.
 */
public class InvitationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (InvitationHandler.handle(this, InviteLinkParser.parse(getIntent().getData()))) {
            return;
        }
        final CustomDialog dialog = CustomDialog.create(this,
                getString(ResourceHelper.getId("string", "lobi_invitation_not_available")));
        dialog.setPositiveButton(getString(android.R.string.ok), new InvitationDismissClickListener(this, dialog));
        dialog.setOnDismissListener(new InvitationDismissListener(this));
        dialog.show();
    }
}
