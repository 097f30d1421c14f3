// Stand-in for the server API's world: the console server's one world of typed blocks.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.EntityType;

public class World {

	private final String name;
	private final Map<String, Material> blocks = new HashMap<String, Material>();

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Block getBlockAt(int x, int y, int z) {
		return new Block(this, x, y, z);
	}

	public Block getBlockAt(Location l) {
		return getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ());
	}

	public Material getType(int x, int y, int z) {
		Material m = blocks.get(x + "," + y + "," + z);
		return m == null ? Material.AIR : m;
	}

	public void setType(int x, int y, int z, Material m) {
		blocks.put(x + "," + y + "," + z, m);
	}

	/**
	 * Only the particle and count reach the server here; the location, offsets and extra value are
	 * ignored.
	 */
	public void spawnParticle(Particle p, Location l, int count, double offX, double offY, double offZ, double extra) {
		Bukkit.getServer().particle(p, count);
	}

	public void playSound(Location l, String sound, float volume, float pitch) {
		Bukkit.getServer().print("[sound at " + l + "] " + sound);
	}

	public void spawnEntity(Location l, EntityType type) {
		Bukkit.getServer().print("[" + type.name().toLowerCase() + " at " + l + "]");
	}
}
