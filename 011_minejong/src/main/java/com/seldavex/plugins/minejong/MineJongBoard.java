/*
 * Builds and clears a MineJong board in the world around a configured corner, and records which
 * block positions hold tiles. setBoard lays a 19 by 12 floor with a framed layer above it, then
 * rebuilds the protected area for every configured board. useBoard places a 144-entry puzzle array
 * as a five-level pyramid and stores the tile positions under the board name in the plugin's
 * playable-location map, which the game code reads to judge moves and count tiles. tpAbove puts
 * the player in flight above the pyramid, and delBoard clears the same footprint.
 */
package com.seldavex.plugins.minejong;

import com.seldavex.boardgamesapi.BoardGameGame;
import com.seldavex.boardgamesapi.interfaces.BGBoard;

import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class MineJongBoard implements BGBoard {

    /**
     * Gives access to config, the playable-location map and the protection list, which every
     * method here reads or writes.
     */
    public MineJong plugin;

    public MineJongBoard(MineJong plugin){
        this.plugin = plugin;
    }

    /**
     * The layer one below loc is cleared to air with a border ring where z is 0 or 11 or x is 0 or
     * 18, and the layer two below is filled as the floor. setProtection rebuilds protection from
     * the config corners, not from loc, so loc is protected only when it is one of those corners.
     */
    @SuppressWarnings("deprecation")
    public void setBoard(Location loc) {
        Block tempBlock;
        // For layout
        for (int x = 0; x < 19;x++) {
            tempBlock = loc.getBlock().getRelative(x, -1, 0);
            for (int z = 0; z < 12;z++) {
                // Each cell is set to air before the border check overwrites it, so rebuilding
                // wipes any level-one tiles left from an earlier game, since level one sits in
                // this layer.
                tempBlock.getRelative(0, 0, z).setTypeIdAndData(0, (byte) 0, false);
                if(z == 0|z == 11|x == 0|x == 18)tempBlock.getRelative(0, 0, z).setTypeIdAndData(35, (byte) 15, false);
                tempBlock.getRelative(0, -1, z).setTypeIdAndData(35, (byte) 0, false);
            }
        }
        setProtection();
    }

    public void useBoard(String puzzle, String board) {
    }

    /**
     * puz needs at least 144 entries, read in order through puzLoc: 87 on level one, then 36, 16,
     * 4 and 1 above. A shorter array throws ArrayIndexOutOfBoundsException partway through,
     * leaving the board half built and the playable list unchanged.
     */
    @Override
    @SuppressWarnings("deprecation")
    public void useBoard(String board, int[] puz) {
        ArrayList<Location> playLoc = new ArrayList<Location>();
        int puzLoc = 0;
        
        // Level one sits one below the corner. Rows z 2 to 9 hold 12, 8, 10, 13, 14, 10, 8 and 12
        // tiles, each from its own start column, which totals 87.
        Location loc = plugin.CONFIG.getBoardCorner(board).add(3,-1,2);
        for (int i = 0; i < 12; i++){
            Block bl = loc.getBlock();
            convertBlocks(puz[puzLoc], bl);
            playLoc.add(bl.getLocation());
            // add moves loc in place, stepping one block along x per tile.
            loc.add(1,0,0);
            puzLoc++;
        }
        
        loc = plugin.CONFIG.getBoardCorner(board).add(5,-1,3);
        for (int i = 0; i < 8; i++){
            Block bl = loc.getBlock();
            convertBlocks(puz[puzLoc], bl);
            playLoc.add(bl.getLocation());
            loc.add(1,0,0);
            puzLoc++;
        }
        
        loc = plugin.CONFIG.getBoardCorner(board).add(4,-1,4);
        for (int i = 0; i < 10; i++){
            Block bl = loc.getBlock();
            convertBlocks(puz[puzLoc], bl);
            playLoc.add(bl.getLocation());
            loc.add(1,0,0);
            puzLoc++;
        }
        
        loc = plugin.CONFIG.getBoardCorner(board).add(2,-1,5);
        for (int i = 0; i < 13; i++){
            Block bl = loc.getBlock();
            convertBlocks(puz[puzLoc], bl);
            playLoc.add(bl.getLocation());
            loc.add(1,0,0);
            puzLoc++;
        }
        
        loc = plugin.CONFIG.getBoardCorner(board).add(3,-1,6);
        for (int i = 0; i < 14; i++){
            Block bl = loc.getBlock();
            convertBlocks(puz[puzLoc], bl);
            playLoc.add(bl.getLocation());
            loc.add(1,0,0);
            puzLoc++;
        }
        
        loc = plugin.CONFIG.getBoardCorner(board).add(4,-1,7);
        for (int i = 0; i < 10; i++){
            Block bl = loc.getBlock();
            convertBlocks(puz[puzLoc], bl);
            playLoc.add(bl.getLocation());
            loc.add(1,0,0);
            puzLoc++;
        }
        
        loc = plugin.CONFIG.getBoardCorner(board).add(5,-1,8);
        for (int i = 0; i < 8; i++){
            Block bl = loc.getBlock();
            convertBlocks(puz[puzLoc], bl);
            playLoc.add(bl.getLocation());
            loc.add(1,0,0);
            puzLoc++;
        }
        
        loc = plugin.CONFIG.getBoardCorner(board).add(3,-1,9);
        for (int i = 0; i < 12; i++){
            Block bl = loc.getBlock();
            convertBlocks(puz[puzLoc], bl);
            playLoc.add(bl.getLocation());
            loc.add(1,0,0);
            puzLoc++;
        }
        
        
        //level 2
        loc = plugin.CONFIG.getBoardCorner(board).add(6, 0, 3);
        // Six rows of six starting at (6, 0, 3). After each row loc is rebuilt from the corner and
        // moved z + 1 along, so every row starts again at column 6.
        for (int z = 0; z < 6; z++) {
            for (int x = 0; x < 6; x++) {
                Block bl = loc.getBlock();
                convertBlocks(puz[puzLoc], bl);
                playLoc.add(bl.getLocation());
                loc.add(1,0,0);
                puzLoc++;
            }
            loc = plugin.CONFIG.getBoardCorner(board).add(6, 0, 3);
            loc.add(0,0,z +1);
        }
        
        //level 3
        loc = plugin.CONFIG.getBoardCorner(board).add(7, 1, 4);
        // Each level is one higher and one column and row further in than the one below. Level
        // three covers x 7 to 10 and z 4 to 7, so it rests wholly on level two's x 6 to 11 and z 3
        // to 8.
        for (int z = 0; z < 4; z++) {
            for (int x = 0; x < 4; x++) {
                Block bl = loc.getBlock();
                convertBlocks(puz[puzLoc], bl);
                playLoc.add(bl.getLocation());
                loc.add(1,0,0);
                puzLoc++;
            }
            loc = plugin.CONFIG.getBoardCorner(board).add(7, 1, 4);
            loc.add(0,0,z +1);
        }
        
      //level 4
        loc = plugin.CONFIG.getBoardCorner(board).add(8, 2, 5);
        for (int z = 0; z < 2; z++) {
            for (int x = 0; x < 2; x++) {
                Block bl = loc.getBlock();
                convertBlocks(puz[puzLoc], bl);
                playLoc.add(bl.getLocation());
                loc.add(1,0,0);
                puzLoc++;
            }
            loc = plugin.CONFIG.getBoardCorner(board).add(8, 2, 5);
            loc.add(0,0,z +1);
        }
        
        //level 5
           loc = plugin.CONFIG.getBoardCorner(board).add(9, 3, 6);
               // The single top tile takes puz[143], the last index, at (9, 3, 6), under the point
               // tpAbove teleports to.
               Block bl = loc.getBlock();
               convertBlocks(puz[puzLoc], bl);
               playLoc.add(bl.getLocation());
               
       // The old list for this board is emptied before the new one replaces it, so any code still
       // holding the old list sees it empty.
       if(plugin.getPlayableLocations().containsKey(board)){
           plugin.getPlayableLocations().get(board).clear();
       }
           plugin.getPlayableLocations().put(board, playLoc);
    }
    
    /**
     * Maps tile numbers 0 to 38 to a block type id and data value. 0 writes air, and any other
     * number leaves the block unchanged. Each number from 1 to 38 gives a different type and data
     * pair, which isBlockMatch and getNumPairs rely on to tell tiles apart, and none of them
     * repeats the pairs setBoard uses for the floor and border. The false argument writes without
     * block physics.
     */
    @SuppressWarnings("deprecation")
    public void convertBlocks(int num, Block bl){
        switch(num){
        case 0: bl.setTypeIdAndData(0, (byte) 0, false); break;
        case 1: bl.setTypeIdAndData(35, (byte) 1, false); break;
        case 2: bl.setTypeIdAndData(35, (byte) 2, false); break;
        case 3: bl.setTypeIdAndData(35, (byte) 3, false); break;
        case 4: bl.setTypeIdAndData(35, (byte) 4, false); break;
        case 5: bl.setTypeIdAndData(35, (byte) 5, false); break;
        case 6: bl.setTypeIdAndData(35, (byte) 6, false); break;
        case 7: bl.setTypeIdAndData(35, (byte) 7, false); break;
        case 8: bl.setTypeIdAndData(19, (byte) 0, false); break;
        case 9: bl.setTypeIdAndData(35, (byte) 9, false); break;
        case 10: bl.setTypeIdAndData(35, (byte) 10, false); break;
        case 11: bl.setTypeIdAndData(45, (byte) 0, false); break;
        case 12: bl.setTypeIdAndData(35, (byte) 12, false); break;
        case 13: bl.setTypeIdAndData(35, (byte) 13, false); break;
        case 14 : bl.setTypeIdAndData(35, (byte) 14, false); break;
        case 15: bl.setTypeIdAndData(5, (byte) 0, false); break;
        case 16: bl.setTypeIdAndData(5, (byte) 1, false); break;
        case 17: bl.setTypeIdAndData(5, (byte) 2, false); break;
        case 18: bl.setTypeIdAndData(5, (byte) 3, false); break;
        case 19: bl.setTypeIdAndData(14, (byte) 0, false); break;
        case 20: bl.setTypeIdAndData(15, (byte) 0, false); break;
        case 21: bl.setTypeIdAndData(16, (byte) 0, false); break;
        case 22: bl.setTypeIdAndData(21, (byte) 0, false); break;
        case 23: bl.setTypeIdAndData(56, (byte) 0, false); break;
        case 24: bl.setTypeIdAndData(87, (byte) 0, false); break;
        case 25: bl.setTypeIdAndData(129, (byte) 0, false); break;
        case 26: bl.setTypeIdAndData(98, (byte) 0, false); break;
        case 27: bl.setTypeIdAndData(4, (byte) 0, false); break;
        case 28: bl.setTypeIdAndData(1, (byte) 0, false); break;
        case 29: bl.setTypeIdAndData(12, (byte) 0, false); break;
        case 30: bl.setTypeIdAndData(13, (byte) 0, false); break;
        case 31: bl.setTypeIdAndData(153, (byte) 0, false); break;
        case 32: bl.setTypeIdAndData(41, (byte) 0, false); break;
        case 33: bl.setTypeIdAndData(22, (byte) 0, false); break;
        case 34: bl.setTypeIdAndData(49, (byte) 0, false); break;
        case 35: bl.setTypeIdAndData(57, (byte) 0, false); break;
        case 36: bl.setTypeIdAndData(133, (byte) 0, false); break;
        case 37: bl.setTypeIdAndData(103, (byte) 0, false); break;
        case 38: bl.setTypeIdAndData(86, (byte) 0, false); break;
        }
    }

    @Override
    public ArrayList<Location> getBoardLocations(String board) {
        return null;
    }

    /**
     * Rebuilds the protection list from scratch. It is cleared first and stays empty when the
     * board config section has no keys. For each board it adds the 19 by 12 footprint from two
     * below the corner to three above, 6 layers or 1368 locations per board, which spans the floor
     * and all five tile levels.
     */
    @Override
    public void setProtection() {
        plugin.getBoardProtection().clear();
            ArrayList<Location> blockList = new ArrayList<Location>();
            if(plugin.CONFIG.getBoardConfigSection().getKeys(true).size() == 0){
                return;
            }
                // getKeys(false) returns only top-level keys, the board names, while the emptiness
                // check above used the deep key set.
                for (String board : plugin.CONFIG.getBoardConfigSection().getKeys(false)) {
                Block tempBlock;
                Location loc = plugin.CONFIG.getBoardCorner(board);
                // For layout
                for (int x = 0; x < 19;x++) {
                    tempBlock = loc.getBlock().getRelative(x, -2, 0);
                    for (int z = 0; z < 12;z++) {
                        blockList.add(tempBlock.getRelative(0, 0, z).getLocation());
                        blockList.add(tempBlock.getRelative(0, 1, z).getLocation());
                        blockList.add(tempBlock.getRelative(0, 2, z).getLocation());
                        blockList.add(tempBlock.getRelative(0, 3, z).getLocation());
                        blockList.add(tempBlock.getRelative(0, 4, z).getLocation());
                        blockList.add(tempBlock.getRelative(0, 5, z).getLocation());
                    }
                }
                }
            plugin.getBoardProtection().addAll(blockList);
        
    }
    
    /**
     * Applies the free-tile rule by material solidity rather than by air ids. It returns true when
     * the block above is not solid and at least one of the east and west neighbours is not solid.
     * The block at loc itself is not examined.
     */
    public boolean checkRules(String board, Location loc){
        Block checker = loc.getBlock();
        if(!checker.getRelative(0, 1, 0).getType().isSolid()){
            if(!checker.getRelative(1, 0, 0).getType().isSolid()|!checker.getRelative(-1, 0, 0).getType().isSolid()){
            return true;
            }
        }
       return false;
    }

    @Override
    public void tpAbove(String board, Player player) {
        plugin.set(player, BoardGameGame.SETTING.FLYING, String.valueOf(player.isFlying()));
        plugin.set(player, BoardGameGame.SETTING.FLIGHTMODE, String.valueOf(player.getAllowFlight()));
        // Six above the corner at x 9.5, three blocks over the top tile at (9, 3, 6). Pitch 90
        // faces the player straight down at the pyramid.
        Location loc = plugin.CONFIG.getBoardCorner(board).add(9.5, 6, 6);
        loc.setPitch(90);
        player.teleport(loc);
        player.setAllowFlight(true);
        player.setFlying(true);
    }

    /**
     * Clears to air the same 19 by 12 footprint, one and two below the corner, that setBoard
     * builds, and the four tile levels above it that useBoard fills.
     */
    public void delBoard(String board){
        Location loc= plugin.CONFIG.getBoardCorner(board);
        
        for(int x = 0; x < 19; x++){
            Block tempBlock = loc.getBlock().getRelative(x, -1, 0);
            for(int z = 0; z < 12; z++){
                tempBlock.getRelative(0, 0, z).setTypeIdAndData(0, (byte) 0, false);
                tempBlock.getRelative(0, -1, z).setTypeIdAndData(0, (byte) 0, false);
                // y 1 to 4 from the layer one below covers corner heights 0 to 3. With the two
                // writes above, this clears the same six layers setProtection covers. The
                // protection list and the playable-location map are left unchanged.
                for(int y = 1; y < 5; y++) tempBlock.getRelative(0, y, z).setTypeIdAndData(0, (byte) 0, false);
            }
        }
    }
}
