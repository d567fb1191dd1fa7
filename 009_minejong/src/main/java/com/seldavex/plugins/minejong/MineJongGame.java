package com.seldavex.plugins.minejong;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Random;

import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Game state lives in static maps keyed by board name, so the many short-lived instances created
 * per event all share it.
 */
public class MineJongGame {
	private MineJong plugin;
	
	// First selected block of the current turn -> board -> block
	private static HashMap<String, Block> turn = new HashMap<String, Block>();
	
	// Count the matched pairs -> board -> pairs
	private static HashMap<String, Integer> matchedPairs = new HashMap<String, Integer>();
	
	// Puzzle board layout -> board -> puzzle
	private static HashMap<String, int[]> puzzle = new HashMap<String, int[]>();
	
	// Id of this game's queue countdown task
	private int queueTask;
	
	public MineJongGame(MineJong mineJong) {
		plugin = mineJong;
	}
	
	/**
	 * Builds a 144-tile layout. Values 1 to 34 appear four times each (136 tiles) and values 35 to
	 * 38 twice each (8 tiles).
	 */
	public int[] genPuzzle() {
		
		// 34 different tile values, 4 of each (136 tiles),
		// plus 8 more tiles using values 35 to 38,
		// then shuffled into a random layout
		int[] tileList = new int[144];
		Random rnd = new Random();
		int tally = 1;
		for (int i=0; i<136; i++) {
			// Wraps every 34 entries, e.g. i=34 gets 1 again, so each value 1..34 lands at i,
			// i+34, i+68 and i+102.
			if (tally > 34) {
				tally = 1;
			}
			tileList[i] = tally;
			tally++;
		}
		tally = 35;
		for (int i=136; i<144; i++) {
			// Cycles 35, 36, 37, 38 over the last 8 slots, giving each of these values two tiles.
			if (tally > 38) {
				tally = 35;
			}
			tileList[i] = tally;
			tally++;
		}
		
		// Fisher-Yates shuffle: the index is drawn from 0..i inclusive, so every permutation is
		// equally likely.
		for (int i=tileList.length-1;i>=0;i--) {
			int index = rnd.nextInt(i+1);
			int a = tileList[index];
			tileList[index] = tileList[i];
			tileList[i] = a;
		}
		
		return tileList;
	}
	
	/**
	 * Only the first matching state is handled, checked in the order queued, spectating, playing.
	 */
	public void gameStop(Player player) {
		String board = "";
		if (BoardGame.isPlayerQueued(player)) {
			board = BoardGame.getSetting(player, BoardGame.BOARD);
			BoardGame.leaveQueue(player);
			player.sendMessage(String.format(Response.REMOVED_FROM_QUEUE.get(), board));
			return;
		} else if (BoardGame.isSpectating(player)) {
			board = BoardGame.getSetting(player, BoardGame.BOARD);
			BoardGame.leaveSpectate(player);
			player.sendMessage(String.format(Response.REMOVED_FROM_SPECTATOR.get(), board));
			return;
		} else if (BoardGame.isPlaying(player)) {
			MineJongBoard mjb = new MineJongBoard(plugin);
			board = BoardGame.getSetting(player, BoardGame.BOARD);
			// Per-board game state is dropped before the board is rebuilt, so the next gameStart
			// on this board begins with no leftover selection or pair count.
			puzzle.remove(board);
			matchedPairs.remove(board);
			turn.remove(board);
			// reset the board to an empty layout
			int[] resPuz = new int[144];
			for (int i = 0; i < resPuz.length; i++) {
				resPuz[i] = 0;
			}
			mjb.boardUse(board, resPuz);
			// The player leaves before the queue is advanced.
			BoardGame.leaveGame(player);
			queueUpdate(board);
			player.sendMessage(Response.FINISHED_GAME.get());
			return;
		} else {
			player.sendMessage(Response.MUST_BE_PLAYING.get());
			return;
		}
	}
	
	/**
	 * Hands the board to the next queued player, who gets a countdown before their game starts.
	 */
	private void queueUpdate(final String board) {
		if (!BoardGame.isBoardQueued(board)) {
			return; // do nothing if there's nobody in the queue
		}
		
		// setup the next player
		BoardGame.nextPlayer = BoardGame.getNextPlayer(board);
		BoardGame.nextPlayer.sendMessage(String.format(Response.BOARD_AVAILABLE.get(), board));
		
		// start the timer for them
		queueTimer();
		
		// kick them out of the queue
		BoardGame.updateQueue(board);
	}
	
	/**
	 * Counts down once per second (20 ticks, starting at the next tick). A timer of -1 means idle:
	 * the task cancels itself once it has started the game, and gameJoinChecks refuses joins until
	 * the timer is back at -1.
	 */
	private void queueTimer() {
		BoardGame.timer = Config.getConfigInt("QueueCountDown");
		queueTask = plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin,
					new Runnable() {
						@Override
						public void run() {
							if (BoardGame.timer != -1) {
								if (BoardGame.timer != 0) {
									BoardGame.nextPlayer.sendMessage(
											String.format(Response.TIMER_COLOR.get(), BoardGame.timer));
									BoardGame.timer--;
								} else {
									// Starts the game when the count hits 0, then the decrement
									// moves the timer to -1.
									gameStart(BoardGame.nextPlayer);
									BoardGame.timer--;
									plugin.getServer().getScheduler().cancelTask(queueTask);
								}
							}
						}
					}, 0, 20);
	}
	
	public void gameJoin(Player player, String[] args) {
		String board = Config.getConfigString("DefaultBoard");
		String dif = Config.getConfigString("DefaultDifficulty");
		if (args.length > 1) {
			board = args[1];
		}
		if (!gameJoinChecks(player, board)) {
			return;
		}
		// Board and difficulty are stored before the queue check, so a queued player keeps the
		// board that gameStart later reads from their settings.
		BoardGame.joinGame(player);
		BoardGame.set(player, BoardGame.DIFFICULTY, dif);
		BoardGame.set(player, BoardGame.BOARD, board);
		// if board is in use, join queue
		if (BoardGame.isBoardUsed(board)) {
			BoardGame.joinQueue(board, player);
			int queueSize = BoardGame.getQueueSize(board);
			int queuePos = BoardGame.getQueuePosition(player, board);
			player.sendMessage(String.format(Response.QUEUE_JOIN.get(),
					board, queuePos, queueSize));
			return;
		}
		gameStart(player); // actually start the game
	}
	
	private void gameStart(Player player) {
		// build the generated puzzle on the board, putting it into use
		MineJongBoard mjb = new MineJongBoard(plugin);
		String board = BoardGame.getSetting(player, BoardGame.BOARD);
		int[] puz = this.genPuzzle();
		// Stored before building the board.
		puzzle.put(board, puz);
		BoardGame.setLocation(player);
		BoardGame.setInventory(player);
		player.getInventory().clear();
		mjb.boardUse(board, puz);
		mjb.tpAbove(board, player);
		// An existing count is kept, not reset.
		if (!matchedPairs.containsKey(board)) {
			matchedPairs.put(board, 0);
		}
		BoardGame.set(player, BoardGame.PUZZLE, puz.toString());
		BoardGame.set(player, BoardGame.STATUS, "playing");
		player.sendMessage(String.format(Response.GAME_STARTED.toString(), board));
		return;
	}
	
	// perform various checks to see if a person can join a game
	private boolean gameJoinChecks(Player player, String board) {
		if (BoardGame.isPlaying(player)) {
			player.sendMessage(Response.ALREADY_PLAYING.get());
			return false;
		}
		if (BoardGame.isPlayerQueued(player)) {
			player.sendMessage(Response.ALREADY_QUEUED.get());
			return false;
		}
		// Joining is blocked while a queue countdown is running.
		if (BoardGame.timer != -1) {
			player.sendMessage(Response.WAIT.get());
			return false;
		}
		if (Config.getConfigBool("NoInvToJoin") && !BoardGame.isInventoryEmpty(player)) {
			player.sendMessage(Response.EMPTY_INVENTORY.get());
			return false;
		}
		if (!Config.isBoard(board)) {
			player.sendMessage(String.format(Response.NOT_BOARD.get(), board));
			return false;
		}
		return true;
	}
	
	public void spectatorAdd(Player player, String[] args) {
		String board = Config.getConfigString("DefaultBoard");
		MineJongBoard mjb = new MineJongBoard(plugin);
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
		if (BoardGame.isSpectating(player)) {
			board = BoardGame.getSpectatingBoard(player);
			player.sendMessage(String.format(Response.ALREADY_SPECTATOR.get(), board));
			return;
		}
		BoardGame.joinSpectate(player, board);
		mjb.tpAbove(board, player);
		player.sendMessage(String.format(Response.SPECTATE_JOIN.get(), board));
	}
	
	public void gameStopAll() {
		// Each player is stopped before all settings are cleared.
		for (Player player : new ArrayList<Player>(BoardGame.playerSettings.keySet())) {
			gameStop(player);
		}
		BoardGame.clearAll();
	}
	
	public void gameClick(Block eBlock, Player player) {
		String board = BoardGame.getSetting(player, BoardGame.BOARD);
		// first check if they clicked on a board at all
		if (!BoardGame.isPlayLocation(board, eBlock)) {
			return;
		}
		
		// now check if their move is valid
		if (!validMove(eBlock)) {
			return;
		}
		
		// Pair count is created lazily in case the board has none yet.
		if (!matchedPairs.containsKey(board)) {
			matchedPairs.put(board, 0);
		}
		
		if (!turn.containsKey(board)) {
			// this is their first block, show it in their hotbar
			ItemStack is = new ItemStack(eBlock.getType(), 1,
					eBlock.getData());
			for (int i = 0; i < 9; i++)
				player.getInventory().setItem(i, is);
			turn.put(board, eBlock);
		} else {
			
			// they selected a second block, so now check if it is of the right type
			Block tBlock = turn.get(board);
			if (eBlock.getLocation().equals(tBlock.getLocation())) {
				
				// they clicked on the same block. Instead of just sending them back an error,
				// save some clicking and reset them.
				player.getInventory().clear();
				turn.remove(board);
			} else {
				
				// if right
				if (isBlockMatch(tBlock, eBlock)) {
					
					// remove old blocks
					tBlock.setTypeId(0);
					eBlock.setTypeId(0);
					
					// increment the matched pairs counter
					matchedPairs.put(board, matchedPairs.get(board) + 1);
					player.getInventory().clear();
					turn.remove(board);
					
					if (isFinished(board, player)) {
						
						// print the stats of the game
						player.sendMessage(String.format(Response.CURRENT_PLAY_TIME.get(), BoardGame.getTime(player)));
						
						
						// give the prize back to the player
						gameGivePrize(board, player);
						
						// kick the player from the game
						gameStop(player);
					
					}
				// not matching a different set of blocks
				} else {
					
					// clear their inventory of the selected blocks
					player.getInventory().clear();
					turn.remove(board);
				}
			}
			
		}
	}
	
	// check if a block is allowed to be clicked
	private boolean validMove(Block eBlock) {
		
		// disallow clicking on air
		if (eBlock.getTypeId() == 0)
			return false;
		
		// disallow if block has one on top of it
		if (eBlock.getRelative(0, 1, 0).getTypeId() != 0)
			return false;
		
		// check that it is the edge of the blocks, next to air
		int bte = eBlock.getRelative(1, 0, 0).getTypeId();
		int btw = eBlock.getRelative(-1, 0, 0).getTypeId();
		if (!((bte == 0 | btw == 0)))
			return false;
		return true;
	}
	
	// check if the board is finished, either cleared or with no moves left
	private boolean isFinished(String board, Player player) {
		int pairs = getNumPairs(board);
		if (matchedPairs.get(board) == 72) { // 72 matched pairs clear all 144 tiles
			player.sendMessage(String.format(Response.FINISHED_COMPLETED.get(), board, BoardGame.getTime(player)));
			return true;
		} else if (pairs == 0){
			player.sendMessage(Response.NO_MOVES.get());
			return true;
		}
		return false;
	}
	
	private void gameGivePrize(String board, Player player) {
		if (BoardGame.econ == null) {      // if there's no vault economy
			return;
		}
		
		// 1) calculate prize
		// 2) give player prize
		
		// CalculatePrize
		//	-- total prize = completion + blocks removed
		//	-- configuration values of prizes
		int remaining = getRemainingBlocks(board);
		double complete = Config.getBoardInt(board, "Prizes.Complete");
		double perPair = Config.getBoardInt(board, "Prizes.PerPair");
		double totalPrize = 0.0;
		// clear a board, get full prize
		if (remaining == 0) {
			// Full board: 72 times the per-pair prize plus the completion prize.
			perPair = perPair * 72.0;
		// not cleared, no complete prize
		} else {
			complete = 0.0;
			// Worked example: 10 blocks left gives perPair * (72 - 5) = 67 * perPair, with no
			// completion prize.
			perPair = perPair * (72 - (remaining / 2));
		}
		totalPrize = perPair + complete;
		
		// Negative configured prizes are clamped so nothing is withdrawn.
		if (totalPrize < 0.0) {
			totalPrize = 0.0;
		}
		
		EconomyResponse r = BoardGame.econ.depositPlayer(player.getName(), totalPrize);
		if (!r.transactionSuccess()) {
			player.sendMessage(String.format(Response.ERROR.get(), r.errorMessage));
		} else {
			if (remaining > 0) {
				player.sendMessage(String.format(Response.BOARD_REMAINING_BLOCKS.get(), remaining));
			} else {
				player.sendMessage(String.format(Response.COMPLETE_BONUS.get(), (int)complete));
			}
			player.sendMessage(String.format(Response.PRIZE_AMOUNT.get(), (int)totalPrize));
		}
		
		
	}
	
	// get the number of valid moves left in the game
	//	0 = game over
	//	other = playable moves left
	private int getNumPairs(String board) {
		ArrayList<Location> locations = BoardGame.playableLocations.get(board);
		int size = 0;
		for (Location loc : locations) {
			if (validMove(loc.getBlock()))
				size++;
		}
		// Two passes: the first sizes the array, the second fills it with the type and data of
		// free blocks, as isBlockMatch matches them. Cleared locations are air, so they are skipped.
		int[] check = new int[size];
		int count = 0;
		for (int i = 0; i < BoardGame.playableLocations.get(board).size(); i++) {
			if (validMove(locations.get(i).getBlock())) {
				check[count] = locations.get(i).getBlock().getTypeId() * 16 + locations.get(i).getBlock().getData();
				count++;
			}
		}
		return checkPairs(check);
	}
	
	// count the values that appear two or more times
	private int checkPairs(int[] check) {
		Arrays.sort(check);
		int res = 0;
		int len = check.length;
		int i=0;
		int num, c;
		while (i<len) {
			num = check[i];
			c=1;
			for (i++;i<len && check[i]==num; i++) {
				c++;
			}
			if (c>=2)
				res++;
		}
		return res;
	}
	
	public boolean isBlockMatch(Block block1, Block block2) {
		int blt1 = block1.getTypeId();
		int blt2 = block2.getTypeId();
	    byte bld1 = block1.getData();
	    byte bld2 = block2.getData();
	    boolean match = false;
	    if (bld1 == bld2 && blt1 == blt2) {
	    	match = true;
	    } else {
	    	match = false;
	    }
	    return match;
	}
	
	// game info command
	// Status: Queued/Spectating/Playing, then stats for that status
	public void gameInfo(Player player) {
		if (!BoardGame.isJoined(player)) {
			player.sendMessage(Response.MUST_BE_PLAYING.toString());
			return;
		}
		String board = BoardGame.getSetting(player, BoardGame.BOARD);
		String time = "";
		String playing = "Queued";
		if (BoardGame.isSpectating(player))
			playing = "Spectating";
		if (BoardGame.isPlayerQueued(player) && BoardGame.isSpectating(player))
			playing = "Queued/Spectating";
		if (BoardGame.isPlaying(player))
			playing = "Playing";
		player.sendMessage(Response.TITLE_GAME_INFO.get());
		player.sendMessage(String.format(Response.PLAYING_ON.get(), playing, board));
		
		// spectator infos
		if (BoardGame.isSpectating(player)) {
			time = BoardGame.getTime(BoardGame.getBoardPlayer(board));
			player.sendMessage(String.format(Response.CURRENT_PLAYER.get(), BoardGame.getBoardPlayer(board).getName()));
			player.sendMessage(String.format(Response.CURRENT_PLAY_TIME.get(), time));
			player.sendMessage(String.format(Response.PLAY_BLOCKS_REMAINING.get(), getRemainingBlocks(board)));
		}
		
		// gather queue stats
		if (BoardGame.isPlayerQueued(player)) {
			time = BoardGame.getTime(player);
			player.sendMessage(String.format(Response.QUEUE_TIME.get(), time));
			player.sendMessage(String.format(Response.QUEUE_POSITION.get(),
					BoardGame.getQueuePosition(player, board),
					BoardGame.getQueueSize(board)));
			player.sendMessage(String.format(Response.PLAY_BLOCKS_REMAINING.get(), getRemainingBlocks(board)));
		}
		
		// gather play stats
		if (BoardGame.isPlaying(player)) {
			time = BoardGame.getTime(player);
			player.sendMessage(String.format(Response.CURRENT_PLAY_TIME.get(), time));
			player.sendMessage(String.format(Response.AVAILABLE_MOVES.get(), getNumPairs(board)));
			player.sendMessage(String.format(Response.PLAY_BLOCKS_REMAINING.get(), getRemainingBlocks(board)));
		}
		
	}
	
	/**
	 * Counts playable locations that are not air.
	 */
	private int getRemainingBlocks(String board) {
		int blocks = 0;
		for (Location loc : BoardGame.playableLocations.get(board)) {
			if (loc.getBlock().getTypeId() != 0) {
				blocks++;
			}
		}
		return blocks;
	}
}
