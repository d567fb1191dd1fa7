// Part of the Minecraft server stand-in (stubs/bukkit): written from its callers in the games.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** A player online: name, place and view, inventory, flight and op flags. */
public class Player implements CommandSender {
	private final Server server;
	private final String name;
	private Location location;
	private final PlayerInventory inventory = new PlayerInventory();
	private boolean allowFlight, flying;

	public Player(Server server, String name, Location location) {
		this.server = server;
		this.name = name;
		this.location = location.clone();
	}

	public String getName() {
		return name;
	}

	@Override
	public void sendMessage(String message) {
		server.print("[" + name + "] ", message);
	}

	public boolean isOp() {
		return server.isOp(name);
	}

	/** As plugin.yml declares the node (true, false, op, not op); an undeclared node only for operators. */
	public boolean hasPermission(String node) {
		String def = server.getPluginManager().getPermissionDefault(node);
		if (def == null || def.equals("op")) {
			return isOp();
		}
		if (def.equals("not op")) {
			return !isOp();
		}
		return def.equals("true");
	}

	public World getWorld() {
		return location.getWorld();
	}

	public Location getLocation() {
		return location.clone();
	}

	public Location getEyeLocation() {
		// Always 1.62 above the feet; Bukkit lowers it while sneaking.
		return location.clone().add(0, 1.62, 0);
	}

	/** Fires a PlayerTeleportEvent (cause PLUGIN) and moves only when no listener cancels it. */
	public boolean teleport(Location to) {
		return teleport(to, TeleportCause.PLUGIN);
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	/** An empty hand answers an air stack, never null, as on a server. */
	public ItemStack getItemInHand() {
		ItemStack hand = inventory.getItemInHand();
		return hand == null ? new ItemStack(0, 0, (short) 0) : hand;
	}

	public void setItemInHand(ItemStack item) {
		inventory.setItemInHand(item);
	}

	/** Nothing to send: the host reads the inventory itself. */
	public void updateInventory() {
	}

	public boolean getAllowFlight() {
		return allowFlight;
	}

	public void setAllowFlight(boolean allow) {
		allowFlight = allow;
		if (!allow) {
			flying = false;
		}
	}

	public boolean isFlying() {
		return flying;
	}

	public void setFlying(boolean value) {
		// Flying is set even when flight is not allowed; Bukkit throws IllegalArgumentException
		// then.
		flying = value;
	}

	/** The first block on the line of sight that is not air or one of the transparent ids. */
	public Block getTargetBlock(HashSet<Byte> transparent, int maxDistance) {
		List<Block> two = getLastTwoTargetBlocks(transparent, maxDistance);
		return two.get(two.size() - 1);
	}

	/** The last two blocks on the line of sight, the target block last. */
	public List<Block> getLastTwoTargetBlocks(HashSet<Byte> transparent, int maxDistance) {
		Location eye = getEyeLocation();
		double yaw = Math.toRadians(eye.getYaw()), pitch = Math.toRadians(eye.getPitch());
		double dx = -Math.sin(yaw) * Math.cos(pitch), dy = -Math.sin(pitch), dz = Math.cos(yaw) * Math.cos(pitch);
		List<Block> seen = new ArrayList<Block>();
		Block last = null;
		// No cap on maxDistance here; Bukkit limits it to 120 blocks.
		for (double d = 0; d <= maxDistance; d += 0.01) {
			Block b = new Location(eye.getWorld(), eye.getX() + dx * d, eye.getY() + dy * d, eye.getZ() + dz * d)
					.getBlock();
			if (b.equals(last)) {
				continue;
			}
			last = b;
			seen.add(b);
			int id = b.getTypeId();
			if (id != 0 && (transparent == null || !transparent.contains((byte) id))) {
				break;
			}
		}
		return seen.subList(Math.max(0, seen.size() - 2), seen.size());
	}

	// ---- host side ----

	/** Teleports with that cause, as the host's tp does with COMMAND. */
	public boolean teleport(Location to, TeleportCause cause) {
		PlayerTeleportEvent e = new PlayerTeleportEvent(this, to.clone(), cause);
		server.getPluginManager().callEvent(e);
		if (e.isCancelled()) {
			return false;
		}
		location = e.getTo().clone();
		return true;
	}

	/** Moves without an event (after a PlayerMoveEvent nobody cancelled) or turns the view. */
	public void setLocation(Location to) {
		location = to.clone();
	}
}
