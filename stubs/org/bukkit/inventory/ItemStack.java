// Stand-in for the server API's item stack: material, amount and meta.
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable {

	private Material type;
	private int amount;
	private ItemMeta meta;

	public ItemStack(Material type) {
		this(type, 1);
	}

	public ItemStack(Material type, int amount) {
		this.type = type;
		this.amount = amount;
	}

	public Material getType() { return type; }
	public void setType(Material type) { this.type = type; }
	public int getAmount() { return amount; }
	public void setAmount(int amount) { this.amount = amount; }

	public boolean hasItemMeta() {
		return meta != null;
	}

	public ItemMeta getItemMeta() {
		// For AIR too this gives a meta, where the server API gives null.
		return meta == null ? new ItemMeta() : meta.clone();
	}

	public void setItemMeta(ItemMeta meta) {
		this.meta = meta == null ? null : meta.clone();
	}

	// The same item but for the amount.
	public boolean isSimilar(ItemStack o) {
		return o != null && type == o.type && Objects.equals(meta, o.meta);
	}

	public ItemStack clone() {
		ItemStack i = new ItemStack(type, amount);
		i.setItemMeta(meta);
		return i;
	}

	public String toString() {
		String s = type + " x" + amount;
		if (meta != null && meta.hasDisplayName()) s += " \"" + meta.getDisplayName() + "\"";
		if (meta != null && meta.hasLore()) s += " " + meta.getLore();
		return s;
	}
}
