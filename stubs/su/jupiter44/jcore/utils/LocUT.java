// Stand-in for the core library's location helpers: only what the crates plug-in calls.
package su.jupiter44.jcore.utils;

import org.bukkit.Bukkit;
import org.bukkit.Location;

public class LocUT {

	public static Location getCenter(Location l) {
		return new Location(l.getWorld(), l.getBlockX() + 0.5, l.getBlockY() + 0.5, l.getBlockZ() + 0.5);
	}

	public static String serialize(Location l) {
		if (l == null) {
			return "null";
		}
		return l.getWorld().getName() + "," + l.getX() + "," + l.getY() + "," + l.getZ();
	}

	public static Location deserialize(String s) {
		if (s == null || s.equals("null")) {
			return null;
		}
		String[] parts = s.split(",");
		double x = Double.parseDouble(parts[1]);
		double y = Double.parseDouble(parts[2]);
		double z = Double.parseDouble(parts[3]);
		return new Location(Bukkit.getWorld(parts[0]), x, y, z);
	}

}
