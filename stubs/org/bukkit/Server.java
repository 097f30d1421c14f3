// Stand-in for the Minecraft server: a small console program that loads the plug-in named by plugin.yml
// as a server would, then plays typed lines (see the README) and prints all that the plug-in does to the world.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.yaml.snakeyaml.Yaml;

public class Server {

	public PrintStream out = System.out;
	private final File base;
	private final World world = new World("world");
	private final CommandSender console = new CommandSender("CONSOLE", true);
	private final PluginManager pm = new PluginManager();
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final Map<BukkitRunnable, long[]> tasks = new LinkedHashMap<BukkitRunnable, long[]>();
	private final Map<String, Integer> particles = new TreeMap<String, Integer>();
	private final List<Command> commands = new ArrayList<Command>();
	private JavaPlugin plugin;
	private long tick;

	public Server(File base) {
		this.base = base;
		Bukkit.server = this;
	}

	public PluginManager getPluginManager() { return pm; }
	public CommandSender getConsoleSender() { return console; }
	public Collection<Player> getOnlinePlayers() { return new ArrayList<Player>(players.values()); }
	/**
	 * Only the exact lower-cased name matches here, while Bukkit's getPlayer(String) also accepts
	 * a prefix of an online name.
	 */
	public Player getPlayer(String name) { return players.get(name.toLowerCase()); }
	public World getWorld(String name) { return world.getName().equals(name) ? world : null; }
	public JavaPlugin getPlugin() { return plugin; }

	public Player getPlayer(UUID uuid) {
		for (Player p : players.values()) {
			if (p.getUniqueId().equals(uuid)) return p;
		}
		return null;
	}

	public void print(String line) {
		out.println(line);
	}

	public void particle(Particle p, int count) {
		particles.merge(p.name(), count, Integer::sum);
	}

	/**
	 * The message is printed once with its colours stripped, instead of being sent to each online
	 * player as Bukkit does.
	 */
	public void broadcastMessage(String msg) {
		print("[broadcast] " + ChatColor.stripColor(msg));
	}

	/**
	 * Every dispatched line is printed. A RuntimeException from the plug-in is caught and turned
	 * into false, where Bukkit wraps it in a CommandException and throws it.
	 */
	public boolean dispatchCommand(CommandSender sender, String line) {
		print("[" + sender.getName() + " runs] /" + line);
		String[] args = line.trim().split(" +");
		for (Command c : commands) {
			if (c.getName().equalsIgnoreCase(args[0]) || c.getAliases().contains(args[0].toLowerCase())) {
				try {
					return plugin.onCommand(sender, c, args[0], Arrays.copyOfRange(args, 1, args.length));
				} catch (RuntimeException e) {
					e.printStackTrace();
					return false;
				}
			}
		}
		sender.sendMessage("Unknown command.");
		return false;
	}

	public void schedule(BukkitRunnable task, long delay, long period) {
		tasks.put(task, new long[] {tick + Math.max(1, delay), period});
	}

	// Reads plugin.yml from the class path, makes the main class, gives it plugins/<name>/ and enables it.
	@SuppressWarnings("unchecked")
	public void start() throws ReflectiveOperationException {
		Map<String, Object> yml = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		Map<String, Map<String, Object>> cmds = (Map<String, Map<String, Object>>) yml.get("commands");
		for (String name : cmds.keySet()) {
			Object aliases = cmds.get(name) == null ? null : cmds.get(name).get("aliases");
			commands.add(new Command(name, aliases == null ? new ArrayList<String>() : (List<String>) aliases));
		}
		// The hologram plug-in's stand-in is on the class path, so it is present.
		pm.setPresent("HolographicDisplays");
		String name = (String) yml.get("name");
		plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getDeclaredConstructor().newInstance();
		File folder = new File(base, "plugins/" + name);
		folder.mkdirs();
		plugin.init(this, name, folder);
		print("[server] enabling " + name + " " + yml.get("version"));
		try {
			pm.enablePlugin(plugin);
		} catch (RuntimeException e) {
			e.printStackTrace();
			print("[server] " + name + " could not be enabled");
			stop();
		}
		flush();
	}

	public void stop() {
		// Stopping here only disables the plug-in, so players stay in the online map and tests can
		// still count their items afterwards.
		pm.disablePlugin(plugin);
		flush();
	}

	private void flush() {
		if (particles.isEmpty()) return;
		StringBuilder sb = new StringBuilder("[particles]");
		for (Map.Entry<String, Integer> e : particles.entrySet()) {
			sb.append(' ').append(e.getKey()).append(" x").append(e.getValue());
		}
		particles.clear();
		print(sb.toString());
	}

	private void tick() {
		tick++;
		for (Map.Entry<BukkitRunnable, long[]> e : new ArrayList<Map.Entry<BukkitRunnable, long[]>>(tasks.entrySet())) {
			BukkitRunnable r = e.getKey();
			long[] t = e.getValue();
			// Unlike a real server, time moves only when a tick line is played. A task becomes due
			// once its stored next tick is reached, then moves on by its period.
			if (!r.isCancelled() && t[0] <= tick) {
				try {
					r.run();
				} catch (RuntimeException ex) {
					ex.printStackTrace();
				}
				t[0] += t[1];
			}
			// A task is dropped once it is cancelled, or when it has no period and has already
			// run.
			if (r.isCancelled() || t[1] <= 0 && t[0] <= tick) tasks.remove(r);
		}
		flush();
	}

	private static ItemStack item(String[] a, int i) {
		return new ItemStack(Material.valueOf(a[i].toUpperCase()), a.length > i + 1 ? Integer.parseInt(a[i + 1]) : 1);
	}

	private static void list(PrintStream out, Inventory inv) {
		for (int i = 0; i < inv.getSize(); i++) {
			if (inv.getItem(i) != null) out.println("  " + i + ": " + ChatColor.stripColor(inv.getItem(i).toString()));
		}
	}

	// Plays one typed line; false once the server stops.
	@SuppressWarnings("deprecation")
	public boolean line(String line) {
		String[] a = line.trim().split(" +");
		String rest = a.length > 2 ? line.trim().split(" +", 3)[2] : "";
		Player p = a.length > 1 ? getPlayer(a[1]) : null;
		switch (a[0]) {
		case "join":
			p = new Player(a[1], a.length > 2 && a[2].equals("op"), world);
			players.put(a[1].toLowerCase(), p);
			print("[server] " + a[1] + " joined");
			pm.callEvent(new PlayerJoinEvent(p));
			break;
		case "quit":
			p.closeInventory();
			pm.callEvent(new PlayerQuitEvent(p));
			players.remove(a[1].toLowerCase());
			print("[server] " + a[1] + " left");
			break;
		case "cmd":
			dispatchCommand(p, rest);
			break;
		case "console":
			dispatchCommand(console, line.trim().split(" +", 2)[1]);
			break;
		case "chat":
			AsyncPlayerChatEvent chat = new AsyncPlayerChatEvent(p, rest);
			pm.callEvent(chat);
			if (!chat.isCancelled()) print("<" + p.getName() + "> " + rest);
			break;
		case "give":
			ItemStack hand = p.getItemInHand();
			p.setItemInHand(item(a, 2));
			if (hand != null) p.getInventory().addItem(hand);
			break;
		case "cursor":
			p.setItemOnCursor(item(a, 2));
			break;
		case "click":
			Inventory top = p.getOpenInventory();
			if (top == null) {
				print("[server] " + p.getName() + " has no inventory open");
				break;
			}
			// A click with no type given counts as a left click.
			InventoryClickEvent click = new InventoryClickEvent(p, top, Integer.parseInt(a[2]), a.length > 3 ? ClickType.valueOf(a[3].toUpperCase()) : ClickType.LEFT);
			pm.callEvent(click);
			// An uncancelled shift-click moves the item to the other inventory; a plain click swaps the cursor with the slot.
			if (!click.isCancelled()) {
				ItemStack at = click.getCurrentItem();
				if (click.isShiftClick() && at != null) {
					click.getClickedInventory().setItem(click.getSlot(), null);
					(click.getClickedInventory() == top ? p.getInventory() : top).addItem(at);
				} else {
					// Items of the same kind are swapped here too, where the game would stack
					// them.
					click.getClickedInventory().setItem(click.getSlot(), p.getItemOnCursor());
					p.setItemOnCursor(at);
				}
			}
			break;
		case "close":
			p.closeInventory();
			break;
		case "block":
			world.setType(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]), Material.valueOf(a[4].toUpperCase()));
			break;
		case "look":
			p.setTargetBlock(world.getBlockAt(Integer.parseInt(a[2]), Integer.parseInt(a[3]), Integer.parseInt(a[4])));
			break;
		case "interact":
			pm.callEvent(new PlayerInteractEvent(p, a.length > 4 ? world.getBlockAt(Integer.parseInt(a[2]), Integer.parseInt(a[3]), Integer.parseInt(a[4])) : null));
			break;
		case "inv":
			if (p.getOpenInventory() != null) {
				print("[open inventory of " + p.getName() + "] " + ChatColor.stripColor(p.getOpenInventory().getTitle()));
				list(out, p.getOpenInventory());
			}
			print("[own items of " + p.getName() + "]" + (p.getItemOnCursor() == null ? "" : " cursor: " + p.getItemOnCursor()));
			list(out, p.getInventory());
			break;
		case "tick":
			for (int i = a.length > 1 ? Integer.parseInt(a[1]) : 1; i > 0; i--) {
				tick();
			}
			break;
		case "stop":
			stop();
			return false;
		default:
			print("[server] unknown line: " + line);
		}
		flush();
		return true;
	}

	public static void main(String[] args) throws Exception {
		Server s = new Server(new File("."));
		s.start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null) {
			if (line.trim().isEmpty()) continue;
			s.print("> " + line);
			try {
				if (!s.line(line)) return;
			} catch (RuntimeException e) {
				s.print("[server] could not play that line: " + e);
			}
		}
		s.stop();
	}
}
