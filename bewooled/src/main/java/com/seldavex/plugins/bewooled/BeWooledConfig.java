/*
 * Configures the game by handing the plugin to the inherited board game configuration and
 * declaring which shared configuration settings it uses.
 */
package com.seldavex.plugins.bewooled;

import com.seldavex.boardgamesapi.BoardGameConfig;

import java.util.ArrayList;

public class BeWooledConfig extends BoardGameConfig {
    public BeWooledConfig(BeWooled bewooled_plugin) {
        plugin = bewooled_plugin;
        // Assigns a new list, so this game's settings are exactly the five added below.
        SETTING = new ArrayList<ConfigSetting>();
        SETTING.add(ConfigSetting.ANNOUNCE);
        SETTING.add(ConfigSetting.DEFAULT_BOARD);
        SETTING.add(ConfigSetting.END_TIMER);
        SETTING.add(ConfigSetting.INVENTORY_JOIN);
        SETTING.add(ConfigSetting.TELEPORT);
    }
}
