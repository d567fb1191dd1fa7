/*
 * Runs the per-player flow of a two-player sheep battleship game on named boards: joining and
 * queueing, challenge requests, starting, sheep placement, shooting and leaving. Players are
 * paired through the static requestedPlayers map and through BoardGame settings such as BOARD,
 * OPPONENT and GAMEMODE, which later steps read back. A game goes from joinGame or acceptRequest
 * to startGame, which hands each side one spawn egg per sheep type. Once both inventories are
 * emptied by spawnSheep, startMatch hands out TNT and gives out the first turn. clickBlock fires a
 * shot, passes the turn in boardTurn, stores the block in shotBlock and schedules SwapTimer, and
 * checkBoard resolves the stored shot. The per-board maps are static, so every instance shares
 * them, and leaveGame drops them when a played game ends outside a restart.
 */
package com.seldavex.plugins.battlesheep;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.DyeColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Sheep;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class BattleSheepGame {
	/**
	 * Used to schedule tasks, read config and build BattleSheepBoard instances.
	 */
	public BattleSheep plugin;
	
	public BattleSheepGame(BattleSheep instance) {
		this.plugin = instance;
	}
	
	/**
	 * Maps each requester to the players it has asked. A player can be listed under only one
	 * requester, because sendRequest refuses to ask anyone already listed.
	 */
	public static HashMap<Player, ArrayList<Player>> requestedPlayers = new HashMap<Player, ArrayList<Player>>();
	/**
	 * Maps a board name to the player whose turn it is. clickBlock moves the turn to the opponent
	 * as soon as a shot is fired, so while that shot resolves, the entry names the player being
	 * shot at.
	 */
	public static HashMap<String, Player> boardTurn = new HashMap<String, Player>();
	/**
	 * Last clicked enemy block per board, read back by checkBoard.
	 */
	private static HashMap<String, Block> shotBlock = new HashMap<String, Block>();
	/**
	 * Shots fired per board. An entry is created at 0 on a board's first click.
	 */
	private static HashMap<String, Integer> shotCount = new HashMap<String, Integer>();
	
	/**
	 * Ends every queue, spectate and play entry. When there are no settings at all, it returns
	 * before BoardGame.clearAll.
	 */
	public void stopAllGames() {
		if (BoardGame.playerSettings.isEmpty()) {
			return;
		} else {
			// Iterates over a copy, since leaveGame may remove the player's settings.
			for (Player player : new ArrayList<Player>(BoardGame.playerSettings.keySet())) {
				leaveGame(player);
			}
		}
		BoardGame.clearAll();
	}

	/**
	 * args[1] must name an online player, and args[2] picks the board, else DefaultBoard from
	 * config. A player who has already been asked by someone is paired with that requester and is
	 * not queued. Otherwise the opponent is set to Computer for now, the player is queued, and a
	 * request goes to args[1].
	 */
	public void joinGame(Player player, String[] args) {
		String board = Config.getConfigString("DefaultBoard");
		String opName = null;
		if (args.length < 2) {
			player.sendMessage(Response.NO_PLAYER_NAME.get());
			return;
		}
		if (args.length >= 2) {
			opName = args[1];
			if (plugin.getServer().getPlayer(opName) == null) {
				player.sendMessage("onlyplayer");
				player.sendMessage(Response.NO_PLAYER_NAME.get());
				return;
			}
		}
		if (args.length >= 3) {
			board = args[2];
		}
		if (!BoardGame.gameJoinChecks(player, board)) {
			return;
		}

		BoardGame.joinGame(player);
		BoardGame.set(player, BoardGame.BOARD, board);
		
		if (checkRequest(player)) {
			BoardGame.set(player, BoardGame.OPPONENT, getRequester(player).getName());
			return;
		}
		BoardGame.set(player, BoardGame.OPPONENT, "Computer");
		BoardGame.joinQueue(board, player);
		int queueSize = BoardGame.getQueueSize(board);
		int queuePos = BoardGame.getQueuePosition(player, board);
		
		// opName is always set here, since fewer than two args returned above. sendRequest refuses
		// players who are not queued, so it has to follow joinQueue.
		if (opName != null) {
			String[] requestArgs = new String[2];
			requestArgs[0] = "request";
			requestArgs[1] = opName;
			this.sendRequest(player, requestArgs);
		}
		
		player.sendMessage(String.format(Response.QUEUE_JOIN.get(), board, queuePos, queueSize));
	}

	/**
	 * Starts the board stored in the caller's settings. The caller becomes red and moves with
	 * tpToBoard1. A human opponent is joined, becomes blue and moves with tpToBoard2. Both get the
	 * placement eggs and leave the queue.
	 */
	public void startGame(Player player) {
		//Checks if Player has pending Request.
		if (!requestedPlayers.isEmpty() && requestedPlayers.containsKey(player)) {
			requestedPlayers.get(player).clear();
			requestedPlayers.remove(player);
		}
		//Checks if player Joined game
		if (!BoardGame.isJoined(player)) {
			player.sendMessage(Response.GAME_NOT_JOINED.get());
			return;
		}

		String board = BoardGame.getSetting(player, BoardGame.BOARD);
		BattleSheepBoard bsb = new BattleSheepBoard(plugin);
		Player opponent = null;
		String opponentName = BoardGame.getSetting(player, BoardGame.OPPONENT);
		// Any opponent name other than Computer is resolved to a player through
		// BoardGame.getOpponent.
		if (!"Computer".equals(opponentName)) {
			opponent = BoardGame.getOpponent(player);
			BoardGame.joinGame(opponent);
			BoardGame.set(opponent, BoardGame.OPPONENT, player.getName());
			BoardGame.set(opponent, BoardGame.BOARD, board);
			// Location and inventory are saved only while the board has no turn entry. This check
			// runs before the caller's entry is put below, so both sides see the same state.
			if (!boardTurn.containsKey(board)) {
				BoardGame.setLocation(opponent);
				BoardGame.setInventory(opponent);
			}
			bsb.tpToBoard2(board, opponent);
			BoardGame.set(opponent, BoardGame.GAMEMODE, "blue");
			BoardGame.set(opponent, BoardGame.STARTTIME, BoardGame.getTimeNow());
			BoardGame.set(opponent, BoardGame.STATUS, "playing");
			BoardGame.set(opponent, BoardGame.TURN, "1");
			giveSheepInventory(opponent);
			BoardGame.leaveQueue(opponent);
		}
		BoardGame.set(player, BoardGame.GAMEMODE, "red");
		BoardGame.set(player, BoardGame.STARTTIME, BoardGame.getTimeNow());
		BoardGame.set(player, BoardGame.STATUS, "playing");
		BoardGame.set(player, BoardGame.TURN, "1");
		// Either way the caller holds the turn until startMatch reassigns it.
		if (!boardTurn.containsKey(board)) {
			BoardGame.setLocation(player);
			BoardGame.setInventory(player);
			boardTurn.put(board, player);
		} else {
			boardTurn.put(board, player);
		}
		bsb.tpToBoard1(board, player);
		giveSheepInventory(player);
		BoardGame.leaveQueue(player);
		// opponent is null for a game against the computer.
		bsb.useBoard(board, player, opponent);
		showStartMatch(board, player, opponent);
	}

	private void showStartMatch(String board, Player player, Player opponent) {
		// A start against the computer has no opponent player: the player is shown the setting's
		// name, and no one else is told.
		String opponentName = BoardGame.getSetting(player, BoardGame.OPPONENT);
		player.sendMessage(String.format(Response.BLUE.get(), opponentName));
		player.sendMessage(String.format(Response.RED.get(), player.getName()));
		player.sendMessage(String.format(Response.STARTED_GAME.get(), board, opponentName));
		player.sendMessage(String.format(Response.PLACE_SHEEP.get(), board, opponentName));
		if (opponent == null) {
			return;
		}
		
		opponent.sendMessage(String.format(Response.BLUE.get(), opponent.getName()));
		opponent.sendMessage(String.format(Response.RED.get(), player.getName()));
		opponent.sendMessage(String.format(Response.STARTED_GAME.get(), board, player.getName()));
		opponent.sendMessage(String.format(Response.PLACE_SHEEP.get(), board, player.getName()));
	}

	/**
	 * Clears the inventory and fills slots 0 to 4 in enum order, one egg per sheep type, named by
	 * the type's toString and with the lore "Size: n". The single ItemStack and ItemMeta are
	 * reused, and each pass resets the name and lore before setItem.
	 */
	private void giveSheepInventory(Player player) {
		player.getInventory().clear();
		// Spawn egg (id 383) with sheep entity data 91
		ItemStack is = new ItemStack(383, 1, (short) 91);
		ItemMeta im = is.getItemMeta();
		List<String> lore = new ArrayList<String>();
		int i = 0;
		for (SheepTypes s : SheepTypes.values()){
			im.setDisplayName(s.toString());
			lore.clear();
			lore.add("Size: " + s.getSheepSize());
			im.setLore(lore);
			is.setItemMeta(im);
			player.getInventory().setItem(i++, is);
		}
	}
	
	/**
	 * Five types with sizes 5, 4, 3, 3 and 2, so a full fleet is 17 sheep. Each sheep spawned
	 * takes its type's dye colour.
	 */
	private enum SheepTypes {
		CARRIER("Sheepcraft Carrier",5, DyeColor.MAGENTA),
		BATTLESHEEP("Battlesheep", 4, DyeColor.RED),
		SHEEPMARINE("Sheepmarine", 3, DyeColor.ORANGE),
		SHEEPSTROYER("Sheepstroyer", 3, DyeColor.YELLOW),
		PATROLSHEEP("Patrol Sheep", 2, DyeColor.GREEN);
		
		private String name;
		private int size;
		private DyeColor col;
		
		/**
		 * Returns the display name, not the constant name, and spawnSheep matches the held item
		 * against it.
		 */
		public String toString() {
			return name;
		}
		
		public int getSheepSize() {
			return size;
		}
		
		private SheepTypes(String name, int size, DyeColor col) {
			this.name = name;
			this.size = size;
			this.col = col;
		}
		
		public DyeColor getCol() {
			return col;
		}
	}

	public void showScores(Player player, String[] args) {
	}

	/**
	 * Checks queue, spectate and play in that order and acts only on the first that applies.
	 */
	public void leaveGame(Player player) {
		String board = "";
		if (BoardGame.isPlayerQueued(player)) {
			board = BoardGame.getSetting(player, BoardGame.BOARD);
			BoardGame.leaveQueue(player);
			// A queued player's settings and outgoing request list are dropped entirely.
			BoardGame.playerSettings.remove(player);
			requestedPlayers.remove(player);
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
			player.sendMessage(Response.FINISHED_GAME.get());
			// A shot still resolving is dropped, since the board's turn goes below.
			BoardGame.swapTimer.put(board, -1);
			// During a restart the sheep entities are removed, BoardGame state is cleared and the
			// board's turn and end countdown are dropped. Otherwise the end timer runs and the
			// per-board maps are dropped.
			if (!BattleSheep.RESTARTING) {
				endTimer(board);
				requestedPlayers.remove(player);
				boardTurn.remove(board);
				shotBlock.remove(board);
				shotCount.remove(board);
			} else {
				if (BoardGame.playerSheep.containsKey(player)) {
					for (Sheep s : BoardGame.playerSheep.get(player).keySet()) {
						s.remove();
					}
				}
				BoardGame.leaveGame(player);
				boardTurn.remove(board);
				BoardGame.endTimer.remove(board);
			}
		} else if (!BattleSheep.RESTARTING) {
			player.sendMessage(Response.MUST_BE_PLAYING.get());
		}
	}

	/**
	 * Seeds the board's countdown from the QueueCountDown config value, then runs EndTimer once on
	 * the next server tick.
	 */
	public void endTimer(String board) {
		BoardGame.endTimer.put(board, Config.getConfigInt("QueueCountDown"));
		plugin.getServer().getScheduler().runTask(plugin, new EndTimer(plugin, board));
	}

	/**
	 * args[1] picks the board, else DefaultBoard. The board must pass the join checks and be in
	 * use, and the player must not already be spectating. Spectators are moved with tpToBoard1.
	 */
	public void spectatorAdd(Player player, String[] args) {
		String board = Config.getConfigString("DefaultBoard");
		BattleSheepBoard bsb = new BattleSheepBoard(plugin);
		if (args.length > 1) {
			board = args[1];
		}
		if (!BoardGame.gameJoinChecks(player, board)) {
			return;
		}
		if(!BoardGame.isBoardUsed(board)) {
			player.sendMessage(String.format(Response.BOARD_NOT_USED.get(), board));
			return;
		}
		if (BoardGame.isSpectating(player)) {
			board = BoardGame.getSpectatingBoard(player);
			player.sendMessage(String.format(Response.ALREADY_SPECTATOR.get(), board));
			return;
		}
		BoardGame.joinSpectate(player, board);
		bsb.tpToBoard1(board, player);
		player.sendMessage(String.format(Response.SPECTATE_JOIN.get(), board));
	}

	/**
	 * Reports board, difficulty and elapsed time to the player, and also to the whole server when
	 * Config.Announce is true. It also clears the RESTARTING flag.
	 */
	public void stopGame(Player player) {
		String board = BoardGame.getSetting(player, BoardGame.BOARD);
		String difficulty = BoardGame.getSetting(player, BoardGame.DIFFICULTY);
		String time = BoardGame.getTime(player);
		player.sendMessage(Response.FINISHED_CONGRADS.get());
		player.sendMessage(String.format(Response.FINISHED_COMPLETED.get(), board, difficulty, time));
		gameGivePrize(board, player);
		BoardGame.playerSheep.remove(board);
		BattleSheep.RESTARTING = false;
		if (plugin.getConfig().getBoolean("Config.Announce")) {
			Bukkit.broadcastMessage(String.format(Response.FINISHED_BROADCAST.get(), player.getName(), board, difficulty, time));
		}
	}

	private void gameGivePrize(String board, Player player) {
	}
	
	/**
	 * Joins the accepting player to the requester's board. Because joinGame sees the pending
	 * request, it pairs the two without queueing the acceptor. The requester's list is then
	 * removed and startGame is run for the requester.
	 */
	public void acceptRequest(Player player) {
		if (!checkRequest(player)) {
			player.sendMessage(Response.NO_REQUEST.get());
			return;
		}
		Player requester = getRequester(player);
		String board = BoardGame.getSetting(requester, BoardGame.BOARD);
		// Refused as joinGame would refuse the join, and the request stays.
		if (!BoardGame.gameJoinChecks(player, board)) {
			return;
		}
		String[] args = new String[3];

		args[0] = "join";
		args[1] = requester.getName();
		args[2] = board;
		this.joinGame(player, args);
		// The requester's OPPONENT was set to Computer when it joined. Pointing each side at the
		// other makes startGame treat the pair as two human players.
		BoardGame.set(player, BoardGame.BOARD, board);
		BoardGame.set(player, BoardGame.OPPONENT, requester.getName());
		BoardGame.set(requester, BoardGame.OPPONENT, player.getName());
		requestedPlayers.remove(requester);
		requester.sendMessage(String.format(Response.ACCEPTED_REQUEST.get(),
				player.getName()));
		// On a board still being played the requester stays queued, and EndTimer starts the pair
		// when the board is free.
		if (BoardGame.isBoardUsed(board)) {
			return;
		}
		this.startGame(requester);
	}

	/**
	 * Linear scan that returns the first requester whose list holds the player, or null. Callers
	 * check checkRequest first.
	 */
	private Player getRequester(Player player) {
		for (Player p : requestedPlayers.keySet()) {
			for (Player pr : requestedPlayers.get(p)) {
				if (player.equals(pr)) {
					return p;
				}
			}
		}
		return null;
	}

	/**
	 * True when any requester's list holds the player.
	 */
	private boolean checkRequest(Player player) {
		if (requestedPlayers.isEmpty()) {
			return false;
		}
		for (Player p : requestedPlayers.keySet()) {
			if (requestedPlayers.get(p).contains(player)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Only a queued player may send a request. The name is matched case-insensitively against
	 * online players, and the last match wins.
	 */
	public void sendRequest(Player player, String[] args) {
		if (!BoardGame.isPlayerQueued(player)) {
			player.sendMessage(Response.NOT_QUEUED.get());
			return;
		}
		if (args.length < 2) {
			player.sendMessage(Response.NO_PLAYER_NAME.get());
			return;
		}
		Player pReq = null;
		String requestee = args[1];
		for (Player p : plugin.getServer().getOnlinePlayers()) {
			if (p.getName().equalsIgnoreCase(requestee)) {
				pReq = p;
			}
		}
		if (pReq == null) {
			player.sendMessage(Response.NO_PLAYER_NAME.get());
			return;
		}
		// A player already asked by anyone, this requester included, can't be asked again.
		if (this.checkRequest(pReq)) {
			player.sendMessage(Response.ALREADY_REQUESTED.get());
			return;
		}
		if (!requestedPlayers.containsKey(player)) {
			requestedPlayers.put(player, new ArrayList<Player>());
		}
		requestedPlayers.get(player).add(pReq);
		pReq.sendMessage(String.format(Response.SEND_REQUEST.get(),
				player.getName()));
		player.sendMessage(Response.SENT_REQUEST.get());
	}

	/**
	 * Removes the player from the requester's list. The requester keeps its map entry, possibly
	 * with an empty list. The refusing player's own message uses Response.YOU in place of a name.
	 */
	public void rejectRequest(Player player) {
		if (!checkRequest(player)) {
			player.sendMessage(Response.NO_REQUEST.get());
			return;
		}
		Player requester = getRequester(player);
		requestedPlayers.get(requester).remove(player);
		requester.sendMessage(String.format(Response.REJECT_REQUEST.get(),
				player.getName()));
		player.sendMessage(String.format(Response.REJECT_REQUEST.get(),
				Response.YOU.get()));
	}

	/**
	 * False when the board has no turn entry yet, as before startGame.
	 */
	public boolean isTurn(Player player) {
		String board = BoardGame.getSetting(player, BoardGame.BOARD);
		if (!boardTurn.containsKey(board)) {
			return false;
		} else if (boardTurn.get(board).equals(player)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Resolves the shot stored in shotBlock. clickBlock has already passed the turn, so boardTurn
	 * holds the target and its opponent is the shooter. The clicked block is matched against 100
	 * enemy positions and mirrored onto the target's spots. For a red shooter, enemy index i maps
	 * to spot 199-i, e.g. i 0 to spot 199. For blue, enemy index i+100 maps to spot i. Both lists
	 * therefore need 200 entries.
	 */
	public void checkBoard(String board, int swap) {
		List<Location> boardSpots = BoardGame.sheepLocations.get(board);
		List<Location> boardEnemy = BoardGame.enemyLocations.get(board);
		// swap is stored as the board's timer. A value of 1 only drops falling TNT over the target
		// spot. Any other value writes the hit or miss block data to both the clicked and the
		// target block, plays a sound and, on a hit, removes the sheep there.
		BoardGame.swapTimer.put(board, swap);
		Block base = shotBlock.get(board);
		Player turnOpponent = boardTurn.get(board);
		Player turnPlayer = BoardGame.getOpponent(turnOpponent);
		Block dropper = null;
		for (int i = 0; i < 100; i++) {
			if ("red".equals(BoardGame.getSetting(turnPlayer, BoardGame.GAMEMODE))) {
				if (base.getLocation().equals(boardEnemy.get(i))) {
					dropper = boardSpots.get(199-i).getBlock();
					if (isSheepLocation(boardSpots.get(199-i), turnOpponent)) {
						if (swap == 1) {
							dropTNT(dropper);
						} else {
							base.setTypeIdAndData(35, (byte) 14, false);
							//Hit
							turnPlayer.getWorld().playSound(turnPlayer.getLocation(), Sound.EXPLODE, 5F, 5F);
							dropper.setTypeIdAndData(35, (byte) 14, false);
							removeSheep(dropper.getLocation(), turnOpponent);
						}
					} else {
						if (swap == 1) {
							dropTNT(dropper);
						} else {
							base.setTypeIdAndData(35, (byte) 0, false);
							//Miss
							turnPlayer.getWorld().playSound(turnPlayer.getLocation(), Sound.SPLASH, 5F, 5F);
							dropper.setTypeIdAndData(35, (byte) 0, false);
						}
					}
				}
			} else {
				if (base.getLocation().equals(boardEnemy.get(i + 100))) {
					dropper = boardSpots.get(i).getBlock();
					if (isSheepLocation(boardSpots.get(i), turnOpponent)) {
						if (swap == 1) {
							dropTNT(dropper);
						} else {
							base.setTypeIdAndData(35, (byte) 14, false);
							//Hit
							turnPlayer.getWorld().playSound(turnPlayer.getLocation(), Sound.EXPLODE, 5F, 5F);
							dropper.setTypeIdAndData(35, (byte) 14, false);
							removeSheep(dropper.getLocation(), turnOpponent);
						}
					} else {
						if (swap == 1) {
							dropTNT(dropper);
						} else {
							base.setTypeIdAndData(35, (byte) 0, false);
							//Miss
							turnPlayer.getWorld().playSound(turnPlayer.getLocation(), Sound.SPLASH, 5F, 5F);
							dropper.setTypeIdAndData(35, (byte) 0, false);
						}
					}
				}
			}
		}
	}

	/**
	 * player owns the sheep, and playerSheep maps each sheep to its spawn Location, compared here
	 * by block. Losing the last sheep makes the opponent the winner and ends the game through
	 * leaveGame(opponent). Otherwise the type is reported sunk once no sheep with its name
	 * remains.
	 */
	private void removeSheep(Location location, Player player) {
		Player opponent = BoardGame.getOpponent(player);
		for (Sheep s : BoardGame.playerSheep.get(player).keySet()) {
			if (BoardGame.playerSheep.get(player).get(s).getBlock().getLocation().equals(location)) {
				String sType = s.getCustomName();
				boolean sunk = true;
				s.remove();
				// The method returns right after this removal, so the outer loop never advances
				// its iterator over the changed map.
				BoardGame.playerSheep.get(player).remove(s);
				if (BoardGame.playerSheep.get(player).isEmpty()) {
					opponent.sendMessage(Response.WINNER.get());
					player.sendMessage(Response.LOOSER.get());
					this.leaveGame(opponent);
					return;
				}
				for (Sheep sh : BoardGame.playerSheep.get(player).keySet()) {
					// If no sheep of that type remains, the type is reported sunk.
					if (sh.getCustomName().equals(sType)) {
						sunk = false;
					}
				}
				if (sunk) {
					opponent.sendMessage(String.format(Response.SUNK_SHEEP.get(), sType));
				}
				return;
			}
		}
		
	}

	/**
	 * Spawns a falling TNT block seven blocks above the given block.
	 */
	private void dropTNT(Block dropper) {
		Block highDrop = dropper.getRelative(0,7,0);
		dropper.getWorld().spawnFallingBlock(highDrop.getLocation(), Material.TNT, (byte)0);
	}

	/**
	 * True when one of the player's sheep was spawned inside the block at location.
	 */
	private boolean isSheepLocation(Location location, Player player) {
		for (Sheep s : BoardGame.playerSheep.get(player).keySet()) {
			if (BoardGame.playerSheep.get(player).get(s).getBlock().getLocation().equals(location)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Places the held sheep type as a straight run starting at the clicked block, laid in the
	 * player's facing direction.
	 */
	public void spawnSheep(Player player, Location clickLoc) {
		String board = BoardGame.getSetting(player, BoardGame.BOARD);
		String sType = player.getItemInHand().getItemMeta().getDisplayName();
		// checkPlaceNS and checkPlaceEW read this map, so it has to exist before they run.
		if (!BoardGame.playerSheep.containsKey(player)) {
			BoardGame.playerSheep.put(player, new HashMap<Sheep, Location>());
		}
		// Diagonal facings give null and are refused.
		if (this.getPlayerDirection(player) == null) {
			player.sendMessage(Response.NO_ANGLE_PLACE.get());
			return;
		}
		for (SheepTypes st : SheepTypes.values()) {
			// The held item's display name is compared to the enum name. The placed item is replaced
			// by air, so each type can be placed only once.
			if (st.toString().equals(sType)) {
				Block tempBlock = clickLoc.getBlock();
				Location tempLoc = clickLoc;
				int iDir = 0;
				//Checks size when rotated.
					switch(getPlayerDirection(player)) {
					case NORTH:
						iDir = -1;
						checkPlaceNS(iDir, tempBlock, tempLoc, clickLoc, board, player, st);
						break;
					case SOUTH:
						iDir = 1;
						checkPlaceNS(iDir, tempBlock, tempLoc, clickLoc, board, player, st);
						break;
					case EAST:
						iDir = -1;
						checkPlaceEW(iDir, tempBlock, tempLoc, clickLoc, board, player, st);
						break;
					case WEST:
						iDir = 1;
						checkPlaceEW(iDir, tempBlock, tempLoc, clickLoc, board, player, st);
						break;
					}
			}
		}
		// The match begins only once both players have emptied their inventories by placing every
		// sheep; a game against the computer has no opponent player, so it never begins.
		if (BoardGame.isInventoryEmpty(player) && BoardGame.getOpponent(player) != null
				&& BoardGame.isInventoryEmpty(BoardGame.getOpponent(player))) {
			startMatch(board);
		}
	}
	

	/**
	 * The first turn goes to BoardGame.getBoardPlayer and both sides get TNT. A swapTimer of -1
	 * marks no shot in progress, so clickBlock accepts the first shot.
	 */
	private void startMatch(String board) {
		BattleSheepBoard bsb = new BattleSheepBoard(plugin);
		Player player = BoardGame.getBoardPlayer(board);
		Player opponent = BoardGame.getOpponent(player);
		player.sendMessage(Response.YOUR_TURN.get());
		opponent.sendMessage(Response.NOT_YOUR_TURN.get());
		giveMatchInventory(player);
		giveMatchInventory(opponent);
		BoardGame.swapTimer.put(board, -1);
		boardTurn.put(board, player);
		bsb.startBoard(board);
	}

	/**
	 * Fills slots 0 to 8 with single TNT items, then calls BoardGame.updateInventory.
	 */
	private void giveMatchInventory(Player player) {
		player.getInventory().clear();
		ItemStack is = new ItemStack(Material.TNT, 1);
		for (int i = 0; i <9; i++) {
			player.getInventory().setItem(i, is);
		}
		BoardGame.updateInventory(player);
	}

	/**
	 * The tempBlock and tempLoc arguments are overwritten before use. Every block of the run must
	 * have type id 0 and must not hold one of this player's sheep stored at block + (0.5, 0.7,
	 * 0.5). Only then is one baby, age-locked sheep spawned per block, named after the held item,
	 * and the held item replaced by air.
	 */
	private void checkPlaceEW(int iDir, Block tempBlock, Location tempLoc, Location clickLoc,
			String board, Player player, SheepTypes st) {
		boolean canPlace = true;
		for (int i = 0; i < st.getSheepSize(); i++) {
			tempBlock = clickLoc.getBlock().getRelative(0, 0, iDir*i);
			if (tempBlock.getTypeId() != 0) {
				canPlace = false;
			}
			for (Sheep s : BoardGame.playerSheep.get(player).keySet()) {
				if (BoardGame.playerSheep.get(player).get(s).equals(tempBlock.getLocation().add(0.5, .7, .5))) {
					canPlace = false;
				}
			}
		}
		tempBlock = clickLoc.getBlock();
		if (canPlace) {
			for (int i = 0; i < st.getSheepSize(); i++) {
				tempLoc = tempBlock.getLocation().add(.5, .7, iDir * i + .5);
				ItemStack is = player.getItemInHand();
				Sheep sheep = (Sheep) clickLoc.getWorld().spawnEntity(tempLoc,EntityType.SHEEP);
				sheep.setBaby();
				sheep.setAgeLock(true);
				sheep.setCustomName(is.getItemMeta().getDisplayName());
				sheep.setColor(st.getCol());
				BoardGame.playerSheep.get(player).put(sheep, tempLoc);
			}
			ItemStack nis = new ItemStack(Material.AIR, 1, (short) 0);
			player.setItemInHand(nis);
		} else {
			player.sendMessage("Can't place there");
		}
	}

	/**
	 * Same as checkPlaceEW but stepping along x, so each sheep sits at block + (iDir*i + 0.5, 0.7,
	 * 0.5).
	 */
	private void checkPlaceNS(int iDir, Block tempBlock, Location tempLoc, Location clickLoc, 
			String board, Player player, SheepTypes st) {
		boolean canPlace = true;
		for (int i = 0; i < st.getSheepSize(); i++) { 
			tempBlock = clickLoc.getBlock().getRelative(iDir * i,0,0);
			if (tempBlock.getTypeId() != 0) {
				canPlace = false;
			}
			for (Sheep s : BoardGame.playerSheep.get(player).keySet()) {
				if (BoardGame.playerSheep.get(player).get(s).equals(tempBlock.getLocation().add(.5, .7, .5))) {
					canPlace = false;
				}
			}
		}
		tempBlock = clickLoc.getBlock();
		if (canPlace) {
			for (int i = 0; i < st.getSheepSize(); i++) {
				tempLoc = tempBlock.getLocation().add(iDir *i + .5, .7, .5);
				ItemStack is = player.getItemInHand();
				Sheep sheep = (Sheep) clickLoc.getWorld().spawnEntity(tempLoc,EntityType.SHEEP);
				sheep.setBaby();
				sheep.setAgeLock(true);
				sheep.setCustomName(is.getItemMeta().getDisplayName());
				sheep.setColor(st.getCol());
				BoardGame.playerSheep.get(player).put(sheep, tempLoc);
			}
			ItemStack nis = new ItemStack(Material.AIR, 1, (short) 0);
			player.setItemInHand(nis);
		} else {
			player.sendMessage("Can't place there");
		}
	}

	/**
	 * Four facings used for placement; diagonals have no constant.
	 */
	private enum Direction {
		NORTH, SOUTH, EAST, WEST
	}
	
	/**
	 * Shifts yaw by -90, folds it into 0 to 360 and splits the circle into 45 degree bands.
	 * Cardinal bands give a direction and diagonal bands give null. For example, yaw 0 gives -90,
	 * folded to 270, so WEST; yaw 90 gives NORTH; yaw 180 gives EAST; yaw 45 gives 315, so null.
	 */
	public Direction getPlayerDirection(Player player) {
		double rotation = (player.getLocation().getYaw() - 90) % 360;
		// Java's % keeps the sign of the dividend, so a negative remainder needs 360 added.
		if (rotation < 0) {
			rotation += 360.0;
		}
		if (0.0 <= rotation && rotation < 22.5) {
			return Direction.NORTH;
		} else if (22.5 <= rotation && rotation < 67.5) {
			return null;
		} else if (67.5 <= rotation && rotation < 112.5) {
			return Direction.EAST;
		} else if (112.5 <= rotation && rotation < 157.5) {
			return null;
		} else if (157.5 <= rotation && rotation < 202.5) {
			return Direction.SOUTH;
		} else if (202.5 <= rotation && rotation < 247.5) {
			return null;
		} else if (247.5 <= rotation && rotation < 292.5) {
			return Direction.WEST;
		} else if (292.5 <= rotation && rotation < 337.5) {
			return null;
		} else if (337.5 <= rotation && rotation < 360.0) {
			return Direction.NORTH;
		}
		return null;
	}
	
	/**
	 * Routes a block click. A click inside the board's play area places a sheep with no turn
	 * check. Any other click needs the player's turn, and only a click on an enemy location fires
	 * a shot.
	 */
	public void clickBlock(Block block, Player player) {
		String board = BoardGame.getSetting(player, BoardGame.BOARD);
		Location location = block.getLocation();
		if (!shotCount.containsKey(board)) {
			shotCount.put(board, 0);
		}
		if (BoardGame.isPlayLocation(board, location)) {
			spawnSheep(player, location);
			return;
		} else if (!isTurn(player)) {
			player.sendMessage(Response.NOT_YOUR_TURN.get());
			return;
		}
		if (!BoardGame.swapTimer.containsKey(board)) {
			BoardGame.swapTimer.put(board, -1);
		}
		if (BoardGame.enemyLocations.get(board).contains(location)) {
			// A non-negative timer means a shot is still resolving, so further clicks are ignored.
			if (BoardGame.swapTimer.get(board) >= 0) {
				return;
			}
			// The turn passes before the result is resolved. The clicked block is stored in shotBlock
			// so checkBoard can find it.
			boardTurn.put(board, BoardGame.getOpponent(player));
			location.getBlock().setTypeIdAndData(Material.TNT.getId(), (byte) 0, false);
			shotBlock.put(board, block);
			shotCount.put(board, shotCount.get(board) + 1);
			checkTimer(board);
			return;
		} 
	}

	/**
	 * Sets the board's timer to 2, which blocks clickBlock from firing again, then runs SwapTimer
	 * once on the next tick.
	 */
	public void checkTimer(String board) {
		BoardGame.swapTimer.put(board, 2);
		plugin.getServer().getScheduler().runTask(plugin, new SwapTimer(plugin, board));
	}
}
