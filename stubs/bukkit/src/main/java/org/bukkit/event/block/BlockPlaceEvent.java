// Part of the Minecraft server stand-in (stubs/bukkit): written from its callers in the games.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/** Fired with the block already placed; cancelled, the block is put back as it was. */
public class BlockPlaceEvent extends BlockEvent {
	private final ItemStack itemInHand;

	public BlockPlaceEvent(Block placed, ItemStack itemInHand, Player player) {
		super(placed, player);
		this.itemInHand = itemInHand;
	}

	public Block getBlockPlaced() {
		return getBlock();
	}

	public ItemStack getItemInHand() {
		return itemInHand;
	}
}
