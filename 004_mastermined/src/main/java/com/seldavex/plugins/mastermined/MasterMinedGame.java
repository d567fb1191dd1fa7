/*
 * Runs a two-player code-guessing game on Bukkit boards. Players join a per-board queue or pair up
 * by request, and each is teleported onto a board where a codemaker sets a wool code and a
 * codebreaker guesses it. Per-player state (board, opponent, mode, status, turn, times) lives in
 * BoardGame settings. This class keeps two static maps shared across all boards: pending requests
 * and per-board turn counts. A match flows from joinGame or acceptRequest into startGame, setCode
 * and repeated takeGuess; endGame either swaps sides for a second round or compares turns, and
 * scheduled countdowns lead into leaveGame, which frees the board and advances its queue.
 */
package com.seldavex.plugins.mastermined;

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class MasterMinedGame {
	public MasterMined plugin;
	/**
	 * Maps each requester to the players they invited. checkRequest and getRequester search the
	 * lists, so a player in any list counts as invited.
	 */
	public static HashMap<Player, ArrayList<Player>> requestedPlayers =  new HashMap<Player, ArrayList<Player>>();
	/**
	 * Per board, the turn each codebreaker reached. If the board has an entry, a round is already
	 * under way there. If a player is present, that player has already played codebreaker there,
	 * which endGame and switchTimer use to tell the first round from the second.
	 */
	public static HashMap<String, HashMap<Player, Integer>> boardTurns =  new HashMap<String,HashMap<Player, Integer>>();
	
	public MasterMinedGame(MasterMined masterMined) {
		plugin = masterMined;
	}

	//[Queue MasterMined]

	public void joinGame(Player player, String[] args) {
		String board = Config.getConfigString("DefaultBoard");
		// args[1], when present, overrides the configured default board.
		if (args.length > 1) { board = args[1];}
		if (!checkJoinGame(player, board)) {return;}
		BoardGame.joinGame(player);		
		BoardGame.set(player, BoardGame.BOARD, board);

		// An invited player is registered on the board but not queued; acceptRequest then sets the
		// opponents and starts the game.
		if(checkRequest(player))
		{
			return;
		}
		// A queued player faces the computer unless acceptRequest later overwrites this setting.
		BoardGame.set(player, BoardGame.OPPONENT, "Computer");
		BoardGame.joinQueue(board, player);

		int queueSize = BoardGame.getQueueSize(board);
		int queuePos = BoardGame.getQueuePosition(player,board);

		player.sendMessage(String.format(Response.QUEUE_JOIN.get(),board, queuePos, queueSize));
	}

	public void showGameInfo(Player player) {
		if (!BoardGame.isJoined(player)) {
			player.sendMessage(Response.MUST_BE_PLAYING.toString());
			return;
		}

		String board = BoardGame.getSetting(player, BoardGame.BOARD);
		String time = "";
		// The status is overwritten by each later matching check, so playing beats
		// queued+spectating, which beats spectating, which beats the default of queued.
		String playing = Response.QUEUED.get();

		if (BoardGame.isSpectating(player)) {
			playing = Response.SPECTATING.get();
		}

		if (BoardGame.isPlayerQueued(player) && BoardGame.isSpectating(player)) {
			playing = Response.QUEUED.get() + "/" + Response.SPECTATING.get();
		}

		if (BoardGame.isPlaying(player)) {
			playing = Response.PLAYING.get();
		}

		player.sendMessage(Response.TITLE_GAME_INFO.get());
		player.sendMessage(String.format(Response.PLAYING_ON.get(), playing, board));

		if(BoardGame.isSpectating(player)) {
			// Spectators are shown the board's current player and that player's elapsed time, not
			// their own.
			time = BoardGame.getTime(BoardGame.getBoardPlayer(board));
			player.sendMessage(String.format(Response.CURRENT_PLAYER.get(), BoardGame.getBoardPlayer(board).getName()));
			player.sendMessage(String.format(Response.CURRENT_PLAY_TIME.get(), time));
		}

		if(BoardGame.isPlayerQueued(player)) {
			time = BoardGame.getTime(player);
			player.sendMessage(String.format(Response.VERSES.get(), BoardGame.getSetting(player, BoardGame.OPPONENT)));
			player.sendMessage(String.format(Response.QUEUE_TIME.get(), time));
			player.sendMessage(String.format(Response.QUEUE_POSITION.get(), BoardGame.getQueuePosition(player, board), BoardGame.getQueueSize(board)));
		}

		if(BoardGame.isPlaying(player)) {
			time = BoardGame.getTime(player);
			String cm = "";
			String cb = "";
			String opponent = BoardGame.getSetting(player, BoardGame.OPPONENT);
			// Whoever is not the codemaker by this setting is shown as codebreaker, so a computer
			// opponent appears by the name "Computer".
			if (BoardGame.getSetting(player, BoardGame.GAMEMODE) == "codemaker") {
				cm = player.getName();
				cb = opponent;
			} else {
				cm = opponent;
				cb = player.getName().toString();
			}
			player.sendMessage(String.format(Response.CODEMAKER.get(), cm));
			player.sendMessage(String.format(Response.CODEBREAKER.get(), cb));
			player.sendMessage(String.format(Response.GET_TURNS.get(), BoardGame.getTurn(player)));
			player.sendMessage(String.format(Response.CURRENT_PLAY_TIME.get(), time));
		}
	}

	public void startGame(Player player) {
		// Invitations this player sent are discarded because the game is starting.
		if(!requestedPlayers.isEmpty() && requestedPlayers.containsKey(player)) {
			requestedPlayers.get(player).clear();
			requestedPlayers.remove(player);
		}
		if (!BoardGame.isJoined(player)) {
			player.sendMessage(Response.GAME_NOT_JOINED.get());
			return;
		}
		
		String board = BoardGame.getSetting(player, BoardGame.BOARD);

		MasterMinedBoard mmb = new MasterMinedBoard(plugin);
		mmb.useBoard(player, board);
		
		Player opponent = null;
		String opponentName = BoardGame.getSetting(player, BoardGame.OPPONENT);
		// For a human opponent, the stored name is resolved to an online Player, who becomes
		// codemaker through setOpponent.
		if (opponentName != "Computer") {
			opponent = plugin.getServer().getPlayer(BoardGame.getSetting(player, BoardGame.OPPONENT));
			BoardGame.set(opponent, BoardGame.OPPONENT, player.getName());
			// Location and inventory are saved only in the first round. In the swapped round the
			// board already has an entry, so the earlier saved copies are kept.
			if(!boardTurns.containsKey(board))
			{
				BoardGame.setLocation(opponent);
				BoardGame.setInventory(opponent);
			}
			mmb.tpCodeMaker(opponent);
			setOpponent(opponent);
		}

		// The player passed in always becomes codebreaker at turn 1; startGame is called for the
		// second round with the other player for that reason.
		BoardGame.set(player, BoardGame.GAMEMODE, "codebreaker");
		BoardGame.set(player, BoardGame.STARTTIME, BoardGame.getTimeNow());
		BoardGame.set(player, BoardGame.STATUS, "playing");
		BoardGame.set(player, BoardGame.TURN, "1");

		if(!boardTurns.containsKey(board))
		{
			BoardGame.setLocation(player);
			BoardGame.setInventory(player);
			HashMap<Player, Integer> turns = new HashMap<Player, Integer>();
			turns.put(player, 1);
			boardTurns.put(board, turns);
		}
		else {
			// The second round resets this player's recorded turn count to 1 on the existing board
			// entry.
			boardTurns.get(board).put(player, 1);
		}

		mmb.tpCodeBreaker(player);		
		giveInventory(player);

		BoardGame.leaveQueue(player);

		player.sendMessage(String.format(Response.STARTED_GAME.toString(), board, BoardGame.getSetting(player, BoardGame.OPPONENT)));

		// Against a human, the codebreaker waits for setCode; against the computer, guessing can
		// begin at once.
		if (opponentName != "Computer") {
			opponent.sendMessage(Response.SET_CODE.get());
			player.sendMessage(Response.WAIT_TURN.get());
		} else {
			player.sendMessage(Response.SET_GUESS.get());
		}
	}

	/**
	 * Gives the opponent the codemaker side with the same start time, status and turn fields as
	 * the codebreaker.
	 */
	private void setOpponent(Player opponent) {
		BoardGame.set(opponent, BoardGame.GAMEMODE, "codemaker");
		BoardGame.set(opponent, BoardGame.STARTTIME, BoardGame.getTimeNow());
		BoardGame.set(opponent, BoardGame.STATUS, "playing");
		BoardGame.set(opponent, BoardGame.TURN, "1");

		giveInventory(opponent);
		BoardGame.leaveQueue(opponent);
	}

	/**
	 * Clears the inventory and hands out six single wool items with different data values, which
	 * serve as the pieces for placing codes and guesses.
	 */
	private void giveInventory(Player player) {
		Inventory playerInv = player.getInventory();
		playerInv.clear();
		playerInv.addItem(new ItemStack(Material.WOOL, 1, (short) 10));
		playerInv.addItem(new ItemStack(Material.WOOL, 1, (short) 3));
		playerInv.addItem(new ItemStack(Material.WOOL, 1, (short) 4));
		playerInv.addItem(new ItemStack(Material.WOOL, 1, (short) 5));
		playerInv.addItem(new ItemStack(Material.WOOL, 1, (short) 1));
		playerInv.addItem(new ItemStack(Material.WOOL, 1, (short) 6));
	}

	private boolean checkJoinGame(Player player, String board) {
		if (BoardGame.isPlaying(player)) {
			player.sendMessage(Response.ALREADY_PLAYING.get());
			return false;
		}

		if(BoardGame.isPlayerQueued(player)) {
			player.sendMessage(Response.ALREADY_QUEUED.get());
			return false;
		}

		// A value other than -1 means a queue countdown is running, so joins are refused until
		// queueTimer lets it drop to -1.
		if(BoardGame.queueTimer!=-1) {
			player.sendMessage(Response.WAIT.get());
			return false;
		}

		if (!Config.isBoard(board)) {
			player.sendMessage(String.format(Response.NOT_BOARD.get(), board));
			return false;
		}

		return true;
	}

	public void stopAllGames() {
		if (BoardGame.playerSettings.isEmpty()) {return;}
		// leaveGame removes entries from playerSettings, so iterate over a copy
		for (Player p : new ArrayList<Player>(BoardGame.playerSettings.keySet())) { 
			leaveGame(p);
		}
		// After every player has left, clearAll resets whatever settings remain in BoardGame.
		BoardGame.clearAll();
	}


	//[Game MasterMined]

	public void takeGuess(Player player) {
		if (!BoardGame.isPlaying(player)) {return;}
		// Only the codebreaker can guess; the codemaker and a mode of "none" return silently.
		if (BoardGame.getSetting(player, BoardGame.GAMEMODE) != "codebreaker") {return;}
		String board = BoardGame.getSetting(player, BoardGame.BOARD);
		// The turn is read before getClue, so the messages report the turn just played while the
		// checks below read it again afterwards.
		int turn = BoardGame.getTurn(player);
		MasterMinedBoard mmb = new MasterMinedBoard(plugin);

		// The current turn is recorded in boardTurns before scoring, and this is the count endGame
		// compares.
		boardTurns.get(board).put(player, BoardGame.getTurn(player));	
		// A false result means the guess row is incomplete; the turn does not end and the player
		// is told so.
		if (!mmb.getClue(player, board)) {
			player.sendMessage(Response.NO_GUESS_BLOCKS.get());
			return;
		}		

		// Two values after getClue end the round: 13 means the 12-turn limit was used up, and 14
		// means the code was found.
		if (BoardGame.getTurn(player) == 13) { // 12 is turn limit
			player.sendMessage(Response.NOT_CORRECT.get());
			endGame(player);			
			return;
		} else 
			if (BoardGame.getTurn(player) == 14) { // code was guessed
				player.sendMessage(Response.FINISHED_CONGRADS.get());				
				player.sendMessage(String.format(Response.GET_TURNS.get(), turn));
				endGame(player);	
				return;
			}
		player.sendMessage(String.format(Response.END_TURN.get(), turn));
	}

	private void endGame(Player player)
	{
		// Against the computer there is no second round, only the leave countdown.
		String opponentName = BoardGame.getSetting(player, BoardGame.OPPONENT);
		if(opponentName == "Computer")
		{
			endTimer(player);
			return;
		}
		Player opponent = plugin.getServer().getPlayer(opponentName);

		String board = BoardGame.getSetting(player, BoardGame.BOARD);
		// If the opponent already has a turn count on this board, both rounds are done and the
		// fewer turns wins. For example, with p1Turns 5 and p2Turns 8 the player wins; with equal
		// counts both are told it is a tie.
		if(boardTurns.get(board).containsKey(opponent))
		{
			int p1Turns = boardTurns.get(board).get(player);
			int p2Turns = boardTurns.get(board).get(opponent);

			player.sendMessage(String.format(Response.TOTAL_TURNS.get(), player.getName(), p1Turns,opponent.getName(), p2Turns));
			opponent.sendMessage(String.format(Response.TOTAL_TURNS.get(), player.getName(), p1Turns,opponent.getName(), p2Turns));

			if(p1Turns==p2Turns)
			{
				player.sendMessage(Response.TIED_GAME.get());
				opponent.sendMessage(Response.TIED_GAME.get());
			}
			else if(p1Turns<p2Turns)
			{
				player.sendMessage(Response.WINNER.get());
				opponent.sendMessage(Response.LOSER.get());
			}
			else
			{
				player.sendMessage(Response.LOSER.get());
				opponent.sendMessage(Response.WINNER.get());
			}
			switchTimer(player,opponent);
			return;	
		}
		// Otherwise the first round just ended, so roles and opponent names are swapped, and
		// switchTimer starts the opponent as codebreaker.
		BoardGame.set(player, BoardGame.GAMEMODE, "codemaker");
		BoardGame.set(opponent, BoardGame.GAMEMODE, "codebreaker");

		BoardGame.set(player, BoardGame.OPPONENT, opponent.getName());
		BoardGame.set(opponent, BoardGame.OPPONENT, player.getName());

		player.sendMessage(Response.SWITCH_SIDES.get());
		opponent.sendMessage(Response.SWITCH_SIDES.get());
		switchTimer(player,opponent);

	}
	/**
	 * Counts down from QueueCountDown once every 20 ticks (one second at the normal tick rate). At
	 * zero it either ends the match or starts the swapped round, and the task is cancelled. The
	 * task keeps its own count and players, so a countdown on another board does not change them.
	 */
	public void switchTimer(Player player, Player opponent)
	{
		// The static fields only pass values into the task, which copies them into its own fields
		// when it is constructed.
		BoardGame.endTimer = Config.getConfigInt("QueueCountDown");
		BoardGame.nextPlayer = opponent;
		BoardGame.currentPlayer = player;
		new BukkitRunnable() {
			int endTimer = BoardGame.endTimer;
			Player nextPlayer = BoardGame.nextPlayer, currentPlayer = BoardGame.currentPlayer;
			public void run() {
				// With delay 0 and period 20 the first run is immediate. For a count of 5, runs
				// one to five show 5 through 1 and the sixth run acts.
				if(endTimer != -1)
				{
					if(endTimer != 0)
					{
						currentPlayer.sendMessage(String.format(Response.TIMER_COLOR.get(), endTimer));
						nextPlayer.sendMessage(String.format(Response.TIMER_COLOR.get(), endTimer));
						endTimer--;
					}
					else{
						String board = BoardGame.getSetting(nextPlayer, BoardGame.BOARD);
						// If nextPlayer already has a count here, both rounds have been played and
						// the match ends; otherwise nextPlayer gets turn 1 and starts the second
						// round as codebreaker.
						if(boardTurns.get(board).containsKey(nextPlayer))
							leaveGame(nextPlayer);
						else{
							boardTurns.get(board).put(nextPlayer,1);
							startGame(nextPlayer);
						}
						endTimer--;
						cancel();
					}
				}
			}
		}.runTaskTimer(plugin, 0, 20);
	}
	/**
	 * Leave countdown after a game against the computer. With a configured count of 0 the player
	 * leaves at once and no task is scheduled. The task keeps its own count and player, so a game
	 * ending on another board does not change them, and it is cancelled once the player has left.
	 */
	public void endTimer(Player player)
	{
		// The configured count is reused for the leave countdown.
		BoardGame.endTimer = Config.getConfigInt("QueueCountDown");
		if(BoardGame.endTimer==0)
		{
			leaveGame(player);
			return;
		}
		BoardGame.currentPlayer = player;
		new BukkitRunnable() {
			int endTimer = BoardGame.endTimer;
			Player currentPlayer = BoardGame.currentPlayer;
			public void run() {
				if(endTimer != -1)
				{
					if(endTimer != 0)
					{
						currentPlayer.sendMessage(String.format(Response.TIMER_COLOR.get(), endTimer));
						endTimer--;
					}
					else{
						leaveGame(currentPlayer);
						endTimer--;
						cancel();
					}
				}
			}
		}.runTaskTimer(plugin, 0, 20);
	}
	public void leaveGame(Player player) {
		String board = "";
		// Queued, spectating and playing are handled in that order, and only the first matching
		// case runs.
		if (BoardGame.isPlayerQueued(player)) {
			board = BoardGame.getSetting(player, BoardGame.BOARD);
			BoardGame.leaveQueue(player);
			BoardGame.playerSettings.remove(player);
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
			MasterMinedBoard mmb = new MasterMinedBoard(plugin);

			board = BoardGame.getSetting(player, BoardGame.BOARD);
			// The opponent's opponent is set to "Computer" before the recursive leave, so that
			// call does not recurse back into this player.
			if(BoardGame.getSetting(player, BoardGame.OPPONENT) != "Computer")
			{
				Player opponent = plugin.getServer().getPlayer(BoardGame.getSetting(player, BoardGame.OPPONENT));
				BoardGame.set(opponent, BoardGame.OPPONENT,"Computer");
				leaveGame(opponent);
			}
			// Both players' leaves reach here; the board is released and this player's settings
			// and sent invitations are dropped.
			mmb.quitBoard(board);
			BoardGame.leaveGame(player);
			BoardGame.playerSettings.remove(player);
			requestedPlayers.remove(player);
			// The queue is advanced before boardTurns is cleared. When the opponent's leave above
			// has already done both, the queue is not advanced again.
			if(boardTurns.containsKey(board))
				updateQueue(board);
			boardTurns.remove(board);
			player.sendMessage(Response.FINISHED_GAME.get());	
			return;
		}	
		// Reached only when the player is not queued, spectating or playing.
		player.sendMessage(Response.MUST_BE_PLAYING.get());
	}
	/**
	 * If players are waiting, the head of the queue is notified and a countdown is started before
	 * BoardGame advances the queue.
	 */
	private void updateQueue(String board) {
		if (BoardGame.isBoardQueued(board)) {						
			BoardGame.nextPlayer = BoardGame.getNextPlayer(board);
			BoardGame.nextPlayer.sendMessage(String.format(Response.BOARD_AVAILABLE.get(), board));			

			queueTimer();

			BoardGame.updateQueue(board);
		}
	}		
	/**
	 * At zero the next player starts automatically and the task is cancelled. The counter then
	 * drops to -1, which also lets checkJoinGame accept joins again. The task keeps its own count
	 * and player, so another board's countdown does not change them.
	 */
	private void queueTimer() {
		// Setting the shared counter blocks new joins in checkJoinGame for the length of the
		// countdown.
		BoardGame.queueTimer = Config.getConfigInt("QueueCountDown");
		new BukkitRunnable() {
			int queueTimer = BoardGame.queueTimer;
			Player nextPlayer = BoardGame.nextPlayer;
			public void run() {
				if(queueTimer!=-1) {
					if(queueTimer!=0) {		
						nextPlayer.sendMessage(String.format(Response.TIMER_COLOR.get(), queueTimer));
						// Each tick copies the task's count to the shared field, which stays at -1
						// after the final run.
						BoardGame.queueTimer = --queueTimer;
					} else {		
						startGame(nextPlayer);					
						BoardGame.queueTimer = --queueTimer;
						cancel();
					}
				}
			}												
		}.runTaskTimer(plugin, 0, 20);				
	}


	public void sendRequest(Player player, String[] args) {
		// Only a queued player may invite, so the requester already has a board that acceptRequest
		// can read.
		if(!BoardGame.isPlayerQueued(player)) {
			player.sendMessage(Response.NOT_QUEUED.get());;
			return;
		} else {			
			if(args.length < 2) 
			{
				player.sendMessage(Response.NO_PLAYER_NAME.get());;
				return;
			}
			Player pReq = null;
			String requestee = args[1];
			// The name matches online players case-insensitively; if several match, the last one
			// found wins.
			for(Player onlinePlayer: plugin.getServer().getOnlinePlayers()) 
			{
				if (onlinePlayer.getName().equalsIgnoreCase(requestee))
				{
					pReq = onlinePlayer;
				}
			}
			if(pReq==null) 
			{
				player.sendMessage(Response.NO_PLAYER_NAME.get());
				return;
			}
			// A player who already holds an invitation from anyone cannot be invited again, so
			// each invited player appears in at most one list.
			if(checkRequest(pReq) )
			{
				player.sendMessage(Response.ALREADY_REQUESTED.get());
				return;
			}
			// The requester's list is created on first use, and later invitations are appended to
			// it.
			if(!requestedPlayers.containsKey(player)) 
				requestedPlayers.put(player, new ArrayList<Player>());
			requestedPlayers.get(player).add(pReq);

			pReq.sendMessage(String.format(Response.SEND_REQUEST.get(), player.getName()));
			player.sendMessage(Response.SENT_REQUEST.get());
		}		
	}

	public void acceptRequest(Player player) {
		if(!checkRequest(player))
		{
			player.sendMessage(Response.NO_REQUEST.get());
			return;
		}
		// checkRequest succeeded above, so getRequester finds a requester here.
		Player requester = getRequester(player);
		String board = BoardGame.getSetting(requester, BoardGame.BOARD);
		// joinGame registers this player on the requester's board and, because the player is
		// invited, returns without queueing.
		joinGame(player,new String[]{"join", board });
		// The board is set again so it holds even when joinGame returned early at its join checks.
		BoardGame.set(player, BoardGame.BOARD, board);
		BoardGame.set(player, BoardGame.OPPONENT,requester.getName());
		BoardGame.set(requester, BoardGame.OPPONENT,player.getName());
		requestedPlayers.remove(requester);
		requester.sendMessage(String.format(Response.ACCEPTED_REQUEST.get(), player.getName()));  
		// Starting from the requester makes the requester codebreaker and this player codemaker
		// for the first round.
		startGame(requester);
	}

	private boolean checkRequest(Player player) {
		if(requestedPlayers.isEmpty())
			return false;
		for(Player p:requestedPlayers.keySet())
		{
			if(requestedPlayers.get(p).contains(player))
				return true;
		}
		return false;
	}
	/**
	 * Returns the first requester found while iterating the map, or null when the player was not
	 * invited.
	 */
	private Player getRequester(Player player) {		
		for(Player p:requestedPlayers.keySet())
		{
			for(Player pr:requestedPlayers.get(p))
				if(player.equals(pr))
					return p;
		}
		return null;
	}
	public void setCode(Player player) {
		if (!BoardGame.isPlaying(player)) {return;}
		// Only the codemaker may set the code; after success the mode becomes "none", so it cannot
		// be set twice.
		if (BoardGame.getSetting(player, BoardGame.GAMEMODE) != "codemaker") {return;}
		MasterMinedBoard mmb = new MasterMinedBoard(plugin);
		String board = BoardGame.getSetting(player, BoardGame.BOARD);
		String code = "";
		
		// Every code block must be non-air (type id 0); the code string joins each block's guess
		// string in the order getCodeBlocks returns them.
		for (Block bl : mmb.getCodeBlocks(board)) {
			if (bl.getTypeId() == 0) {
				player.sendMessage(Response.NOT_FILLED.get());
				return;
			}
			code += mmb.fromGuessToString(bl);
		}
		Player opponent = plugin.getServer().getPlayer(BoardGame.getSetting(player, BoardGame.OPPONENT));
		// The puzzle is stored on both players so the codebreaker's guesses can be checked against
		// it.
		BoardGame.set(player, BoardGame.PUZZLE, code);
		BoardGame.set(opponent, BoardGame.PUZZLE, code);
		BoardGame.set(player, BoardGame.GAMEMODE, "none");

		// Blocks at the breaker spots returned for 1, the turn the codebreaker starts on, are
		// cleared to air.
		for (Location loc : mmb.getBreakerSpots(board, 1)) {
			loc.getBlock().setTypeId(0);
		}
		player.sendMessage(Response.SET_CODE_SUCCESS.get());
		opponent.sendMessage(Response.SET_CODE_SUCCESS.get());
		opponent.sendMessage(Response.SET_GUESS.get());
	}
	public void rejectRequest(Player player) {
		if(!checkRequest(player))
		{
			player.sendMessage(Response.NO_REQUEST.get());
			return;
		}
		Player requester = getRequester(player);
		// Only this player is removed from the requester's list, and the requester's entry stays
		// in the map even if the list becomes empty.
		requestedPlayers.get(requester).remove(player);
		requester.sendMessage(String.format(Response.REJECT_REQUEST.get(), player.getName()));
		player.sendMessage(String.format(Response.REJECT_REQUEST.get(), Response.YOU.get()));		
	}
	
}
