/*
 * Registers the game's config settings and tests whether a player stands near the red or blue side
 * of a named board, by Z band, world and distance.
 */
package com.seldavex.plugins.battlesheep;

import com.seldavex.boardgamesapi.BoardGameConfig;

import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class BattleSheepConfig extends BoardGameConfig {
	public BattleSheepConfig(BattleSheep battleSheep) {
		this.plugin = battleSheep;

		this.SETTING = new ArrayList<ConfigSetting>();
		this.SETTING.add(ConfigSetting.ANNOUNCE);
		this.SETTING.add(ConfigSetting.DEFAULT_BOARD);
		this.SETTING.add(ConfigSetting.END_TIMER);
		this.SETTING.add(ConfigSetting.TELEPORT);
	}

	public boolean isNearRed(Player player, String board) {
		// The red point lies 6 blocks along Z from the board corner, so a corner at Z 10 puts it
		// at Z 16 and the eye's block Z must lie from 11 to 21.
		Location loc = this.getBoardCorner(board).add(0, 0, 6);
		if (player.getEyeLocation().getBlockZ() < loc.getBlockZ() - 5)
			return false;
		if (player.getEyeLocation().getBlockZ() > loc.getBlockZ() + 5)
			return false;
		// The world check must come before the distance call, because Bukkit's distance throws
		// when the two locations are in different worlds.
		if (loc.getWorld() != player.getWorld())
			return false;
		double dist = loc.distance(player.getLocation());
		if (dist > 15)
			return false;
		return true;
	}

	public boolean isNearBlue(Player player, String board) {
		// The blue point is the red point moved 25 blocks along X, and the same Z band and
		// 15-block limit apply.
		Location loc = this.getBoardCorner(board).add(25, 0, 6);
		if (player.getEyeLocation().getBlockZ() < loc.getBlockZ() - 5)
			return false;
		if (player.getEyeLocation().getBlockZ() > loc.getBlockZ() + 5)
			return false;
		if (loc.getWorld() != player.getWorld())
			return false;
		double dist = loc.distance(player.getLocation());
		if (dist > 15)
			return false;
		return true;
	}
}
