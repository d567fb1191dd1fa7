/*
 * Fills the inherited setting list with the options this game supports and attaches per-difficulty
 * number tables to the bonus-time and prize settings.
 */
package com.seldavex.plugins.wooldoku;

import com.seldavex.boardgamesapi.BoardGameConfig;

import java.util.ArrayList;
import java.util.HashMap;

public class WoolDokuConfig extends BoardGameConfig {
	
	public WoolDokuConfig (WoolDoku plgn) {

		plugin = plgn;
		// A new list replaces any earlier one, leaving just the ten settings below.
		SETTING = new ArrayList<ConfigSetting>();
		SETTING.add(ConfigSetting.ANNOUNCE);
		SETTING.add(ConfigSetting.DEFAULT_BOARD);
		SETTING.add(ConfigSetting.DEFAULT_DIFFICULTY);
		SETTING.add(ConfigSetting.END_TIMER);
		SETTING.add(ConfigSetting.HINT_MULTIPLIER);
		SETTING.add(ConfigSetting.INVENTORY_JOIN);
		SETTING.add(ConfigSetting.CHECK_LOSS);
		SETTING.add(ConfigSetting.TELEPORT);
		SETTING.add(ConfigSetting.BONUS_TIME);
		SETTING.add(ConfigSetting.PRIZES);
		
		// Keys are difficulty names; for "Hard" this gives 320 here and 200 for prizes.
		HashMap<String, Integer> bonus = new HashMap<String, Integer>();
		bonus.put("Easy", 90);
		bonus.put("Medium", 180);
		bonus.put("Hard", 320);
		ConfigSetting.BONUS_TIME.setExtras(plugin, bonus);
		
		HashMap<String, Integer> prizes = new HashMap<String, Integer>();
		prizes.put("Easy", 50);
		prizes.put("Medium", 100);
		prizes.put("Hard", 200);
		ConfigSetting.PRIZES.setExtras(plugin, prizes);

	}
}
