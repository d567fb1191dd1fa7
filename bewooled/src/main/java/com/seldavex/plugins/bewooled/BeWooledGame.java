/*
 * Runs a player's session on a named board: joining with checks (or queueing if the board is in
 * use), starting a game, the two-click tile swap, spectating, status reports and stopping.
 * Per-player and per-board state lives in the static maps of BoardGame, and the board blocks are
 * handled through BeWooledBoard. This class keeps only the pending first click per board and a
 * per-board count of swaps that formed a run. Both are static, so every instance the listener
 * creates sees the same values. A game usually runs joinGame, then startGame, then repeated
 * clickBlock calls, and ends with stopGame.
 */
package com.seldavex.plugins.bewooled;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class BeWooledGame {

	private BeWooled plugin;
	/**
	 * Maps a board name to the block chosen by the first click of a swap; while an entry exists,
	 * the next click on that board completes or cancels the swap.
	 */
	private static HashMap<String, Block> turn = new HashMap<String, Block>();
	/**
	 * Maps a board name to the number of swaps that produced a run; entries start at 0 and are
	 * created on first use.
	 */
	private static HashMap<String, Integer> swapCount = new HashMap<String, Integer>();
	
	public BeWooledGame(BeWooled beWooled) {
		plugin = beWooled;	
	}
	
	/**
	 * Stops or unqueues every player known to BoardGame, then clearAll empties the shared maps,
	 * which also discards anything stopGame left behind.
	 */
	public void stopAllGames() {
		// Iterate over a copy, since stopping a game may remove the player's settings
		for (Player player : new ArrayList<Player>(BoardGame.playerSettings.keySet())) {
			stopGame(player);
		}
		BoardGame.clearAll();
	}
	
	/**
	 * args[1], when given, names the board; otherwise the configured DefaultBoard is used. The
	 * settings entry and BOARD are written before the queue-or-start decision because startGame
	 * and leaveQueue read BOARD back.
	 */
	public void joinGame(Player player, String[] args) {
		String board = Config.getConfigString("DefaultBoard");
		if (args.length > 1) {
			board = args[1];
		}
		
		if (!joinGameChecks(player,board)) {
			return;
		}
		
		BoardGame.joinGame(player);
		BoardGame.set(player, BoardGame.BOARD, board);
		
		// A board counts as used while it has playable locations. The player waits in its queue
		// and is told their place: joining a queue that already holds two players formats (board,
		// 3, 3).
		if (BoardGame.isBoardUsed(board)) {
			BoardGame.joinQueue(board, player);
			
			int queueSize = BoardGame.getQueueSize(board);
			int queuePos = BoardGame.getQueuePosition(player, board);
			player.sendMessage(String.format(Response.QUEUE_JOIN.get(), board, queuePos, queueSize));
			return;
		}
		
		// STATUS is now "joining", so leaveSpectate only drops the SPECTATOR flag and teleports
		// the player back, keeping the new settings.
		if (BoardGame.isSpectating(player)) {
			BoardGame.leaveSpectate(player);
		}
		
		startGame(player);
	}
	
	/**
	 * Seeds the board's end countdown with QueueCountDown and schedules an EndTimer task for the
	 * next server tick. While the value is not -1, joinGameChecks turns new players away.
	 */
	public void endTimer(String board) {
		BoardGame.endTimer.put(board, Config.getConfigInt("QueueCountDown"));
		plugin.getServer().getScheduler().runTask(plugin, new EndTimer(plugin, board));
	}
	
	/**
	 * Runs the checks in this order: already playing, already queued, board in its end countdown,
	 * non-empty inventory when NoInvToJoin is on, and unknown board. The first failure sends its
	 * message and returns false.
	 */
	private boolean joinGameChecks(Player player, String board) {
		if (BoardGame.isPlaying(player)) {
			player.sendMessage(Response.ALREADY_PLAYING.get());
			return false;
		}
		
		if (BoardGame.isPlayerQueued(player)) {
			player.sendMessage(Response.ALREADY_QUEUED.get());
			return false;
		}
		
		// A value of -1 marks a finished countdown, and a board with no entry also lets the player
		// through.
		if (BoardGame.endTimer.containsKey(board)) {
			if (BoardGame.endTimer.get(board) != -1) {
				player.sendMessage(Response.WAIT.get());
				return false;
			}
		}
		
		if (Config.getConfigBool("NoInvToJoin")) {
			if (!BoardGame.isInventoryEmpty(player)) {
				player.sendMessage(Response.EMPTY_INVENTORY.get());
				return false;
			}
		}
		
		if (!Config.isBoard(board)) {
			player.sendMessage(String.format(Response.NOT_BOARD.get(), board));
			return false;
		}
		
		return true;
	}

	/**
	 * Expects the player's BOARD setting to be set already, as joinGame does, and lays out a fresh
	 * 64-tile puzzle for that board.
	 */
	public void startGame(Player player) {
		BeWooledBoard bwb = new BeWooledBoard(plugin);
		String board = BoardGame.getSetting(player, BoardGame.BOARD);
		
		int puz[] = genPuzzle(64);
		
		if (!swapCount.containsKey(board)) {
			swapCount.put(board, 0);
		}
		
		if (BoardGame.isSpectating(player)) {
			BoardGame.leaveSpectate(player);
		}
		
		if (!swapCount.containsKey(board)) {
			swapCount.put(board, 0);
		}
		
			// The listener only passes clicks on while the board's swapTimer is -1 and a gameTimer
			// entry exists, so both are set here.
			BoardGame.swapTimer.put(board, -1);
			// The location is saved before tpToBoard moves the player, and the inventory before it
			// is cleared, so leaveGame can put both back.
			BoardGame.setPlayerLocation(player);
			
			bwb.tpToBoard(board, player);
			BoardGame.setInventory(player);
			player.getInventory().clear();
			
			bwb.useBoard(puz, board);
			bwb.checkBoardStart(board);
			BoardGame.gameTimer.put(board, 60);
			BoardGame.set(player, BoardGame.PUZZLE, puz.toString());
			BoardGame.set(player, BoardGame.STATUS, "playing");
			
			player.sendMessage(String.format(Response.GAME_STARTED.toString(), board, BoardGame.getBoardDifficulty(board)));
	}
	
	
	/**
	 * Fills the array with the repeating cycle 1..7 and then shuffles it. With 64 tiles, 63 slots
	 * hold nine full cycles and the 64th is 1, so 1 appears ten times and 2..7 nine times each.
	 */
	public int[] genPuzzle(int puzSize) {
		int tileList[] = new int[puzSize];
		Random rnd = new Random();
		int tally = 1;
		
		for (int i = 0; i < puzSize; i++) {
			if (tally > 7) {
				tally = 1;
			}
			tileList[i] = tally;
			tally++;
		}
		
		// Fisher-Yates shuffle: each step swaps position i with a random index in 0..i, so every
		// ordering is equally likely.
		for (int i = tileList.length-1;i>=0;i--) {
			int index = rnd.nextInt(i+1);
			int a = tileList[index];
			tileList[index] = tileList[i];
			tileList[i] = a;
		}
		
		return tileList;
	}
	
	
	/**
	 * The label starts as Queued and later checks overwrite it, so Playing beats
	 * Queued/Spectating, which beats Spectating.
	 */
	public void showInfo(Player player) {
		if (!BoardGame.isJoined(player)) {
			player.sendMessage(Response.MUST_BE_PLAYING.toString());
			return;
		}
		
		String board = BoardGame.getSetting(player, BoardGame.BOARD);
		String time = "";
		String playing = "Queued";
		
		if (BoardGame.isSpectating(player)) {
			playing = "Spectating";
		}
		
		if (BoardGame.isPlayerQueued(player) && BoardGame.isSpectating(player)) {
			playing = "Queued/Spectating";
		}
		
		if (BoardGame.isPlaying(player)) {
			playing = "Playing";
		}
		
		player.sendMessage(Response.TITLE_GAME_INFO.get());
		player.sendMessage(String.format(Response.PLAYING_ON.get(), playing, board));
		
		
		// For a spectator, the name and elapsed time come from whoever is playing the board.
		if (BoardGame.isSpectating(player)) {
			time = BoardGame.getTime(BoardGame.getBoardPlayer(board));
			player.sendMessage(String.format(Response.CURRENT_PLAYER.get(), BoardGame.getBoardPlayer(board).getName()));
			player.sendMessage(String.format(Response.CURRENT_PLAY_TIME.get(), time));
		}
		
		if (BoardGame.isPlayerQueued(player)) {
			time = BoardGame.getTime(player);
			player.sendMessage(String.format(Response.QUEUE_TIME.get(), time));
			player.sendMessage(String.format(Response.QUEUE_POSITION.get(), BoardGame.getQueuePosition(player, board), BoardGame.getQueueSize(board)));
		}
		
		if (BoardGame.isPlaying(player)) {
			time = BoardGame.getTime(player);
			player.sendMessage(String.format(Response.CURRENT_PLAY_TIME.get(), time));
		}
	}
	
	/**
	 * Acts on the first matching role only. A queued player leaves the queue, a spectator stops
	 * spectating, and a playing player ends the game. Anyone else is told they must be playing.
	 */
	public void stopGame(Player player) {
		String board = "";

		if (BoardGame.isPlayerQueued(player)) {			
			board = BoardGame.getSetting(player, BoardGame.BOARD);
			BoardGame.leaveQueue(player);
			player.sendMessage(String.format(Response.REMOVED_FROM_QUEUE.get(), board));
			return;
		}
		
		if (BoardGame.isSpectating(player)) {
			board = BoardGame.getSetting(player, BoardGame.BOARD);
			BoardGame.leaveSpectate(player);
			player.sendMessage(String.format(Response.REMOVED_FROM_SPECTATOR.get(), board));
			return;
		}
		
		if (BoardGame.isPlaying(player)) {
			board = BoardGame.getSetting(player, BoardGame.BOARD);
			// Dropping the pending selection lets the next game on this board start with no
			// half-done swap.
			turn.remove(board);
			
			if (BoardGame.isBoardQueued(board)) {
				// The head of the queue is only notified here and stays in the queue.
				BoardGame.getNextPlayer(board).sendMessage(String.format(Response.BOARD_AVAILABLE.get(), board));
			}
			player.sendMessage(Response.FINISHED_GAME.get());	
			
			// Normally the board gets its end countdown and the player's CHECKS count goes to
			// Highscores. During a restart the player is sent straight out through leaveGame
			// instead.
			if (!BeWooled.restarting) {
				endTimer(board);
				Highscores hs = new Highscores(plugin);
				hs.setHighScore(player, Integer.valueOf(BoardGame.getSetting(player, BoardGame.CHECKS)));
			} else {
				BoardGame.leaveGame(player);
			}
			return;
		}
		player.sendMessage(Response.MUST_BE_PLAYING.get());
	}
	
	
	/**
	 * Clicks outside the board's playable locations are ignored. The first click records the
	 * block, fills the nine hotbar slots with a copy of it and sets the block to type id 153. The
	 * second click sets the first block back to type id 35. It then cancels if the same block was
	 * clicked again or the blocks are not neighbours; otherwise it tries the swap.
	 */
	public void clickBlock(Block eBlock, Player player) {
		String board = BoardGame.getSetting(player, BoardGame.BOARD);
		BeWooledBoard bwb = new BeWooledBoard(plugin);
		
		if (!BoardGame.isPlayLocation(board, eBlock)) {
			return;
		}
		
		if (!swapCount.containsKey(board)) {
			swapCount.put(board, 0);
		}
		
		if (!turn.containsKey(board))  {
			// The copy keeps both the clicked block's type and its data value.
			ItemStack is = new ItemStack(eBlock.getType(), 1, eBlock.getData());
			for(int i = 0;i < 9;i++)
				player.getInventory().setItem(i, is);
			turn.put(board,eBlock);
			eBlock.setTypeId(153);
		} else {
			Block tBlock = turn.get(board);
			tBlock.setTypeId(35);
			if  (eBlock.getLocation().equals(tBlock.getLocation())) {
				player.getInventory().clear();
				turn.remove(board);
			} else if (isMoveValid(tBlock,eBlock)) {
				byte temp = tBlock.getData();
				tBlock.setData(eBlock.getData());
				eBlock.setData(temp);
				if (bwb.isRun(board)){
					swapCount.put(board,swapCount.get(board) + 1);
					bwb.checkBoard(board);
				} else {
					temp = tBlock.getData();
					tBlock.setData(eBlock.getData());
					eBlock.setData(temp);
				}
				player.getInventory().clear();
				turn.remove(board);
			} else {
				player.getInventory().clear();
				turn.remove(board);
			}
		}
	}
	
	
	/**
	 * Chooses the board the same way joinGame does. Spectating needs a known board that is in use,
	 * and the player must not already be spectating.
	 */
	public void addSpectator(Player player, String[] args) {
		String board = Config.getConfigString("DefaultBoard");
		BeWooledBoard bwb = new BeWooledBoard(plugin);
		
		if (args.length > 1) {
			board = args[1];
		}
		
		if (!Config.isBoard(board)) {
			player.sendMessage(String.format(Response.NOT_BOARD.get(), board));
			return;
		}
		
		if (!BoardGame.isBoardUsed(board)) {
			player.sendMessage(String.format(Response.BOARD_NOT_USED.get(), board));
			return;
		}
		
		// Reports the board the player already watches, not the one requested.
		if (BoardGame.isSpectating(player)) {
			board = BoardGame.getSpectatingBoard(player);
			player.sendMessage(String.format(Response.ALREADY_SPECTATOR.get(), board));
			return;
		}
			
		// joinSpectate saves the current location and flight state before tpToBoard moves the
		// player, so leaveSpectate can restore them.
		BoardGame.joinSpectate(player, board);
		bwb.tpToBoard(board, player);
		player.sendMessage(String.format(Response.SPECTATE_JOIN.get(), board));
	}
	
	
	/**
	 * Accepts only a block directly above, below, or one step along z; neighbours along x and
	 * diagonals are rejected.
	 */
	private boolean isMoveValid(Block tBlock, Block eBlock) {
		boolean tester = false;
		
			if (tBlock.getRelative(0,1,0).getLocation().equals(eBlock.getLocation())) {
				tester = true;
			}
			if (tBlock.getRelative(0,-1,0).getLocation().equals(eBlock.getLocation())) {
				tester = true;
			}
			if (tBlock.getRelative(0,0,1).getLocation().equals(eBlock.getLocation())) {
				tester = true;
			}
			if (tBlock.getRelative(0,0,-1).getLocation().equals(eBlock.getLocation())) {
				tester = true;
			}
			return tester;
	}
	
	
	public void showScores(Player player, String[] args) {
		Highscores hsc = new Highscores(plugin);
		hsc.showHighScores(player);
	}
	
}
