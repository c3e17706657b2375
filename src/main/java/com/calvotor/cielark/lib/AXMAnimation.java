/*
 * Frame animation built from one sprite per image resource. play splits the total duration evenly
 * into a period and starts a daemon timer whose task advances the current frame index, while draw
 * paints the sprite at that index. The index is thus written on the timer thread and read on the
 * drawing thread. A non-repeating animation stops its timer at the end, and draw then reports
 * completion to the listener on each call; stop also reports, but only if a timer was running.
 */
package com.calvotor.cielark.lib;

import android.content.Context;
import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.Timer;
import java.util.TimerTask;

public class AXMAnimation {

	public Boolean visible;

	private ArrayList<AXMSprite> spriteList; // スプライトリスト

	int nowIdx;
	int maxIdx;

	Boolean isRepeat;
	private long timing;
	private Timer dispTimer = null;
	private TimerTask dispTimerTask;
	private OnFrameAnimationComplete listener = null;
	/**
	 * Self reference handed to the listener.
	 */
	private AXMAnimation myAnime;

	/**
	 * 画像コンストラクタ
	 *
	 * @param list
	 * @param repeat
	 * @param ctx
	 */
	public AXMAnimation(int[] list,Boolean repeat, final Context ctx) {
		

		isRepeat = repeat;

		this.visible = true;

		myAnime = this;
		
		this.spriteList = new ArrayList<AXMSprite>();

		for (int id : list) {
			AXMSprite sp = new AXMSprite(ctx);
			sp.loadImage(id);
			sp.isFast = true;
			spriteList.add(sp);
		}
	}

	public void setFrameAnimationCompleteListener(OnFrameAnimationComplete listener) {
		this.listener = listener;
	}

	public void removeFrameAnimationCompleteListener() {
		this.listener = null;
	}

	public void move(float x,float y) {
		for(AXMSprite sprite : spriteList) {
			sprite.move(x, y, 0);
		}
	}

	public void scale(float dx, float dy) {
		for(AXMSprite sprite : spriteList) {
			sprite.scale(dx, dy, 0);
		}
	}

	// アニメスプライトを全削除
	public void removeAllSprite() {
		if(dispTimer != null) {
			dispTimer.cancel();
			dispTimer = null;
		}

		for(AXMSprite sp :spriteList) {
			sp.removeSprite();
		}

		this.spriteList.clear();
		this.spriteList = null;
	}

	// duration = total time
	public void play(long duration) {

		maxIdx = spriteList.size();
		nowIdx = 0;

		// Integer period: 1000 ms over 3 frames gives 333 ms; an empty list throws
		// ArithmeticException, and a period of 0 makes schedule throw IllegalArgumentException.
		timing = duration / maxIdx;

		// A timer still running from an earlier play would advance the index too.
		if(dispTimer != null) {
			dispTimer.cancel();
		}
		dispTimer = new Timer(true);
		dispTimerTask = new dispTimerTask();
		// The first run comes after one frame time, so the first frame is shown for it too.
		dispTimer.schedule(dispTimerTask, timing, timing);
	}
	
	public void stop() {
		if(dispTimer != null) {
			dispTimer.cancel();
			dispTimer = null;
			if(listener != null) {
				listener.onFrameAnimationComplete(myAnime, "frame");
			}
		}
	}

	class dispTimerTask extends TimerTask {
		public void run() {

			nowIdx++;
			// When repeating, 3 frames cycle 0, 1, 2, 0; otherwise the index stays at maxIdx,
			// which draw treats as finished.
			if (nowIdx == maxIdx) {
				if (isRepeat) {
					nowIdx = 0;
				} else {
					// Read once: stop() on another thread may clear the field meanwhile.
					Timer timer = dispTimer;
					if (timer != null) {
						timer.cancel();
					}
					dispTimer = null;
				}
			}
		}
	}

	public void draw(Canvas canvas) {
		if(visible) {

			if(nowIdx<maxIdx) {
				AXMSprite sp = spriteList.get(nowIdx);
				sp.draw(canvas);
			}

			if(nowIdx >= maxIdx) {
				if(!isRepeat && listener != null) {
					listener.onFrameAnimationComplete(myAnime, "frame");
				}
			}
		}
	}

	public interface OnFrameAnimationComplete extends EventListener
    {
        void onFrameAnimationComplete(AXMAnimation entry, String type);
    }
}
