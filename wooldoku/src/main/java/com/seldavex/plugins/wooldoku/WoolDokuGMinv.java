/*
 * Moves a player's inventory and game mode into and out of a WoolDoku game. join sets creative and
 * hands out one wool of each puzzle colour. leave empties the inventory and restores the game mode
 * saved in the plugin's game map, so it must run while that entry still exists.
 */
package com.seldavex.plugins.wooldoku;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class WoolDokuGMinv {

	public WoolDoku plugin;
	public PlayerInventory inv;

	public WoolDokuGMinv(WoolDoku wd) {
		this.plugin = wd;
	}

	public void join(CommandSender sender) {
		Player plr = (Player) sender;
		plr.setGameMode(GameMode.CREATIVE);
		PlayerInventory playerInv = plr.getInventory();
		giveInventory(playerInv);
	}

	public void leave(Player plr) {
		plr.getInventory().clear();
		// The stored string came from GameMode.toString at play time, and valueOf turns it back
		// into the same constant.
		plr.setGameMode(GameMode.valueOf(plugin.hashmap.get(plr)[3]));
	}

	// Checks whether the player has anything in the inventory
	public boolean hasItems(Player p) {
		for (final ItemStack is : p.getInventory().getContents()) {
			// Empty slots are null in getContents, so any non-null slot counts as an item.
			if (is != null) {
				return true;
			}
		}
		return false;
	}

	// Fill in player inventory
	public void giveInventory(PlayerInventory playerInv) {
		// The data values follow Board.toWool's colours for digits 1 to 9 and are added in digit
		// order.
		playerInv.addItem(new ItemStack(Material.WOOL, 1, (short) 14));
		playerInv.addItem(new ItemStack(Material.WOOL, 1, (short) 1));
		playerInv.addItem(new ItemStack(Material.WOOL, 1, (short) 4));
		playerInv.addItem(new ItemStack(Material.WOOL, 1, (short) 5));
		playerInv.addItem(new ItemStack(Material.WOOL, 1, (short) 13));
		playerInv.addItem(new ItemStack(Material.WOOL, 1, (short) 3));
		playerInv.addItem(new ItemStack(Material.WOOL, 1, (short) 11));
		playerInv.addItem(new ItemStack(Material.WOOL, 1, (short) 10));
		playerInv.addItem(new ItemStack(Material.WOOL, 1, (short) 2));
	}
}
