package com.seldavex.plugins.wooldoku;

import java.util.ArrayList;

import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class WoolDokuGame {
	private WoolDoku plugin;

	public WoolDokuGame(WoolDoku woolDoku) {
		this.plugin = woolDoku;
	}
	/*
	 * Stop all game for reload
	 */
	public void gameStopAll() {		
		 for (Player player: new ArrayList<Player>(BoardGame.playerSettings.keySet())) {
			 if (BoardGame.isJoined(player)) gameStop(player);
		}
		
		// Runs after every player is stopped, because gameStop still reads each player's settings.
		BoardGame.clearAll();
	}
	/**
	 * @param board
	 * @param player
	 * Gives prizes based on configs
	 */
	public void gameGivePrize(String board, Player player) {
		/*
		 * Get all starting conditions
		 */
		double diffMin = BoardGame.getTimeDiff(player);
		// Same as diffMin * 60, split into whole and fractional minutes; 2.5 minutes gives 120 +
		// 30 = 150 seconds.
		double diffSec = (((int) diffMin)*60) + (((diffMin - ((int)diffMin))) *60);
		int checks = Integer.valueOf(BoardGame.getSetting(player, BoardGame.CHECKS));
		int bonus = 0;
		int prize = 0;
		double multiplier = Config.getConfigDbl("HintMultiplier");
		double totalPrize = 0;
		String difficulty = BoardGame.getSetting(player, BoardGame.DIFFICULTY);
		/*
		 * Get all base modifiers
		 */
		if (difficulty.equals("easy")) {
			prize = Config.getBoardInt(board, "Prizes.Easy");
			bonus = Config.getConfigInt("BonusTime.Easy");
		} else if (difficulty.equals("medium")) {
			prize = Config.getBoardInt(board, "Prizes.Medium");
			bonus = Config.getConfigInt("BonusTime.Medium");
		} else if (difficulty.equals("hard")) {
			prize = Config.getBoardInt(board, "Prizes.Hard");
			bonus = Config.getConfigInt("BonusTime.Hard");			
		}
		/*
		 * Set highscores in highscore.yml after taking all starting conditions and getting time difference
		 */
		Highscores hs = new Highscores(this.plugin);
		// The high score is saved before the economy check, so it is recorded even when no economy
		// is set up.
		hs.setHighScore(player, difficulty, (int) diffSec);
		/*
		 * If economy is not on
		 */
		if(BoardGame.econ == null)
			return;
		
		/*
		 * Hints on, will alter prize modifiers 
		 */
		if(BoardGame.isHintOn(player)) {
				// With hints on, the prize is scaled and truncated, and no time bonus is paid. A
				// prize of 100 at multiplier 0.5 gives 50.
				prize = (int) (prize * multiplier);
				bonus = 0;
		}
		else {
			// The time bonus shrinks by one per second taken. A bonus of 300 after 120 seconds
			// leaves 180; at 300 seconds or more it is 0.
			if(diffSec < bonus)
				bonus = (int) (bonus - diffSec);
			else
				bonus = 0;		
		}
		/*
		 * Calculate and give player prize
		 */
		totalPrize = prize + bonus - checks;	
		// Clamped so the deposit is never negative when checks outweigh prize and bonus.
		if(totalPrize < 0) 
			totalPrize = 0;
		EconomyResponse r = BoardGame.econ.depositPlayer(player.getName(), totalPrize);
		if(r.transactionSuccess()) {
			/*
			 * Output to player what prize he won
			 */
			if (checks>0) player.sendMessage(String.format(Response.FINISHED_CHECK_LOSS.get(),checks));
			// The multiplier is shown as a percentage, so 0.5 shows as 50.
			if(BoardGame.isHintOn(player)) player.sendMessage(String.format(Response.FINISHED_HINT_ON.get(),(int) (multiplier*100)));
			player.sendMessage(String.format(Response.PRIZE_AMOUNT.get(), prize, bonus));
			player.sendMessage(String.format(Response.FINISHED_TOTAL_AMOUNT.get(), BoardGame.econ.format(r.amount)));
		}
		else {
			player.sendMessage(String.format(Response.ERROR.get(), r.errorMessage));
		}
	}
	/**
	 * @param String - gameDifficulty
	 * @return int - number of blocks for each difficulty
	 */
	public static int getDifficultyInt(String gameDifficulty) {
		if(gameDifficulty.equals("medium")) 
			return 32;
		else if (gameDifficulty.endsWith("hard"))
			return 64;
		// Any difficulty not matched above, including "easy", gives 16.
		return 16;
	}
	/**
	 * @param player
	 * @param args
	 * Runs the normal join command
	 */
	public void gameJoin(Player player, String[] args) {
		/*
		 * Get game settings from config
		 */
		String board = Config.getConfigString("DefaultBoard");
		String dif = Config.getConfigString("DefaultDifficulty");
		//Packages game settings from args
		if (args.length > 1) {
			dif = args[1];
			if (args.length > 2) {
				board = args[2];
			}
		}
		// All checks run before joinGame, so a refused join leaves no settings behind.
		if (!gameJoinChecks(player, board, dif))
			return;
		BoardGame.joinGame(player);
		// Difficulty and board must be stored before gameStart or the queue use them. gameStart,
		// gameStop and gameInfo read them back.
		BoardGame.set(player, BoardGame.DIFFICULTY, dif);
		BoardGame.set(player, BoardGame.BOARD, board);
		/*
		 * Checks if board is used, if it is, put player in queue
		 * else join game
		 */
		if (BoardGame.isBoardUsed(board)) {
			BoardGame.joinQueue(board, player);	
			int queueSize = BoardGame.getQueueSize(board);
			int queuePos = BoardGame.getQueuePosition(player, board);
			player.sendMessage(String.format(Response.QUEUE_JOIN.get(), 
											 board,
											 queuePos,
											 queueSize));
		}	
		else {
			// Leave spectating when joining board
			if(BoardGame.isSpectating(player)) BoardGame.leaveSpectate(player);
			gameStart(player);
		}
	}
	/**
	 * @param player
	 * @param board
	 * @param dif
	 * @return boolean - passes false if not pass checks
	 * All checks for join command in here
	 */
	private boolean gameJoinChecks(Player player,  String board, String dif) {
		if (BoardGame.isPlaying(player)) {
			player.sendMessage(Response.ALREADY_PLAYING.get());
			return false;
		}
		if (BoardGame.isPlayerQueued(player)) {
			player.sendMessage(Response.ALREADY_QUEUED.get());
			return false;
		}
		// -1 means no end countdown is running on the board. Any other value means a finished game
		// is still counting down, so joins are refused.
		if (BoardGame.endTimer.containsKey(board) && (BoardGame.endTimer.get(board) != -1)) {
			player.sendMessage(Response.WAIT.get());
			return false;
		}
		if (Config.getConfigBool("NoInvToJoin") && !BoardGame.isInventoryEmpty(player)) {
			player.sendMessage(Response.EMPTY_INVENTORY.get());
			return false;
		}
		if (!BoardGame.isDifficulty(dif)) {
			player.sendMessage(Response.NOT_DIFFICULTY.get());
			return false;
		}
		if (!Config.isBoard(board)) {
			player.sendMessage(String.format(Response.NOT_BOARD.get(), board));
			return false;
		}	

		
		return true;
	}
	/**
	 * @param player
	 * Turns hint mode on for a playing player
	 */
	public void gameHintMode(Player player) {
		/*
		 * Join error handling
		 */
		if (!BoardGame.isPlaying(player)) {
			player.sendMessage(Response.MUST_BE_PLAYING.get());
			return;
		}
	
		if (BoardGame.isHintOn(player)) {
			player.sendMessage(Response.HINTS_ALREADY_ON.get());
		} 
		else {
			BoardGame.setHintsOn(player);
			player.sendMessage(Response.HINTS_ON.get());
		}

	}
	/*
	 * Removes the player from the queue, from spectating or from the game.
	 * A stopped game starts the end timer unless the plugin is restarting.
	 */
	public void gameStop(Player player) {
		String board = "";		
		// If player was waiting in queue
		if(BoardGame.isPlayerQueued(player)) {
			// Leave queue
			board = BoardGame.getSetting(player, BoardGame.BOARD);
			
			BoardGame.leaveQueue(player);
			player.sendMessage(String.format(Response.REMOVED_FROM_QUEUE.get(), board));
		}
		else if(BoardGame.isSpectating(player)) {
			board = BoardGame.getSetting(player, BoardGame.BOARD);
			BoardGame.leaveSpectate(player);
			player.sendMessage(String.format(Response.REMOVED_FROM_SPECTATOR.get(), board));

		}
		// Unset player
		else if(BoardGame.isPlaying(player)) {
			WoolDokuBoard wdb = new WoolDokuBoard(this.plugin);
			String solution = BoardGame.getSetting(player, BoardGame.SOLUTION);
			board = BoardGame.getSetting(player, BoardGame.BOARD);
			
			// The stored solution is passed to useBoard for this board as the game ends.
			wdb.useBoard(solution, board);
			// Inform next in queue when stopping
			if(BoardGame.isBoardQueued(board)) {
				// The next queued player is only told the board is free; their game is not started
				// here.
				BoardGame.getNextPlayer(board).sendMessage(String.format(Response.BOARD_AVAILABLE.get(), board));
			}
			player.sendMessage(Response.FINISHED_GAME.get());
			
			// A normal stop keeps the board held through the end countdown. During a restart the
			// player leaves at once, since no timer will run.
			if(!WoolDoku.restarting)
				endTimer(board);
			// Leave game without queue if restarting
			else BoardGame.leaveGame(player);

		}
		else {
			player.sendMessage(Response.MUST_BE_PLAYING.get());
			return;
		}
	}
	/**
	 * @param player
	 * Start game in board player is queued
	 */
	public void gameStart(Player player) {
		int blanks = getDifficultyInt(BoardGame.getSetting(player, BoardGame.DIFFICULTY));
		WoolDokuPuzzle wdp = new WoolDokuPuzzle(blanks);
		WoolDokuBoard wdb = new WoolDokuBoard(this.plugin);
		String board = BoardGame.getSetting(player, BoardGame.BOARD);
		String puz = wdp.getPuzzle();
	
		if(BoardGame.isSpectating(player)) BoardGame.leaveSpectate(player);
		
		// Runs before tpAbove, so the location is recorded before the player is moved.
		BoardGame.setLocation(player);
		wdb.tpAbove(board, player);
		// Must run before gameGiveInventory, which clears the inventory.
		BoardGame.setInventory(player);
		gameGiveInventory(player);
		wdb.useBoard(puz, board);

		BoardGame.set(player, BoardGame.PUZZLE, puz);
		BoardGame.set(player, BoardGame.STATUS, "playing");
		BoardGame.set(player, BoardGame.STARTTIME, BoardGame.getTimeNow());
		// SOLUTION is read later by isHint, getSolutionCheck and gameStop.
		BoardGame.set(player, BoardGame.SOLUTION, wdp.getSolution());

		player.sendMessage(String.format(Response.GAME_STARTED.get(), 
										 board,
										 BoardGame.getBoardDifficulty(board)));
	}
	/**
	 * @param board
	 * Sets the board's countdown and starts the end timer task
	 */
	public void endTimer(String board) {
		// The countdown starts from QueueCountDown. runTask schedules the EndTimer on the server's
		// next tick. While the value is not -1, gameJoinChecks refuses joins to this board.
		BoardGame.endTimer.put(board, Config.getConfigInt("QueueCountDown"));
		plugin.getServer().getScheduler().runTask(plugin, new EndTimer(plugin, board));
	}
	public void spectatorAdd(Player player, String[] args) {
		String board = Config.getConfigString("DefaultBoard");
		WoolDokuBoard wdb = new WoolDokuBoard(this.plugin);
		// Packages game settings from args
		if (args.length > 1) {
			board = args[1];
		}
		
		// A fixed difficulty is passed because spectators choose none. Queued or playing players
		// are still refused.
		if (!gameJoinChecks(player, board, "easy"))
			return;
		// Only allow spectating if board is used
		if(!BoardGame.isBoardUsed(board)) {
			player.sendMessage(String.format(Response.BOARD_NOT_USED.get(), board));
			return;
		}
		
		// Only allow spectating others if not spectating another board
		if(BoardGame.isSpectating(player)) {
			board = BoardGame.getSpectatingBoard(player);
			player.sendMessage(String.format(Response.ALREADY_SPECTATOR.get(), board));
			return;
		}
		BoardGame.joinSpectate(player, board);
		wdb.tpAbove(board, player);
		player.sendMessage(String.format(Response.SPECTATE_JOIN.get(), board));
	}
	/**
	 * @param player
	 * Give player all needed items for game
	 */
	private void gameGiveInventory(Player player) {
		PlayerInventory playerInv = player.getInventory();
		// Cleared first, so the player holds only these nine wool items.
		playerInv.clear();
		playerInv.addItem(new ItemStack(Material.WOOL, 1, (short) 14));
		playerInv.addItem(new ItemStack(Material.WOOL, 1, (short) 1));
		playerInv.addItem(new ItemStack(Material.WOOL, 1, (short) 4));
		playerInv.addItem(new ItemStack(Material.WOOL, 1, (short) 5));
		playerInv.addItem(new ItemStack(Material.WOOL, 1, (short) 13));
		playerInv.addItem(new ItemStack(Material.WOOL, 1, (short) 3));
		playerInv.addItem(new ItemStack(Material.WOOL, 1, (short) 11));
		playerInv.addItem(new ItemStack(Material.WOOL, 1, (short) 10));
		playerInv.addItem(new ItemStack(Material.WOOL, 1, (short) 2));
	}
	/**
	 * @param player
	 * @param block
	 * @return boolean - true when the block's wool does not match the solution at its board location
	 * This will only be called if hintMode is on
	 */
	public boolean isHint(Player player, Block block) {
		WoolDokuBoard wdb = new WoolDokuBoard(plugin);
		String board = BoardGame.getSetting(player, BoardGame.BOARD);
		String solution = BoardGame.getSetting(player, BoardGame.SOLUTION);
		ArrayList<Location> tempLoc = wdb.getBoardLocations(board);
		/*
		 * Check all locations
		 */
		for (int i  = 0; i < tempLoc.size(); i++) {
			if(block.getLocation().equals(tempLoc.get(i))) {
				/*
				 * If the block type on board does not match the solution
				 */
				if (Character.getNumericValue(solution.charAt(i)) != wdb.getWoolInt(block))
					return true;
			}	
		}
		// Blocks that are not on this board are never treated as hints.
		return false;
	}
	/**
	 * @param player
	 * Declares win and gives prize
	 */
	public void finishGame(Player player) {
		String board = BoardGame.getSetting(player, BoardGame.BOARD);
		String difficulty = BoardGame.getSetting(player, BoardGame.DIFFICULTY);
		String time = BoardGame.getTime(player);

		player.sendMessage(Response.FINISHED_CONGRADS.get());
		player.sendMessage(String.format(Response.FINISHED_COMPLETED.get(), board, difficulty, time));
		// Runs while the player's settings are still present, because gameGivePrize reads time,
		// checks and difficulty.
		gameGivePrize(board, player);
		
		// Announce winner if true in config
		if (plugin.getConfig().getBoolean("Config.Announce")) {
			Bukkit.broadcastMessage(String.format(Response.FINISHED_BROADCAST.get(), 
										 player.getName(),
										 board,
										 difficulty,
										 time));
		}
	}
	/**
	 * @param player
	 * Show player info values
	 */
	public void gameInfo(Player player) {
		if (!BoardGame.isJoined(player)){
			player.sendMessage(Response.MUST_BE_PLAYING.get());
			return;
		}
		String board = BoardGame.getSetting(player, BoardGame.BOARD);
		String difficulty = "";
		String time = "";
		String playing = "Queued";
		
		// Check player status
		if(BoardGame.isSpectating(player))
			playing = "Spectating";
		// Later checks override earlier ones. Playing takes precedence, and "Queued" is the
		// default for any other joined player.
		if(BoardGame.isPlayerQueued(player) && BoardGame.isSpectating(player))
			playing = "Queued/Spectating";
		if(BoardGame.isPlaying(player))
			playing = "Playing";
		
		player.sendMessage(Response.TITLE_GAME_INFO.get());
		player.sendMessage(String.format(Response.PLAYING_ON.get(), playing, board));
		
		// If player is spectating
		if(BoardGame.isSpectating(player)) {
			time = BoardGame.getTime(BoardGame.getBoardPlayer(board));
			difficulty = BoardGame.getBoardDifficulty(board);
			player.sendMessage(String.format(Response.CURRENT_PLAYER.get(), BoardGame.getBoardPlayer(board).getName()));
			player.sendMessage(String.format(Response.CURRENT_DIFFICULTY.get(), difficulty));
			player.sendMessage(String.format(Response.CURRENT_PLAY_TIME.get(), time));
		}
		// If player is queued
		if(BoardGame.isPlayerQueued(player)) {
			time = BoardGame.getTime(player);
			difficulty = BoardGame.getSetting(player, BoardGame.DIFFICULTY);
			
			player.sendMessage(String.format(Response.PLAYER_DIFFICULTY.get(), difficulty));
			player.sendMessage(String.format(Response.QUEUE_TIME.get(), time));
			player.sendMessage(String.format(Response.QUEUE_POSITION.get(), BoardGame.getQueuePosition(player, board), BoardGame.getQueueSize(board)));
		}
		// If player is playing
		if(BoardGame.isPlaying(player)) {
			time = BoardGame.getTime(player); 				
			difficulty = BoardGame.getSetting(player, BoardGame.DIFFICULTY);
				
			player.sendMessage(String.format(Response.PLAYER_DIFFICULTY.get(), difficulty));
			player.sendMessage(String.format(Response.CURRENT_PLAY_TIME.get(), time));
			player.sendMessage(String.format(Response.PLAY_BLOCKS_REMAINING.get(), getRemainingBlocks(board)));
		}
	}
	/**
	 * @param board
	 * @return int - number of empty playable locations on the board
	 */
	private int getRemainingBlocks(String board) {
		int blocks = 0;
		for(Location loc : BoardGame.playableLocations.get(board)) {
			// Type id 0 is air, so this counts the empty playable cells. playableLocations must
			// hold an entry for the board.
			if(loc.getBlock().getTypeId() == 0)
				blocks++;
		}
		return blocks;
	}
	/**
	 * Used if checks allowed in Config
	 * @param player
	 */
	public void checkGame(Player player) {
		/*
		 * Start conditions
		 */
		if (!BoardGame.isPlaying(player)) {
			player.sendMessage(Response.MUST_BE_PLAYING.get());
			return;
		}
		WoolDokuBoard wdb = new WoolDokuBoard(this.plugin);
		String board = BoardGame.getSetting(player, BoardGame.BOARD);
		/*
		 * Get current board state
		 */
		String check = wdb.getCurrentSolution(board);
		/*
		 * Mark any incorrect blocks
		 */
		int incorrect = getSolutionCheck(board, player, check);
		/*
		 * Tell player how many checks were used
		 */
		player.sendMessage(String.format(Response.CHECK_USE.get(),
										 BoardGame.getSetting(player, BoardGame.CHECKS)));
		/*
		 * Let player know if any incorrect answers
		 */
		if (incorrect > 0)
			player.sendMessage(String.format(Response.CHECK_INCORRECT.get(), incorrect));
		else 
			player.sendMessage(Response.CHECK_CORRECT.get());
	}
	/**
	 * @param board
	 * @param player
	 * @param check
	 * @return int - incorrect values
	 */
	public static int getSolutionCheck(String board, Player player, String check) {
		int wrong = 0;
		int count = 0;
		String solution = BoardGame.getSetting(player, BoardGame.SOLUTION);
		
		/*
		 * Add one to total used check
		 */
		int checks = Integer.valueOf(BoardGame.getSetting(player, BoardGame.CHECKS)) + 1;
		BoardGame.set(player, BoardGame.CHECKS, String.valueOf(checks));
		/*
		 * replace any incorrectly placed blocks with block id 89 (glowstone)
		 */
		for (Location loc : BoardGame.boardLocations.get(board)) {
			char sol = solution.charAt(count);
			char che = check.charAt(count);
			// Empty cells (type id 0) are skipped, so only placed blocks that differ from the
			// solution count as wrong. The solution, the current state and boardLocations are read
			// at the same index.
			if((loc.getBlock().getTypeId() != 0) && (che != sol)) {
				loc.getBlock().setTypeIdAndData(89, (byte) 0, false);
				wrong++;
			}
			count++;
		}
		return wrong;
	}
	/**
	 * @param player
	 * @param args
	 * Shows highscores in highscore.yml
	 */
	public void showScores(Player player, String[] args) {
		Highscores hsc = new Highscores(this.plugin);
		//If arg is specified
		if (args.length == 2) {
			//If argument is actually a difficulty
			if (BoardGame.isDifficulty(args[1]))
				hsc.showHighScores(player, args[1]);
			return;
		}
		hsc.showHighScores(player);	
		
	}
}
