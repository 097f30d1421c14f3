// Stand-in for the server API's static entry point: hands on to the console server.
package org.bukkit;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class Bukkit {

	static Server server;

	public static Server getServer() { return server; }
	public static CommandSender getConsoleSender() { return server.getConsoleSender(); }
	public static World getWorld(String name) { return server.getWorld(name); }
	public static void broadcastMessage(String msg) { server.broadcastMessage(msg); }
	public static boolean dispatchCommand(CommandSender sender, String line) { return server.dispatchCommand(sender, line); }

	/**
	 * Any size is accepted here, while Bukkit rejects sizes that are not a multiple of 9.
	 */
	public static Inventory createInventory(InventoryHolder holder, int size, String title) {
		return new Inventory(holder, size, title);
	}
}
