// Stand-in for the core library's general helpers: only what the crates plug-in calls.
package su.jupiter44.jcore.utils;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class JUtils {

	public static <T> List<List<T>> split(List<T> list, int size) {
		List<List<T>> chunks = new ArrayList<>();
		for (int i = 0; i < list.size(); i += size) {
			chunks.add(new ArrayList<>(list.subList(i, Math.min(i + size, list.size()))));
		}
		return chunks;
	}

	public static String getEnums(Class<?> c, String color1, String color2) {
		StringBuilder sb = new StringBuilder();
		for (Object o : c.getEnumConstants()) {
			if (sb.length() > 0) {
				sb.append(color2).append(", ");
			}
			sb.append(color1).append(((Enum<?>) o).name());
		}
		return sb.toString();
	}

	public static void playEffect(String particle, Location loc, float offX, float offY, float offZ, float speed, int amount) {
		Particle p = null;
		for (Particle value : Particle.values()) {
			if (value.name().equalsIgnoreCase(particle)) {
				p = value;
				break;
			}
		}
		if (p == null) {
			return;
		}
		loc.getWorld().spawnParticle(p, loc, amount, offX, offY, offZ, speed);
	}

	public static Location getPointOnCircle(Location loc, double angle, double radius, double y) {
		return loc.clone().add(Math.cos(angle) * radius, y, Math.sin(angle) * radius);
	}

	public static Location getPointOnCircle(Location loc, boolean center, double angle, double radius, double y) {
		return getPointOnCircle(center ? LocUT.getCenter(loc) : loc, angle, radius, y);
	}

	public static void addItem(Player p, ItemStack item) {
		p.getInventory().addItem(item);
	}

}
