/*
 * Splash screen shown first. In release builds it reports an install conversion, sets the game
 * server from resources and, two seconds after the first resume, hands off to the video
 * controller. In debug mode it instead shows a text field prefilled with the saved server;
 * pressing Enter saves the entry, splits it into server and device suffix, and hands off at once.
 * Deep links of the atom scheme store their cid and serial in MainActivity statics. A pause
 * cancels any pending delayed hand-off, and the next resume hands off immediately.
 */
package com.calvotor.cielark;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.calvotor.cielark.lib.AXMDevice;
import com.calvotor.cielark.lib.AXMFileController;
import com.calvotor.cielark.lib.AXMVideoController;
import com.calvotor.cielark.lib.AXMWebView;
import com.calvotor.cielark.lib.Log;

import java.util.Timer;
import java.util.TimerTask;

import jp.appAdForce.android.AdManager;

public class StartActivity extends Activity {

	Activity activity;
	AXMFileController fc;
	EditText edit;
	EditText edit2;
	/**
	 * Created with the instance on the main thread, so runnables posted to it run there.
	 */
	private Handler movieHandler = new Handler();
	/**
	 * Static, so a timer scheduled by one instance is visible to, and cancelled by, a later
	 * instance's onPause.
	 */
	private static Timer movieTimer = null;
	private static TimerTask movieTimerTask = null;
	/**
	 * Set by onPause; the next onResume then hands off at once instead of scheduling the delay, in
	 * either mode.
	 */
	private Boolean isPause = false;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.splash);

		Log.d("StartActivity", "onCreate!!");

		activity = this;

		// リリース版での自動コンバージョン計測
		if (!MainActivity.DEBUG_MODE) {
			// The conversion is sent only when the installed package name matches exactly.
			if (getPackageName().equals("com.calvotor.cielark")) {
				// for AppAdForce ユーザ獲得広告 コンバージョン計測タグ
				new AdManager(this).sendConversion("default");
		      }
		}

		Intent intent = getIntent();
		String action = intent.getAction();
		String scheme;

		if (Intent.ACTION_VIEW.equals(action)) {

			Uri uri = intent.getData();

			String uriStr = uri.toString();

			Log.d("StartActivityt", "UrlScheme=[" + uriStr + "]");

    		scheme = uri.getScheme();
    		// Query parameters absent from the URI leave these fields null; other schemes are only
    		// logged.
    		if(scheme.equals("com.calvotor.cielark.atom")) {
    			MainActivity.atomId = uri.getQueryParameter("cid");
    			MainActivity.atomSerial = uri.getQueryParameter("serial");

    			Log.d("StartActivityt", "scheme=[" + scheme + "]");
    			Log.d("StartActivityt", "cid=[" + MainActivity.atomId + "]");
    			Log.d("StartActivityt", "serial=[" + MainActivity.atomSerial + "]");
    		} else {
    			Log.d("SCHEME", "acticity:" + MainActivity.activity);
    			Log.d("SCHEME", "isLiving:" + MainActivity.isLiving);

    			if ((MainActivity.activity != null) && (MainActivity.isLiving)) {
    				Log.d("SCHEME", "startActivity!!");
    			}
    		}

		}

		if (MainActivity.DEBUG_MODE) {

			edit = new EditText(activity);

			fc = new AXMFileController(activity);
			// Restores the entry written on the last Enter; a missing or empty file falls back to
			// the local server resource.
			String str = fc.readFileText("server");
			if (str == null || str.equals("")) {
				str = activity.getResources().getString(R.string.gameServerLocal);
			}

			edit.setText(str, TextView.BufferType.NORMAL);
			edit.setTextColor(0xffffffff);
			edit.setBackgroundColor(0xff000000);
			edit.requestFocus(); // フォーカスを当てる
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

			addContentView(edit,
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			edit.setInputType(InputType.TYPE_CLASS_TEXT);
			edit.setOnKeyListener(new View.OnKeyListener() {
				public boolean onKey(View v, int keyCode, KeyEvent event) {

					boolean handled = false;

					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						switch (keyCode) {
						case KeyEvent.KEYCODE_ENTER:
							// A second Enter before this activity is gone finds the references dropped.
							if (edit == null) return true;
							Log.d("", edit.getText() + "");
							String str = edit.getText().toString();
							fc.writeFileText("server", str);
							// The first word is the server and a second word the suffix: "host
							// dev" gives suffix "dev", while "host" alone or three words leave it
							// empty.
							String[] parts = str.split(" ", 0);
							AXMWebView.gameServer = parts[0];
							
							AXMDevice.suffix = "";
							
							if(parts.length == 2) {
								AXMDevice.suffix = parts[1];
							}
							fc = null;
							edit = null;
							startMovie();
							handled = true;
							break;
						}
					}
					return handled;
				}
			});

		} else {
			// Release builds use the fixed server resource and never show the text field.
			AXMWebView.gameServer = activity.getResources().getString(R.string.gameServerSegaLive);
		}
	}
	
	@Override
	public void onStart() {
		Log.d("LIFE", "##onStart##");
	    super.onStart();
	}

	@Override
	public void onPause(){
		Log.d("LIFE", "##onPause##");
		
		super.onPause();
		isPause = true;

		// Cancelling here stops a pending delayed hand-off from firing while the activity is
		// paused.
		if (movieTimer != null) {
			movieTimer.cancel();
			movieTimer = null;
			movieTimerTask = null;
		}
	}

	@Override
	public void onResume() {

		Log.d("LIFE", "##onResume##");

		super.onResume();

		// getIntent returns the latest intent because onNewIntent stores each new one.
		AdManager ad = new AdManager(this);
		ad.sendReengagementConversion(getIntent()); // コンバージョン計測
		
		if (isPause) {
			startMovie();
		} else if (!MainActivity.DEBUG_MODE) {
			
			// A daemon timer fires once after 2000 ms; in debug mode nothing is scheduled and only
			// Enter hands off.
			movieTimer = new Timer(true);
			movieTimerTask = new TimerTask() {
				public void run() {
					
					// TimerTask runs on the timer thread; posting to movieHandler, created with this
					// instance, runs startMovie on the main thread.
					movieHandler.post(new Runnable() {
						public void run() {
							startMovie();
						}
					});
				}
			};
			movieTimer.schedule(movieTimerTask, 2000);

		}
	}

	private void startMovie() {
		
		// ステータスバーの高さを取得
		Rect rect	= new Rect();
		// The top of the visible display frame is taken as the status bar height and stored for
		// the screens that follow.
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame (rect);
		Log.d("MainActivity", "STATUS BAR HEIGHT:"+rect.top);
		
		AXMDevice.statusBarHeight = rect.top;
		
		this.startActivity(new Intent(getApplication(), AXMVideoController.class));

		// このアクティビティのトランジションを消す
		overridePendingTransition(0, 0);

		activity = null;

		finish();
	}

	@Override
	public void onStop() {
		Log.d("LIFE", "##onStop##");
	    super.onStop();
	}

	@Override
	public void onRestart() {
		Log.d("LIFE", "##onRestart##");
	    super.onRestart();
	}

	// for AppAdForce ユーザ獲得広告 再エンゲージメント計測用
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent lets onResume report the link that reopened this activity.
		setIntent(intent);
	}

}
