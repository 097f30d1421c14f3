// Stand-in for the core library's item builder: only what the crates plug-in calls.
package su.jupiter44.jcore.utils;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class JItem {

	private final ItemStack item;
	private final ItemMeta meta;

	public JItem(ItemStack item) {
		this.item = item.clone();
		this.meta = this.item.getItemMeta();
	}

	public JItem(Material m) {
		this(new ItemStack(m));
	}

	public JItem clearLore() {
		meta.setLore(null);
		return this;
	}

	public JItem setName(String name) {
		meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
		return this;
	}

	public JItem addLore(String line) {
		List<String> lore = meta.getLore() != null ? new ArrayList<>(meta.getLore()) : new ArrayList<String>();
		lore.add(ChatColor.translateAlternateColorCodes('&', line));
		meta.setLore(lore);
		return this;
	}

	public ItemStack build() {
		item.setItemMeta(meta);
		return item;
	}

}
