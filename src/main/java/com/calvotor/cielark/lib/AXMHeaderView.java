/*
 * Builds a header laid out for a 640px-wide design and scaled to the display width: a coloured bar
 * with two single-line texts, and a tab just below the bar that opens the global menu through
 * MainActivity. Every position and size is multiplied by one scale factor computed in the
 * constructor, so the children keep their proportions at any screen width. setBattleTimer starts a
 * countdown that repaints the right-hand text once a second on the view's Handler, and it replaces
 * any countdown already running.
 */
package com.calvotor.cielark.lib;

import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calvotor.cielark.MainActivity;

/**
 * The header: a bar with the guild name and the battle countdown, and below it the "MENU" tab,
 * which stays on screen while the bar is slid up and opens the menu when tapped.
 */
public class AXMHeaderView extends AXMAbsoluteLayout implements View.OnClickListener {

	private MainActivity mainActivity;
	TextView             guildName;
	TextView             battleTimer;
	Button               menuTab;
	private Handler      handler = new Handler();
	private int          restSeconds;

	// 640px幅基準のサイズ
	public AXMHeaderView(MainActivity activity) {
		super(activity);
		mainActivity = activity;
		// For example, a display width of 1080 gives a rate of 1.6875, so the 90px bar becomes
		// 151px high after int truncation.
		double rate = (double)AXMDevice.getDispAreaWidth() / 640.0;
		int headHeight = (int)(90 * rate);
		int tabHeight  = (int)(68 * rate);

		View bar = new View(activity);
		bar.setBackgroundColor(0xFF20305A);
		bar.setLayoutParams(new AXMAbsoluteLayout.LayoutParams(0, 0, (int)(640 * rate), headHeight));
		addView(bar);

		guildName = makeText(rate, Gravity.LEFT | Gravity.CENTER_VERTICAL);
		guildName.setLayoutParams(new AXMAbsoluteLayout.LayoutParams((int)(20 * rate), 0, (int)(400 * rate), headHeight));
		battleTimer = makeText(rate, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		battleTimer.setLayoutParams(new AXMAbsoluteLayout.LayoutParams((int)(420 * rate), 0, (int)(200 * rate), headHeight));

		menuTab = new Button(activity);
		menuTab.setBackgroundColor(0xFF3A6FD8);
		menuTab.setTextColor(Color.WHITE);
		menuTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(28 * rate));
		menuTab.setPadding(0, 0, 0, 0);
		// The tab's top is headHeight, so it sits directly under the bar and stays visible when
		// the bar is slid up; x 492 plus width 128 ends at 620 of 640.
		menuTab.setLayoutParams(new AXMAbsoluteLayout.LayoutParams((int)(492 * rate), headHeight, (int)(128 * rate), tabHeight));
		menuTab.setOnClickListener(this);
		addView(menuTab);
	}

	/**
	 * The text is added to this layout before it is returned, so callers only need to set its
	 * layout params.
	 */
	private TextView makeText(double rate, int gravity) {
		TextView text = new TextView(mainActivity);
		text.setTextColor(Color.WHITE);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(30 * rate));
		text.setGravity(gravity);
		text.setSingleLine(true);
		addView(text);
		return text;
	}

	/** MENUタブの表示切替 */
	public void menuVisible(int visibility) {
		menuTab.setVisibility(visibility);
	}

	/** MENUタブの文字窓に出す文字数 */
	public void setMenuTitleCount(int count) {
		menuTab.setMaxEms(count);
	}

	public void setMenuText(String text) {
		menuTab.setText(text);
	}

	public void setGuildName(String name) {
		guildName.setText(name);
	}

	/** バトル残り時間（分、秒）を表示し、1秒ごとに減らす */
	public void setBattleTimer(int minutes, int seconds) {
		// Removing the pending callback first stops two countdowns from running at once, which
		// would decrement twice a second.
		handler.removeCallbacks(countDown);
		restSeconds = minutes * 60 + seconds;
		countDown.run();
	}

	private final Runnable countDown = new Runnable() {
		public void run() {
			// For example, restSeconds 125 shows "02:05"; at 0 it shows "00:00" and posts nothing
			// more, so the countdown ends there.
			battleTimer.setText(String.format("%02d:%02d", restSeconds / 60, restSeconds % 60));
			if (restSeconds > 0) {
				restSeconds--;
				handler.postDelayed(this, 1000);
			}
		}
	};

	/** MENUタブ: メニューを出し、ページを暗くして閉じるタップを待つ */
	@Override
	public void onClick(View v) {
		// Opens the menu and shows the activity's close button, which the user taps to dismiss the
		// menu.
		mainActivity.globalMenuShow(true);
		mainActivity.closeButton.setVisibility(VISIBLE);
	}
}
