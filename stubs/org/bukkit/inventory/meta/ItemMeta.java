// Stand-in for the server API's item meta: name, lore and the localized name, as a plain class.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ItemMeta implements Cloneable {

	private String name;
	private List<String> lore;
	private String localized;

	public boolean hasDisplayName() { return name != null; }
	public String getDisplayName() { return name; }
	public void setDisplayName(String name) { this.name = name; }

	public boolean hasLore() { return lore != null && !lore.isEmpty(); }
	public List<String> getLore() { return lore == null ? null : new ArrayList<String>(lore); }
	public void setLore(List<String> lore) { this.lore = lore == null ? null : new ArrayList<String>(lore); }

	public boolean hasLocalizedName() { return localized != null; }
	public String getLocalizedName() { return localized; }
	public void setLocalizedName(String name) { this.localized = name; }

	public ItemMeta clone() {
		ItemMeta m = new ItemMeta();
		m.name = name;
		m.setLore(lore);
		m.localized = localized;
		return m;
	}

	public boolean equals(Object o) {
		if (!(o instanceof ItemMeta)) return false;
		ItemMeta m = (ItemMeta) o;
		return Objects.equals(name, m.name) && Objects.equals(getLore(), m.getLore()) && Objects.equals(localized, m.localized);
	}

	public int hashCode() {
		return Objects.hash(name, lore, localized);
	}
}
