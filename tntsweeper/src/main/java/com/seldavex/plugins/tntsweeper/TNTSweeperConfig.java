/*
 * Describes TNTSweeper's per-board settings on top of the shared BoardGameConfig: the constructor
 * lists the five common settings this game uses, and the getters read a board's size, TNT
 * probability and prize multiplier through plugin.CONFIG under the key names saveBoard writes.
 */
package com.seldavex.plugins.tntsweeper;

import com.seldavex.boardgamesapi.BoardGameConfig;

import java.util.ArrayList;

public class TNTSweeperConfig extends BoardGameConfig{

public TNTSweeperConfig(TNTSweeper plgn){
    plugin = plgn;
    
    SETTING = new ArrayList<BoardGameConfig.ConfigSetting>();
    
    SETTING.add(BoardGameConfig.ConfigSetting.ANNOUNCE);
    SETTING.add(BoardGameConfig.ConfigSetting.DEFAULT_BOARD);
    SETTING.add(BoardGameConfig.ConfigSetting.END_TIMER);
    SETTING.add(BoardGameConfig.ConfigSetting.INVENTORY_JOIN);
    SETTING.add(BoardGameConfig.ConfigSetting.TELEPORT);
}
/**
 * Returns the playable height, without the border, as saveBoard stored it.
 */
public int getBoardHeight(String board){
	return plugin.CONFIG.getBoardInt(board, "Size.H");
}
public int getBoardWidth(String board){
	return plugin.CONFIG.getBoardInt(board, "Size.W");
}

public double getMultiplier(String board){
	return plugin.CONFIG.getBoardDouble(board, "PrizeMultiplier");
	
}
public double getBoardProb(String board){
	return plugin.CONFIG.getBoardDouble(board, "Size.Prob");
}

}
