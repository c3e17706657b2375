/*
 * Button whose background switches between a normal and a pressed image, each optionally darkened
 * by a gray lighting filter; setLayout gives it an absolute-layout position and size.
 */
package com.calvotor.cielark.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.Button;

public class AXMButton extends Button {

	StateListDrawable stateList = new StateListDrawable();
	
	public AXMButton(Context context) {
		super(context);
	}
	
	public void setImages(int normal, Boolean normFlg, int push, Boolean pushFlg) {
		stateList = new StateListDrawable();
		BitmapDrawable drawableNorm;
		BitmapDrawable drawablePush;
		if(normFlg) {
			drawableNorm = setColorFilter(normal, Color.GRAY);
		} else {
			drawableNorm = (BitmapDrawable)getResources().getDrawable(normal);
		}
		
		if(pushFlg) {
			drawablePush = setColorFilter(push, Color.GRAY);
		} else {
			drawablePush = (BitmapDrawable)getResources().getDrawable(push);
		}
				
		// Both states require enabled, and the minus sign means not pressed, so a disabled button
		// matches neither image.
		stateList.addState(new int[]{ android.R.attr.state_enabled, -android.R.attr.state_pressed } , drawableNorm);
		stateList.addState(new int[]{ android.R.attr.state_enabled, android.R.attr.state_pressed } , drawablePush);
		
		setBackgroundDrawable(stateList);
	}
	
	private BitmapDrawable setColorFilter(int id, int color) {
		
		Bitmap icon = BitmapFactory.decodeResource(getResources(), id);
		// An empty bitmap of the same size and format receives the filtered copy.
		Bitmap bitmap = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), icon.getConfig());

		// Color.GRAY multiplies each channel by 0x88/0xFF with no added light, so 255 becomes 136.
		LightingColorFilter filter = new LightingColorFilter(color, 0);
		Canvas canvas = new Canvas(bitmap);
		Paint p = new Paint();
		p.setColorFilter(filter);
		canvas.drawBitmap(icon, 0, 0, p);
		
		BitmapDrawable d = new BitmapDrawable(bitmap);
		
		// The source can be recycled because the drawable holds the separate copy.
		icon.recycle();
		
		return d;
	}
	
	public void setLayout(int x, int y, int w, int h) {
		setLayoutParams(new AXMAbsoluteLayout.LayoutParams(x, y, w, h));
	}

}
