// Stand-in for the server API's player: a typed-in player of the console server, printing what it is shown.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class Player extends CommandSender implements InventoryHolder {

	private final UUID uuid;
	private final World world;
	private final Inventory inventory = new Inventory(this, 36, "Inventory");
	private Inventory open;
	private ItemStack cursor;
	private Block target;

	public Player(String name, boolean op, World world) {
		super(name, op);
		// As an offline-mode server does, the UUID comes from the name.
		this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		this.world = world;
	}

	public UUID getUniqueId() { return uuid; }
	public World getWorld() { return world; }
	/**
	 * Always one fixed point here; the server API gives where the player stands.
	 */
	public Location getLocation() { return new Location(world, 0.5, 64, 0.5); }
	public Inventory getInventory() { return inventory; }
	public Inventory getOpenInventory() { return open; }
	public ItemStack getItemOnCursor() { return cursor; }
	public void setItemOnCursor(ItemStack item) { cursor = item; }

	// The main hand is the first slot of the player's inventory.
	@Deprecated
	public ItemStack getItemInHand() {
		return inventory.getItem(0);
	}

	@Deprecated
	public void setItemInHand(ItemStack item) {
		inventory.setItem(0, item);
	}

	public Block getTargetBlock(Set<Material> transparent, int distance) {
		// The transparent set and distance are ignored: this gives the block set by setTargetBlock
		// or else the one at 0, 0, 0, not one found along the player's sight.
		return target == null ? world.getBlockAt(0, 0, 0) : target;
	}

	public void setTargetBlock(Block b) {
		target = b;
	}

	public void openInventory(Inventory inv) {
		if (open != null) open.getViewers().remove(this);
		open = inv;
		inv.getViewers().add(this);
		Bukkit.getServer().print("[" + getName() + " opens] " + ChatColor.stripColor(inv.getTitle()));
	}

	public void closeInventory() {
		if (open == null) return;
		open.getViewers().remove(this);
		Bukkit.getServer().print("[" + getName() + " closes] " + ChatColor.stripColor(open.getTitle()));
		open = null;
	}

	public void sendTitle(String title, String sub, int fadeIn, int stay, int fadeOut) {
		Bukkit.getServer().print("[title to " + getName() + "] " + ChatColor.stripColor(title) + " | " + ChatColor.stripColor(sub));
	}

	public void playSound(Location l, String sound, float volume, float pitch) {
		Bukkit.getServer().print("[sound to " + getName() + "] " + sound);
	}

	public void setVelocity(Vector v) {
		Bukkit.getServer().print("[velocity of " + getName() + "] " + v);
	}
}
