/*
 * Swaps a player's inventory and game mode in and out of a game, and handles spectators. join
 * saves the inventory contents in plugin.playerInventory, clears the nine hotbar slots, switches
 * to creative and adds nine single wool items. leave restores the game mode recorded in the
 * player's playerList settings and puts the saved contents back, so it needs both entries to still
 * be present. The spectator helpers scan plugin.boardSpectator, a map from board name to each
 * spectator's return location.
 */
package com.seldavex.plugins.wooldoku;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class WoolDokuGMinv {
    public WoolDoku plugin;

    public WoolDokuGMinv(WoolDoku p) {
        plugin = p;
    }

    /**
     * The contents are saved before anything is cleared. Only slots 0 to 8 are cleared, so items
     * elsewhere in the inventory stay with the player during play.
     */
    public void join(Player plr) {
        //move the inventory to the stored space
        PlayerInventory playerInv = plr.getInventory();
        ItemStack[] playerItems = playerInv.getContents();
        plugin.playerInventory.put(plr, playerItems);

        //empty the plr inventory of hotbar slots
        for (int i = 0; i < 9; i++) {
            plr.getInventory().clear(i);
        }

        //set the gamemode
        plr.setGameMode(GameMode.CREATIVE);

        //load the creative wool tile set
        giveInventory(plr.getInventory());
    }

    /**
     * Called by quit while the playerList and playerInventory entries still exist.
     * GameMode.valueOf throws if the stored name is not a GameMode constant.
     */
    public void leave(Player plr) {
        //reclaim the inventory from storage
        PlayerInventory playerInv = plr.getInventory();
        String gmString = plugin.playerList.get(plr)[WoolDoku.GAME.GAMEMODE.getCode()];
        GameMode gm = GameMode.valueOf(gmString);
        plr.setGameMode(gm);

        for (int i = 0; i < 9; i++) {
            plr.getInventory().clear(i);
        }

        playerInv.setContents(plugin.playerInventory.get(plr));
    }

    /**
     * Does nothing for a player who is not spectating. The return location is read before the
     * entry is removed, then the player is teleported there with flight turned off.
     */
    public void stopSpectating(Player plr) {
        if (isSpectating(plr)) {
            String bName = getSpectating(plr);

            //get previous location
            Location prevLoc = plugin.boardSpectator.get(bName).get(plr);
            //remove the player from the spectator list
            plugin.boardSpectator.get(bName).remove(plr);
            plr.teleport(prevLoc);  //teleport back to prev location
            plr.setFlying(false);   //stop flying
            plr.setAllowFlight(false);  //stop flying
        }
    }

    /**
     * Any non-null slot counts, so when Config.NoInvToJoin is on, a single item anywhere in the
     * inventory blocks joining.
     */
    public boolean hasItems(Player p) {
        for (ItemStack is : p.getInventory().getContents()) {
            if (is != null) {
                return true;
            }

        }
        return false;
    }

    public void giveInventory(PlayerInventory plr) {
        ItemStack playerInv = null;

        //9 wool types
        playerInv = new ItemStack(Material.WOOL, 1, (short) 14);
        plr.addItem(playerInv);

        playerInv = new ItemStack(Material.WOOL, 1, (short) 1);
        plr.addItem(playerInv);

        playerInv = new ItemStack(Material.WOOL, 1, (short) 4);
        plr.addItem(playerInv);

        playerInv = new ItemStack(Material.WOOL, 1, (short) 5);
        plr.addItem(playerInv);

        playerInv = new ItemStack(Material.WOOL, 1, (short) 13);
        plr.addItem(playerInv);

        playerInv = new ItemStack(Material.WOOL, 1, (short) 3);
        plr.addItem(playerInv);

        playerInv = new ItemStack(Material.WOOL, 1, (short) 11);
        plr.addItem(playerInv);

        playerInv = new ItemStack(Material.WOOL, 1, (short) 10);
        plr.addItem(playerInv);

        playerInv = new ItemStack(Material.WOOL, 1, (short) 2);
        plr.addItem(playerInv);
    }

    public boolean isSpectating(Player plr) {

        for(String bName: plugin.boardSpectator.keySet()) {
            if (plugin.boardSpectator.get(bName).containsKey(plr)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first board whose spectator map holds the player, or null if there is none.
     * stopSpectating only calls it after isSpectating has found a match.
     */
    public String getSpectating(Player plr) {
        for(String bName: plugin.boardSpectator.keySet()) {
            if (plugin.boardSpectator.get(bName).containsKey(plr)) {
                return bName;
            }
        }
        return null;
    }
}
