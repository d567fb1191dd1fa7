/*
 * Declares which shared config settings this game uses and registers its prize amounts, 100 for
 * "Complete" and 1 for "PerPair", as extras on the PRIZES setting.
 */
package com.seldavex.plugins.mastermined;

import com.seldavex.boardgamesapi.BoardGameConfig;

import java.util.ArrayList;
import java.util.HashMap;

public class MasterMinedConfig extends BoardGameConfig{
	public MasterMinedConfig(MasterMined plugin) {
		this.plugin = plugin;
		this.SETTING = new ArrayList<BoardGameConfig.ConfigSetting>();
		SETTING.add(ConfigSetting.DEFAULT_BOARD);
		SETTING.add(ConfigSetting.END_TIMER);
		SETTING.add(ConfigSetting.INVENTORY_JOIN);
		SETTING.add(ConfigSetting.PRIZES);
		SETTING.add(ConfigSetting.TELEPORT);
		
		HashMap<String, Integer> prizes = new HashMap<String, Integer>();
		prizes.put("Complete", 100);
		prizes.put("PerPair", 1);
		ConfigSetting.PRIZES.setExtras(plugin, prizes);
	}
}
