/*
 * Runs the lifecycle of a WoolDoku puzzle session for one player: joining or queueing for a board,
 * starting a puzzle, checking progress, stopping, and paying out on completion. Per-player state
 * (board, difficulty, puzzle, solution, status, check count) lives in BoardGame settings. gameJoin
 * stores those settings before gameStart reads them, and gameStop and getSolutionCheck read the
 * stored solution later. WoolDokuBoard does the block work on the world, while Config and Response
 * supply settings and message templates. Stopping a game starts a board countdown in
 * BoardGame.endTimer, and gameJoinChecks refuses joins while that countdown holds a value other
 * than -1.
 */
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

public class WoolDokuGame
{
	private WoolDoku plugin;
			

	public WoolDokuGame(WoolDoku woolDoku)
	{
		plugin = woolDoku;
	}
		
	public void gameStopAll()
	{
		if (BoardGame.playerSettings.isEmpty())
		{
			return;
		}
	
		// A fresh iterator is taken on each pass, so entries removed during gameStop cannot
		// disturb the loop; it ends only once playerSettings has no keys left.
		while (BoardGame.playerSettings.keySet().iterator().hasNext())
		{
			gameStop(BoardGame.playerSettings.keySet().iterator().next());
		}
		
		BoardGame.clearAll();
	}		

	
	public void gameGivePrize(String board, Player player)
	{
		double diffMin = BoardGame.getTimeDiff(player);
		// Splits the minutes into whole and fractional parts and converts each to seconds, e.g.
		// 2.5 minutes gives 2*60 + 0.5*60 = 150 seconds.
		double diffSec = (((int) diffMin) * 60) + ((diffMin - ((int) diffMin)) * 60);
		int checks = Integer.valueOf(BoardGame.getSetting(player,BoardGame.CHECKS));
		int bonus = 0;
		int prize = 0;
		double multiplier = Config.getConfigDbl("HintMultiplier");
		double totalPrize = 0;
		
		String difficulty = BoardGame.getSetting(player, BoardGame.DIFFICULTY);
		
		// A difficulty other than these three leaves prize and bonus at 0.
		if (difficulty.equals("easy")) {
			prize = Config.getBoardInt(board,".Prizes.Easy");
			bonus = Config.getConfigInt("BonusTime.Easy");
		} else if (difficulty.equals("medium")) {
			prize = Config.getBoardInt(board,".Prizes.Medium");
			bonus = Config.getConfigInt("BonusTime.Medium");
		} else if (difficulty.equals("hard")) {
			prize = Config.getBoardInt(board,".Prizes.Hard");
			bonus = Config.getConfigInt("BonusTime.Hard");
		}
		
		Highscores hs = new Highscores(plugin);
		// The high score is saved before the economy check, so times are recorded even when no
		// economy is present and no money is paid.
		hs.setHighScore(player, difficulty, (int) diffSec);
						
		if (BoardGame.econ == null) {
			return;
		}
		
		// In hint mode the board prize is scaled by HintMultiplier and both the time bonus and the
		// check penalty are dropped.
		if (BoardGame.isHintOn(player)) {
			prize = (int) (prize * multiplier);
			bonus = 0;
			checks = 0;
		} 
					
		// The bonus is the seconds left under the bonus time, e.g. bonus 300 and 150 seconds taken
		// gives 150; with prize 100 and 3 checks the total is 100 + 150 - 3 = 247.
		if ((int) diffSec < bonus) {
			bonus = (int) (bonus - diffSec);
		} else {
			bonus = 0;
		}
		
		totalPrize = prize + bonus - checks;
		
		// Each check costs one unit, so many checks could push the total below zero; it is clamped
		// so nothing is withdrawn.
		if (totalPrize < 0) totalPrize = 0;
		
		EconomyResponse r = BoardGame.econ.depositPlayer(player.getName(),totalPrize);
		
		if (!r.transactionSuccess())
		{
			player.sendMessage(String.format(Response.ERROR.get(), r.errorMessage));
			return;
		} 
		
		if (checks > 0)
			player.sendMessage(String.format(Response.FINISHED_CHECK_LOSS.get(),checks));
		if (BoardGame.isHintOn(player))
			player.sendMessage(String.format(Response.FINISHED_HINT_ON.get(),(int) (multiplier * 100)));
		player.sendMessage(String.format(Response.PRIZE_AMOUNT.get(),prize,bonus));
		player.sendMessage(String.format(Response.FINISHED_TOTAL_AMOUNT.get(),BoardGame.econ.format(r.amount)));
	}
	
	/**
	 * Maps a difficulty name to the blanks count passed to WoolDokuPuzzle; "medium" must match
	 * exactly, any name ending in "hard" gives 64, and anything else gives 16.
	 */
	public static int getDifficultyInt(String gameDifficulty)
	{
		if (gameDifficulty.equals("medium")) {
			return 32;
		} else if (gameDifficulty.endsWith("hard")) {
			return 64;
		} else {
			// default value
			return 16;
		}

	}
	
	public void gameJoin(Player player, String[] args)
	{
		String board = Config.getConfigString("DefaultBoard");
		String dif = Config.getConfigString("DefaultDifficulty");
		
		// Arguments are positional: args[1] is the difficulty and args[2] the board, each falling
		// back to the configured default.
		if (args.length > 1) {
			dif = args[1];
			
			if (args.length > 2) {
				board = args[2];
			}
		}
			
		
		if (!gameJoinChecks(player,board,dif))
		{
			return;
		}
		
		// Settings are stored before the queue branch so a queued player already carries the BOARD
		// and DIFFICULTY that gameStart reads when their turn comes.
		BoardGame.joinGame(player);	
		
		BoardGame.set(player, BoardGame.DIFFICULTY, dif);
		BoardGame.set(player, BoardGame.BOARD, board);

		if (BoardGame.isBoardUsed(board))
		{
			BoardGame.joinQueue(board,player);
			int queueSize = BoardGame.getQueueSize(board);
			int queuePos = BoardGame.getQueuePosition(player,board);
			player.sendMessage(String.format(Response.QUEUE_JOIN.get(),board,queuePos,queueSize));				
			return;
		}
					
		if (BoardGame.isSpectating(player))
		{
			BoardGame.leaveSpectate(player);
		}
	
		gameStart(player);
	}
	
	/**
	 * Returns false after telling the player why; the checks run in order and only the first
	 * failing reason is sent.
	 */
	private boolean gameJoinChecks(Player player, String board, String dif)
	{
		if (BoardGame.isPlaying(player))
		{
			player.sendMessage(Response.ALREADY_PLAYING.get());
			return false;
		}
		
		if (BoardGame.isPlayerQueued(player))
		{
			player.sendMessage(Response.ALREADY_QUEUED.get());
			return false;
		}
		
		
		// A board with a running end countdown (any stored value other than -1) cannot be joined
		// yet.
		if (BoardGame.endTimer.containsKey(board) && (BoardGame.endTimer.get(board)) != -1) 	 	
		{
			player.sendMessage(Response.WAIT.get());
			return false;
		}
			
		if (Config.getConfigBool("NoInvToJoin")) {
			if (!BoardGame.isInventoryEmpty(player)) {
				player.sendMessage(Response.EMPTY_INVENTORY.get());
				return false;
			}
		}

		
		if (!BoardGame.isDifficulty(dif))
		{
			player.sendMessage(Response.NOT_DIFFICULTY.get());
			return false;
		}	
		
		
		if (!Config.isBoard(board))
		{
			player.sendMessage(String.format(Response.NOT_BOARD.get(),board));
			return false;
		}
				
		return true;
	}
	
	public void gameHintMode(Player player)
	{
		if (!BoardGame.isPlaying(player))
		{
			player.sendMessage(Response.MUST_BE_PLAYING.get());
			return;
		}
		if (BoardGame.isHintOn(player))
		{
			player.sendMessage(Response.HINTS_ALREADY_ON.get());

		}
		else
		{
			BoardGame.setHintsOn(player);
			player.sendMessage(Response.HINTS_ON.get());
		}
	}
	
	public void gameStop(Player player)
	{
		String board = "";
		
		if (BoardGame.isPlayerQueued(player))
		{
			board = BoardGame.getSetting(player,BoardGame.BOARD);
			BoardGame.leaveQueue(player);
			player.sendMessage(String.format(Response.REMOVED_FROM_QUEUE.get(),board));
			return;
		}
		
		if (BoardGame.isSpectating(player))
		{
			board = BoardGame.getSetting(player,BoardGame.BOARD);
			BoardGame.leaveSpectate(player);
			player.sendMessage(String.format(Response.REMOVED_FROM_SPECTATOR.get(),board));
			return;
		}
		
		if (BoardGame.isPlaying(player))
		{
			// On quitting, the stored solution is written onto the board before the board is
			// released.
			WoolDokuBoard wdb =new WoolDokuBoard(plugin);
			String solution = BoardGame.getSetting(player,BoardGame.SOLUTION);
			
			board = BoardGame.getSetting(player,BoardGame.BOARD);
			
			wdb.useBoard(solution,board);
		
			if (BoardGame.isBoardQueued(board))		
			{
				BoardGame.getNextPlayer(board).sendMessage(String.format(Response.BOARD_AVAILABLE.get(),board));					
			}
			
			player.sendMessage(Response.FINISHED_GAME.get());
			
			// During a plugin restart the player leaves at once instead of waiting on the
			// scheduled countdown.
			if (!WoolDoku.restarting)
			{
				endTimer(board);
			}
			else
			{
				BoardGame.leaveGame(player);
			}
			
			return;
		}
		
		player.sendMessage(Response.MUST_BE_PLAYING.get());	
	}

	public void gameStart(Player player) 
	{		
		int blanks = getDifficultyInt(BoardGame.getSetting(player, BoardGame.DIFFICULTY));
		WoolDokuPuzzle wdp = new WoolDokuPuzzle(blanks);						
		WoolDokuBoard wdb = new WoolDokuBoard(plugin);
		String board = BoardGame.getSetting(player, BoardGame.BOARD);
		String puz = wdp.getPuzzle();
				
		if (BoardGame.isSpectating(player))
		{
			BoardGame.leaveSpectate(player);
		}
		
		// setLocation and setInventory run before the teleport and before gameGiveInventory clears
		// the inventory, so they see the player's state from before the game.
		BoardGame.setLocation(player);	
		wdb.tpAbove(board,player);   
		BoardGame.setInventory(player);    
		gameGiveInventory(player);
    	
		wdb.useBoard(puz,board);
		
		// The solution saved here is what isHint, getSolutionCheck and gameStop later compare
		// against or write back.
		BoardGame.set(player,BoardGame.PUZZLE,puz);
		BoardGame.set(player, BoardGame.STATUS,"playing");
		BoardGame.set(player,BoardGame.SOLUTION,wdp.getSolution());
		
		player.sendMessage(String.format(Response.GAME_STARTED.get(),board,BoardGame.getBoardDifficulty(board)));
				
	}
	
	public void endTimer(String board) 
	{   
		// Storing the QueueCountDown value marks the board as busy for gameJoinChecks; EndTimer is
		// then scheduled to run on the server's main thread.
		BoardGame.endTimer.put(board,Config.getConfigInt("QueueCountDown"));
		plugin.getServer().getScheduler().runTask(plugin, new EndTimer(plugin,board));
	}
	
	public void spectatorAdd(Player player, String[] args) {
		String board = Config.getConfigString("DefaultBoard");
		WoolDokuBoard wdb = new WoolDokuBoard(plugin);
		
		if (args.length > 1) {
			board = args[1];
		}
		
		// Join checks are reused with a fixed valid difficulty so only the player-state,
		// countdown, inventory and board checks can fail.
		if (!gameJoinChecks(player,board,"easy")) {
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
		
		wdb.tpAbove(board, player);
		player.sendMessage(String.format(Response.SPECTATE_JOIN.get(), board));
	}
	
	private void gameGiveInventory(Player player)
	{
		PlayerInventory playerInv = player.getInventory();
		// Give inventory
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
	 * Relies on getBoardLocations returning cells in the same order as the solution string, so
	 * index i pairs a location with its expected digit, e.g. '5' gives 5.
	 */
	public boolean isHint(Player player, Block block) 
	{
		WoolDokuBoard wdb = new WoolDokuBoard(plugin);
		String board = BoardGame.getSetting(player, BoardGame.BOARD);
		String solution = BoardGame.getSetting(player,BoardGame.SOLUTION);
		ArrayList<Location> tempLoc = wdb.getBoardLocations(board);
				
		for (int i = 0; i<tempLoc.size(); i++) {
			
			if (block.getLocation().equals(tempLoc.get(i))) {
				if (Character.getNumericValue(solution.charAt(i)) != wdb.getWoolInt(block))
					return true;
			}
		}
		return false;
				
	}
	
	public void finishGame(Player player)
	{
		String board = BoardGame.getSetting(player,BoardGame.BOARD);
		String difficulty = BoardGame.getSetting(player,BoardGame.DIFFICULTY);
		String time = BoardGame.getTime(player);
		
		player.sendMessage(Response.FINISHED_CONGRADS.get());
		player.sendMessage(String.format(Response.FINISHED_COMPLETED.get(),board,difficulty,time));
    	
		gameGivePrize(board,player);
    	
    	
    	if (plugin.getConfig().getBoolean("Config.Announce")) {
    		Bukkit.broadcastMessage(String.format(Response.FINISHED_BROADCAST.get(),player.getName(),board,difficulty,time));
    	}
	}
	
	public void gameInfo(Player player)
	{
		if (!BoardGame.isJoined(player))
		{
			player.sendMessage(Response.MUST_BE_PLAYING.get());
			return;
		}
		
		String board = BoardGame.getSetting(player,BoardGame.BOARD);
		String difficulty = "";
		String time = "";
		
		// Later assignments override earlier ones, so Playing takes precedence over
		// Queued/Spectating, which takes precedence over Spectating; a joined player in none of
		// these states shows as Queued.
		String playing = "Queued";
		if (BoardGame.isSpectating(player))
			playing = "Spectating";
		if (BoardGame.isPlayerQueued(player) && BoardGame.isSpectating(player))
			playing = "Queued/Spectating";
		if (BoardGame.isPlaying(player))
			playing = "Playing";

		player.sendMessage(Response.TITLE_GAME_INFO.get());			
		player.sendMessage(String.format(Response.PLAYING_ON.get(),playing,board));
		
		if (BoardGame.isSpectating(player))
		{
			time = BoardGame.getTime(BoardGame.getBoardPlayer(board));
			difficulty = BoardGame.getBoardDifficulty(board);
			player.sendMessage(String.format(Response.CURRENT_PLAYER.get(),BoardGame.getBoardPlayer(board).getName()));
			player.sendMessage(String.format(Response.CURRENT_DIFFICULTY.get(),difficulty));
			player.sendMessage(String.format(Response.CURRENT_PLAY_TIME.get(),time));		
			
		}
		
		if (BoardGame.isPlayerQueued(player))
		{		
			time = BoardGame.getTime(player);
			difficulty = BoardGame.getSetting(player,BoardGame.DIFFICULTY);
			player.sendMessage(String.format(Response.PLAYER_DIFFICULTY.get(),difficulty));
			player.sendMessage(String.format(Response.QUEUE_TIME.get(),time));		
			player.sendMessage(String.format(Response.QUEUE_POSITION.get(),BoardGame.getQueuePosition(player,board),BoardGame.getQueueSize(board)));
		}
		
		if (BoardGame.isPlaying(player))
		{					
			time = BoardGame.getTime(player);
			difficulty = BoardGame.getSetting(player,BoardGame.DIFFICULTY);
			player.sendMessage(String.format(Response.PLAYER_DIFFICULTY.get(),difficulty));
			player.sendMessage(String.format(Response.CURRENT_PLAY_TIME.get(),time));
			player.sendMessage(String.format(Response.PLAY_BLOCKS_REMAINING.get(),getRemainingBlocks(board)));
		}
		
	}
	
	/**
	 * Counts the playable cells whose block type id is 0, i.e. cells the player has not yet
	 * filled.
	 */
	private int getRemainingBlocks(String board)
	{
		int blocks = 0;
		
		for (Location loc : BoardGame.playableLocations.get(board))
		{
			if (loc.getBlock().getTypeId() == 0) blocks++;
		}
		
		return blocks;
	}
	
	public void checkGame(Player player)
	{
		if (!BoardGame.isPlaying(player))
		{
			player.sendMessage(Response.MUST_BE_PLAYING.get());
			return;
		}
		
		WoolDokuBoard wdb = new WoolDokuBoard(plugin);
		String board = BoardGame.getSetting(player,BoardGame.BOARD);
		String check = wdb.getCurrentSolution(board);
		int incorrect = getSolutionCheck(board, player, check);
		
		// The check count is incremented inside getSolutionCheck, so the number shown already
		// includes this check.
		player.sendMessage(String.format(Response.CHECK_USE.get(), BoardGame.getSetting(player,BoardGame.CHECKS)));
		
		if (incorrect > 0)
		{
			player.sendMessage(String.format(Response.CHECK_INCORRECT.get(),incorrect));

		}
		else
		{
			player.sendMessage(Response.CHECK_CORRECT.get());
		}
		
	}
	
	/**
	 * Increments the stored CHECKS before comparing, e.g. "2" becomes "3", which gameGivePrize
	 * later subtracts from the prize. boardLocations, solution and check are walked in step by
	 * index. Filled cells that differ from the solution are replaced with block id 89 without
	 * physics, and the count of such cells is returned.
	 */
	public static int getSolutionCheck(String board, Player player, String check) {
		int wrong = 0;
		int count = 0;
		String solution = BoardGame.getSetting(player,BoardGame.SOLUTION);
		int checks = Integer.valueOf(BoardGame.getSetting(player,BoardGame.CHECKS)) + 1;
		
		BoardGame.set(player,BoardGame.CHECKS,String.valueOf(checks));				
	
		for (Location loc : BoardGame.boardLocations.get(board))
		{
			char sol = solution.charAt(count);							
			char che = check.charAt(count);
		
			if (loc.getBlock().getTypeId() != 0 && che != sol)
			{
				loc.getBlock().setTypeIdAndData(89, (byte) 0, false);										
				wrong++;					
			}
			count++;
		}
		return wrong;
	}
	
	public void showScores(Player player, String[] args) {
		Highscores hsc = new Highscores(plugin);
		
		// With exactly two arguments, only a valid difficulty shows that difficulty's scores and
		// an invalid one shows nothing; any other argument count shows all scores.
		if (args.length == 2) {
			if (BoardGame.isDifficulty(args[1])) {
				hsc.showHighScores(player,args[1]);
			}
		} else {			
			hsc.showHighScores(player);
		}
		
	}
}
