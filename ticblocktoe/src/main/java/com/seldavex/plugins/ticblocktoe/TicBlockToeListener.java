package com.seldavex.plugins.ticblocktoe;

import com.seldavex.boardgamesapi.BoardGameGame;
import com.seldavex.boardgamesapi.BoardGameListener;
import com.seldavex.boardgamesapi.interfaces.BGListener;
import com.seldavex.boardgamesapi.interfaces.Lang;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

public class TicBlockToeListener extends BoardGameListener implements BGListener {
	
	public TicBlockToeListener(TicBlockToe plugin) {
		this.plugin = plugin;
		return;
	}
	
	/*======================
	 * Event Methods
	 *=====================*/
    
	@EventHandler
	public void onPlayerClick(PlayerInteractEvent e) {
		Player player = e.getPlayer();
		// Players who are not in a game get normal clicking without any board handling.
		if (!plugin.isPlaying(player)) { //Player is not in a game
			return;
		}
		if (e.getAction() == Action.RIGHT_CLICK_BLOCK) { //Only right clicks on blocks
			String board = plugin.getSetting(player, BoardGameGame.SETTING.BOARD);
			// The target is the cell the new block would occupy, beside the clicked face, not the
			// clicked block.
			Block bl = e.getClickedBlock().getRelative(e.getBlockFace()); //Get block spot it would place in
			if (!plugin.isPlayLocation(board, bl)) { //Not a playable spot
				// Clicks outside the board's playable spots are cancelled so players cannot edit
				// the frame.
				e.setCancelled(true);
				return;
			}
			TicBlockToeGame tbtg = (TicBlockToeGame) plugin.GAME;
			if (tbtg.isTurn(player)) { //Is it their turn?
				// The block is placed straight from the held item's id and data, giving red or
				// blue wool from the hotbar.
				bl.setTypeIdAndData(player.getItemInHand().getTypeId(), player.getItemInHand().getData().getData(), false); //Set their item
				plugin.getBoardTurns(board).put(player, plugin.getTurn(player)); //Record their turn
				// The win check runs after placement so the new block is included in the line
				// checks.
				tbtg.checkBoard(board, player); //Did they win?
			} else {
				player.sendMessage(Lang.NOT_YOUR_TURN.get());
			}
		}
	}
	
}
