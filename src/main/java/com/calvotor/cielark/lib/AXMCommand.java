/*
 * Contract for bridge commands: getCode returns JavaScript installed in the page, and execute
 * handles the split command.
 */
package com.calvotor.cielark.lib;

import com.calvotor.cielark.MainActivity;

public interface AXMCommand {

	/**
	 * Parameter indexes start at 2, so one parameter means an array of length 3.
	 */
	public static int CMD_PARA0 = 2;
	public static int CMD_PARA1 = 3;
	public static int CMD_PARA2 = 4;
	public static int CMD_PARA3 = 5;
	public static int CMD_PARA4 = 6;
	public static int CMD_PARA5 = 7;
	public static int CMD_PARA6 = 8;
	public static int CMD_PARA7 = 9;
	
	public abstract String getCode();

	public abstract void execute(MainActivity activity, final String[] cmd);

}
