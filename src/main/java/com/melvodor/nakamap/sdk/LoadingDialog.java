package com.melvodor.nakamap.sdk;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

/**
 * A modal progress dialog: a spinner and one line of text. It cannot be cancelled unless
 * setCancelable(true) is called.
 */
public class LoadingDialog extends Dialog {
    private final TextView messageView;

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceHelper.getId("layout", "lobi_loading_dialog"));
        messageView = (TextView) findViewById(ResourceHelper.getId("id", "lobi_loading_dialog_message"));
        setCancelable(false);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    /** Same as setMessage. */
    public void setText(String text) {
        setMessage(text);
    }
}
