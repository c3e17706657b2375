package com.melvodor.libnakamap.activity.invitation;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.melvodor.libnakamap.components.ActionBar;
import com.melvodor.nakamap.sdk.InvitationCloseListener;
import com.melvodor.nakamap.sdk.InvitationReceiver;
import com.melvodor.nakamap.sdk.InvitationWebViewClient;
import com.melvodor.nakamap.sdk.LoadingDialog;
import com.melvodor.nakamap.sdk.ReceiverBase;
import com.melvodor.nakamap.sdk.ResourceHelper;

/**
 * Route "/invitation": the invitation page of the extra "url" in a web view, titled by the extra
 * "actionBarTitle". A loading dialog shows while a page loads; the page's invitation links are
 * taken up in the app (see InvitationWebViewClient). The action bar's back button closes it.
 */
public class InvitationWebViewActivity extends Activity {
    private final ReceiverBase receiver = new InvitationReceiver(this, this);
    private LoadingDialog loadingDialog;
    private WebView webView;

    /** The loading dialog showing, or null. */
    public static LoadingDialog getLoadingDialog(InvitationWebViewActivity activity) {
        return activity.loadingDialog;
    }

    public static void setLoadingDialog(InvitationWebViewActivity activity, LoadingDialog dialog) {
        activity.loadingDialog = dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getId("layout", "lobi_invitation_web_view_activity"));

        final ActionBar actionBar = (ActionBar) findViewById(ResourceHelper.getId("id", "lobi_action_bar"));
        final ActionBar.BackableContent content = (ActionBar.BackableContent) actionBar.getContent();
        content.setText(getIntent().getStringExtra("actionBarTitle"));
        content.setOnBackButtonClickListener(new InvitationCloseListener(this));

        webView = (WebView) findViewById(ResourceHelper.getId("id", "lobi_invitation_web_view"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new InvitationWebViewClient(this));
        webView.loadUrl(getIntent().getStringExtra("url"));
        receiver.register();
    }

    @Override
    protected void onDestroy() {
        receiver.unregister();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        webView.destroy();
        super.onDestroy();
    }
}
