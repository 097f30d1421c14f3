// Stand-in for the core library's console logger: only what the crates plug-in calls.
package su.jupiter44.jcore.utils.logs;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;

public class LogUtil {

	public static void send(String msg) {
		Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
	}

}
