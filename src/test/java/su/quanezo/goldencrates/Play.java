package su.quanezo.goldencrates;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import su.jupiter44.jcore.gui.GUIUtils;

/**
 * Plays typed lines on the console server: in this JVM (the plug-in starts once a JVM), or as
 * its own program, as the README starts it.
 */
public class Play {

	public final Server server;
	private final ByteArrayOutputStream buf = new ByteArrayOutputStream();

	/**
	 * Also makes Bukkit.getServer() return this server.
	 */
	public Play(File dir) throws Exception {
		this.server = new Server(dir);
		// All that the server prints lands in buf, for lines() to return.
		this.server.out = new PrintStream(buf, true);
		this.server.start();
	}

	// What the lines printed.
	public String lines(String... lines) {
		// Only what these lines print is returned; earlier output is dropped.
		buf.reset();
		for (String l : lines) {
			server.line(l);
		}
		return buf.toString();
	}

	public GoldenCrates plugin() {
		return (GoldenCrates) server.getPlugin();
	}

	public Player player(String name) {
		return server.getPlayer(name);
	}

	public int count(String player, ItemStack item) {
		int n = 0;
		// Counts slots 0 to 35 only; the item on the cursor is not counted.
		for (int i = 0; i < 36; i++) {
			ItemStack it = player(player).getInventory().getItem(i);
			if (it != null && it.isSimilar(item)) n += it.getAmount();
		}
		return n;
	}

	// The slot of the icon that carries this crate id in the player's open inventory.
	public int slotOf(String player, String id) {
		// Up to 54 slots; -1 when no icon carries the id.
		for (int i = 0; i < 54; i++) {
			ItemStack it = player(player).getOpenInventory().getItem(i);
			if (it != null && id.equals(GUIUtils.getId(it))) return i;
		}
		return -1;
	}

	public static String run(File dir, String... lines) throws Exception {
		// A fresh JVM runs Server.main, so the plug-in starts anew here, unlike in a Play object.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"), "org.bukkit.Server")
				.directory(dir).redirectErrorStream(true).start();
		try (OutputStream in = p.getOutputStream()) {
			// Closing the input ends it; Server.main then stops the server even without a stop
			// line.
			in.write((String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
		}
		// All output is read before waitFor, so a full pipe cannot hold the child up.
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		p.waitFor();
		return out;
	}

	// Writes the shipped config.yml with these replacements into plugins/Crates/.
	public static void config(File dir, String... replace) throws Exception {
		String cfg = new String(Play.class.getResourceAsStream("/config.yml").readAllBytes(), StandardCharsets.UTF_8);
		// Pairs of old text and new text; every match is replaced, and an odd count throws on the
		// last index.
		for (int i = 0; i < replace.length; i += 2) {
			cfg = cfg.replace(replace[i], replace[i + 1]);
		}
		new File(dir, "plugins/Crates").mkdirs();
		Files.write(new File(dir, "plugins/Crates/config.yml").toPath(), cfg.getBytes(StandardCharsets.UTF_8));
	}
}
