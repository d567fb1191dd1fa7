/*
 * Turns block breaks by players listed in the plugin's playerList into a pair-matching game on the
 * board recorded for them. A first break on a tile that passes the board checks is cancelled and
 * stored per board. A second break resets the selection, removes both tiles if they match, or is
 * cancelled if they don't. Drops, inventory clicks and block placement are cancelled for listed
 * players. Finishing or quitting zeroes the board through MineJongBoard.playBoard, restores the
 * stored game mode and clears all per-board state.
 */
package com.seldavex.plugins.minejong;

import java.util.HashMap;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class MineJongListener implements Listener{
	/**
	 * Both maps are keyed by board name and are static, so state is shared by every listener
	 * instance: turn holds the pending first selection, matchedPairs counts matched pairs.
	 */
	public static HashMap<String, Block> turn = new HashMap<String, Block>();
	public static HashMap<String, Integer> matchedPairs = new HashMap<String, Integer>();
	/**
	 * Static and assigned in the constructor, so each new listener instance replaces the plugin
	 * reference seen by all of them.
	 */
	public static MineJong plugin;
	
	public MineJongListener(MineJong mineJong)
	{
		plugin = mineJong;
	}
	
	@EventHandler
	public void onBlockBreak(BlockBreakEvent e)
	{
		if(plugin.playerList.containsKey(e.getPlayer()))
		{
			MineJongBoard mjb = new MineJongBoard(plugin);
			Location loc = e.getBlock().getLocation();
			// Each player's entry is a string array whose index 0 is the board name and index 1
			// the game mode name restored on exit.
			String board = plugin.playerList.get(e.getPlayer())[0];
			Block eBlock = e.getBlock();
			// The label is the lowercased material name, a colon and the data value, so a WOOL
			// block with data 3 reads "wool:3".
			@SuppressWarnings("deprecation") String bName = eBlock.getType().toString().toLowerCase() + ":" + eBlock.getData();
			// Seeding the count with 0 keeps the increment and the finish check from unboxing
			// null.
			if(!matchedPairs.containsKey(board))
				matchedPairs.put(board, 0);
			// The single | evaluates both checks, and a false result from either cancels the break
			// before any selection is touched.
			if(!mjb.checkBoard(board, loc) | !mjb.checkRules(board, loc))
			{
				e.setCancelled(true);
				return;
			}
			if(!turn.containsKey(board))
			{
				turn.put(board, eBlock);
				e.setCancelled(true);
				e.getPlayer().sendMessage(ChatColor.GOLD + "1st Selection: " + bName);
			}
			else
			{
				Block tBlock = turn.get(board);
				if(eBlock.getLocation().equals(tBlock.getLocation()))
				{
					e.setCancelled(true);
					e.getPlayer().sendMessage(ChatColor.GOLD + "Selection Reset");
					turn.remove(board);
				}
				else
				{
					// A pair needs equal type and equal data. On a match the event goes through,
					// so the second block breaks normally, while the stored first block is set to
					// id 0.
					if(eBlock.getType() == tBlock.getType() && eBlock.getData() == tBlock.getData())
					{
						e.setCancelled(false);
						tBlock.setTypeId(0);
						eBlock.getDrops().clear();
						e.getPlayer().sendMessage(ChatColor.GOLD + "2nd Selection: " + bName + "\n" + ChatColor.GREEN + "Blocks match, well done");
						matchedPairs.put(board, matchedPairs.get(board) + 1);
						turn.remove(board);
					}
					else
					{
						e.setCancelled(true);
						e.getPlayer().sendMessage(ChatColor.GOLD + "2nd Selection: " + bName + "\n" + ChatColor.RED + "Blocks dont match");
						// Every second pick clears the pending selection, whatever its outcome, so
						// the next break starts a new pair.
						turn.remove(board);
					}
				}
			}
			// Once the counter reaches 72 pairs, all 144 tiles, the board is refilled with 144 zeros,
			// the saved game mode is restored and the player leaves the game.
			if(matchedPairs.get(board) >= 72)
			{
				e.getPlayer().sendMessage(ChatColor.GREEN + "Congradulations, you have finished MineDoku");
				matchedPairs.remove(board);
				turn.remove(board);
				int[] resPuz = new int[144];
				for(int i = 0; i < resPuz.length; i++)
				{
					resPuz[i] = 0;
				}
				mjb.playBoard(board, resPuz);
				// GameMode.valueOf throws if the stored name is not an exact GameMode constant
				// name.
				e.getPlayer().setGameMode(GameMode.valueOf(plugin.playerList.get(e.getPlayer())[1]));
				plugin.playerList.remove(e.getPlayer());
				plugin.boardProtection.remove(board);
				return;
			}
		}
	}
	
	@EventHandler
	public void onDropItem(PlayerDropItemEvent e)
	{
		if(plugin.playerList.containsKey(e.getPlayer()))
		{
			e.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onClickInv(InventoryClickEvent e)
	{
		// The clicker is cast to Player before the lookup, because playerList is queried with
		// Player keys elsewhere.
		if(plugin.playerList.containsKey((Player) e.getWhoClicked()))
		{
			e.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onBlockPlace(BlockPlaceEvent e)
	{
		if(plugin.playerList.containsKey(e.getPlayer()))
		{
			e.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent e)
	{
		// A player who quits mid-game gets the same board reset, game mode restore and cleared
		// selection and count as on finishing.
		if(plugin.playerList.containsKey(e.getPlayer()))
		{
			int[] resPuz = new int[144];
			String board = plugin.playerList.get(e.getPlayer())[0];
			MineJongBoard mjBoard = new MineJongBoard(plugin);
			for(int i = 0; i < resPuz.length; i++)
			{
				resPuz[i] = 0;
			}
			// Playing 144 zeros clears the board with the same call used on completion.
			mjBoard.playBoard(board, resPuz);
			e.getPlayer().setGameMode(GameMode.valueOf(plugin.playerList.get(e.getPlayer())[1]));
			plugin.playerList.remove(e.getPlayer());
			plugin.boardProtection.remove(board);
			matchedPairs.remove(board);
			turn.remove(board);
			return;
		}
	}
}
