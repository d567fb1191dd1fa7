/*
 * Turns block breaks and right-clicks by players in a TNTSweeper game into moves on their board.
 * Every break by a playing player is cancelled; on a playable cell it becomes a reveal through
 * TNTSweeperBoard.checkBoard, and after the game has ended nothing opens. A right-click on a
 * playable cell cycles its flag through setFlag. Players not in a game cannot break blocks in any
 * board's protected area.
 */
package com.seldavex.plugins.tntsweeper;

import org.bukkit.event.Listener;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;

public class TNTSweeperListener implements Listener{
	
	public TNTSweeper plugin;

	public TNTSweeperListener(TNTSweeper tntSweeper){
		plugin = tntSweeper;
	}

	@EventHandler
	public void onBlockBreak(BlockBreakEvent e){
	  Player player = e.getPlayer();
	  Block block = e.getBlock();
	  if(BoardGame.isPlaying(player)){
	    String board = BoardGame.getSetting(player, BoardGame.BOARD);
	    
	    if(BoardGame.endTimer.containsKey(board) && (BoardGame.endTimer.get(board) != -1)){
	      e.setCancelled(true);
	      return;
	    }
	    if(!BoardGame.isPlayLocation(board, e.getBlock())){
	      e.setCancelled(true);
	    }else{
	      TNTSweeperBoard tsb = new TNTSweeperBoard(plugin);
	      // A plain torch flag keeps the cell from being opened; a redstone torch flag is removed
	      // and the cell opens anyway.
	      if(block.getRelative(BlockFace.UP).getTypeId() == Material.TORCH.getId()){
	        e.setCancelled(true);
	        return;
	      }else if(block.getRelative(BlockFace.UP).getTypeId() == Material.REDSTONE_TORCH_ON.getId()){
	        block.getRelative(BlockFace.UP).getDrops().clear();
	        block.getRelative(BlockFace.UP).setTypeId(Material.AIR.getId());
	      }
	      // The block is not really broken; checkBoard swaps it for the revealed wool or TNT.
	      e.setCancelled(true);
	      tsb.checkBoard(board, block, player);
	    }
    }else if(BoardGame.isBoardProtected(e.getBlock())){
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
	  if(!BoardGame.isPlaying(player)){
	    return;
	  }
	  
	  TNTSweeperBoard tsb = new TNTSweeperBoard(plugin);
    String board = BoardGame.getSetting(player, BoardGame.BOARD);
    
    Block block = e.getClickedBlock();
    
		if(e.getAction() == Action.RIGHT_CLICK_BLOCK){
			if(BoardGame.isPlayLocation(board, block)){
				tsb.setFlag(board, block);
				e.setCancelled(true);
			}
		}
	}
}
