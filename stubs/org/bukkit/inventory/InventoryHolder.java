// Stand-in for the server API's inventory holder.
package org.bukkit.inventory;

public interface InventoryHolder {

	Inventory getInventory();
}
