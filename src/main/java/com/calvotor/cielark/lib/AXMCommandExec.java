/*
 * Dispatches text commands to handler objects by name. The constructor registers one AXMCommand
 * per name in a HashMap and joins each handler's getCode() into the code field. execute picks the
 * handler named by the second element of a split command and passes it the activity and the full
 * array. getCommand does the same lookup. The map is filled once and not changed afterwards.
 */
package com.calvotor.cielark.lib;

import com.calvotor.cielark.BattleLtvCommand;
import com.calvotor.cielark.BattleTimerCommand;
import com.calvotor.cielark.CacheClearCommand;
import com.calvotor.cielark.CachePageCommand;
import com.calvotor.cielark.DataDownloadCommand;
import com.calvotor.cielark.GuildNameCommand;
import com.calvotor.cielark.HideLoadingCommand;
import com.calvotor.cielark.HideMenuCommand;
import com.calvotor.cielark.MainActivity;
import com.calvotor.cielark.MemberCommand;
import com.calvotor.cielark.MiniGameCommand;
import com.calvotor.cielark.NameAndTimerCommand;
import com.calvotor.cielark.OpenUrlCommand;
import com.calvotor.cielark.PlayBgmCommand;
import com.calvotor.cielark.PlayJingleCommand;
import com.calvotor.cielark.PlaySeCommand;
import com.calvotor.cielark.PurchaseCommand;
import com.calvotor.cielark.ReauthorizeCommand;
import com.calvotor.cielark.SetClipboardCommand;
import com.calvotor.cielark.SetUserIdCommand;
import com.calvotor.cielark.ShowAppStoreCommand;
import com.calvotor.cielark.ShowChatWindowCommand;
import com.calvotor.cielark.ShowLoadingCommand;
import com.calvotor.cielark.ShowLobiCommand;
import com.calvotor.cielark.ShowMenuCommand;
import com.calvotor.cielark.ShowOfferCommand;
import com.calvotor.cielark.SoundMenuCommand;
import com.calvotor.cielark.TutorialCommand;

import java.util.HashMap;
import java.util.Map;

public class AXMCommandExec {
	/**
	 * Holds the joined getCode() text of the registered handlers. It is package-visible and set
	 * only in the constructor.
	 */
	String	code = "";

	/**
	 * Keyed by each handler's static cmdName. If two handlers shared a name, the later put would
	 * replace the earlier one.
	 */
	private Map<String, AXMCommand> map = new HashMap<String, AXMCommand>();

	public AXMCommandExec() {
		map.put(MemberCommand.cmdName, new MemberCommand());
		map.put(ShowMenuCommand.cmdName, new ShowMenuCommand());
		map.put(HideMenuCommand.cmdName, new HideMenuCommand());
		// sound
		map.put(SoundMenuCommand.cmdName, new SoundMenuCommand());
		map.put(PlayBgmCommand.cmdName, new PlayBgmCommand());
		map.put(PlayJingleCommand.cmdName, new PlayJingleCommand());
		map.put(PlaySeCommand.cmdName, new PlaySeCommand());
		map.put(TutorialCommand.cmdName, new TutorialCommand());
		map.put(GuildNameCommand.cmdName, new GuildNameCommand());
		map.put(BattleTimerCommand.cmdName, new BattleTimerCommand());
		map.put(NameAndTimerCommand.cmdName, new NameAndTimerCommand());
		map.put(PurchaseCommand.cmdName, new PurchaseCommand());
		map.put(DataDownloadCommand.cmdName, new DataDownloadCommand());
		map.put(ShowLoadingCommand.cmdName,  new ShowLoadingCommand());
		map.put(HideLoadingCommand.cmdName,  new HideLoadingCommand());
		map.put(ShowOfferCommand.cmdName,    new ShowOfferCommand());
		map.put(ReauthorizeCommand.cmdName,  new ReauthorizeCommand());
		map.put(ShowAppStoreCommand.cmdName, new ShowAppStoreCommand());
		map.put(OpenUrlCommand.cmdName,      new OpenUrlCommand());
		map.put(SetClipboardCommand.cmdName, new SetClipboardCommand());
		map.put(CacheClearCommand.cmdName,   new CacheClearCommand());
		map.put(SetUserIdCommand.cmdName,    new SetUserIdCommand());
		map.put(CachePageCommand.cmdName,    new CachePageCommand());
		map.put(ShowLobiCommand.cmdName,     new ShowLobiCommand());
		map.put(ShowChatWindowCommand.cmdName,new ShowChatWindowCommand());
		map.put(MiniGameCommand.cmdName,     new MiniGameCommand());
		map.put(BattleLtvCommand.cmdName,    new BattleLtvCommand());

		code = "";
		// HashMap iteration order is not the order of the put calls, so the handler codes are
		// joined in an unspecified order.
		for (Map.Entry<String, AXMCommand> item : map.entrySet() ) {
			code += item.getValue().getCode();
		}
	}

	/**
	 * cmd must have at least two elements. Element 1 is the command name, and the whole array,
	 * including element 0 and any arguments, goes to the handler unchanged. An unknown name does
	 * nothing and raises no error.
	 */
	public void execute(MainActivity activity, String[] cmd) {
		AXMCommand axmCommand = map.get(cmd[1]);
		if( axmCommand != null ) {
			axmCommand.execute(activity, cmd);
		}
	}

	/**
	 * Returns null when no handler is registered under cmd.
	 */
	public AXMCommand getCommand(String cmd) {
		return map.get(cmd);
	}
}
