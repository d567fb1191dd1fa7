/*
 * Counts down the pause between games on a board, one step per scheduler run, then starts the next
 * game for the opponent or removes them. The count is kept in BoardGame.swapTimer under the board
 * name, and a value of -1 stops the countdown.
 */
package com.seldavex.plugins.mastermined;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

//Mastermined Timer
class SwapTimer extends BukkitRunnable{
	
    
    //Stores which board the runnable is for
	private String board;
	
	private Player player;
	private MasterMined plugin;
	private Player opponent;
	public SwapTimer(MasterMined plugin, Player player, Player opponent){
		this.board = BoardGame.getSetting(player, BoardGame.BOARD);
		this.player = player;
		this.plugin = plugin;
		this.opponent = opponent;
	}

	/**
	 * With a count of 3, three runs one second apart (20 ticks each) show 3, 2 and 1 to both
	 * players, and a fourth run sees 0 and acts on the game.
	 */
	public void run() {
		
		int timer = BoardGame.swapTimer.get(board);
		
		
		// Display board countdown unless the timer is stopped (-1)
		if(BoardGame.swapTimer.get(board) != -1){
			// Display count
			if(BoardGame.swapTimer.get(board) != 0){
				
				player.sendMessage(String.format(Response.TIMER_COLOR.get(), timer));
				opponent.sendMessage(String.format(Response.TIMER_COLOR.get(), timer));
				// Updated count
				timer--;
				BoardGame.swapTimer.put(board, timer);
				
				//Run again
				plugin.getServer().getScheduler().runTaskLater(plugin, new SwapTimer(plugin, player, opponent), 20L);
			}
			// Start new game
			else {
				// This local board is read from the opponent's settings. An opponent who already
				// has a boardTurns entry leaves; otherwise they are given turn 1 and the game
				// starts. The board's gameTimer is then set to -1.
				String board = BoardGame.getSetting(opponent, BoardGame.BOARD);
				MasterMinedGame mmg = new MasterMinedGame(plugin);
				if(MasterMinedGame.boardTurns.get(board).containsKey(opponent)){
					mmg.leaveGame(opponent);
				}
				else{
					MasterMinedGame.boardTurns.get(board).put(opponent, 1);
					mmg.startGame(opponent);
				}
				BoardGame.gameTimer.put(board, -1);

			}
		}
	}
}
