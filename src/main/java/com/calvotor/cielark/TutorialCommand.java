/*
 * Maps window.axmapp.tutorial(flg) to axmapp:tutorial:flg; a flag of "1" marks the tutorial
 * finished and, when Noah is connected, places its banner in the activity's banner container.
 */
package com.calvotor.cielark;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.calvotor.cielark.lib.AXMCommand;
import com.calvotor.cielark.lib.Log;

import jp.noahapps.sdk.Noah;

public class TutorialCommand implements AXMCommand {

	View popupView;
	PopupWindow popupWindow;
	View parentView;

	public static String cmdName = "tutorial";

	@Override
	public String getCode() {
		return "window.axmapp." + cmdName + "=function(flg){"
				+ "window.location=\"axmapp:" + cmdName + ":\"+ flg ;};";
	}

	@Override
	public void execute(final MainActivity activity, final String[] cmd) {

		Log.d("CMD", "tutorial!!");
		
		// Anything but exactly one parameter is ignored.
		if(cmd.length != CMD_PARA1) return;
		
		if(!cmd[CMD_PARA0].equals("undefined") && cmd[CMD_PARA0].equals("1")) {
			activity.isTutorialEnd = true;
			if(Noah.isConnect()) {

				Noah.setBannerEffect(400);
				View bannerView = Noah.getBanner(100);

				if(bannerView != null) {
					
					int diff = (Build.DEVICE.equals("N-08D")) ? 25 : 0 ;
					// Scales the 50-unit offset from a 640-wide design: a 1080-wide screen gives
					// stretch 1.6875 and an offset of 84.
					double stretch = activity.screenWidth/640.0;

					bannerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					// With dispAreaHeight 1600 and that offset, the banner's Y becomes -800 + 84 =
					// -716, minus diff on the one matched device.
					bannerView.setY(-activity.dispAreaHeight / 2 + (int)(50 * stretch) - diff);
					
					// Clears any earlier banner so only the newest one shows.
					activity.noahView.removeAllViews();
					activity.noahView.addView(bannerView);
					activity.noahView.setVisibility(View.VISIBLE);
				}
			}
		}

	}

}
