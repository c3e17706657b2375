package com.melvodor.libnakamap.components;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvodor.nakamap.sdk.ResourceHelper;

import java.util.List;

/**
 * The SDK's dialog: an optional title, a message or a content view (a list or a text field) and
 * up to two buttons. A button's listener gets the clicked button; it closes the dialog itself.
 */
public class CustomDialog extends Dialog {
    private final TextView titleView;
    private final TextView messageView;
    private final FrameLayout contentView;
    private final Button positiveButton;
    private final Button negativeButton;

    protected CustomDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceHelper.getId("layout", "lobi_custom_dialog"));
        titleView = (TextView) findViewById(ResourceHelper.getId("id", "lobi_custom_dialog_title"));
        messageView = (TextView) findViewById(ResourceHelper.getId("id", "lobi_custom_dialog_message"));
        contentView = (FrameLayout) findViewById(ResourceHelper.getId("id", "lobi_custom_dialog_content"));
        positiveButton = (Button) findViewById(ResourceHelper.getId("id", "lobi_custom_dialog_positive"));
        negativeButton = (Button) findViewById(ResourceHelper.getId("id", "lobi_custom_dialog_negative"));
    }

    /** A dialog whose body is the given text field (read it back with content.getText()). */
    public CustomDialog(Context context, EditTextContent content) {
        this(context);
        contentView.addView(content);
        contentView.setVisibility(View.VISIBLE);
    }

    /** A dialog showing a message. */
    public static CustomDialog create(Context context, String message) {
        CustomDialog dialog = new CustomDialog(context);
        dialog.setMessage(message);
        return dialog;
    }

    /** Same as create. */
    public static CustomDialog createWithMessage(Context context, String message) {
        return create(context, message);
    }

    /** Same as create. */
    public static CustomDialog createMessageDialog(Context context, String message) {
        return create(context, message);
    }

    /** Same as create. */
    public static CustomDialog createTextDialog(Context context, String message) {
        return create(context, message);
    }

    /** A dialog listing the items; a tap calls the listener with the item's position. */
    public static CustomDialog createListDialog(Context context, List<String> items, AdapterView.OnItemClickListener listener) {
        CustomDialog dialog = new CustomDialog(context);
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<String>(context,
                ResourceHelper.getId("layout", "lobi_custom_dialog_list_item"), items));
        list.setOnItemClickListener(listener);
        dialog.contentView.addView(list);
        dialog.contentView.setVisibility(View.VISIBLE);
        return dialog;
    }

    @Override
    public void setTitle(int titleId) {
        setTitleText(getContext().getString(titleId));
    }

    @Override
    public void setTitle(CharSequence title) {
        setTitleText(title == null ? null : title.toString());
    }

    public void setTitleText(String title) {
        titleView.setText(title);
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
    }

    public void setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(message == null ? View.GONE : View.VISIBLE);
    }

    public void setPositiveButton(String label, View.OnClickListener listener) {
        setButton(positiveButton, label, listener);
    }

    public void setNegativeButton(String label, View.OnClickListener listener) {
        setButton(negativeButton, label, listener);
    }

    private void setButton(Button button, String label, View.OnClickListener listener) {
        button.setText(label);
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }

    /** Same as dismiss. */
    public void close() {
        dismiss();
    }

    /** A one-line text field with a hint, used as a dialog's body. */
    public static class EditTextContent extends EditText {
        public EditTextContent(Context context, String hint) {
            super(context);
            setHint(hint);
        }

        public EditTextContent(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }
}
