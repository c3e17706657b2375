/*
 * Modal chat input dialog, built and shown by its constructor. Enter in the text field clicks the
 * send button, and the send button passes the text to the page's sendChatApp JavaScript function.
 * Send and close both dismiss the dialog; they and cancelling all call viewClear on the registered
 * ShowChatWindowCommand, so a new window can be opened later.
 */
package com.calvotor.cielark.lib;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.calvotor.cielark.MainActivity;
import com.calvotor.cielark.R;
import com.calvotor.cielark.ShowChatWindowCommand;

import org.json.JSONObject;

public class AXMChatWindow implements View.OnClickListener {

	MainActivity mainActivity;
	EditText edit;
	final Dialog dialog;
	Button sendButton;
	Button closeButton;
	
	public AXMChatWindow(Activity activity) {
		
		// The activity must be a MainActivity, or this cast throws ClassCastException.
		mainActivity = (MainActivity)activity;
		
		dialog = new Dialog(mainActivity);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.chat_window);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		sendButton = (Button)dialog.findViewById(R.id.chatSendButton);
		sendButton.setOnClickListener(this);

		closeButton = (Button)dialog.findViewById(R.id.chatCloseButton);
		closeButton.setOnClickListener(this);

		edit = (EditText)dialog.findViewById(R.id.chatEditText);
		edit.setInputType(InputType.TYPE_CLASS_TEXT);
		edit.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				boolean handled = false;

				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_ENTER:
						// Enter goes through onClick, so it sends and closes exactly like a tap.
						sendButton.performClick();
						handled = true;
						break;
					}
				}
				return handled;
			}
		});
		
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface shownDialog) {
                InputMethodManager inputMethodManager = 
                 (InputMethodManager)mainActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                // The keyboard is requested once the dialog is on screen, with the field as its
                // target.
                inputMethodManager.showSoftInput(edit, 0);
            }
        });

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			   @Override
			   public void onCancel(DialogInterface dialog) {
				 // Cancelling, such as with the back key, skips onClick, so the command is
				 // released here too.
				 ShowChatWindowCommand command = (ShowChatWindowCommand)mainActivity.webViewClient.command.getCommand(ShowChatWindowCommand.cmdName);
			     command.viewClear();
			   }
		});

		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// Only send forwards text, while close just dismisses; input a"b reaches the page as
		// sendChatApp("a\"b").
		if(v == sendButton) {

			// 入力文字列をJSの文字列リテラルとしてエスケープして渡す
			mainActivity.webView.loadUrl("javascript:sendChatApp(" + JSONObject.quote(edit.getText().toString()) + ")");
		}
		
		dialog.dismiss();

		ShowChatWindowCommand command = (ShowChatWindowCommand)mainActivity.webViewClient.command.getCommand(ShowChatWindowCommand.cmdName);
	    command.viewClear();
	}
}
