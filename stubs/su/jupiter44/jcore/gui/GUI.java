// Stand-in for the core library's menu class: only what the crates plug-in calls.
package su.jupiter44.jcore.gui;

import java.util.LinkedHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.java.JavaPlugin;

public class GUI<P extends JavaPlugin, E extends Enum<E>> implements InventoryHolder {

	protected P plugin;
	private final String title;
	private final int size;
	private final LinkedHashMap<String, GUIItem> items;

	public GUI(P plugin, Class<E> type, String title, int size, LinkedHashMap<String, GUIItem> items) {
		this.plugin = plugin;
		this.title = title;
		this.size = size;
		this.items = items;
	}

	@Override
	public Inventory getInventory() {
		Inventory inv = Bukkit.createInventory(this, size, title);
		for (GUIItem gi : items.values()) {
			for (int slot : gi.getSlots()) {
				inv.setItem(slot, gi.getItem());
			}
		}
		return inv;
	}

	public LinkedHashMap<String, GUIItem> getContent() {
		return items;
	}

	public String getTitle() {
		return title;
	}

	public int getSize() {
		return size;
	}

	public void open(Player p) {
		p.openInventory(getInventory());
	}

}
