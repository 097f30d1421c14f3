// Stand-in for the core library's menu item class: only what the crates plug-in calls.
package su.jupiter44.jcore.gui;

import org.bukkit.inventory.ItemStack;

public class GUIItem {

	private final Enum<?> type;
	private final ItemStack item;
	private final int[] slots;

	public GUIItem(Enum<?> type, ItemStack item, int[] slots) {
		this.type = type;
		this.item = item;
		this.slots = slots;
	}

	public Enum<?> getType() {
		return type;
	}

	public ItemStack getItem() {
		return item;
	}

	public int[] getSlots() {
		return slots;
	}

}
