/*
 * Shows a full-screen popup of sound and notification toggles and keeps them in step with
 * MainActivity's string flags. Each toggle change updates the matching MainActivity field and
 * saves it through AXMFileController. The BGM toggle also starts or stops playback. Pressing close
 * converts the three notification flags to "1" or "0" and posts them, with the user and session
 * IDs, to the push-setting URL. It then clears the sound-menu command's view and dismisses the
 * popup without waiting for the reply, and the response callbacks return through a Handler to
 * dismiss the loading indicator or show a network error.
 */
package com.calvotor.cielark.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.ToggleButton;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.calvotor.cielark.MainActivity;
import com.calvotor.cielark.R;
import com.calvotor.cielark.SoundMenuCommand;

import java.util.HashMap;

public class AXMSoundMenu implements View.OnClickListener{

	
	MainActivity mainActivity;
		
	private PersistentCookieStore cookieStore;
	private AsyncHttpClient client;
	     
	View parentView;
	View popupView;
	PopupWindow popupWindow;
	
	AXMFileController fileCtrl;
	
	ToggleButton bgmToggle;
	ToggleButton seToggle;
	ToggleButton battleStartToggle;
	ToggleButton battleHelpToggle;
	ToggleButton helpToggle;
	
	Button closeButton;
	
	Handler handler;
	
	/**
	 * The activity must be a MainActivity whose optionView is already set, since the popup is
	 * anchored to it. Each flag field read below must hold a string, and only a case-insensitive
	 * "true" leaves its toggle checked.
	 */
	public AXMSoundMenu(Activity _activity){
		
		this.mainActivity = (MainActivity)_activity;
		this.parentView = this.mainActivity.optionView;
		this.fileCtrl = new AXMFileController(_activity);
		
		LayoutInflater layoutInflater = (LayoutInflater) this.mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.popupView = layoutInflater.inflate(R.layout.sound_menu, null);
		this.popupView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT));
		
		this.popupWindow = new PopupWindow(this.parentView);
		this.popupWindow.setContentView(this.popupView);
        this.popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		
        // toggle
        bgmToggle = (ToggleButton)popupView.findViewById(R.id.bgmToggle);
        // Checked states are set before any listener is attached, so this initial sync neither
        // writes files nor starts or stops music.
        bgmToggle.setChecked(Boolean.valueOf(mainActivity.bgmFlg));
        seToggle = (ToggleButton)popupView.findViewById(R.id.seToggle);
        seToggle.setChecked(Boolean.valueOf(mainActivity.seFlg));
        battleStartToggle = (ToggleButton)popupView.findViewById(R.id.battleStartToggle);
        battleStartToggle.setChecked(Boolean.valueOf(mainActivity.battleStartFlg));
        battleHelpToggle = (ToggleButton)popupView.findViewById(R.id.battleHelpToggle);
        battleHelpToggle.setChecked(Boolean.valueOf(mainActivity.battleHelpFlg));
        helpToggle = (ToggleButton)popupView.findViewById(R.id.helpToggle);
        helpToggle.setChecked(Boolean.valueOf(mainActivity.helpFlg));
        
        // Each listener stores the new state in MainActivity as the string "true" or "false" and
        // persists it through fileCtrl under a key equal to the field name. Only the BGM listener
        // also acts at once, by starting or stopping playback.
        bgmToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            	
            	mainActivity.bgmFlg = String.valueOf(isChecked);
            	fileCtrl.writeFileText("bgmFlg", mainActivity.bgmFlg);
            	if(isChecked){
            		mainActivity.soundCtrl.playBgm2();
            	}else{
            		mainActivity.soundCtrl.stopBgm();
            	}
            }
        });
        seToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        
            	mainActivity.seFlg = String.valueOf(isChecked);
            	fileCtrl.writeFileText("seFlg", mainActivity.seFlg);
            }
        });
        battleStartToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            	
            	mainActivity.battleStartFlg = String.valueOf(isChecked);
            	fileCtrl.writeFileText("battleStartFlg", mainActivity.battleStartFlg);
            }
        });
        battleHelpToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            	
            	mainActivity.battleHelpFlg = String.valueOf(isChecked);
            	fileCtrl.writeFileText("battleHelpFlg", mainActivity.battleHelpFlg);
            }
        });
        helpToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            	
            	mainActivity.helpFlg = String.valueOf(isChecked);
            	fileCtrl.writeFileText("helpFlg", mainActivity.helpFlg);
            }
        });
        
        // button
        closeButton = (Button)popupView.findViewById(R.id.closeButton);
        closeButton.setOnClickListener(this);
	}
	
	public void showWindow(){
		// Anchored to parentView at zero offset, with width and height both set to match parent.
		this.popupWindow.showAsDropDown(this.parentView, 0, 0);
	}

	@Override
	public void onClick(View v) {
		if(v == closeButton){
			// 本人サーバに登録
			handler = new Handler();
			
			// 本人サーバ
			String battleFlg = mainActivity.battleStartFlg.equals("true") ? "1" : "0";
			// Only the exact lowercase string "true" maps to "1"; anything else, including "TRUE",
			// sends "0", and a null flag throws here.
			String helpFlg = mainActivity.battleHelpFlg.equals("true") ? "1" : "0";
			String reliefFlg = mainActivity.helpFlg.equals("true") ? "1" : "0";
			HashMap<String, String> infoMap = new HashMap<String, String>();
			infoMap.put("device", "2");	// android
			infoMap.put("userid", mainActivity.userID); 
			infoMap.put("battlepushflg", battleFlg);	// 対戦申込プッシュ通知(0:受け取らない、1:受け取る)
			infoMap.put("helppushflg", helpFlg);	// 救援申込プッシュ通知(0:受け取らない、1:受け取る)
			infoMap.put("reliefpushflg", reliefFlg);	// 救援受領プッシュ通知(0:受け取らない、1:受け取る)
			infoMap.put("sess_id", mainActivity.sessionID);
			RequestParams params = new RequestParams(infoMap);
			
			// A new client and cookie store are made on each close. The persistent cookie store
			// lets the post carry cookies saved on the device, and the timeout value is in
			// milliseconds, so the limit is 30 seconds.
			this.client = new AsyncHttpClient();
			this.cookieStore = new PersistentCookieStore(this.mainActivity);
			this.client.setCookieStore(this.cookieStore);
			this.client.setTimeout(30000);
			// The loading indicator shown here is dismissed in onSuccess, while the failure
			// callback shows the network error instead.
			mainActivity.loading.show();
			this.client.post(mainActivity.webView.getPushSettingtUrl(), params, new AsyncHttpResponseHandler() {
			
				@Override
				public void onSuccess(String content) {
					//  ここが成功処理
					Log.d("AXMSoundMenu","touroku success." + content);
					
					// handler is created in onClick on the UI thread, so these runnables touch
					// views on that thread and not on the HTTP callback thread.
					handler.post(new Runnable(){
						
						public void run() {
							mainActivity.loading.dismiss();
						}
					});
				}

				@Override
				public void onFailure(Throwable error, String content) {
					// ここが 全てのエラー処理
					Log.d("AXMSoundMenu","touroku Failure." + content);
					
					// ネットワークエラーの表示
					handler.post(new Runnable(){
						
						public void run() {
							mainActivity.showNetworkError(false);
						}
					});
				}
			});

			// These steps run as soon as the post is queued, not when it answers, so the command
			// view is cleared and the popup closes while the request is still in flight. The
			// registry must return a SoundMenuCommand for this cast.
			SoundMenuCommand command = (SoundMenuCommand) mainActivity.webViewClient.command.getCommand(SoundMenuCommand.cmdName);
			command.viewClear();
			
			this.popupWindow.dismiss();
		}
	}

}
