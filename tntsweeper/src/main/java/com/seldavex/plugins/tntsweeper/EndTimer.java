/*
 * Counts down the seconds before a finished board is cleared, reading and decrementing the board's
 * value in BoardGame.endTimer. Each run schedules a new instance 20 ticks later until the value
 * reaches -1, when it ends the player's game and starts the next queued player.
 */
package com.seldavex.plugins.tntsweeper;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

class EndTimer extends BukkitRunnable {
	private String board;
	private TNTSweeper plugin;
	public EndTimer(TNTSweeper plugin,String board){
		this.board = board;
		this.plugin = plugin;
	}
	@Override
	public void run() {
		// No entry means the countdown was removed, so the chain of runs stops.
		if(!BoardGame.endTimer.containsKey(board)){
			return;
		}else if(BoardGame.endTimer.get(board) != -1){

			int timer = BoardGame.endTimer.get(board);
			final Player player = BoardGame.getBoardPlayer(board);
			// A start value of 3 shows 3, 2 and 1, stores -1 silently at 0, and ends the game on
			// the following run.
			if(timer != 0){
				if(BoardGame.isBoardQueued(board)){
					BoardGame.getNextPlayer(board).sendMessage(String.format(Response.TIMER_COLOR.get(), timer));
				}
				player.sendMessage(String.format(Response.TIMER_COLOR.get(), timer));
			}
			timer--;
			BoardGame.endTimer.put(board, timer);
			plugin.getServer().getScheduler().runTaskLater(plugin, new EndTimer(plugin,board), 20L);
			
		}else{
			TNTSweeperGame tsg = new TNTSweeperGame(plugin);
			final Player player = BoardGame.getBoardPlayer(board);
			// The player is looked up before leaveGame removes their settings, and the next player
			// is taken off the queue before gameStart.
			BoardGame.leaveGame(player);
			if(BoardGame.isBoardQueued(board)){
				final Player nextPlayer = BoardGame.getNextPlayer(board);
				BoardGame.updateQueue(board);
				tsg.gameStart(nextPlayer);
			}
			// Removed last so any later run for this board returns at once.
			BoardGame.endTimer.remove(board);
		}
	}

}
