package com.calvotor.cielark;

import com.calvotor.cielark.lib.AXMCommand;
import com.calvotor.cielark.lib.Log;

public class ShowLobiCommand implements AXMCommand {

	public static String cmdName = "showLobi";

	@Override
	public String getCode() {
		return "window.axmapp."
				+ cmdName
				+ "=function(){"
				+ "window.location=\"axmapp:" + cmdName + "\";};";
	}

	@Override
	public void execute(MainActivity activity, String[] cmd) {

		// Only logs; this command changes no state.
		Log.d("CMD", "showLobi!!");
	}

}
