/*
 * Builds, reads and removes 13 by 13 sudoku boards of blocks in the world, placed relative to each
 * board's saved corner. Border lines run along rows and columns 0, 4, 8 and 12, leaving 81 play
 * cells in nine 3 by 3 boxes, above a filled bottom layer. useBoard writes a puzzle string into
 * the play cells and stores their locations in BoardGame's shared per-board collections, and
 * getCurrentSolution reads the cells back as digits in that same order. setProtection rebuilds the
 * shared protected-block list, and setBoard and delBoard call it after changing the world.
 */
package com.seldavex.plugins.wooldoku;

import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class WoolDokuBoard {
  public WoolDoku plugin;

  public WoolDokuBoard(WoolDoku woolDoku) {
    this.plugin = woolDoku;
  }
  
  public void setBoard(Location loc) {
    for (int x = 0; x < 13; x++) {
      // The board layer sits one block below the given location and the bottom layer two below,
      // stretching 13 blocks along +x and +z.
      Block tempBlock = loc.getBlock().getRelative(x, -1, 0);
      for (int z = 0; z < 13; z++) {
        // Lines at 0, 4, 8 and 12 split the rest into runs of three; the upper layer gets blocks
        // only where this is true, while the bottom layer is filled at every position.
        boolean bBoarder = (z == 0 | z == 4 | z == 8 | z == 12 |
                x == 0 | x == 4 | x == 8 | x == 12);
        // Border lines, then the bottom layer
        if (bBoarder) {setWool("boarder", tempBlock.getRelative(0, 0, z));}
        setWool("bottom", tempBlock.getRelative(0, -1, z));
      }
    }
    // Protection is rebuilt from the config, so the new board is covered only if its corner was
    // saved first, as the setboard command does before calling this.
    this.setProtection();
  }
  
  public void setProtection() {
    BoardGame.boardProtection.clear();
    // Protect the blocks
    ArrayList<Location> blockList = new ArrayList<Location>();
    // Adds both layers of every configured board, 13*13*2 = 338 locations each; the clear above
    // drops the blocks of a deleted board.
    for (String board : Config.getBoardConfigSection().getKeys(false)) {
      Location tempLoc = Config.getBoardCorner(board);
      for (int x = 0; x < 13; x++) {
        // Starts two blocks below the corner so the +0 and +1 offsets cover the bottom layer and
        // the board layer.
        Block tempBlock = tempLoc.getBlock().getRelative(x, -2, 0);
        for (int z = 0; z < 13; z++) {
          blockList.add(tempBlock.getRelative(0, 0, z).getLocation());
          blockList.add(tempBlock.getRelative(0, 1, z).getLocation());
        }
      }
    }
    BoardGame.boardProtection.addAll(blockList);
  }
  
  public String getCurrentSolution(String board) {
    String solution = "";
    for (Location tempLoc : BoardGame.boardLocations.get(board)) {
      // Each cell becomes one digit, with empty cells and unmapped data values giving 0, so an
      // 81-cell board yields an 81-character string in the same x-then-z order as the puzzle
      // string.
      String colInt = String.valueOf(this.getWoolInt(tempLoc.getBlock().getLocation().getBlock()));
      solution += colInt;
    }
    return solution;
  } 
  
  public ArrayList<Location> getBoardLocations(String board) {
    ArrayList<Location> playLoc = new ArrayList<Location>();
    // Start from the board corner
    Location tempLoc = Config.getBoardCorner(board);
    for (int x = 0; x < 13; x++) {
      Block tempBlock = tempLoc.getBlock().getRelative(x, -2, 0);
      for (int z = 0; z < 13; z++) {
        // For x=1, z=1 the cell is added; for x=4 or z=8 it is skipped as border, so 9 of the 13
        // values on each axis remain, giving 81 cells.
        if (!(z == 0 | z == 4 | z == 8 | z == 12 |
                x == 0 | x == 4 | x == 8 | x == 12)) {
          playLoc.add(tempBlock.getRelative(0, 1, z).getLocation());
        }
      }
    }
    return playLoc;
  }
  
  @SuppressWarnings("deprecation")
  public void useBoard(String puz, String board) {
    ArrayList<Location> tempLocation = new ArrayList<Location>();
    int count = 0;
    for (Location loc : this.getBoardLocations(board)) {
      // The puzzle string needs at least 81 characters, one per cell in this order; a shorter one
      // throws StringIndexOutOfBoundsException, and a non-digit makes setWool throw
      // NumberFormatException.
      this.setWool(String.valueOf(puz.charAt(count)), loc.getBlock());
      // A 0 in the puzzle clears the cell, so only cleared cells become playable and digits 1 to 9
      // stay as fixed clues.
      if (loc.getBlock().getTypeId() == 0) {
        tempLocation.add(loc);
      }
      count++;
    }
    // All 81 cells are stored for reading the solution, while the second list keeps only the empty
    // ones.
    BoardGame.boardLocations.put(board, this.getBoardLocations(board));
    BoardGame.playableLocations.put(board, tempLocation);
  }
  
  /**
   * Flight is forced on; the flying state saved on joining is restored on leaving.
   */
  public void tpAbove(String bName, Player player) {
    // Teleport above board
    Location loc = Config.getBoardCorner(bName).add(6.5, 6.5, 6.5);
    // Pitch 90 looks straight down, and the 6.5 offsets centre the view over the middle of the
    // 13-block grid, 6.5 blocks up.
    loc.setPitch(90);
    player.teleport(loc);
    player.setAllowFlight(true);
    player.setFlying(true);
  }
  
  @SuppressWarnings("deprecation")
  public int getWoolInt(Block block) {
    int num = 0;
    // Reverses setWool for the digits: setWool stores 7 as data value 11, and this reads 11 back
    // as 7. Air, the bottom layer and the border layer all come back as 0.
    switch (Integer.valueOf(block.getData())) {
        case 0: 
            num = 0; 
            break;
        case 1: 
            num = 2; 
            break;
        case 2: 
            num = 9; 
            break;
        case 3: 
            num = 6; 
            break;
        case 4: 
            num = 3; 
            break;
        case 5: 
            num = 4; 
            break;
        case 10: 
            num = 8; 
            break;
        case 11: 
            num = 7; 
            break;
        case 13: 
            num = 5; 
            break;
        case 14: 
            num = 1; 
            break;
        default: 
            num = 0; 
            break;
    }

    return num;
  } 
  
  @SuppressWarnings("deprecation")
  private void setWool(String num, Block block) {
    // bottom and boarder become codes 11 and 12 so they share the switch; a code with no case,
    // such as 10, leaves the block unchanged.
    if (num == "bottom") {num = "11";} else if (num == "boarder") {num = "12"; }
    switch (Integer.valueOf(num)) {
        case 0: 
            // Digit 0 clears the block, which is what marks a cell as empty and playable in
            // useBoard.
            block.setTypeIdAndData(0, (byte) 0, false);
            break;
        case 1: 
            block.setTypeIdAndData(35, (byte) 14, false);
            break;
        case 2: 
            block.setTypeIdAndData(35, (byte) 1, false);
            break;
        case 3: 
            block.setTypeIdAndData(35, (byte) 4, false);
            break;
        case 4: 
            block.setTypeIdAndData(35, (byte) 5, false);
            break;
        case 5: 
            block.setTypeIdAndData(35, (byte) 13, false);
            break;
        case 6: 
            block.setTypeIdAndData(35, (byte) 3, false);
            break;
        case 7: 
            block.setTypeIdAndData(35, (byte) 11, false);
            break;
        case 8: 
            block.setTypeIdAndData(35, (byte) 10, false);
            break;
        case 9: 
            block.setTypeIdAndData(35, (byte) 2, false);
            break;
        case 11: 
            block.setTypeIdAndData(35, (byte) 0, false);
            break;
        case 12: 
            block.setTypeIdAndData(35, (byte) 15, false);
            break;
    }
  }
  
  @SuppressWarnings("deprecation")
  
  public void delBoard(String board) {
    Location tempLoc = Config.getBoardCorner(board);
    for (int x = 0; x < 13; x++) {
      Block tempBlock = tempLoc.getBlock().getRelative(x, -2, 0);
      for (int z = 0; z < 13; z++) {
        // Both layers, including any placed play blocks, are cleared before the config entry is
        // removed and saved.
        tempBlock.getRelative(0, 0, z).setTypeId(0);
        tempBlock.getRelative(0, 1, z).setTypeId(0);
      }
    }
    plugin.getConfig().set("Boards." + board, null);
    plugin.saveConfig();
    // Has to follow the config removal, otherwise the rebuilt list would still include this board.
    this.setProtection();  
  } 
  
}
