// Stand-in for the hologram plug-in's API entry point: only what the crates plug-in calls.
package com.gmail.filoghost.holographicdisplays.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.plugin.java.JavaPlugin;

public class HologramsAPI {

	private static final Map<JavaPlugin, List<Hologram>> HOLOGRAMS = new HashMap<>();

	/**
	 * Unlike the hologram plug-in, nothing appears in any world here; the call only records the
	 * hologram and prints a line.
	 */
	public static Hologram createHologram(JavaPlugin plugin, Location loc) {
		Hologram h = new Hologram(plugin, loc);
		HOLOGRAMS.computeIfAbsent(plugin, k -> new ArrayList<>()).add(h);
		Bukkit.getServer().print("[hologram] created at " + format(loc));
		return h;
	}

	public static Collection<Hologram> getHolograms(JavaPlugin plugin) {
		List<Hologram> list = HOLOGRAMS.get(plugin);
		return list == null ? new ArrayList<Hologram>() : new ArrayList<>(list);
	}

	static void remove(Hologram h) {
		List<Hologram> list = HOLOGRAMS.get(h.plugin);
		if (list != null) {
			list.remove(h);
		}
	}

	static String format(Location loc) {
		return String.format(Locale.ROOT, "%.2f %.2f %.2f", loc.getX(), loc.getY(), loc.getZ());
	}

}
