// Stand-in for the core library's random helpers: only what the crates plug-in calls.
package su.jupiter44.jcore.utils;

import java.util.Random;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;

public class RandUT {

	// LIGHT_BLUE_ and LIGHT_GRAY_ come before BLUE_ and GRAY_ so the longer prefix wins.
	private static final String[] COLORS = {
			"LIGHT_BLUE_", "LIGHT_GRAY_", "WHITE_", "ORANGE_", "MAGENTA_", "YELLOW_", "LIME_", "PINK_",
			"GRAY_", "CYAN_", "PURPLE_", "BLUE_", "BROWN_", "GREEN_", "RED_", "BLACK_"
	};

	private static final Random RANDOM = new Random();

	public static Material getRandomColored(Material m) {
		String name = m.name();
		for (String color : COLORS) {
			if (name.startsWith(color)) {
				String rest = name.substring(color.length());
				String pick = COLORS[RANDOM.nextInt(COLORS.length)];
				try {
					return Material.valueOf(pick + rest);
				} catch (IllegalArgumentException e) {
					return m;
				}
			}
		}
		return m;
	}

	public static void spawnRandomFirework(Location loc) {
		loc.getWorld().spawnEntity(loc, EntityType.FIREWORK);
	}

}
