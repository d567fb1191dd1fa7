package com.seldavex.plugins.battlesheep;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.entity.Sheep;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

// Listen for individual tile clicks from the game.
public class BattleSheepListener implements Listener {
	public BattleSheep plugin;

	public BattleSheepListener(BattleSheep battleSheep) {
		this.plugin = battleSheep;
	}
	
	//////////////////////////////////////////////////////////////////////////
	//Block doesn't need to be placed or broken if you are playing a game.
	@EventHandler // Protect Board from Editing
	public void onBlockPlace(BlockPlaceEvent e) {
		Player player = e.getPlayer();
		
		// Players in a game never place blocks.
		if(BoardGame.isPlaying(player)){
			e.setCancelled(true);
			// Resyncs the inventory after the cancel, since the client may already show the item
			// as used.
			BoardGame.updateInventory(player);
			return;
		}
		
		if (BoardGame.isBoardProtected(e.getBlockPlaced())) {
			e.setCancelled(true);
		}
			
	}

	@EventHandler // Protect board from editing
	public void onBlockBreak(BlockBreakEvent e) {
		if(!BoardGame.isPlaying(e.getPlayer())){
			if (BoardGame.isBoardProtected(e.getBlock())) {
				e.setCancelled(true);
			}
			// Outside a game, only protected board blocks are kept. Players in a game cannot break
			// any block.
			return;
		}
		e.setCancelled(true);
	}
	
	
	//////////////////////////////////////////////////////////////////////////
	// Prevent sheep from getting hurt
	@EventHandler// Protect sheep from getting hurt.
	public void onEntityDamage(EntityDamageEvent e) {
		// Don't bother protecting sheep if the plugin is restarting.
		if(BattleSheep.RESTARTING){
			return;
		}
		
		// Cancel damage to any sheep that belongs to a player.
		for (Player player : BoardGame.playerSheep.keySet()){
			// Matches by entity id against every player's sheep. Entities that match none take
			// damage as usual.
			for(Sheep s : BoardGame.playerSheep.get(player).keySet()){
				if(e.getEntity().getEntityId() == s.getEntityId()){
					e.setCancelled(true);
				}
			}
		}

	}
	
	//////////////////////////////////////////////////////////////////////////
	@EventHandler // Players can't drop items while playing
	public void onDropItem(PlayerDropItemEvent e) {
		Player player = e.getPlayer();
		
		if(BoardGame.isPlaying(player)){
			e.setCancelled(true);
		}
	}
	
	//////////////////////////////////////////////////////////////////////////
	@EventHandler // Block access to inventory while playing
	public void onClickInv(InventoryClickEvent e){
		Player player = (Player)e.getWhoClicked(); 
		if(BoardGame.isPlaying(player)){
			e.setCancelled(true);
		}
	}
	
	//////////////////////////////////////////////////////////////////////////
	@EventHandler // Leave game on player disconnect
	public void onPlayerQuit(PlayerQuitEvent e){
		Player player = e.getPlayer();
		if (BoardGame.isPlaying(player)
				|
				BoardGame.isJoined(player)
				|
				BoardGame.isPlayerQueued(player)){
			BattleSheepGame bsg = new BattleSheepGame(this.plugin);
			// Lets damage to game sheep go through while leaveGame runs, then turns protection
			// back on.
			BattleSheep.RESTARTING = true;
			
			if(!"Computer".equals(BoardGame.getSetting(player, BoardGame.OPPONENT))){
				bsg.leaveGame(BoardGame.getOpponent(player));
			}
			
			bsg.leaveGame(player);
			BattleSheep.RESTARTING = false;
		}
	}
	
	//////////////////////////////////////////////////////////////////////////
	// Spawn a player sheep or place dog.
	// Prevents players from right clicking on items.
	@EventHandler
	public void onPlayerClick(PlayerInteractEvent e){
		// Return if the player isn't playing
		Player player = e.getPlayer();
		if(!BoardGame.isPlaying(player))
			return;
		
		// Return if the player's hand is empty.
		if(player.getItemInHand().getTypeId() == 0)
			return;
		
		
		// Empty-handed clicks, and actions other than the two right clicks below, are left
		// uncancelled.
		BattleSheepGame bsg = new BattleSheepGame(this.plugin);
		String board = BoardGame.getSetting(player, BoardGame.BOARD);
		Location clickLoc = null;
		
		// Spawn sheep
		if(e.getAction() == Action.RIGHT_CLICK_BLOCK){
			// The spawn location will be top of the block that the player is clicking right now.
			clickLoc = e.getClickedBlock().getRelative(e.getBlockFace()).getLocation();
			
			// If it's a playable location.
			if(BoardGame.isPlayLocation(board, clickLoc)){
				// clickLoc is the block beside the clicked face, so clicking the top of the floor
				// under a hole targets that hole's play spot.
				e.setCancelled(true);
				bsg.spawnSheep(player, clickLoc);
				return;
			}
			
			// If anything else just update player inventory and cancel event.
			BoardGame.updateInventory(player);
			e.setCancelled(true);
			return;
		}
		
		// Spawn dogs instead.
		if(e.getAction() == Action.RIGHT_CLICK_AIR){
			@SuppressWarnings("deprecation")
			Block block = e.getPlayer().getTargetBlock(null, 30);
			
			// startBoard fills the dog spots with block 22, so only spots still holding it react.
			// The target search reaches 30 blocks.
			if (block.getTypeId() == 22){
				bsg.clickBlock(block, player);
				BoardGame.updateInventory(player);
			}else{
				BoardGame.updateInventory(player);
				e.setCancelled(true);
			}
		}
	}
	
	@EventHandler // Players must stay on the correct side.
	public void onPlayerMove(PlayerMoveEvent e){
		Player player = e.getPlayer();
		String board = "";
		
		BattleSheepBoard bsb = new BattleSheepBoard(plugin);
		
		// If spectating keep spectators on the correct side
		if(BoardGame.isSpectating(player)){
			board = BoardGame.getSpectatingBoard(player);
			
			// Not near board
			if(!Config.isNearBoard(player, board)){
				
				// Spectators are always sent back to player 1's standpoint.
				bsb.tpToBoard1(board, player);
				player.sendMessage(Response.LEAVE_BOARD_SPECTATE.get());
			}
			return;
		}
		
		
		
		// If playing keep players on the correct side.
		if(BoardGame.isPlaying(player)){
			board = BoardGame.getSetting(player, BoardGame.BOARD);
			
			if("red".equals(BoardGame.getSetting(player, BoardGame.GAMEMODE))){
				if(!Config.isNearRed(player, board)){
					bsb.tpToBoard1(board, player);
					player.sendMessage(Response.LEAVE_BOARD_PLAY.get());
				}
				
			}else{
				// Which side is the player on?
				if(!Config.isNearBlue(player, board)){
					// Any player whose game mode is not red is held to the blue side.
					bsb.tpToBoard2(board, player);
					
					player.sendMessage(Response.LEAVE_BOARD_PLAY.get());
				}
			}
			return;
		}
	}
}
