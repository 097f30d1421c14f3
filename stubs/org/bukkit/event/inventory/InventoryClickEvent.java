// Stand-in for the server API's inventory click: a click at a raw slot of the open view (the top inventory, then the player's own).
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Cancellable {

	private final Player who;
	private final Inventory top;
	private final int raw;
	private final ClickType click;

	public InventoryClickEvent(Player who, Inventory top, int raw, ClickType click) {
		this.who = who;
		this.top = top;
		this.raw = raw;
		this.click = click;
	}

	public Player getWhoClicked() { return who; }
	public Inventory getInventory() { return top; }
	public int getRawSlot() { return raw; }
	public ClickType getClick() { return click; }
	public boolean isLeftClick() { return click == ClickType.LEFT || click == ClickType.SHIFT_LEFT; }
	public boolean isRightClick() { return click == ClickType.RIGHT || click == ClickType.SHIFT_RIGHT; }
	public boolean isShiftClick() { return click == ClickType.SHIFT_LEFT || click == ClickType.SHIFT_RIGHT; }
	public ItemStack getCursor() { return who.getItemOnCursor(); }
	public void setCursor(ItemStack item) { who.setItemOnCursor(item); }

	// The slot in the clicked inventory: the top one below its size, the player's own past it.
	public int getSlot() {
		return raw < top.getSize() ? raw : raw - top.getSize();
	}

	public Inventory getClickedInventory() {
		// Never null here; Bukkit gives null for a click outside the window.
		return raw < top.getSize() ? top : who.getInventory();
	}

	public ItemStack getCurrentItem() {
		return getClickedInventory().getItem(getSlot());
	}
}
