// Part of the Minecraft server stand-in (stubs/bukkit): the console host that loads the plug-ins and acts as players.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * The console host: loads plug-ins into the in-memory server, then runs one action a line. Started
 * with plug-in jars (java -jar), or from the class path for tests (fromClassPath).
 */
public class Host {
	static final String HELP = String.join("\n",
			"join <player> [x y z]                 a player joins (default 0 65 0)",
			"op <player>                           makes the player an operator",
			"<player> /<command> [args...]         the player types a command",
			"<player> move <x> <y> <z>             walks there, a block a step (a PlayerMoveEvent each)",
			"<player> tp <x> <y> <z>               teleports there (PlayerTeleportEvent, cause COMMAND)",
			"<player> look <yaw> <pitch>           turns the player's view (yaw 0 faces +z, pitch 90 down)",
			"<player> hold <id>[:<data>] [amount]  puts an item in the player's hand",
			"<player> select <n>                   makes hotbar slot n the held slot",
			"<player> place <x> <y> <z>            places the held item there (BlockPlaceEvent)",
			"<player> break <x> <y> <z>            breaks that block (BlockBreakEvent)",
			"<player> click <left|right> [<x> <y> <z> [face]]   PlayerInteractEvent on a block or in the air",
			"<player> drop                         drops the held item (PlayerDropItemEvent)",
			"<player> slot <n>                     clicks inventory slot n (InventoryClickEvent)",
			"<player> quit                         leaves the server (PlayerQuitEvent)",
			"damage <entity-id>                    damages an entity (EntityDamageEvent)",
			"tick [n]                              runs n ticks of the scheduler (20 a second)",
			"block <x> <y> <z>                     prints id:data of that block",
			"blocks <x1> <y1> <z1> <x2> <y2> <z2>  prints a region: per layer y, one line per z of id:data by x",
			"inv <player>                          prints the player's inventory, held slot and place (as left, for one who quit)",
			"entities                              prints each entity with its id, kind and place",
			"money <player>                        prints the player's balance (Vault)",
			"reload                                disables the plug-ins, loads their jars afresh, enables them",
			"stop                                  disables the plug-ins and ends",
			"help                                  prints this list; a line starting with # is a comment");

	private static Host current;

	private final Server server;
	private final List<URL> jars; // null: plug-ins from the class path
	private final PrintStream echo;
	private final StringBuilder printed = new StringBuilder();
	private final Map<String, Player> gone = new java.util.HashMap<String, Player>(); // by lower-case name, as they left
	private URLClassLoader loader;
	private boolean stopped;

	private Host(List<URL> jars, PrintStream echo) {
		this.jars = jars;
		this.echo = echo;
		this.server = new Server(this::print);
		current = this;
		Bukkit.setServer(server);
		Logger root = Logger.getLogger("");
		for (Handler h : root.getHandlers()) {
			root.removeHandler(h);
		}
		root.addHandler(new Handler() {
			@Override
			public void publish(LogRecord r) {
				if (current != null) {
					current.server.print("[log] ", r.getMessage() == null ? "" : new java.util.logging.SimpleFormatter().formatMessage(r));
				}
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
		load();
	}

	/** A fresh server that enables every plug-in whose plugin.yml is on the class path, with its classes from there. */
	public static Host fromClassPath() {
		return new Host(null, null);
	}

	/** A fresh server that enables the plug-in jars, printing to echo (may be null). */
	public static Host fromJars(List<File> files, PrintStream echo) throws IOException {
		List<URL> urls = new ArrayList<URL>();
		for (File f : files) {
			if (!f.isFile()) {
				throw new IOException("No such plug-in jar: " + f);
			}
			urls.add(f.getAbsoluteFile().toURI().toURL());
		}
		return new Host(urls, echo);
	}

	public Server getServer() {
		return server;
	}

	/** Runs each line as a console action and returns what was printed meanwhile. */
	public String run(String... lines) {
		printed.setLength(0);
		for (String line : lines) {
			try {
				action(line.trim());
			} catch (RuntimeException e) {
				server.print("[host] ", "cannot do '" + line.trim() + "': " + e);
			}
		}
		return printed.toString();
	}

	/** Disables the plug-ins (onDisable), cancels their tasks and unregisters their listeners. */
	public void stop() {
		if (!stopped) {
			disableAll();
			stopped = true;
		}
	}

	public static void main(String[] args) throws IOException {
		List<File> files = new ArrayList<File>();
		for (String a : args) {
			files.add(new File(a));
		}
		Host host = fromJars(files, System.out);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; !host.stopped && (line = in.readLine()) != null;) {
			host.run(line);
		}
		host.stop();
	}

	private void print(String line) {
		printed.append(line).append('\n');
		if (echo != null) {
			echo.println(line);
		}
	}

	// ---- loading ----

	private void load() {
		List<URL> roots = new ArrayList<URL>();
		ClassLoader cl;
		try {
			if (jars == null) {
				cl = Thread.currentThread().getContextClassLoader();
				for (URL u : Collections.list(cl.getResources("plugin.yml"))) {
					String s = u.toString();
					roots.add(new URL(s.substring(0, s.length() - "plugin.yml".length())));
				}
			} else {
				loader = new URLClassLoader(jars.toArray(new URL[0]), Host.class.getClassLoader());
				cl = loader;
				for (URL jar : jars) {
					roots.add(new URL("jar:" + jar + "!/"));
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		List<JavaPlugin> order = new ArrayList<JavaPlugin>();
		List<PluginDescriptionFile> descs = new ArrayList<PluginDescriptionFile>();
		List<URL> left = new ArrayList<URL>(roots);
		for (URL r : roots) {
			descs.add(describe(r));
		}
		List<String> names = new ArrayList<String>();
		for (PluginDescriptionFile d : descs) {
			names.add(d.getName());
		}
		// a plug-in comes after those it depends on or soft-depends on
		while (!left.isEmpty()) {
			int pick = 0;
			for (int i = 0; i < left.size(); i++) {
				PluginDescriptionFile d = descs.get(roots.indexOf(left.get(i)));
				boolean ready = true;
				for (String dep : d.getDependencies()) {
					int j = names.indexOf(dep);
					// A name that no plug-in here has counts as met, for depend as for softdepend,
					// so the plug-in still loads; a Bukkit server refuses to load a plug-in whose
					// depend entry names a plug-in it cannot find.
					ready &= j < 0 || !left.contains(roots.get(j));
				}
				if (ready) {
					pick = i;
					break;
				}
			}
			URL r = left.remove(pick);
			PluginDescriptionFile d = descs.get(roots.indexOf(r));
			try {
				JavaPlugin p = (JavaPlugin) Class.forName(d.getMain(), true, cl).getDeclaredConstructor().newInstance();
				p.init(server, d, r);
				server.getPluginManager().addPlugin(p);
				order.add(p);
			} catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
				server.printError("Could not load " + d.getName(), e);
			}
		}
		for (JavaPlugin p : order) {
			server.print("[log] ", "Enabling " + p.getName() + " v" + p.getDescription().getVersion());
			p.setEnabled(true);
			try {
				p.onEnable();
			} catch (RuntimeException | LinkageError e) {
				server.printError("Error occurred while enabling " + p.getName(), e);
				disable(p);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static PluginDescriptionFile describe(URL root) {
		try {
			URLConnection c = new URL(root, "plugin.yml").openConnection();
			c.setUseCaches(false);
			InputStream in = c.getInputStream();
			try {
				return new PluginDescriptionFile((Map<String, Object>) new Yaml().load(in));
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read plugin.yml at " + root, e);
		}
	}

	private void disable(JavaPlugin p) {
		if (p.isEnabled()) {
			p.setEnabled(false);
			try {
				p.onDisable();
			} catch (RuntimeException | LinkageError e) {
				server.printError("Error occurred while disabling " + p.getName(), e);
			}
		}
		server.getScheduler().cancelTasks(p);
		server.getPluginManager().unregisterAll(p);
		server.getServicesManager().unregisterAll(p);
	}

	private void disableAll() {
		List<JavaPlugin> plugins = server.getPluginManager().getPlugins();
		Collections.reverse(plugins);
		for (JavaPlugin p : plugins) {
			server.print("[log] ", "Disabling " + p.getName());
			disable(p);
		}
	}

	/** As a server's reload: disables every plug-in, then loads the jars afresh (new classes) and enables them. */
	private void reload() {
		disableAll();
		server.getPluginManager().clearPlugins();
		if (loader != null) {
			try {
				loader.close();
			} catch (IOException e) {
				server.printError("Could not close the old class loader", e);
			}
		}
		load();
		server.print("[log] ", "Reload complete.");
	}

	// ---- actions ----

	private void action(String line) {
		if (line.isEmpty() || line.startsWith("#")) {
			return;
		}
		String[] t = line.split("\\s+");
		World w = server.getWorld();
		switch (t[0]) {
		case "help":
			server.print("", HELP);
			return;
		case "join":
			if (server.getPlayer(t[1]) != null) {
				server.print("[host] ", t[1] + " is already online");
			} else {
				gone.remove(t[1].toLowerCase());
				server.join(t[1], t.length >= 5 ? loc(t, 2, 0, 0) : new Location(w, 0, 65, 0));
				server.print("[log] ", t[1] + " joined the game");
			}
			return;
		case "op":
			server.setOp(t[1], true);
			server.print("[log] ", "Opped " + t[1]);
			return;
		case "damage":
			for (Entity e : w.getEntities()) {
				if (e.getEntityId() == Integer.parseInt(t[1])) {
					// Only the event is fired: the entity loses no health even when no listener
					// cancels it, and the event carries no cause or amount, while a Bukkit server
					// applies the damage and gives both.
					EntityDamageEvent ev = new EntityDamageEvent(e);
					server.getPluginManager().callEvent(ev);
					server.print("", ev.isCancelled() ? "damage to entity " + t[1] + " cancelled" : "entity " + t[1] + " took damage");
					return;
				}
			}
			server.print("[host] ", "no entity " + t[1]);
			return;
		case "tick":
			server.getScheduler().tick(t.length > 1 ? Integer.parseInt(t[1]) : 1);
			return;
		case "block":
			server.print("", state(w, Integer.parseInt(t[1]), Integer.parseInt(t[2]), Integer.parseInt(t[3])));
			return;
		case "blocks":
			blocks(w, t);
			return;
		case "inv":
			inv(gone.containsKey(t[1].toLowerCase()) ? gone.get(t[1].toLowerCase()) : player(t[1]));
			return;
		case "entities":
			for (Entity e : w.getEntities()) {
				Location l = e.getLocation();
				server.print("", String.format(java.util.Locale.ROOT, "%d %s at %.1f %.1f %.1f", e.getEntityId(), e.describe(),
						l.getX(), l.getY(), l.getZ()));
			}
			return;
		case "money":
			money(t[1]);
			return;
		case "reload":
			reload();
			return;
		case "stop":
			stop();
			return;
		default:
			playerAction(player(t[0]), t);
		}
	}

	private void playerAction(Player p, String[] t) {
		if (p == null) {
			return;
		}
		if (t[1].startsWith("/")) {
			command(p, t[1].substring(1), Arrays.copyOfRange(t, 2, t.length));
			return;
		}
		World w = server.getWorld();
		ItemStack hand = p.getInventory().getItemInHand();
		switch (t[1]) {
		case "move":
			walk(p, loc(t, 2, p.getLocation().getYaw(), p.getLocation().getPitch()));
			break;
		case "tp":
			p.teleport(loc(t, 2, p.getLocation().getYaw(), p.getLocation().getPitch()), TeleportCause.COMMAND);
			break;
		case "look":
			Location l = p.getLocation();
			l.setYaw(Float.parseFloat(t[2]));
			l.setPitch(Float.parseFloat(t[3]));
			// The view turns without any PlayerMoveEvent, whereas a Bukkit server fires one for a
			// change of yaw or pitch as well as of place.
			p.setLocation(l);
			break;
		case "hold":
			String[] item = t[2].split(":");
			int id = Integer.parseInt(item[0]);
			p.setItemInHand(id == 0 ? null : new ItemStack(id, t.length > 3 ? Integer.parseInt(t[3]) : 1,
					item.length > 1 ? Short.parseShort(item[1]) : 0));
			break;
		case "select":
			int slot = Integer.parseInt(t[2]);
			if (slot < 0 || slot > 8) {
				server.print("[host] ", "hotbar slots are 0-8");
			} else {
				// Changing the held slot fires no PlayerItemHeldEvent here, though a Bukkit server
				// fires one, and a listener can cancel it.
				p.getInventory().setHeldItemSlot(slot);
			}
			break;
		case "place":
			if (hand == null) {
				server.print("[host] ", p.getName() + " holds nothing to place");
				break;
			}
			Block b = block(w, t, 2);
			int[] old = w.stateAt(b.getX(), b.getY(), b.getZ());
			b.setTypeIdAndData(hand.getTypeId(), (byte) hand.getDurability(), true);
			BlockPlaceEvent place = new BlockPlaceEvent(b, hand, p);
			server.getPluginManager().callEvent(place);
			if (place.isCancelled()) {
				w.setState(b.getX(), b.getY(), b.getZ(), old[0], old[1]);
			} else {
				useOne(p, hand);
			}
			break;
		case "break":
			Block broken = block(w, t, 2);
			BlockBreakEvent br = new BlockBreakEvent(broken, p);
			server.getPluginManager().callEvent(br);
			if (!br.isCancelled()) {
				// The block just turns to air and nothing is dropped, where a server would drop
				// the block's items for a survival player.
				broken.setTypeIdAndData(0, (byte) 0, true);
			}
			break;
		case "click":
			boolean left = t[2].equals("left");
			Block clicked = t.length >= 6 ? block(w, t, 3) : null;
			BlockFace face = clicked == null ? BlockFace.SELF
					: t.length > 6 ? BlockFace.valueOf(t[6].toUpperCase()) : BlockFace.UP;
			Action a = clicked == null ? (left ? Action.LEFT_CLICK_AIR : Action.RIGHT_CLICK_AIR)
					: (left ? Action.LEFT_CLICK_BLOCK : Action.RIGHT_CLICK_BLOCK);
			server.getPluginManager().callEvent(new PlayerInteractEvent(p, a, clicked, face));
			break;
		case "drop":
			if (hand == null) {
				server.print("[host] ", p.getName() + " holds nothing to drop");
				break;
			}
			PlayerDropItemEvent drop = new PlayerDropItemEvent(p);
			server.getPluginManager().callEvent(drop);
			if (!drop.isCancelled()) {
				// Only the hand loses one item; no item entity appears in the world, unlike a
				// server, where the dropped item lies on the ground.
				useOne(p, hand);
			}
			break;
		case "slot":
			// The slot number typed is never read and the event has no slot, and nothing moves
			// whether or not a listener cancels it; a server's click event names the slot, and an
			// uncancelled click moves the item.
			server.getPluginManager().callEvent(new InventoryClickEvent(p));
			break;
		case "quit":
			server.getPluginManager().callEvent(new PlayerQuitEvent(p));
			server.quit(p);
			gone.put(p.getName().toLowerCase(), p);
			server.print("[log] ", p.getName() + " left the game");
			break;
		default:
			server.print("[host] ", "unknown action '" + t[1] + "' (type help)");
		}
	}

	/**
	 * Walks there a block a step, one PlayerMoveEvent a step, as a client sends its moves. A cancelled step, or a
	 * teleport during the event (which wins over the step, as on a server), ends the walk.
	 */
	private void walk(Player p, Location target) {
		Location start = p.getLocation();
		int steps = Math.max(1, (int) Math.ceil(start.distance(target)));
		for (int i = 1; i <= steps; i++) {
			Location from = p.getLocation();
			Location to = target.clone().subtract((target.getX() - start.getX()) * (steps - i) / steps,
					(target.getY() - start.getY()) * (steps - i) / steps, (target.getZ() - start.getZ()) * (steps - i) / steps);
			PlayerMoveEvent move = new PlayerMoveEvent(p, to);
			server.getPluginManager().callEvent(move);
			if (move.isCancelled() || !p.getLocation().equals(from)) {
				return;
			}
			p.setLocation(move.getTo());
		}
	}

	private void command(Player p, String label, String[] args) {
		PluginCommand c = server.getPluginManager().getCommand(label);
		if (c == null) {
			p.sendMessage("Unknown command. Type \"/help\" for help.");
			return;
		}
		try {
			c.execute(p, label, args);
		} catch (RuntimeException | LinkageError e) {
			server.printError("Unhandled exception executing command '" + label + "' in plugin " + c.getPlugin().getName(), e);
			p.sendMessage("An internal error occurred while attempting to perform this command");
		}
	}

	/** One of the held items is used up. */
	private static void useOne(Player p, ItemStack hand) {
		if (hand.getAmount() > 1) {
			hand.setAmount(hand.getAmount() - 1);
		} else {
			p.setItemInHand(null);
		}
	}

	private Player player(String name) {
		Player p = server.getPlayer(name);
		if (p == null) {
			server.print("[host] ", "no player " + name + " online (type help)");
		}
		return p;
	}

	private Location loc(String[] t, int i, float yaw, float pitch) {
		return new Location(server.getWorld(), Double.parseDouble(t[i]), Double.parseDouble(t[i + 1]),
				Double.parseDouble(t[i + 2]), yaw, pitch);
	}

	private static Block block(World w, String[] t, int i) {
		return w.getBlockAt(Integer.parseInt(t[i]), Integer.parseInt(t[i + 1]), Integer.parseInt(t[i + 2]));
	}

	private static String state(World w, int x, int y, int z) {
		int[] s = w.stateAt(x, y, z);
		return s[0] + ":" + s[1];
	}

	private void blocks(World w, String[] t) {
		int[] c = new int[6];
		for (int i = 0; i < 6; i++) {
			c[i] = Integer.parseInt(t[i + 1]);
		}
		for (int y = Math.min(c[1], c[4]); y <= Math.max(c[1], c[4]); y++) {
			server.print("", "y=" + y);
			for (int z = Math.min(c[2], c[5]); z <= Math.max(c[2], c[5]); z++) {
				StringBuilder row = new StringBuilder();
				for (int x = Math.min(c[0], c[3]); x <= Math.max(c[0], c[3]); x++) {
					row.append(x == Math.min(c[0], c[3]) ? "" : " ").append(state(w, x, y, z));
				}
				server.print("", row.toString());
			}
		}
	}

	private void inv(Player p) {
		if (p == null) {
			return;
		}
		ItemStack[] items = p.getInventory().getContents();
		for (int i = 0; i < items.length; i++) {
			if (items[i] != null) {
				server.print("", i + ": " + items[i]);
			}
		}
		server.print("", "held slot: " + p.getInventory().getHeldItemSlot());
		Location l = p.getLocation();
		server.print("", String.format(java.util.Locale.ROOT, "at %.2f %.2f %.2f yaw %.1f pitch %.1f%s", l.getX(), l.getY(),
				l.getZ(), l.getYaw(), l.getPitch(), p.isFlying() ? ", flying" : ""));
	}

	private void money(String name) {
		RegisteredServiceProvider<?> econ = server.getServicesManager().getRegistration("net.milkbowl.vault.economy.Economy");
		if (econ == null) {
			server.print("[host] ", "no economy: give the host the Vault replacement's jar");
			return;
		}
		try {
			Class<?> api = econ.getService();
			Object balance = api.getMethod("getBalance", String.class).invoke(econ.getProvider(), name);
			server.print("", name + ": " + api.getMethod("format", double.class).invoke(econ.getProvider(), balance));
		} catch (ReflectiveOperationException e) {
			server.printError("Could not read the balance", e);
		}
	}
}
