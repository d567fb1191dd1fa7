/*
 * Handles block clicks and movement for players in a game and for spectators. Left clicks remove a
 * block and right clicks place the held item, but only on turn spots for a Codebreaker or on code
 * blocks for a Codemaker. Any other mode, such as "none" after setCode, has its clicks cancelled.
 * Movement checks teleport players and spectators back when they stray from their allowed area.
 */
package com.seldavex.plugins.mastermined;

import com.seldavex.boardgamesapi.BoardGameGame;
import com.seldavex.boardgamesapi.BoardGameListener;
import com.seldavex.boardgamesapi.interfaces.BGListener;
import com.seldavex.boardgamesapi.interfaces.Lang;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;

public class MasterMinedListener extends BoardGameListener implements BGListener{
	public MasterMinedListener(MasterMined plugin) {this.plugin = plugin;}
	
	@EventHandler
	public void onPlayerClick(PlayerInteractEvent e) {
		Player player = e.getPlayer();
		if (!plugin.isPlaying(player)) {return;}
		// Left clicks on blocks outside the play location pass through without being cancelled.
		if (e.getAction() == Action.LEFT_CLICK_BLOCK) {
			Location eBlockLoc = e.getClickedBlock().getLocation();
			String board = plugin.getSetting(player, BoardGameGame.SETTING.BOARD);
			if (plugin.isPlayLocation(board,e.getClickedBlock())) {
				MasterMinedBoard mmb = (MasterMinedBoard) plugin.GAMEBOARD;
				if (plugin.getSetting(player, BoardGameGame.SETTING.GAMEMODE) == "Codebreaker") {
					if (mmb.isTurnLocation(player, eBlockLoc)) {
						e.getClickedBlock().setType(Material.AIR);
					}
				} else if (plugin.getSetting(player, BoardGameGame.SETTING.GAMEMODE) == "Codemaker") {
					if (mmb.isCodeBlock(board, e.getClickedBlock())) {
						e.getClickedBlock().setType(Material.AIR);
					}
				}else {
					e.setCancelled(true);
				}
			}
		}
		if (e.getAction() == Action.RIGHT_CLICK_BLOCK) {
			String board = plugin.getSetting(player, BoardGameGame.SETTING.BOARD);
			// The target is the block on the clicked face, where a placed block would appear, not
			// the clicked block itself.
			Block bl = e.getClickedBlock().getRelative(e.getBlockFace());
			if (plugin.isPlayLocation(board,bl)) {
				MasterMinedBoard mmb = (MasterMinedBoard) plugin.GAMEBOARD;
				if (plugin.getSetting(player, BoardGameGame.SETTING.GAMEMODE) == "Codebreaker") {
					if (mmb.isTurnLocation(player, bl.getLocation())) {
						// Copies the held item's type id and data value onto the target block,
						// then refreshes the player's inventory view.
						bl.setTypeIdAndData(player.getItemInHand().getTypeId(), player.getItemInHand().getData().getData(), false);
						plugin.updateInventory(player);
					}
				} else if (plugin.getSetting(player, BoardGameGame.SETTING.GAMEMODE) == "Codemaker") {
					if (mmb.isCodeBlock(board, bl)) {
						bl.setTypeIdAndData(player.getItemInHand().getTypeId(), player.getItemInHand().getData().getData(), false);
						plugin.updateInventory(player);
					}
				}else {
					e.setCancelled(true);
				}
			} else {
				// Right clicks outside the play location are always cancelled.
				e.setCancelled(true);
			}
			return;
		}
	}
	
	@EventHandler
	public void onPlayerMove(PlayerMoveEvent e) {
		Player player = e.getPlayer();
		String board = "";
		MasterMinedBoard mmb = (MasterMinedBoard) plugin.GAMEBOARD;
		// Spectators who wander from the board they are watching are sent to the Codebreaker spot.
		if (plugin.isSpectating(player)) {
			board = plugin.getSpectatingBoard(player);
			if (!plugin.CONFIG.isNearBoard(player, board)) {
				mmb.tpCodeBreaker(player);
				player.sendMessage(Lang.LEAVE_BOARD_SPECTATE.get());
			}
		return;

		}else if (plugin.isPlaying(player)) {
			board = plugin.getSetting(player, BoardGameGame.SETTING.BOARD);
			if (plugin.getSetting(player, BoardGameGame.SETTING.GAMEMODE) == "Codebreaker") {
				// A Codebreaker with TURN "0" whom the board does not count as waiting is sent
				// back and told to wait.
				if (((plugin.getSetting(player, BoardGameGame.SETTING.TURN) == "0")) && !mmb.isWaiting(player, board)) {
					mmb.tpCodeBreaker(player);
					player.sendMessage(Lang.WAIT_TURN.get());
					return;
				}
				if (!mmb.isNearBoard(player, board)) {
					mmb.tpCodeBreaker(player);
					player.sendMessage(Lang.LEAVE_BOARD_PLAY.get());
				}
			} else { // Codemaker
				if (!mmb.isNearBoardAsCodeMaker(player, board)) {
					mmb.tpCodeMaker(player);
					player.sendMessage(Lang.LEAVE_BOARD_PLAY.get());
				}
			}
		return;
		}
	}
}
