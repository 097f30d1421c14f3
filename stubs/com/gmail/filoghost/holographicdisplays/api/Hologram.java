// Stand-in for the hologram plug-in's hologram class: only what the crates plug-in calls.
package com.gmail.filoghost.holographicdisplays.api;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.plugin.java.JavaPlugin;

public class Hologram {

	final JavaPlugin plugin;
	private final Location location;

	// Only HologramsAPI creates holograms.
	Hologram(JavaPlugin plugin, Location location) {
		this.plugin = plugin;
		this.location = location;
	}

	public void appendTextLine(String text) {
		// Prints only, unlike the real hologram, which keeps the line.
		Bukkit.getServer().print("[hologram] line: " + ChatColor.stripColor(text));
	}

	public Location getLocation() {
		return location;
	}

	public void delete() {
		HologramsAPI.remove(this);
		Bukkit.getServer().print("[hologram] deleted at " + HologramsAPI.format(location));
	}

}
