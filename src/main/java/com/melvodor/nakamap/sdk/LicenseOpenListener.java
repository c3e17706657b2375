/*
 * Click handler that reads the bundled license text from a raw resource. It shows that text in the
 * settings web view as inline content rather than a URL, titled with the acknowledgments string.
 */
package com.melvodor.nakamap.sdk;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.melvodor.libnakamap.activity.sdk.MenuActivity;

import java.io.IOException;

public final class LicenseOpenListener implements View.OnClickListener
{
    final MenuActivity activity;

    public LicenseOpenListener(MenuActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View view)
    {
        String s;
        // A missing resource or a read error is printed and leaves s null, so the click then opens
        // nothing.
        try
        {
            s = StreamUtil.readString(activity.getResources().openRawResource(ResourceHelper.getId("raw", "lobi_license")));
        }
        catch (Resources.NotFoundException e)
        {
            e.printStackTrace();
            s = null;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            s = null;
        }
        if (s != null)
        {
            Bundle bundle = new Bundle();
            bundle.putString("path", "/settings/webview");
            bundle.putString("content", s);
            bundle.putString("actionBarTitle", activity.getString(ResourceHelper.getId("string", "lobi_acknowledgments")));
            Navigator.open(bundle);
        }
    }
}
