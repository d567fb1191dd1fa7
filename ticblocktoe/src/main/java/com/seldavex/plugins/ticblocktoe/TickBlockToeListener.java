/*
 * Bukkit listener that stops players in a game from placing, breaking, dropping or moving
 * inventory items, and shields board blocks from everyone else. Right-clicks by a player on their
 * own turn become moves on the board. Quitting ends the quitter's game, and moving away from a
 * board teleports players and spectators back. Game state is read through static BoardGame
 * lookups, and the plugin reference only seeds the TicBlockToeGame and TicBlockToeBoard helpers
 * built for each event.
 */
package com.seldavex.plugins.ticblocktoe;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class TickBlockToeListener implements Listener {

    public TicBlockToe plugin;

    public TickBlockToeListener(TicBlockToe ticBlockToe) {
        plugin = ticBlockToe;
    }

    @EventHandler
    public void onBlockPlace(BlockPlaceEvent e) {
        Player player = e.getPlayer();
        // Outsiders are blocked only on protected board blocks; a player in a game is always
        // blocked, since pieces reach the board through onPlayerClick instead.
        if (!BoardGame.isPlaying(player)) {
            if (BoardGame.isBoardProtected(e.getBlockPlaced()))
                e.setCancelled(true);
            return;
        }
        e.setCancelled(true);
        BoardGame.updateInventory(player);

    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent e) {
        if (!BoardGame.isPlaying(e.getPlayer())) {
            if (BoardGame.isBoardProtected(e.getBlock()))
                e.setCancelled(true);
            return;
        }
        e.setCancelled(true);


    }

    @EventHandler
    public void onDropItem(PlayerDropItemEvent e) {
        if (BoardGame.isPlaying(e.getPlayer()))
            e.setCancelled(true);
    }

    @EventHandler
    public void onClickInv(InventoryClickEvent e) {
        if (BoardGame.isPlaying((Player) e.getWhoClicked()))
            e.setCancelled(true);
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent e) {
        Player player = e.getPlayer();
        // All three membership checks are evaluated, so a player who is only queued or joined is
        // also removed.
        if (BoardGame.isPlaying(player) | BoardGame.isJoined(player) | BoardGame.isPlayerQueued(player)) {
            TicBlockToeGame tbtg = new TicBlockToeGame(plugin);
            // RESTARTING is raised only for the length of these leaveGame calls and lowered
            // afterwards.
            TicBlockToe.RESTARTING = true;
            // Against a human opponent, the opponent leaves first and the quitter second.
            if (BoardGame.getSetting(player, BoardGame.OPPONENT) != "Computer") {
                tbtg.leaveGame(BoardGame.getOpponent(player));
            }
            tbtg.leaveGame(player);
            TicBlockToe.RESTARTING = false;
        }
    }

    @EventHandler
    public void onPlayerClick(PlayerInteractEvent e) {
        Player player = e.getPlayer();
        if (!BoardGame.isPlaying(player))
            return;
        if (e.getAction() == Action.RIGHT_CLICK_BLOCK) {
            String board = BoardGame.getSetting(player, BoardGame.BOARD);
            // The target is the block touching the clicked face, where a placed block would
            // appear; e.g. right-clicking the top of a block at y=64 targets y=65.
            Block bl = e.getClickedBlock().getRelative(e.getBlockFace());
            // Clicks that would place outside the board's play area are cancelled outright.
            if (!BoardGame.isPlayLocation(board, bl.getLocation())) {
                e.setCancelled(true);
                return;
            }
            TicBlockToeGame tbtg = new TicBlockToeGame(plugin);
            // Out of turn nothing happens and the event is not cancelled.
            if (tbtg.isTurn(player)) {

                // Copies the held item's type and data onto the target; the false argument skips
                // physics updates.
                bl.setTypeIdAndData(player.getItemInHand().getTypeId(), player.getItemInHand().getData().getData(), false);
                // The turn passes to the opponent before checkBoard runs, so the board is judged
                // with the opponent already next.
                TicBlockToeGame.boardTurn.put(board, BoardGame.getOpponent(player));
                tbtg.checkBoard(board, player);
            }

        }
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent e) {
        Player player = e.getPlayer();
        String board = "";
        TicBlockToeBoard tbtb = new TicBlockToeBoard(plugin);

        // Spectators are handled first and return early, so they never reach the playing check.
        if (BoardGame.isSpectating(player)) {
            board = BoardGame.getSpectatingBoard(player);
            if (!Config.isNearBoard(player, board)) {
                // Runs on every move event while the player is out of range, so the message
                // repeats until they are back.
                tbtb.tpToBoard1(board, player);
                player.sendMessage(Response.LEAVE_BOARD_SPECTATE.get());
            }
            return;
        }

        if (BoardGame.isPlaying(player)) {
            board = BoardGame.getSetting(player, BoardGame.BOARD);
            // Both gamemode branches currently respond the same way, with a teleport and a
            // message.
            if (BoardGame.getSetting(player, BoardGame.GAMEMODE) == "codebreaker") {
                if (!Config.isNearBoard(player, board)) {
                    tbtb.tpToBoard1(board, player);
                    player.sendMessage(Response.LEAVE_BOARD_PLAY.get());
                }
            } else {
                if (!Config.isNearBoard(player, board)) {
                    tbtb.tpToBoard1(board, player);
                    player.sendMessage(Response.LEAVE_BOARD_PLAY.get());
                }
            }
            return;
        }


    }
}
