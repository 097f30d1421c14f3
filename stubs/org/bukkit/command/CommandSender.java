// Stand-in for the server API's command sender: the console, and the base of every player.
package org.bukkit.command;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;

public class CommandSender {

	private final String name;
	protected boolean op;

	public CommandSender(String name, boolean op) {
		this.name = name;
		this.op = op;
	}

	public String getName() {
		return name;
	}

	public boolean isOp() {
		return op;
	}

	// Only operators hold permissions here: the console server has no permission plug-in.
	public boolean hasPermission(String node) {
		return op;
	}

	/**
	 * Colour codes are dropped here; Bukkit keeps them.
	 */
	public void sendMessage(String msg) {
		Bukkit.getServer().print("[to " + name + "] " + ChatColor.stripColor(msg));
	}
}
