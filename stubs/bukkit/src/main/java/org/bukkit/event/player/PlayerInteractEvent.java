// Part of the Minecraft server stand-in (stubs/bukkit): written from its callers in the games.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;

/** A click on a block (with its face) or in the air (no block, face SELF). */
public class PlayerInteractEvent extends PlayerEvent {
	private final Action action;
	private final Block clicked;
	private final BlockFace face;

	public PlayerInteractEvent(Player player, Action action, Block clicked, BlockFace face) {
		super(player);
		this.action = action;
		this.clicked = clicked;
		this.face = face;
	}

	public Action getAction() {
		return action;
	}

	public Block getClickedBlock() {
		return clicked;
	}

	public BlockFace getBlockFace() {
		return face;
	}
}
