/*
 * Builds a Mastermind-style board out of blocks, records which of its blocks are playable, and
 * runs a game on it: the code is drawn or placed, guesses are read from placed blocks, and each
 * score is shown as hint blocks. Board corners come from Config, and each player's turn, puzzle,
 * opponent and board are read and written through BoardGame settings. useBoard must run first for
 * a board, because getCodeBlocks, getBreakerSpots, getHintSpots, quitBoard and the distance checks
 * all index into the location list it stores in BoardGame.playableLocations. The turn starts at 1,
 * rises with each scored guess, and ends at 13 on a loss or 14 on a solve.
 */
package com.seldavex.plugins.mastermined;

import java.util.ArrayList;
import java.util.Random;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class MasterMinedBoard
{
	/**
	 * Used to look up online players by name and to reach the plugin config.
	 */
	public MasterMined plugin;
	public MasterMinedBoard(MasterMined instance)
	{
		plugin = instance;
	}
	/**
	 * Saves the corner under the board name, then builds three layers starting one below the
	 * corner: a 29 by 9 base, a layer of frames with holes left open, and a short row on top.
	 */
	@SuppressWarnings("deprecation")
	public void genBoard(Location location, String board)
	{
		Config.boardSave(location, board);
		// Each add call below moves this Location in place, so baseLoc steps up with the layers.
		Location baseLoc = Config.getBoardCorner(board).add(0, -1, 0);
		Block bl = baseLoc.getBlock();
		for(int x = 0; x < 29; x++)
		{
			for(int z = 0; z < 9; z++)
			{
				// Each write offsets from baseLoc's block and bl is then reset to it, so every
				// write lands at baseLoc+(x,0,z); without the resets the offsets would pile up.
				bl = bl.getLocation().add(x, 0, z).getBlock();
				bl.setTypeIdAndData(35, (byte) 7, false);
				bl = baseLoc.getBlock();
			}
			bl = baseLoc.getBlock();
		}
		// The second layer is at the corner's height, two blocks along x, so loop x=0 here is
		// corner x+2.
		baseLoc.add(2, 1, 0);
		bl = baseLoc.getBlock();
		for(int x = 0; x < 27; x++)
		{
			// z 1 to 4 are left as air here: these become the four code holes that
			// getPlayLocations lists first.
			if(x == 0)
			{
				for(int z = 0; z < 9; z++)
				{
					bl = bl.getLocation().add(x, 0, z).getBlock();
					if(z == 1 | z == 2 | z == 3 | z == 4)
					{
						bl.setTypeId(0);
					} else
					{
						bl.setTypeIdAndData(35, (byte) 15, false);
					}
					bl = baseLoc.getBlock();
				}
			} else if(x == 1 | x == 26)
			{
				for(int z = 0; z < 9; z++)
				{
					bl = bl.getLocation().add(x, 0, z).getBlock();
					bl.setTypeIdAndData(35, (byte) 15, false);
					bl = baseLoc.getBlock();
				}
			} else if(x == 3 | x == 5 | x == 7 | x == 9 | x == 11 | x == 13 | x == 15 | x == 17 | x == 19 | x == 21 | x == 23 | x == 25)
			{
				// Odd columns separate the guess rows; type 102 at z 6 and 7 sits between the hint
				// spots of neighbouring rows.
				for(int z = 0; z < 9; z++)
				{
					bl = bl.getLocation().add(x, 0, z).getBlock();
					if((z == 6) | (z == 7))
					{
						bl.setTypeId(102);
					} else
					{
						bl.setTypeIdAndData(35, (byte) 15, false);
					}
					bl = baseLoc.getBlock();
				}
			} else
			{
				// Even columns 2 to 24 only get their z 0, 5 and 8 frame, so z 1 to 4 and 6 to 7
				// stay open as one turn's guess and hint spots.
				for(int z = 0; z < 9; z++)
				{
					if(z == 0 | z == 5 | z == 8)
					{
						bl = bl.getLocation().add(x, 0, z).getBlock();
						bl.setTypeIdAndData(35, (byte) 15, false);
					}
					bl = baseLoc.getBlock();
				}
			}
			bl = baseLoc.getBlock();
		}
		// One level above the corner, still at corner x+2.
		baseLoc.add(0, 1, 0);
		bl = baseLoc.getBlock();
		for(int x = 0; x < 6; x++)
		{
			for(int z = 0; z < 9; z++)
			{
				bl = bl.getLocation().add(0, 0, z).getBlock();
				bl.setTypeIdAndData(35, (byte) 15, false);
				bl = baseLoc.getBlock();
			}
		}
	}
	
	/**
	 * Rebuilds BoardGame.boardProtection from scratch for every board in the config, covering each
	 * 29 by 9 footprint from one below to one above the corner, so it is called again whenever a
	 * board is added or removed.
	 */
	public void setProtection()
	{
		BoardGame.boardProtection.clear();
		ArrayList<Location> blockList = new ArrayList<Location>();
		for(String board : Config.getBoardConfigSection().getKeys(false))
		{
			Block tempBlock = Config.getBoardCorner(board).getBlock();
			for(int x = 0; x < 29; x++)
			{
				for(int z = 0; z < 9; z++)
				{
					blockList.add(tempBlock.getRelative(x, -1, z).getLocation());
					blockList.add(tempBlock.getRelative(x, 0, z).getLocation());
					blockList.add(tempBlock.getRelative(x, 1, z).getLocation());
				}
			}
		}
		BoardGame.boardProtection.addAll(blockList);
	}

	/**
	 * Lists a board's open blocks in the fixed order that the index math in getBreakerSpots and
	 * getHintSpots relies on: first the four code holes, then for each of the twelve even columns
	 * from near to far, four guess spots followed by four hint spots (the blocks at z 6 and 7,
	 * each followed by the block above it). That gives 4 + 12 × 8 = 100 entries.
	 */
	private ArrayList<Location> getPlayLocations(String board)
	{
		ArrayList<Location> playLoc = new ArrayList<Location>();
		Location baseLoc = Config.getBoardCorner(board);
		@SuppressWarnings("unused")
		Block bl = baseLoc.getBlock();
		// Offset (2,0,1) lines up with genBoard's second layer at corner x+2 and with the holes
		// that start at z 1.
		baseLoc.add(2, 0, 1);
		bl = baseLoc.getBlock();
		for(int x = 0; x <= 25; x++)
		{
			if(x == 0)
			{
				for(int z = 0; z < 9; z++)
				{
					bl = bl.getLocation().add(x, 0, z).getBlock();
					if(z == 0 | z == 1 | z == 2 | z == 3)
					{
						playLoc.add(bl.getLocation());
					}
					bl = baseLoc.getBlock();
				}
			} else if(x == 2 | x == 4 | x == 6 | x == 8 | x == 10 | x == 12 | x == 14 | x == 16 | x == 18 | x == 20 | x == 22 | x == 24)
			{
				for(int z = 0; z < 9; z++)
				{
					bl = bl.getLocation().add(x, 0, z).getBlock();
					if(z == 0 | z == 1 | z == 2 | z == 3)
					{
						playLoc.add(bl.getLocation());
					} else if(z == 5 | z == 6)
					{
						playLoc.add(bl.getLocation());
						playLoc.add(bl.getLocation().add(0, 1, 0));
					}
					bl = baseLoc.getBlock();
				}
			}
			bl = baseLoc.getBlock();
		}
		return playLoc;
	}

	/**
	 * Decides whether the block at loc may be changed: nothing after turn 12, the four code holes
	 * for a code maker before play starts, otherwise only the current turn's four guess spots.
	 */
	public boolean checkBoard(String board, Location loc, Player player)
	{
		String pType = BoardGame.getSetting(player, BoardGame.GAMEMODE);
		int turn = BoardGame.getTurn(player);
		if(turn > 12)
		{
			return false;
		}
		if(pType == "codemaker" && turn == 0)
		{
			Block[] codeBlocks = getCodeBlocks(board);
			for(int i = 0; i < 4; i++)
			{
				if(codeBlocks[i].getLocation().equals(loc))
				{
					return true;
				}
			}
		}
		if(turn > 0)
		{
			Location[] breakerSpots = getBreakerSpots(board, turn);
			for(int i = 0; i < 4; i++)
			{
				if(breakerSpots[i].equals(loc))
				{
					return true;
				}
			}
			return false;
		}
		return false;
	}

	/**
	 * Sets every stored playable location of the board to air.
	 */
	public void quitBoard(String board)
	{
		int size = BoardGame.playableLocations.get(board).size();
		for(int i = 0; i < size; i++)
		{
			Block bl = BoardGame.playableLocations.get(board).get(i).getBlock();
			bl.setTypeId(0);
		}
	}

	/**
	 * Starts a game with this player as code breaker, setting turn 1 and storing the location list
	 * first, since every spot lookup below reads it. Against another player the opponent is named
	 * code maker, the turn-1 guess spots are covered with type 20 and the code holes emptied for
	 * the maker to fill. Against the computer, startGameSP places a code. Rows for turns 12 down
	 * to 2 then get their guess spots covered and their hints reset: lower blocks type 20, upper
	 * ones air.
	 */
	@SuppressWarnings("deprecation")
	public void useBoard(Player player, String board)
	{
		// displays text
		// generates and sets code
		// gives them the first turn
		BoardGame.set(player, BoardGame.TURN, "1");
		int turn = BoardGame.getTurn(player);
		BoardGame.playableLocations.put(board, getPlayLocations(board));
		if(BoardGame.getSetting(player, BoardGame.OPPONENT) != "Computer")
		{
			Player opponent = plugin.getServer().getPlayer(BoardGame.getSetting(player, BoardGame.OPPONENT));
			player.sendMessage(String.format(Response.CODEMAKER.get(), opponent.getName()));
			player.sendMessage(String.format(Response.CODEBREAKER.get(), player.getName()));
			opponent.sendMessage(String.format(Response.CODEMAKER.get(), opponent.getName()));
			opponent.sendMessage(String.format(Response.CODEBREAKER.get(), player.getName()));
			for(Location playloc : getBreakerSpots(board, 1))
			{
				playloc.getBlock().setTypeId(20);
			}
			for(Block bl : getCodeBlocks(board))
			{
				bl.setTypeId(0);
			}
		} else
		{
			startGameSP(player);
			player.sendMessage(String.format(Response.CODEMAKER.get(), "Computer"));
			player.sendMessage(String.format(Response.CODEBREAKER.get(), player.getName()));
		}
		for(int turnNum = 12; turnNum > turn; turnNum--)
		{
			for(Location playloc : getBreakerSpots(board, turnNum))
			{
				playloc.getBlock().setTypeId(20);
			}
			getHintSpots(board, turnNum)[0].getBlock().setTypeId(20);
			getHintSpots(board, turnNum)[1].getBlock().setTypeId(0);
			getHintSpots(board, turnNum)[3].getBlock().setTypeId(0);
			getHintSpots(board, turnNum)[2].getBlock().setTypeId(20);
		}
		getHintSpots(board, turn)[0].getBlock().setTypeId(20);
		getHintSpots(board, turn)[2].getBlock().setTypeId(20);
		getHintSpots(board, turn)[1].getBlock().setTypeId(0);
		getHintSpots(board, turn)[3].getBlock().setTypeId(0);
	}

	/**
	 * Stores the drawn code as a digit string in PUZZLE, e.g. {3,1,6,2} becomes "3162", and shows
	 * it in the code holes through intToWool. The board comes from the player's BOARD setting,
	 * which must name a board whose locations are already stored.
	 */
	private void startGameSP(Player player)
		{
			// place blocks && generate code
			String board = BoardGame.getSetting(player, BoardGame.BOARD);
			int[] code = genCode();
			String sCode = "";
			for(int digit : code)
			{
				sCode += String.valueOf(digit);
			}
			BoardGame.set(player, BoardGame.PUZZLE, sCode);
			for(int i = 0; i < 4; i++)
			{
				Block bl = getCodeBlocks(board)[i];
				intToWool(code[i], bl);
			}
		}
	
		/**
		 * Picks a turn's four hint spots from the 100-entry list. Turn 1 is the last row: len is
		 * 99, so spots 96 to 99. For a turn t above 1 the end index is 107 − 8t, e.g. turn 2 gives
		 * spots 88 to 91 and turn 12 gives 8 to 11. Entries stay null if that index falls outside
		 * the list.
		 */
		private Location[] getHintSpots(String board, int turn)
		{
			Location[] locs = new Location[4];
			int len = BoardGame.playableLocations.get(board).size() - 1;
			int turnNum = len;
			if(turn > 1)
			{
				turnNum = (len - (turn * 8) + 8);
			}
			for(int i = len; i >= 0; i--)
			{
				if(i == turnNum)
				{
					locs[0] = BoardGame.playableLocations.get(board).get(i - 3);
					locs[1] = BoardGame.playableLocations.get(board).get(i - 2);
					locs[2] = BoardGame.playableLocations.get(board).get(i - 1);
					locs[3] = BoardGame.playableLocations.get(board).get(i);
				}
			}
			return locs;
		}
	
		/**
		 * Same scheme for the four guess spots, which come just before their row's hints: end
		 * index len − 5 = 95 for turn 1 (spots 92 to 95) and len − 8t + 3 later, e.g. turn 2 gives
		 * 84 to 87 and turn 12 gives 4 to 7. So turn 1 is the row farthest from the code holes,
		 * each turn moves one row closer, and turn 0 maps to the turn-1 row.
		 */
		public Location[] getBreakerSpots(String board, int turn)
		{
			Location[] locs = new Location[4];
			int len = BoardGame.playableLocations.get(board).size();
			int turnNum = len - 5;
			if(turn > 1)
			{
				turnNum = (len - (turn * 8) + 3);
			}
			for(int i = len; i > 0; i--)
			{
				if(i == turnNum)
				{
					locs[0] = BoardGame.playableLocations.get(board).get(i - 3);
					locs[1] = BoardGame.playableLocations.get(board).get(i - 2);
					locs[2] = BoardGame.playableLocations.get(board).get(i - 1);
					locs[3] = BoardGame.playableLocations.get(board).get(i);
				}
			}
			return locs;
		}
	
		/**
		 * Four independent values from 1 to 6, so repeats are possible.
		 */
		private int[] genCode()
		{
			Random rnd = new Random();
			int[] code = new int[4];
			for(int i = 0; i < 4; i++)
			{
				code[i] = rnd.nextInt(6) + 1;
			}
			return code;
		}
	
		/**
		 * 1 to 6 are the code colors that fromGuessToString reads back, 7 and 8 are the exact and
		 * near marks setHint places, 9 is the empty-hint block and any other value gives air.
		 */
		@SuppressWarnings("deprecation")
		public void intToWool(int i, Block bl)
		{
			switch(i)
			{
			case 1:
				bl.setTypeIdAndData(35, (byte) 10, false);
				break;
			case 2:
				bl.setTypeIdAndData(35, (byte) 3, false);
				break;
			case 3:
				bl.setTypeIdAndData(35, (byte) 4, false);
				break;
			case 4:
				bl.setTypeIdAndData(35, (byte) 5, false);
				break;
			case 5:
				bl.setTypeIdAndData(35, (byte) 1, false);
				break;
			case 6:
				bl.setTypeIdAndData(35, (byte) 6, false);
				break;
			case 7:
				bl.setTypeIdAndData(35, (byte) 14, false);
				break;
			case 8:
				bl.setTypeIdAndData(35, (byte) 0, false);
				break;
			case 9:
				bl.setTypeIdAndData(20, (byte) 0, false);
				break;
			default:
				bl.setTypeIdAndData(0, (byte) 0, false);
				break;
			}
		}
	
		/**
		 * Returns false before changing anything if the game is over or any guess spot is not type
		 * 35. A solve jumps the turn to 14, otherwise it rises by one, so a miss on turn 12 gives
		 * 13; both stop play through the turn > 12 checks. While play continues, the next row's
		 * guess spots are set to air so they can be filled. The new turn is also stored for a
		 * human opponent.
		 */
		public boolean getClue(Player player, String board)
		{
			// checks if they can place the clue yet
			// if so, places the clue and advances the turn
			int turn = BoardGame.getTurn(player);
			if(turn > 12)
			{
				return false;
			}
			Location[] breakerSpots = getBreakerSpots(board, turn);
			String guess = "";
			String puzzle = BoardGame.getSetting(player, BoardGame.PUZZLE);
			for(int i = 0; i < 4; i++)
			{
				if(breakerSpots[i].getBlock().getTypeId() == 35)
				{
					// Digits come from block data alone; the block type was checked above.
					guess += fromGuessToString(breakerSpots[i].getBlock());
				} else
				{
					return false;
				}
			}
			int[] hint = getHint(puzzle, guess);
			setHint(hint, turn, board);
			if(hint[0] == 4)
			{
				turn = 14;
			} else
			{
				turn++;
			}
			if(turn != 13 && turn != 14)
			{
				for(Location loc : getBreakerSpots(board, turn))
				{
					loc.getBlock().setTypeId(0);
				}
			}
			BoardGame.set(player, BoardGame.TURN, String.valueOf(turn));
			if(!"computer".equalsIgnoreCase(BoardGame.getSetting(player, BoardGame.OPPONENT)))
			{
				Player opponent = plugin.getServer().getPlayer(BoardGame.getSetting(player, BoardGame.OPPONENT));
				BoardGame.set(opponent, BoardGame.TURN, String.valueOf(turn));
			}
			return true;
		}
	
		/**
		 * Clears the 29 by 9 by 3 box, removes the board's config entry, saves, and rebuilds
		 * protection without it.
		 */
		public void delBoard(String board)
		{
			Block tempBlock = Config.getBoardCorner(board).getBlock();
			for(int x = 0; x < 29; x++)
			{
				for(int z = 0; z < 9; z++)
				{
					tempBlock.getRelative(x, -1, z).setTypeId(0);
					tempBlock.getRelative(x, 0, z).setTypeId(0);
					tempBlock.getRelative(x, 1, z).setTypeId(0);
				}
			}
			plugin.getConfig().set("Boards." + board, null);
			plugin.saveConfig();
			setProtection();
		}
	
		/**
		 * Uses args[1] as the board name when given, else the DefaultBoard setting, and builds the
		 * board at the player's position.
		 */
		public void setBoard(Player player, String[] args)
		{
			String board = Config.getConfigString("DefaultBoard");
			if(args.length > 1)
			{
				board = args[1];
			}
			genBoard(player.getLocation(), board);
			player.sendMessage(String.format(Response.BOARD_SET.get(), board));
			setProtection();
		}
	
		/**
		 * True at the first inventory slot holding a non-null stack.
		 */
		public boolean hasItems(Player p)
		{
			for(ItemStack item : p.getInventory().getContents())
			{
				if(item != null)
				{
					return true;
				}
			}
			return false;
		}
	
		/**
		 * Inverse of intToWool for 1 to 6, keyed on block data; any other data gives "0", which
		 * never equals a generated code digit.
		 */
		public String fromGuessToString(Block block)
		{
			String conv = "0";
			switch(block.getData())
			{
			case 10:
				conv = "1";
				break;
			case 3:
				conv = "2";
				break;
			case 4:
				conv = "3";
				break;
			case 5:
				conv = "4";
				break;
			case 1:
				conv = "5";
				break;
			case 6:
				conv = "6";
				break;
			default:
				conv = "0";
				break;
			}
			return conv;
		}
	
		/**
		 * Mastermind scoring: the first pass counts exact positions and marks both sides used; the
		 * second pairs each remaining guess digit with the first unused equal code digit, so no
		 * digit counts twice. Example: code "1122", guess "1212" has exact matches at positions 0
		 * and 3; guess '2' at 1 pairs with code index 2 and '1' at 2 with code index 1, giving
		 * {2,2,0,0}. code must be at least as long as guess.
		 */
		public int[] getHint(String code, String guess)
		{
			//0 is correct, 1 is near, 2 is false
			boolean[] guessUsed = new boolean[guess.length()];
			boolean[] codeUsed = new boolean[code.length()];
			int[] hint = new int[4];
			int correct = 0;
			int match = 0;
			for(int i = 0; i < guess.length(); i++)
			{
				if(guess.charAt(i) == code.charAt(i))
				{
					correct++;
					codeUsed[i] = true;
					guessUsed[i] = true;
				}
			}

			for(int i = 0; i < guess.length(); i++)
			{
				for(int j = 0; j < code.length(); j++)
				{
					if(!guessUsed[i] && !codeUsed[j])
					if(guess.charAt(i) == code.charAt(j))
					{
						match++;
						codeUsed[j] = true;
						guessUsed[i] = true;
						break;
					}
				}
			}
			hint[0] = correct;
			hint[1] = match;
			hint[2] = 4 - correct - match;
			return hint;
		}
	
		/**
		 * The first four list entries are the code holes.
		 */
		public Block[] getCodeBlocks(String board)
		{
			Block[] code = new Block[4];
			for(int i = 0; i < 4; i++)
			{
				code[i] = BoardGame.playableLocations.get(board).get(i).getBlock();
			}
			return code;
		}
	
		/**
		 * Fills the row's hint spots in order: clue[0] exact marks, then clue[1] near marks, then
		 * empty-hint blocks for the rest, since 5 − (checkLoc + 1) equals 4 − checkLoc. E.g.
		 * {2,1,1} gives two 7s, one 8 and one 9.
		 */
		private void setHint(int[] clue, int turn, String board)
		{
			Location[] clueSpots = getHintSpots(board, turn);
			int checkLoc = 0;
			for(int i = 0; i < clue[0]; i++)
			{
				intToWool(7, clueSpots[checkLoc].getBlock());
				checkLoc++;
			}
			for(int i = 0; i < clue[1]; i++)
			{
				intToWool(8, clueSpots[checkLoc].getBlock());
				checkLoc++;
			}
			int allOthers = 5 - (checkLoc + 1);
			for(int i = 0; i < allOthers; i++)
			{
				intToWool(9, clueSpots[checkLoc].getBlock());
				checkLoc++;
			}
			turn++;
		}
	
		public void tpSpectator(Player player)
		{
		}
	
		/**
		 * Code hole 3 is at corner+(2,0,4), so the target is corner+(0.5,1,3) beside the holes,
		 * facing yaw 270, along +x over the board.
		 */
		public void tpCodeMaker(Player player)
		{
			String board = BoardGame.getSetting(player, BoardGame.BOARD);
			Location tpLoc = getCodeBlocks(board)[3].getLocation();
			tpLoc.add(-1.5, 1.0, -1.0);
			tpLoc.setYaw(270);
			tpLoc.setPitch(33);
			player.teleport(tpLoc);
		}
	
	
		/**
		 * Target is two and a half blocks past the turn-1 guess row and one up, centered by the .5
		 * offsets, facing yaw 90, back toward the code holes.
		 */
		public void tpCodeBreaker(Player player)
		{
			// teleport player to last block 2 down at the side
			String board = BoardGame.getSetting(player, BoardGame.BOARD);
			Location tpLoc = getBreakerSpots(board, 1)[3].getBlock().getLocation();
			tpLoc.add(2.5, 1.0, 0.5);
			tpLoc.setYaw(90);
			tpLoc.setPitch(20);
			player.teleport(tpLoc);
		}
	
		/**
		 * Checks only the current turn's guess spots on the player's BOARD setting.
		 */
		public boolean isTurnLocation(Player player, Location location)
		{
			String board = BoardGame.getSetting(player, BoardGame.BOARD);
			int turn = BoardGame.getTurn(player);
			for(Location loc : getBreakerSpots(board, turn))
			{
				if(loc.equals(location))
				{
					return true;
				}
			}
			return false;
		}
	
		public boolean isCodeBlock(String board, Block block)
		{
			for(Block bl : getCodeBlocks(board))
			{
				if(bl.getLocation().equals(block.getLocation()))
				{
					return true;
				}
			}
			return false;
		}
	
		/**
		 * Entry size/2 + 4 is index 54 in a 100-entry list, a guess spot in the seventh row near
		 * the board's middle. Worlds are compared first because Location.distance throws for
		 * locations in different worlds.
		 */
		public boolean isNearBoard(Player player, String board)
		{
			// locate a point in the middle of the board
			// check to see if it is within 14 blocks
			Location loc = BoardGame.playableLocations.get(board).get((BoardGame.playableLocations.get(board).size() / 2) + 4);
			if(loc.getWorld() != player.getWorld())
			{
				return false;
			}
			double dist = loc.distance(player.getLocation());
			if(dist > 14)
			{
				return false;
			}
			return true;
		}

		/**
		 * Same midpoint as isNearBoard; only the allowed distance differs.
		 */
		public boolean isNearBoardAsCodeMaker(Player player, String board)
		{
			// locate a point in the middle of the board
			// check to see if it is within 20 blocks
			Location loc = BoardGame.playableLocations.get(board).get((BoardGame.playableLocations.get(board).size() / 2) + 4);
			if(loc.getWorld() != player.getWorld())
			{
				return false;
			}
			double dist = loc.distance(player.getLocation());
			if(dist > 20)
			{
				return false;
			}
			return true;
		}

		/**
		 * True while the player stands in the block tpCodeBreaker puts him in.
		 */
		public boolean isWaiting(Player player, String board)
		{
			// Rebuilds the tpCodeBreaker target and compares block coordinates only, so any
			// position inside that block counts.
			Location tpLoc = getBreakerSpots(board, 1)[3].getBlock().getLocation().add(2.5, 1.0, 0.5);
			return tpLoc.getBlock().getLocation().equals(player.getLocation().getBlock().getLocation());
		}

		public void showScores(Player player, String[] args)
		{
		}
}
