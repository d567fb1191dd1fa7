/*
 * Runs a single-player MineJong round on a named board. startItems shuffles a 144-tile puzzle, has
 * the board class build it and lifts the player above it. gameClick then handles selecting,
 * matching and removing tiles until isFinished ends the round. A tile is playable only when it has
 * air above and air to its east or west, and two picks with the same block type and data are both
 * set to air. On finishing, givePrizes pays through the economy when one exists, and stopGame
 * drops the board's state and ends the timer.
 */
package com.seldavex.plugins.minejong;

import com.seldavex.boardgamesapi.BoardGameGame;
import com.seldavex.boardgamesapi.BoardGameScores;
import com.seldavex.boardgamesapi.interfaces.Lang;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Game state lives in static maps keyed by board name, so every instance shares it. turn holds the
 * first selected tile, matchedPairs the count of removed pairs, and puzzle the tile numbers in
 * placement order.
 */
public class MineJongGame extends BoardGameGame {

    /**
     * Stores the live Block of the first pick, so a later comparison reads whatever is currently
     * at that position.
     */
    private static HashMap<String, Block> turn = new HashMap<String, Block>();
    /**
     * A board has no entry until its first valid click, when gameClick adds it at 0.
     */
    private static HashMap<String, Integer> matchedPairs = new HashMap<String, Integer>();
    private static HashMap<String, int[]> puzzle = new HashMap<String, int[]>();

    public MineJongGame(MineJong plugin) {
        this.plugin = plugin;
    }

    /**
     * Only BOARD is expected as a command argument. Difficulty and board start from config
     * defaults, CHECKS starts at "0", and flight state is saved only for players who are not
     * spectating.
     */
    public void playerDefaults(Player player, String[] args) {
        List<SETTING> commands = new ArrayList<SETTING>();
        commands.add(SETTING.BOARD);
        setCommandOrder(player, commands);

        plugin.set(player, SETTING.DIFFICULTY, plugin.CONFIG.getDefaultDifficulty());
        plugin.set(player, SETTING.BOARD, plugin.CONFIG.getDefaultBoard());
        plugin.set(player, SETTING.CHECKS, "0");
        if (!plugin.isSpectating(player)) {
            plugin.set(player, SETTING.FLYING, String.valueOf(player.isFlying()));
            plugin.set(player, SETTING.FLIGHTMODE, String.valueOf(player.getAllowFlight()));
        }
    }

    /**
     * The puzzle is stored under the board name, so starting again on that board replaces the
     * earlier array. tpAbove saves flight state again, overwriting the values playerDefaults
     * stored.
     */
    @Override
    public void startItems(Player player) {
        String board = plugin.getSetting(player, SETTING.BOARD);
            int[] puz = genPuzzle();
            puzzle.put(board, puz);
            plugin.GAMEBOARD.useBoard(board, puz);
            plugin.GAMEBOARD.tpAbove(board, player);
            plugin.set(player, SETTING.PUZZLE, puz.toString());
    }

    /**
     * Fills 144 slots. Indices 0 to 135 cycle through 1 to 34 four times, and indices 136 to 143
     * cycle through 35 to 38 twice. Every number therefore appears an even number of times, so the
     * whole set can be paired off.
     */
    public int[] genPuzzle() {
        int[] tileList = new int[36 * 4];
        Random rnd = new Random();
        int tally = 1;
        for (int i = 0; i < 136; i++) {
            // At i = 34 tally has reached 35 and resets to 1, which starts the second cycle.
            if (tally > 34)
                tally = 1;
            tileList[i] = tally;
            tally++;
        }
        tally = 35;
        for (int i = 136; i < 144; i++) {
            if (tally > 38)
                tally = 35;
            tileList[i] = tally;
            tally++;
        }
        // Fisher–Yates shuffle from the last index down. Each slot swaps with a random index from
        // 0 to i, and at i = 0 it swaps with itself.
        for (int i = tileList.length - 1; i >= 0; i--) {
            int index = rnd.nextInt(i + 1);
            int temp = tileList[index];
            tileList[index] = tileList[i];
            tileList[i] = temp;
        }
        return tileList;
    }

    /**
     * Checks queued, then spectating, then playing, and acts on the first that holds. A player who
     * is none of these only gets the must-be-playing message.
     */
    @Override
    public void stopGame(Player player) {
        String board = "";

        if (plugin.isPlayerQueued(player)) {
            board = plugin.getSetting(player, SETTING.BOARD);
            plugin.leaveQueue(player);
            player.sendMessage(String.format(Lang.REMOVED_FROM_QUEUE.get(), board));
            return;
        }
        if (plugin.isSpectating(player)) {
            board = plugin.getSetting(player, SETTING.BOARD);
            plugin.leaveSpectate(player);
            player.sendMessage(String.format(Lang.REMOVED_FROM_SPECTATOR.get(), board));
            return;
        }
        if (plugin.isPlaying(player)) {
            board = plugin.getSetting(player, SETTING.BOARD);
            // Dropping all three entries means the next round on this board starts with no
            // selection and a pair count that is reseeded at 0.
            puzzle.remove(board);
            matchedPairs.remove(board);
            turn.remove(board);
            if (!plugin.RESTARTING) {
                plugin.GAME.endTimer(board, player);
            } else {
                plugin.leaveGame(player);
            }
            player.sendMessage(Lang.FINISHED_GAME.get());
            return;
        }
        player.sendMessage(Lang.MUST_BE_PLAYING.get());
    }

    /**
     * Ignores clicks outside the board's playable positions and on tiles that are not free. The
     * first pick is remembered and shown in hotbar slots 0 to 8. Clicking the same spot again
     * deselects, a matching tile removes both, and any other tile just clears the selection.
     */
    @SuppressWarnings("deprecation")
    public void gameClick(Block eBlock, Player player) {
        String board = plugin.getSetting(player, SETTING.BOARD);
        if (!plugin.isPlayLocation(board, eBlock))
            return;
        else if (!validMove(eBlock))
            return;

        if (!matchedPairs.containsKey(board))
            matchedPairs.put(board, 0);
        if (!turn.containsKey(board)) {
            ItemStack is = new ItemStack(eBlock.getType(), 1, eBlock.getData());
            for (int i = 0; i < 9; i++) {
                player.getInventory().setItem(i, is);
            }
            turn.put(board, eBlock);
        } else {
            Block tBlock = turn.get(board);
            if (eBlock.getLocation().equals(tBlock.getLocation())) {
                player.getInventory().clear();
                turn.remove(board);
            } else if (isBlockMatch(tBlock, eBlock)) {
                tBlock.setTypeIdAndData(0, (byte) 0, false);
                eBlock.setTypeIdAndData(0, (byte) 0, false);
                matchedPairs.put(board, matchedPairs.get(board) + 1);
                player.getInventory().clear();
                turn.remove(board);
                // Checked only after a match, since only a removal changes which tiles are free.
                // The time message and prizes come before stopGame ends the timer.
                if (isFinished(board, player)) {
                	player.sendMessage(String.format(Lang.CURRENT_PLAY_TIME.get(), plugin.getTime(player)));
                    givePrizes(board, player);
                    stopGame(player);
                }
            } else {
                player.getInventory().clear();
                turn.remove(board);
            }
        }
    }

    /**
     * A tile is free when it is not air, has air directly above, and has air on at least one side
     * along x. Neighbours along z are ignored.
     */
    @SuppressWarnings("deprecation")
    private boolean validMove(Block eBlock) {
        if (eBlock.getTypeId() == 0)
            return false;
        else if (eBlock.getRelative(0, 1, 0).getTypeId() != 0)
            return false;
        else {
            int bte = eBlock.getRelative(1, 0, 0).getTypeId();
            int btw = eBlock.getRelative(-1, 0, 0).getTypeId();
            if (bte == 0 | btw == 0)
                return true;
            else
                return false;
        }
    }

    /**
     * The pair count is computed first, even when the board is cleared. The game ends at 72
     * removed pairs, recording the elapsed time as a high score, or when no free tiles pair up,
     * which it reports as no moves.
     */
    private boolean isFinished(String board, Player player) {
        int pairs = getNumPairs(board);
        // the counter holds removed pairs, so 72 means all 144 tiles are gone
        if (matchedPairs.get(board) == 72) {
            // The score is the elapsed time cast to int, read before stopGame ends the timer.
            BoardGameScores hs = new BoardGameScores(plugin);
            hs.setHighScore(player, board, (int) plugin.getTimeDiff(player));
        	player.sendMessage(String.format(Lang.FINISHED_COMPLETED.get(), board, plugin.getTime(player)));
            return true;
        } else if (pairs == 0) {
            player.sendMessage(Lang.NO_MOVES.get());
            return true;
        }
        return false;
    }

    /**
     * Pays perPair for 72 minus half the remaining tiles, plus the complete bonus only on a
     * cleared board. With 20 tiles left it pays perPair * 62 and no bonus; with none left, perPair
     * * 72 + complete. A negative total, possible from negative config values, is paid as 0.
     */
    public void givePrizes(String board, Player player) {
        int remaining = getRemainingBlocks(board);
        double complete = plugin.CONFIG.getBoardDouble(board, "Prizes.Complete");
        double perPair = plugin.CONFIG.getBoardDouble(board, "Prizes.PerPair");
        double totalPrize = 0;

        if (remaining == 0)
            perPair *= 72;
        else {
            complete = 0;
            // Tiles leave in pairs from 144, so remaining is even and the integer division is
            // exact.
            perPair *= 72 - (remaining / 2);
        }
        
        totalPrize = perPair + complete;
        if(totalPrize < 0) totalPrize = 0;
        // With no economy, r stays null: nothing is paid and neither the error nor the total is
        // sent.
        EconomyResponse r = plugin.ECON == null ? null : plugin.ECON.depositPlayer(player.getName(), totalPrize);
        if (r != null && !r.transactionSuccess()) {
            player.sendMessage(String.format(Lang.ERROR.get(), r.errorMessage));
        }
        if (remaining != 0) {
            player.sendMessage(String.format(Lang.BOARD_BLOCKS_REMAINING.get(), remaining));
        }
        // perPair is shown after multiplication, and the bonus is shown truncated to an int.
        if (plugin.ECON != null) {
            player.sendMessage(String.format(Lang.COMPLETE_BONUS.get(), (int) complete));
            player.sendMessage(String.format(Lang.PRIZE_AMOUNT.get(), String.valueOf(perPair)));
        }
        if(r != null && totalPrize > 0){ player.sendMessage(String.format(Lang.PRIZE_TOTAL.get(), plugin.ECON.format(r.amount)));}
    }

    /**
     * Counts free tiles in two passes, sizing the array first. Removed tiles are air and fail
     * validMove, so only tiles still standing count. Tiles are told apart by type and data, as
     * isBlockMatch matches them.
     */
    @SuppressWarnings("deprecation")
    public int getNumPairs(String board) {
        ArrayList<Location> locations = plugin.getPlayableLocations().get(board);
        int[] check;
        int size = 0;
        for (Location loc : locations) {
            if (validMove(loc.getBlock())) {
                size++;
            }
        }
        check = new int[size];
        int count = 0;
        for (int i = 0; i < plugin.getPlayableLocations().get(board).size(); i++) {
            if (validMove(locations.get(i).getBlock())) {
                // type * 16 + data gives one int per type and data pair, and the data values
                // convertBlocks sets are all below 16, so different pairs never collide. For type
                // 5 with data 2 this gives 82.
                check[count] = locations.get(i).getBlock().getTypeId() * 16 + locations.get(i).getBlock().getData();
                count++;
            }
        }
        return checkPairs(check);
    }

    /**
     * Counts distinct values that occur at least twice, not the number of pairs. After sorting,
     * each run of equal values adds one if it is two or longer. For [82, 82, 82, 564] it returns
     * 1, and for an empty array 0.
     */
    private int checkPairs(int[] check) {
        Arrays.sort(check);
        int res = 0;
        int len = check.length;
        for (int i = 0; i < len;) {
            int num = check[i++], c = 1;
            while (i < len && check[i] == num) {
                i++;
                c++;
            }
            if (c >= 2)
                res++;
        }
        return res;
    }

    /**
     * Compares only type id and data, not location, which is why gameClick tests for the same spot
     * before calling this.
     */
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

    /**
     * Counts every non-air block at the stored positions for this board.
     */
    @SuppressWarnings("deprecation")
    public int getRemainingBlocks(String board) {
        int blocks = 0;
        for (Location loc : plugin.getPlayableLocations().get(board)) {
            if (loc.getBlock().getTypeId() != 0)
                blocks++;
        }
        return blocks;
    }
}
