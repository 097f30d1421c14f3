// Stand-in for the core library's menu item tags: only what the crates plug-in calls.
package su.jupiter44.jcore.gui;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class GUIUtils {

	// The id and the page are both kept as the item's localized name.
	public static ItemStack setId(ItemStack item, String id) {
		ItemMeta meta = item.getItemMeta();
		meta.setLocalizedName(id);
		item.setItemMeta(meta);
		return item;
	}

	public static String getId(ItemStack item) {
		if (item == null || !item.hasItemMeta()) {
			return null;
		}
		ItemMeta meta = item.getItemMeta();
		return meta.hasLocalizedName() ? meta.getLocalizedName() : null;
	}

	public static ItemStack setPage(ItemStack item, int page) {
		return setId(item, String.valueOf(page));
	}

	public static int getPage(ItemStack item) {
		String id = getId(item);
		if (id == null) {
			return -1;
		}
		try {
			return Integer.parseInt(id);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

}
