/*
 * A full-screen loading overlay: a half-transparent button covers the screen and an animated
 * spinner sits at its center. show sizes the layout to the whole screen, makes it visible and
 * starts the animation. dismiss hides it and stops the animation.
 */
package com.calvotor.cielark.lib;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.calvotor.cielark.MainActivity;
import com.calvotor.cielark.R;

public class AXMDispLoading extends AXMAbsoluteLayout {
	MainActivity                mainActivity;
	int                         screenWidth;
	int                         screenHeight;
	ImageButton                 back;
	ImageView                   spinner;
	AnimationDrawable           anime;

	public AXMDispLoading(Context context) {
		super(context);

		// The cast requires the context to be a MainActivity.
		mainActivity 	 = (MainActivity)context;
		screenWidth  = AXMDevice.getScreenWidth();
		screenHeight = AXMDevice.getScreenHeight();

		double rate = (double)screenWidth / 640.0;
		// The spinner is 148 px on a 640 px-wide basis. On a 1080x1920 screen the rate is 1.6875,
		// which gives 249 px, placed 415 px from the left and 835 px from the top.
		int size = (int)(148 * rate);

		back = new ImageButton(context);
		// 0x80000000 is black at half alpha. This full-screen button dims the page and takes the
		// touches behind the spinner.
		back.setBackgroundColor(0x80000000);
		addView(back);

		spinner = new ImageView(context);
		spinner.setImageResource(R.drawable.now_loading);
		AXMAbsoluteLayout.LayoutParams params = new AXMAbsoluteLayout.LayoutParams((screenWidth - size)/2, (screenHeight - size)/2, size, size);
		spinner.setLayoutParams(params);
		addView(spinner);

		// The cast requires now_loading to be an AnimationDrawable.
		anime = (AnimationDrawable)spinner.getDrawable();
	}

	public void show() {
		// セットアップ
		setLayout(0, 0, screenWidth, screenHeight);
		// 見えるようにする
		setVisibility(VISIBLE);
		anime.start();
	}

	public void dismiss() {
		// 見えないようにする
		setVisibility(INVISIBLE);
		anime.stop();
	}
}
