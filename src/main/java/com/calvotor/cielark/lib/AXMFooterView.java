/*
 * A row of five footer buttons, each of which loads a page into the activity's web view. The
 * constructor creates the buttons, gives each its footer image for both states, and lays them out
 * left to right, scaled to the display-area width. onClick first closes any open purchase window.
 * It then removes the mini game, hides the close button and loads the URL from the footerButtons
 * array at the button's index.
 */
package com.calvotor.cielark.lib;

import android.content.Context;
import android.view.View;

import com.calvotor.cielark.MainActivity;
import com.calvotor.cielark.R;

import java.util.HashMap;
import java.util.Map;

public class AXMFooterView extends AXMAbsoluteLayout implements View.OnClickListener {
	/**
	 * Reloaded from resources on each construction and read by index 0 to 4 in onClick, so the
	 * array needs at least five entries.
	 */
	public static String[]          footerButtons;
	private static String           KEY_TOP = "top";
	private static String           KEY_QUEST = "quest";
	private static String           KEY_STRONG = "strong";
	private static String           KEY_DECK = "deck";
	private static String           KEY_MENU = "menu";

	/**
	 * Set only when the menu button closes an open purchase window; nothing here resets it.
	 */
	public static Boolean delayMenu = false;

	public AXMTwitter               twController;

	private String[]                buttons     = new String[]{KEY_TOP,KEY_QUEST,KEY_STRONG,KEY_DECK,KEY_MENU};
	// 640px幅基準のボタンサイズ
	private int[][]                 buttonSize = new int[][]{{126,80},{128,80},{132,80},{128,80},{126,80}};
	private Map<String, AXMButton>  map = new HashMap<String, AXMButton>();

	private MainActivity            mainActivity;

	public AXMFooterView(Context context) {
		super(context);

		mainActivity 	 = (MainActivity)context;
		footerButtons = mainActivity.getResources().getStringArray(R.array.footerButtons);

		// ボタン作成
		int len = buttons.length;
		for( int i = 0; i < len; i++ ) {
			AXMButton button = new AXMButton(context);
			map.put(buttons[i], button);
			addView(button);
		}

		map.get(KEY_TOP).setImages(R.drawable.footer1, false, R.drawable.footer1, true);
		map.get(KEY_QUEST).setImages(R.drawable.footer2, false, R.drawable.footer2, true);
		map.get(KEY_STRONG).setImages(R.drawable.footer3, false, R.drawable.footer3, true);
		map.get(KEY_DECK).setImages(R.drawable.footer4, false, R.drawable.footer4, true);
		map.get(KEY_MENU).setImages(R.drawable.footer5, false, R.drawable.footer5, true);
		// 座標セット
		double rate = (double)AXMDevice.getDispAreaWidth()/640.0;
		int setX = 0;
		for( int i = 0; i < len; i++ )
		{
			int w = (int)(buttonSize[i][0] * rate);
			int h = (int)(buttonSize[i][1] * rate);
			map.get(buttons[i]).setLayout(setX,0,w,h);
			setX += w;
		}

		for( int i = 0; i < len; i++ ) {
			map.get(buttons[i]).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// An open purchase window is closed and its reference dropped before navigating. The menu
		// button uses closeWindow and sets delayMenu; the other buttons use closeWindowAndMove.
		if(mainActivity.axmPurchase != null) {
			if(v == map.get(KEY_MENU)){
				delayMenu = true;
				mainActivity.axmPurchase.closeWindow();
			}else {
				mainActivity.axmPurchase.closeWindowAndMove();
			}
			mainActivity.axmPurchase = null;
		}
		if(v == map.get(KEY_TOP)){
			Log.d("CLICK", "TOP");
			mainActivity.removeMiniGame();
			mainActivity.closeButton.setVisibility(INVISIBLE);
			mainActivity.webView.loadMenu(footerButtons[0]);
		}else if (v == map.get(KEY_QUEST)){
			Log.d("CLICK", "QUEST");
			mainActivity.removeMiniGame();
			mainActivity.closeButton.setVisibility(INVISIBLE);
			// Only the quest page gets the session ID appended as a query parameter.
			mainActivity.webView.loadMenu(footerButtons[1]+"?session_id="+mainActivity.sessionID);
		}else if (v == map.get(KEY_STRONG)){
			Log.d("CLICK", "STRONG");
			mainActivity.removeMiniGame();
			mainActivity.closeButton.setVisibility(INVISIBLE);
			mainActivity.webView.loadMenu(footerButtons[2]);
		}else if (v == map.get(KEY_DECK)){
			Log.d("CLICK", "DECK");
			mainActivity.removeMiniGame();
			mainActivity.closeButton.setVisibility(INVISIBLE);
			mainActivity.webView.loadMenu(footerButtons[3]);
		}else if (v == map.get(KEY_MENU)){
			Log.d("CLICK", "MENU");
			mainActivity.removeMiniGame();
			mainActivity.closeButton.setVisibility(INVISIBLE);
			mainActivity.webView.loadMenu(footerButtons[4]);
		}
	}
}
