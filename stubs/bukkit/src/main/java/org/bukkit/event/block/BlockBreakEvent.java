// Part of the Minecraft server stand-in (stubs/bukkit): written from its callers in the games.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/** Fired before the block is broken; uncancelled, the block becomes air. */
public class BlockBreakEvent extends BlockEvent {
	public BlockBreakEvent(Block block, Player player) {
		super(block, player);
	}
}
