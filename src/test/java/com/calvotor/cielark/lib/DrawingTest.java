/*
 * Robolectric tests that build each drawing class directly on the application context, with no
 * activity. They check that a sprite with no image file stays unset, that a very short move lands
 * exactly on its target, and that an animation restarts and stops cleanly. They also cover how the
 * absolute layout places children that have no params.
 */
package com.calvotor.cielark.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.calvotor.cielark.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sprites, frame animations and absolute layouts that the mini game and the main screen draw with. */
@RunWith(RobolectricTestRunner.class)
public class DrawingTest {
	final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void spriteWithoutItsFileIsNotDrawnAndAMoveShorterThanAFrameEndsOnItsTarget() {
		AXMSprite missing = new AXMSprite(context);
		missing.loadImage("no_such_file.png");
		assertNull(missing.image);

		AXMSprite sprite = new AXMSprite(context);
		sprite.makeImage(10, 10, Color.RED);
		// The 0.01 duration is shorter than one frame, so the single draw must leave the sprite
		// exactly at (50, 60).
		sprite.move(50, 60, 0.01f);
		sprite.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
		assertEquals(50, sprite.getX(), 0);
		assertEquals(60, sprite.getY(), 0);
	}

	@Test
	public void animationPlayedAgainShowsItsFirstFrameAndStopsWithNoTimerLeft() throws Exception {
		int[] frames = new int[10];
		Arrays.fill(frames, R.drawable.download_card1);
		AXMAnimation animation = new AXMAnimation(frames, true, context);
		animation.play(1000);
		// Playing again must restart at frame 0; after stop, 350 ms with no index change shows no
		// timer is still advancing frames.
		animation.play(1000);
		assertEquals(0, animation.nowIdx);
		animation.stop();
		Thread.sleep(350);
		assertEquals(0, animation.nowIdx);
	}

	@Test
	public void childWithoutParamsFillsItsLayoutAndARemovedLayoutTakesItsChildrenAlong() {
		AXMAbsoluteLayout root = new AXMAbsoluteLayout(context);
		AXMAbsoluteLayout inner = new AXMAbsoluteLayout(context);
		root.addView(inner);
		// The inner layout is placed at (30, 40) and sized 100x50; a child without params must
		// fill it, at 0 to 100 and 0 to 50 in inner coordinates.
		inner.setLayout(30, 40, 100, 50);
		View child = new View(context);
		inner.addView(child);
		root.layout(0, 0, 320, 470);
		assertEquals(0, child.getLeft());
		assertEquals(0, child.getTop());
		assertEquals(100, child.getRight());
		assertEquals(50, child.getBottom());

		// Once inner is removed, measuring root must not reach the child, so the 33x33 params
		// leave its measured width at 0.
		root.removeView(inner);
		child.setLayoutParams(new AXMAbsoluteLayout.LayoutParams(0, 0, 33, 33));
		root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
		assertEquals(0, child.getMeasuredWidth());
	}
}
