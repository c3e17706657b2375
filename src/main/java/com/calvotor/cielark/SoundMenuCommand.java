/*
 * Maps window.axmapp.soundMenu() to axmapp:soundMenu and opens at most one sound menu window per
 * command instance.
 */
package com.calvotor.cielark;

import com.calvotor.cielark.lib.AXMCommand;
import com.calvotor.cielark.lib.AXMSoundMenu;
import com.calvotor.cielark.lib.Log;

public class SoundMenuCommand implements AXMCommand {

	public static String cmdName = "soundMenu";
	AXMSoundMenu view = null;
	
	@Override
	public String getCode() {
		return "window.axmapp."
				+ cmdName
				+ "=function(){"
				+ "window.location=\"axmapp:" + cmdName + "\";};";
	}

	@Override
	public void execute(final MainActivity activity,final String[] cmd) {

		Log.d("CMD", "SoundMenu!!");
			
		// While a window is held, repeated calls do nothing; viewClear must run when that window
		// closes before another can open.
		if(view == null) {
			view = new AXMSoundMenu(activity);
			view.showWindow();
		}
	}
	
	public void viewClear() {
		this.view = null;
	}
}
