package com.seldavex.plugins.tntsweeper;

import com.seldavex.boardgamesapi.BoardGameGame;
import com.seldavex.boardgamesapi.BoardGameListener;
import com.seldavex.boardgamesapi.interfaces.BGListener;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;

public class TNTSweeperListener extends BoardGameListener implements BGListener{
	
	public TNTSweeper plugin;

	public TNTSweeperListener(TNTSweeper tntSweeper){
		plugin = tntSweeper;
	}

	@EventHandler
	public void onBlockBreak(BlockBreakEvent e){
	  Player player = e.getPlayer();
	  Block block = e.getBlock();
	  if(plugin.isPlaying(player)){
	    String board = plugin.getSetting(player, BoardGameGame.SETTING.BOARD);
	    
	    // While an end timer is running for the board (not -1), all breaking is blocked so a
	    // finished game can't be played on.
	    if(plugin.END_TIMER.containsKey(board) && (plugin.END_TIMER.get(board) != -1)){
	      e.setCancelled(true);
	      return;
	    }
	    if(!plugin.isPlayLocation(board, e.getBlock())){
	      e.setCancelled(true);
	    }else{
	      TNTSweeperBoard tsb = new TNTSweeperBoard(plugin);
	      // A torch is a flag, so breaking that cell is refused. A redstone torch is the next flag
	      // state: it is removed and the cell is revealed.
	      if(block.getRelative(BlockFace.UP).getTypeId() == Material.TORCH.getId()){
	        e.setCancelled(true);
	        return;
	      }else if(block.getRelative(BlockFace.UP).getTypeId() == Material.REDSTONE_TORCH_ON.getId()){
	        block.getRelative(BlockFace.UP).getDrops().clear();
	        block.getRelative(BlockFace.UP).setTypeId(Material.AIR.getId());
	      }
	      // The break is always cancelled. Revealing happens by swapping the block in checkBoard,
	      // not by dropping it.
	      e.setCancelled(true);
	      tsb.checkBoard(board, block, player);
	    }
    }else if(plugin.isBoardProtected(e.getBlock())){
      e.setCancelled(true);
    }
  }
	
	/*
	 * 	Right Click on a board block
	 *  To set flags
	 */
	@EventHandler 
	public void onPlayerClick(PlayerInteractEvent e){
	  
	  Player player = e.getPlayer();
	  if(!plugin.isPlaying(player)){
	    return;
	  }
	  
	  TNTSweeperBoard tsb = new TNTSweeperBoard(plugin);
    String board = plugin.getSetting(player, BoardGameGame.SETTING.BOARD);
    
    Block block = e.getClickedBlock();
    
		if(e.getAction() == Action.RIGHT_CLICK_BLOCK){
			// Only right-clicks on playable cells are consumed. Other interactions go through
			// normally.
			if(plugin.isPlayLocation(board, block)){
				tsb.setFlag(board, block);
				e.setCancelled(true);
			}
		}
	}
}
