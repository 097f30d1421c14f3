// Stand-in for the core library's message helpers: only what the crates plug-in calls.
package su.jupiter44.jcore.utils;

import org.bukkit.entity.Player;

public class MsgUT {

	public static void sound(String sound, Player p) {
		if (sound == null || sound.equalsIgnoreCase("NONE")) {
			return;
		}
		p.playSound(p.getLocation(), sound, 1f, 1f);
	}

}
