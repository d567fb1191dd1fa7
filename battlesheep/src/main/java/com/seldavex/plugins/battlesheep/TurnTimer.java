/*
 * Advances one board's swap countdown, kept in the plugin's shared SWAP_TIMER map, calling
 * checkBoard at each step and scheduling a fresh copy of itself for the final step.
 */
package com.seldavex.plugins.battlesheep;

import org.bukkit.scheduler.BukkitRunnable;

class TurnTimer extends BukkitRunnable {

    private String board;
    private BattleSheep plugin;


    public TurnTimer(BattleSheep plugin, String board) {
        this.plugin = plugin;
        this.board = board;
    }


    // Counts the board's swap timer down from 2 to 1 to -1, one second per step; -1 means inactive
    @Override
    public void run() {
        if (plugin.SWAP_TIMER.get(board) != -1) {
            int timer = plugin.SWAP_TIMER.get(board);
            if (timer == 2) {
                BattleSheepGame bsg = new BattleSheepGame(plugin);
                // Stored before the follow-up run so that run takes the value-1 branch.
                plugin.SWAP_TIMER.put(board, 1);
                bsg.checkBoard(board, 1);
                // 20 ticks is the one-second gap between steps.
                plugin.getServer().getScheduler().runTaskLater(plugin, new TurnTimer(plugin, board), 20L);
            } else if (plugin.SWAP_TIMER.get(board) == 1) {
                // The last step reuses the plugin's shared GAME rather than a new game object.
                BattleSheepGame bsg = (BattleSheepGame) plugin.GAME;
                plugin.SWAP_TIMER.put(board, -1);
                bsg.checkBoard(board, -1);
            }
        }
    }
}
