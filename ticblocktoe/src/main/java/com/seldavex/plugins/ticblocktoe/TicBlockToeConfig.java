/*
 * Declares the shared config settings this game uses: the constructor stores the plugin and lists
 * five options: announce, default board, end timer, inventory join and teleport.
 */
package com.seldavex.plugins.ticblocktoe;

import com.seldavex.boardgamesapi.BoardGameConfig;

import java.util.ArrayList;

public class TicBlockToeConfig extends BoardGameConfig {
	
	public TicBlockToeConfig(TicBlockToe plugin) {
		this.plugin = plugin;
		SETTING = new ArrayList<ConfigSetting>();
		SETTING.add(ConfigSetting.ANNOUNCE);
		SETTING.add(ConfigSetting.DEFAULT_BOARD);
		SETTING.add(ConfigSetting.END_TIMER);
		SETTING.add(ConfigSetting.INVENTORY_JOIN);
		SETTING.add(ConfigSetting.TELEPORT);
		return;
	}
	
	
}
