// Stand-in for the server API's colour codes: only what the crates plug-in calls, handed on to bungeecord-chat.
package org.bukkit;

public class ChatColor {

	public static String translateAlternateColorCodes(char c, String text) {
		return net.md_5.bungee.api.ChatColor.translateAlternateColorCodes(c, text);
	}

	public static String stripColor(String text) {
		return net.md_5.bungee.api.ChatColor.stripColor(text);
	}
}
