/*
 * Shows a title and subtitle to a player while they edit, turning '&' colour codes into chat
 * colours and sending both through the plugin's NMS helper with fade-in and fade-out of 10. Every
 * method except tip uses a fixed stay of 100000, the same long value tip uses for 999, so prompts
 * and errors stay up until another title replaces them.
 */
package su.quanezo.goldencrates.editor;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.entity.Player;

import su.jupiter44.jcore.utils.JUtils;
import su.quanezo.goldencrates.GoldenCrates;

public class EditorUtils {
	
	/**
	 * Read once when the class is initialised, so GoldenCrates.getInstance() must already return
	 * the plugin before any method here is first called.
	 */
	private static GoldenCrates plugin = GoldenCrates.getInstance();
	
	public static void tip(Player p, String title, String sub, int stay) {
		// 999 stands for a title that stays until replaced
		if (stay == 999) stay = 100000;
		title = ChatColor.translateAlternateColorCodes('&', title);
		sub = ChatColor.translateAlternateColorCodes('&', sub);
		
		// Example: endEdit calls tip with a stay of 40, which is sent unchanged as 10, 40, 10,
		// while 999 would be sent as 10, 100000, 10.
		plugin.getNMS().sendTitles(p, title, sub, 10, stay, 10);
	}
	
	public static void tipType(Player p, String sub) {
		int stay = 100000;
		String title = "&a&lEditing...";
		title = ChatColor.translateAlternateColorCodes('&', title);
		sub = ChatColor.translateAlternateColorCodes('&', sub);
		
		plugin.getNMS().sendTitles(p, title, sub, 10, stay, 10);
	}
	
	public static void errNum(Player p, boolean allowDouble) {
		int stay = 100000;
		String title = "&c&lInvalid number!";
		String sub = "&7Must be &cInteger&7.";
		// allowDouble changes only the message text; parsing the number is left to the caller.
		if (allowDouble) sub = "&7Must be &cInteger &7or &cDouble";
		title = ChatColor.translateAlternateColorCodes('&', title);
		sub = ChatColor.translateAlternateColorCodes('&', sub);
		
		plugin.getNMS().sendTitles(p, title, sub, 10, stay, 10);
	}
	
	public static void errCustom(Player p, String sub) {
		int stay = 100000;
		String title = "&c&lError!";
		title = ChatColor.translateAlternateColorCodes('&', title);
		sub = ChatColor.translateAlternateColorCodes('&', sub);
		
		plugin.getNMS().sendTitles(p, title, sub, 10, stay, 10);
	}
	
	public static void errEnum(Player p, Class<?> c) {
		int stay = 100000;
		String title = "&c&lInvalid type!";
		// The string from JUtils.getEnums is inserted before translation, so any '&' codes it
		// contains, such as the "&c" and "&7" passed in, are converted as well.
		String sub = "&7Must be " + JUtils.getEnums(c, "&c", "&7") + " &7.";
		title = ChatColor.translateAlternateColorCodes('&', title);
		sub = ChatColor.translateAlternateColorCodes('&', sub);
		
		plugin.getNMS().sendTitles(p, title, sub, 10, stay, 10);
	}
}
