// Stand-in for the core library's version-specific server access: only the titles the crates plug-in sends.
package su.jupiter44.jcore.nms;

import org.bukkit.entity.Player;

public class JNMS {

	public void sendTitles(Player p, String title, String sub, int fadeIn, int stay, int fadeOut) {
		p.sendTitle(title, sub, fadeIn, stay, fadeOut);
	}
}
