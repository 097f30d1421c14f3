// Stand-in for the server API's inventory: slots, a title (1.13 API) and who is looking at it.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.entity.Player;

public class Inventory {

	private final InventoryHolder holder;
	private final String title;
	private final ItemStack[] items;
	private final List<Player> viewers = new ArrayList<Player>();

	public Inventory(InventoryHolder holder, int size, String title) {
		this.holder = holder;
		this.title = title;
		this.items = new ItemStack[size];
	}

	public InventoryHolder getHolder() { return holder; }
	public String getTitle() { return title; }
	public int getSize() { return items.length; }
	public List<Player> getViewers() { return viewers; }

	public ItemStack getItem(int slot) {
		return items[slot];
	}

	public void setItem(int slot, ItemStack item) {
		items[slot] = item == null || item.getType() == org.bukkit.Material.AIR ? null : item.clone();
	}

	public boolean containsAtLeast(ItemStack item, int amount) {
		for (ItemStack i : items) {
			if (i != null && i.isSimilar(item)) amount -= i.getAmount();
		}
		return amount <= 0;
	}

	// Fills similar stacks first (up to 64), then empty slots; what does not fit is handed back.
	public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
		HashMap<Integer, ItemStack> left = new HashMap<Integer, ItemStack>();
		for (int k = 0; k < add.length; k++) {
			int n = add[k].getAmount();
			for (int pass = 0; pass < 2 && n > 0; pass++) {
				for (int i = 0; i < items.length && n > 0; i++) {
					if (pass == 0 && items[i] != null && items[i].isSimilar(add[k])) {
						// Every material stacks to 64 here; Bukkit uses each material's own
						// maximum stack size.
						int m = Math.min(n, 64 - items[i].getAmount());
						items[i].setAmount(items[i].getAmount() + m);
						n -= m;
					} else if (pass == 1 && items[i] == null) {
						items[i] = add[k].clone();
						items[i].setAmount(Math.min(n, 64));
						n -= items[i].getAmount();
					}
				}
			}
			if (n > 0) {
				ItemStack rest = add[k].clone();
				rest.setAmount(n);
				left.put(k, rest);
			}
		}
		return left;
	}

	public HashMap<Integer, ItemStack> removeItem(ItemStack... remove) {
		HashMap<Integer, ItemStack> left = new HashMap<Integer, ItemStack>();
		for (int k = 0; k < remove.length; k++) {
			int n = remove[k].getAmount();
			for (int i = 0; i < items.length && n > 0; i++) {
				if (items[i] != null && items[i].isSimilar(remove[k])) {
					int m = Math.min(n, items[i].getAmount());
					items[i].setAmount(items[i].getAmount() - m);
					if (items[i].getAmount() == 0) items[i] = null;
					n -= m;
				}
			}
			if (n > 0) {
				ItemStack rest = remove[k].clone();
				rest.setAmount(n);
				left.put(k, rest);
			}
		}
		return left;
	}
}
