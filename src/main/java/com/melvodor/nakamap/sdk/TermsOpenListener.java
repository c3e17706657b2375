/*
 * Click handler that opens the settings web view screen on the terms page. Navigator gets the path
 * "/settings/webview", a fixed URL, and the localized terms title looked up by resource name.
 */
package com.melvodor.nakamap.sdk;

import android.os.Bundle;
import android.view.View;

import com.melvodor.libnakamap.activity.sdk.MenuActivity;

public final class TermsOpenListener implements View.OnClickListener
{
    final MenuActivity activity;

    public TermsOpenListener(MenuActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View view)
    {
        Bundle bundle = new Bundle();
        bundle.putString("path", "/settings/webview");
        bundle.putString("url", "http://www.service.example/terms");
        bundle.putString("actionBarTitle", activity.getString(ResourceHelper.getId("string", "lobi_terms")));
        Navigator.open(bundle);
    }
}
