/*
 * Click handler that opens the settings web view screen on the help page. Navigator gets the path
 * "/settings/webview", a fixed URL, and the localized help title looked up by resource name.
 */
package com.melvodor.nakamap.sdk;

import android.os.Bundle;
import android.view.View;

import com.melvodor.libnakamap.activity.sdk.MenuActivity;

public final class HelpOpenListener implements View.OnClickListener
{
    final MenuActivity activity;

    public HelpOpenListener(MenuActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View view)
    {
        Bundle bundle = new Bundle();
        bundle.putString("path", "/settings/webview");
        bundle.putString("url", "http://www.service.example/faq");
        bundle.putString("actionBarTitle", activity.getString(ResourceHelper.getId("string", "lobi_help")));
        Navigator.open(bundle);
    }
}
