/*
 * Builds, resets, reveals and deletes TNTSweeper boards made of blocks, and plays one move when a
 * cell is opened. A board is a wool floor with a ring of data-15 wool one layer up; inner cells on
 * that layer are grass while covered, sand or gravel under a flag torch, and wool or TNT once
 * revealed from BoardGame.boardPuzzle. useBoard, solveBoard and checkFinished walk cells x-outer,
 * z-inner from corner offset (1, 1, 1), so index i of the puzzle array and of
 * BoardGame.boardLocations names the same cell.
 */
package com.seldavex.plugins.tntsweeper;


import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class TNTSweeperBoard {

public final TNTSweeper plugin;


public TNTSweeperBoard(TNTSweeper tntSweeper){
    plugin = tntSweeper;
}
public FileConfiguration config;

/**
 * Static, so every makeSFX task on any board reads and decrements this one value.
 */
public static int timerSFX = -1;
public static int timerLegend = -1;
public Location[] tntLoc;
public Player sfxPlayer;

/**
 * Set by checkBoard and the sound task; static like timerSFX, so one sequence type and sound are
 * shared by all instances.
 */
public static Sound snd;
public static String sfxType;

public static HashMap<String,ArrayList<Location>> boardLocations = new HashMap<String,ArrayList<Location>>();


/**
 * Moves the given location down two blocks in place before building. h and w include the border:
 * an easy board arrives as 10 x 10, so rows and columns 0 and 9 get the raised ring and 8 x 8 is
 * saved.
 */
public void createBoard(String board, int h, int w, double prob, Location loc){
	Block bl = null;
	loc = loc.subtract(0, 2, 0);
	
	for(int x=0;x<h;x++){
		for(int z=0;z<w;z++){
			if((x == 0)|(x == h - 1)|(z == 0)|(z == w - 1)){
				bl = loc.getBlock().getRelative(x, 1, z);
				bl.setTypeIdAndData(Material.WOOL.getId(), (byte)15, false);
			}
			bl = loc.getBlock().getRelative(x, 0, z);
			bl.setTypeId(Material.WOOL.getId());
		}
	}
	int[] size = new int[]{h-2,w-2};
	saveBoard(board, size, prob, loc);
	// Runs after saving because it reads every board from the config, this one included.
	setProtection();
}

/**
 * Covers every cell with grass, clears its flag and records its location in visit order for
 * BoardGame.boardLocations, which checkBoard scans for a block's puzzle index; on an 8 x 8 board,
 * x = 2, z = 3 is entry 2 * 8 + 3 = 19.
 */
public void useBoard(String board){
  Location loc = Config.getBoardCorner(board);
  int h = Config.getBoardHeight(board);
  int w = Config.getBoardWidth(board);
	
	Block block = null;
	ArrayList<Location> tempLocs = new ArrayList<Location>();
	
	for(int x=0;x<h;x++){
		for(int z=0;z<w;z++){
			// With the h == 1 test this is true for every cell (a 1 x 1 board too), so all h*w cells are reset.
			// They are offset by +1 to skip the border.
			if((x != 0)|(x != h - 1)|(z != 0)|(z != w - 1)|(h == 1)){
				block = loc.getBlock().getRelative(x + 1, 1, z + 1);
				block.setTypeId(Material.GRASS.getId());
				removeFlag(block.getRelative(BlockFace.UP));
				tempLocs.add(block.getLocation());
			}
		}
	}
	
	boardLocations.put(board, getBoardLocations(board));
	BoardGame.boardLocations.put(board, tempLocs);
}

/**
 * Only the two flag blocks are cleared, with physics off; anything else above the cell is kept.
 */
private void removeFlag(Block block){
	if((block.getTypeId() == Material.TORCH.getId()) | (block.getTypeId() == Material.REDSTONE_TORCH_ON.getId())){
		block.setTypeIdAndData(Material.AIR.getId(), (byte)0, false);
	}
}
public void useBoard(String puzzle, String board){
	solveBoard(board);
}

public void useBoard(String board, int[] values){
	useBoard(board);
}
/**
 * Besides Config.boardSave, writes size, probability and a PrizeMultiplier of 1.0 under
 * Boards.<name>, the key names TNTSweeperConfig's getters read.
 */
public void saveBoard(String board, int[] size, double prob, Location loc){
	FileConfiguration config = plugin.getConfig();
	Config.boardSave(board, size, prob, loc);
	config.set("Boards." + board + ".Size.Prob", prob);
	config.set("Boards." + board + ".Size.H", size[0]);
	config.set("Boards." + board + ".Size.W", size[1]);
	config.set("Boards." + board + ".PrizeMultiplier", 1.0);
	plugin.saveConfig();
}
/*
 * 	Sets Boards protected area, the board and its border, 3 high
 */
public void setProtection(){
	// Rebuilt from scratch for every configured board, so deleted boards drop out. The area is
	// the board's size plus its border, from each corner.
	BoardGame.boardProtection.clear();
	ArrayList<Location> blockList = new ArrayList<Location>();
	
	for(String board:Config.getBoardConfigSection().getKeys(false)){
		Location tempLoc = Config.getBoardCorner(board);
		// Layers 0, 1 and 2 are the floor, the cell layer and the flag layer; an 8 x 8 board adds
		// 10 * 10 * 3 = 300 locations.
		for(int x = 0; x < Config.getBoardHeight(board) + 2; x++){
			Block tempBlock = tempLoc.getBlock().getRelative(x, 0, 0);
			for(int z = 0; z < Config.getBoardWidth(board) + 2; z++){
				blockList.add(tempBlock.getRelative(0, 0, z).getLocation());
				blockList.add(tempBlock.getRelative(0, 1, z).getLocation());
				blockList.add(tempBlock.getRelative(0, 2, z).getLocation());
			}
		}
	}
	BoardGame.boardProtection.addAll(blockList);
}
public void setBoard(Location location){
  
}

/**
 * A spot on top of the x = 0 border near the middle in z, facing positive X (yaw 270) into the
 * board. Integer division sets the z offset: width 8 gives 8 / 2 + 0.5 = 4.5, width 9 gives 4.5
 * too.
 */
public Location getBoardCorner(String board){
	Location loc = Config.getBoardCorner(board);
	double side = getBoardDimensions(board)[1] / 2 + 0.5;
	loc.add(0.5, 2, side);
	loc.setYaw(270);
	return loc;
}

/**
 * checkSurroundingBlocks calls back here for each neighbour it opens, so a wide zero area recurses
 * once per revealed cell.
 */
public void checkBoard(String board, Block block, Player player){
		TNTSweeperGame tsg = new TNTSweeperGame(plugin);
		// Puzzle values are indexed in the order of the playable-locations list. If no location
		// matches the block, index stays 0 and cell 0's value is shown.
		int[] puz = BoardGame.boardPuzzle.get(board);
		int index = 0;
		
		for(int i= 0; i < BoardGame.boardLocations.get(board).size();i++){
			if(BoardGame.boardLocations.get(board).get(i).equals(block.getLocation())){
				index = i;
			}
		}
		intToBlock(puz[index], block);
		// Revealing runs before the TNT and finish checks. A zero cell may recurse into
		// neighbours, which can themselves end the game; then this frame stops.
		checkSurroundingBlocks(board,block,player);
		// A value other than -1 is read as the game already being over.
		if(BoardGame.endTimer.containsKey(board) && BoardGame.endTimer.get(board) != -1){ return; }
		
		// Tests the block just revealed, so it is true only when this cell's puzzle value was 9.
		if(checkForTNT(block)){
			sfxType = "end";
			makeSFX(player);
			player.sendMessage(Response.KABOOM.get());
			tsg.stopGame(player);
			return;

		}else if(checkFinished(board)){
			sfxType = "win";
			makeSFX(player);
				tsg.givePrizes(board, player);
			player.sendMessage(String.format(Response.FINISHED_CONGRADS.get(), board));
			player.sendMessage(String.format(Response.CURRENT_PLAY_TIME.get(), BoardGame.getTime(player)));
			tsg.stopGame(player);
			return;
		}
	
}

/**
 * Count tracks x * w + z, the order useBoard recorded, so the puzzle array needs at least h * w
 * entries; flags above are left in place.
 */
public void solveBoard(String board){
  Location loc = Config.getBoardCorner(board);
  int h = Config.getBoardHeight(board);
  int w = Config.getBoardWidth(board);
	
	int count = 0;
	for(int x=0;x<h;x++){
		for(int z=0;z<w;z++){
			if((x != 0)|(x != h - 1)|(z != 0)|(z != w - 1)|(h == 1)){
				Block bl = loc.getBlock().getRelative(x + 1, 1, z + 1);
				intToBlock(BoardGame.boardPuzzle.get(board)[count],bl);
				count++;
			}
		}
	}
	
}
/**
 * Every covered cell, plain or flagged, must hold TNT; mines need not be uncovered. On a 2 x 2
 * board with one mine, opening the other three makes it true.
 */
public boolean checkFinished(String board){
  Location loc = Config.getBoardCorner(board);
  int h = Config.getBoardHeight(board);
  int w = Config.getBoardWidth(board);
	
	int count = 0;
	for(int x=0;x<h;x++){
		for(int z=0;z<w;z++){
			if((x != 0)|(x != h - 1)|(z != 0)|(z != w - 1)|(h == 1)){
				Block bl = loc.getBlock().getRelative(x + 1, 1, z + 1);
				
				if((bl.getTypeId() == Material.GRASS.getId()) | (bl.getTypeId() == Material.SAND.getId()) | (bl.getTypeId() == Material.GRAVEL.getId())){
					if(BoardGame.boardPuzzle.get(board)[count] != 9){
						return false;
					}
				}
				count++;
			}
		}
	}
	return true;
}

private boolean checkForTNT(Block bl){
	if(bl.getTypeId() == Material.TNT.getId()){
		return true;	
	}
	return false;
}

/**
 * If the revealed cell is a zero, each still-covered neighbour of the eight on its layer loses its
 * flag and is opened through checkBoard, which repeats this for further zeros. Opened cells become
 * wool or TNT and fail the covered test, so none is opened twice and the recursion ends; data-15
 * wool is the border.
 */
private void checkSurroundingBlocks(String board, Block bl, Player plr){
	if(checkEmpty(board, bl)){
		Block relBlock = bl.getRelative(BlockFace.NORTH);
		if(!(relBlock.getData() == (byte)15)){
			if(((relBlock.getTypeId() == Material.GRASS.getId()) | (relBlock.getTypeId() == Material.GRAVEL.getId()) | (relBlock.getTypeId() == Material.SAND.getId()))){
				removeFlag(relBlock.getRelative(0, 1, 0));
				checkBoard(board,relBlock, plr);
			}
		}
		relBlock = bl.getRelative(BlockFace.SOUTH);
		if(!(relBlock.getData() == (byte)15)){
			if(((relBlock.getTypeId() == Material.GRASS.getId()) | (relBlock.getTypeId() == Material.GRAVEL.getId()) | (relBlock.getTypeId() == Material.SAND.getId()))){
				removeFlag(relBlock.getRelative(0, 1, 0));
				checkBoard(board,relBlock, plr);
			}
		}
		relBlock = bl.getRelative(BlockFace.EAST);
		if(!(relBlock.getData() == (byte)15)){
			if(((relBlock.getTypeId() == Material.GRASS.getId()) | (relBlock.getTypeId() == Material.GRAVEL.getId()) | (relBlock.getTypeId() == Material.SAND.getId()))){
				removeFlag(relBlock.getRelative(0, 1, 0));
				checkBoard(board,relBlock, plr);
			}
		}
		relBlock = bl.getRelative(BlockFace.WEST);
		if(!(relBlock.getData() == (byte)15)){
			if(((relBlock.getTypeId() == Material.GRASS.getId()) | (relBlock.getTypeId() == Material.GRAVEL.getId()) | (relBlock.getTypeId() == Material.SAND.getId()))){
				removeFlag(relBlock.getRelative(0, 1, 0));
				checkBoard(board,relBlock, plr);
			}
		}
		relBlock = bl.getRelative(BlockFace.NORTH_EAST);
		if(!(relBlock.getData() == (byte)15)){
			if(((relBlock.getTypeId() == Material.GRASS.getId()) | (relBlock.getTypeId() == Material.GRAVEL.getId()) | (relBlock.getTypeId() == Material.SAND.getId()))){
				removeFlag(relBlock.getRelative(0, 1, 0));
				checkBoard(board,relBlock, plr);
			}
		}
		relBlock = bl.getRelative(BlockFace.NORTH_WEST);
		if(!(relBlock.getData() == (byte)15)){
			if(((relBlock.getTypeId() == Material.GRASS.getId()) | (relBlock.getTypeId() == Material.GRAVEL.getId()) | (relBlock.getTypeId() == Material.SAND.getId()))){
				removeFlag(relBlock.getRelative(0, 1, 0));
				checkBoard(board,relBlock, plr);
			}
		}
		relBlock = bl.getRelative(BlockFace.SOUTH_EAST);
		if(!(relBlock.getData() == (byte)15)){
			if(((relBlock.getTypeId() == Material.GRASS.getId()) | (relBlock.getTypeId() == Material.GRAVEL.getId()) | (relBlock.getTypeId() == Material.SAND.getId()))){
				removeFlag(relBlock.getRelative(0, 1, 0));
				checkBoard(board,relBlock, plr);
			}
		}
		relBlock = bl.getRelative(BlockFace.SOUTH_WEST);
		if(!(relBlock.getData() == (byte)15)){
			if(((relBlock.getTypeId() == Material.GRASS.getId()) | (relBlock.getTypeId() == Material.GRAVEL.getId()) | (relBlock.getTypeId() == Material.SAND.getId()))){
				removeFlag(relBlock.getRelative(0, 1, 0));
				checkBoard(board,relBlock, plr);
			}
		}
	}
}

/**
 * Value 0 is the only value intToBlock draws as wool with data 0, so this detects a zero cell.
 */
private boolean checkEmpty(String board, Block bl){
	if((bl.getTypeId() == Material.WOOL.getId()) && (bl.getData() == (byte)0)){
		return true;
	}
	return false;
}
private int[] getBoardDimensions(String board){
  int[] size = new int[2];
  size[0] = Config.getBoardHeight(board);
  size[1] = Config.getBoardWidth(board);
	return size;

}

/*
 * 	Turns a puzzle value into its block: 0-8 as coloured wool, 9 as TNT
 */
private void intToBlock(int iBlock, Block bl){
	// Data 0 for value 0 is what checkEmpty tests; other values leave the block unchanged.
	switch(iBlock){
	case 0:
		bl.setTypeIdAndData(Material.WOOL.getId(), (byte)0, false);
		break;
	case 1:
		bl.setTypeIdAndData(Material.WOOL.getId(), (byte)11, false);
		break;
	case 2:
		bl.setTypeIdAndData(Material.WOOL.getId(), (byte)5, false);
		break;
	case 3:
		bl.setTypeIdAndData(Material.WOOL.getId(), (byte)14, false);
		break;
	case 4:
		bl.setTypeIdAndData(Material.WOOL.getId(), (byte)10, false);
		break;
	case 5:
		bl.setTypeIdAndData(Material.WOOL.getId(), (byte)12, false);
		break;
	case 6:
		bl.setTypeIdAndData(Material.WOOL.getId(), (byte)9, false);
		break;
	case 7:
		bl.setTypeIdAndData(Material.WOOL.getId(), (byte)2, false);
		break;
	case 8:
		bl.setTypeIdAndData(Material.WOOL.getId(), (byte)6, false);
		break;
	case 9:
		bl.setTypeIdAndData(Material.TNT.getId(), (byte)0, false);
		break;
	default:
		break;
	}
}

/**
 * Only covered cells react. The cell block changes with the torch so checkFinished and the flood
 * fill still treat a flagged cell as covered.
 */
public void setFlag(String board, Block clickedBlock){
	if((clickedBlock.getTypeId() == Material.GRASS.getId()) | (clickedBlock.getTypeId() == Material.SAND.getId()) | (clickedBlock.getTypeId() == Material.GRAVEL.getId())){
		// Clicking cycles through three states: no flag, then torch on sand, then redstone torch
		// on gravel, then back to bare grass.
		if(clickedBlock.getRelative(BlockFace.UP).getTypeId() == Material.AIR.getId()){
			clickedBlock.setTypeId(Material.SAND.getId());
			clickedBlock.getRelative(BlockFace.UP).setTypeId(Material.TORCH.getId());
		}else if(clickedBlock.getRelative(BlockFace.UP).getTypeId() == Material.TORCH.getId()){
			clickedBlock.setTypeId(Material.GRAVEL.getId());
			clickedBlock.getRelative(BlockFace.UP).setTypeId(Material.REDSTONE_TORCH_ON.getId());
		}else{
			clickedBlock.getDrops().clear();
			clickedBlock.setTypeId(Material.GRASS.getId());
			clickedBlock.getRelative(BlockFace.UP).setTypeId(Material.AIR.getId());
		}
	}
}
/**
 * Covers the border too; on layer 2 only flags are cleared. The config entry is removed before
 * setProtection, which rebuilds from the config.
 */
public void delBoard(String board){
	Location loc = Config.getBoardCorner(board);
	int h = Config.getBoardHeight(board) + 2;
	int w = Config.getBoardWidth(board) + 2;
	Block bl = loc.getBlock();
	
	for(int x=0;x<h;x++){
		for(int z=0;z<w;z++){
			bl = loc.getBlock().getRelative(x, 2, z);
			removeFlag(bl);
			bl = loc.getBlock().getRelative(x, 1, z);
			bl.setTypeId(Material.AIR.getId());
			bl = loc.getBlock().getRelative(x, 0, z);
			bl.setTypeId(Material.AIR.getId());
		}
	}
	plugin.getConfig().set("Boards." + board, null);
	plugin.saveConfig();
	setProtection();
}
/**
 * Name, height, width and probability sit at indices 2 to 5. Sizes over 100 or probabilities over
 * 0.50 are refused before building, so 100 x 100 at 0.50 passes; 10 by 12 builds a 12 x 14 frame.
 */
public void setCustomBoard(Player player, String[] args){
	if(args.length == 6){
		String board = args[2].toLowerCase();
		int height = Integer.valueOf(args[3]);
		int width = Integer.valueOf(args[4]);
		double prob = Double.valueOf(args[5]);
		
		if((height > 100) | (width > 100)){
			player.sendMessage(Response.BOARD_TO_BIG.get());
			return;
		}else if(prob > 0.50d){
			player.sendMessage(Response.BOARD_PROB_TO_BIG.get());
			return;
		}
		createBoard(board,height+2,width+2,prob, player.getLocation());
		player.sendMessage(String.format(Response.BOARD_SET.get(), board));
		player.sendMessage(String.format(Response.BOARD_DIMENSIONS.get(), height,width));
		player.sendMessage(String.format(Response.BOARD_PROB.get(),(int)(prob * 100)));
	}else{
		player.sendMessage(Response.BOARD_NOT_CUSTOM.get());
	}
}

/**
 * Centres the player on the corner border block at yaw 315, looking diagonally toward positive X
 * and Z.
 */
public void tpAbove(String board, Player player){
	Location loc = Config.getBoardCorner(board).add(0.5, 2, 0.5);
	loc.setYaw(315);
	player.teleport(loc);
}

/**
 * Fuse then explosion for "end", two piano notes for "win"; the second sound uses pitch 7, both
 * volume 5.
 */
private void makeSFX(Player plr){
	// Counts down 1, 0, -1 in ticks of 10 game ticks. Sounds play at 1 and 0; at -1 the repeating
	// task cancels itself.
	timerSFX = 1;
	// Because timerSFX is static, a second call while a task runs also restarts the countdown that
	// task reads.
	sfxPlayer = plr;
	new org.bukkit.scheduler.BukkitRunnable(){
		public void run(){
			// == compares references; it matches the values checkBoard assigns because equal
			// string literals share one interned instance.
			if(sfxType == "end"){
				switch(timerSFX){
				case 0:
					snd = Sound.EXPLODE;
					break;
				case 1:
					snd = Sound.FUSE;
					break;
				default:
				}
			}else if(sfxType == "win"){
				switch(timerSFX){
				case 0:
					snd = Sound.NOTE_PIANO;
					break;
				case 1:
					snd = Sound.NOTE_PIANO;
					break;
				default:
				}
			}
			if(timerSFX != -1){
				if(timerSFX != 0){
					sfxPlayer.getWorld().playSound(sfxPlayer.getLocation(), snd, 5, 1);
					timerSFX--;
				}else{
					sfxPlayer.getWorld().playSound(sfxPlayer.getLocation(), snd, 5, 7);
					timerSFX--;
				}
			}else{ this.cancel(); }
			
		}
	}.runTaskTimer(plugin, 0L, 10L);
}

/**
 * args[1] picks easy 8 x 8, medium 16 x 16 or hard 32 x 32 at a fixed 0.15 probability, or hands
 * custom to setCustomBoard; it is lower-cased in the caller's array.
 */
public void setBoard(Player player, String[] args){
	int[] size = new int[2];
	if(args.length >= 3){
		args[1] = args[1].toLowerCase();
		if(args[1].equals("easy")){
			size = new int[]{8,8};
		}else if(args[1].equals("medium")){
			size = new int[]{16,16};
		}else if(args[1].equals("hard")){
			size = new int[]{32,32};
		}else if(args[1].equals("custom")){
			setCustomBoard(player, args);
			return;
		}else{
			player.sendMessage(Response.NOT_DIFFICULTY.get());
			return;
		}
		
		String board = args[2];
		double prob = 0.15d;
		// An existing name is refused before any blocks change.
		if(Config.isBoard(board)){
			player.sendMessage(Response.BOARD_NO_NAME.get());
			return;
		}
		// +2 adds the border cells that createBoard builds and then subtracts when saving.
		createBoard(board, size[0] + 2, size[1] + 2, prob, player.getLocation());
		player.sendMessage(String.format(Response.BOARD_SET.get(), board));
		player.sendMessage(String.format(Response.BOARD_DIMENSIONS.get(), size[0], size[1]));
		player.sendMessage(String.format(Response.BOARD_PROB.get(), (int)(prob * 100)));
	}else{
		player.sendMessage(Response.NOT_COMMAND.get());
	}
}

public static HashMap<String,int[]> boardPuzzle = new HashMap<String,int[]>();

  public ArrayList<Location> getBoardLocations(String board){
    return null;
  }

}
