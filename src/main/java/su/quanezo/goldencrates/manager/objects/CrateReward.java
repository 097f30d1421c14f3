package su.quanezo.goldencrates.manager.objects;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import su.jupiter44.jcore.utils.JItem;
import su.jupiter44.jcore.utils.JUtils;
import su.quanezo.goldencrates.GoldenCrates;

/**
 * One reward of a crate: an item and/or console commands, drawn with its chance. The id is its
 * key in the crate's reward map.
 */
public class CrateReward {
	
	private int id;
	private String name = "Reward";
	/**
	 * A new reward gets weight 50 until it is edited.
	 */
	private double chance = 50.0D;
	private List<String> cmd = new ArrayList<String>();
	private ItemStack item;
	private ItemStack preview;
	
	public CrateReward(Crate c) {
		// The id starts at the reward count and counts up to the first free one: ids {0, 1, 3}
		// start at 3, which is taken, so the id is 4.
		this(c.getRewards().size());
		while (c.getRewards().containsKey(this.id)) {
			this.id++;
		}
	}
	
	public CrateReward(int id) {
		this.id = id;
	}
	
	/**
	 * The preview as shown in the roll, with the chance added to its lore.
	 */
	public ItemStack getChancePreview() {
		// The raw weight is shown with "%". It equals a percentage only when the crate's chances
		// sum to 100.
		return new JItem(this.getOriginalPreview()).addLore("&7Chance: &f" + this.chance + "%").build();
	}
	
	/**
	 * Gives the item, runs the commands from the console (%p is the player's name) and sends the
	 * crate's broadcast unless it is empty.
	 */
	public void giveReward(Player p, Crate c) {
		if (this.hasItem()) {
			// A clone is given, so the stored item is never handed out itself.
			JUtils.addItem(p, this.item.clone());
		}
		for (String s : this.cmd) {
			// Commands run as the console, with %p replaced by the player's name.
			Bukkit.dispatchCommand(Bukkit.getConsoleSender(), s.replace("%p", p.getName()));
		}
		if (!c.getBroadcast().isEmpty()) {
			// %prefix% goes first, since it starts with %p.
			String msg = c.getBroadcast().replace("%prefix%", GoldenCrates.getInstance().lang().Prefix.toString())
					.replace("%p", p.getName()).replace("%crate%", c.getName()).replace("%reward%", this.name);
			Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', msg));
		}
	}

	public int getId() { return id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public double getChance() { return chance; }
	public void setChance(double chance) { this.chance = chance; }
	public List<String> getCmd() { return cmd; }
	public boolean hasItem() { return item != null; }
	public ItemStack getItem() { return item; }
	public void setItem(ItemStack item) { this.item = item; }
	public boolean hasPreview() { return preview != null; }
	public void setPreview(ItemStack preview) { this.preview = preview; }
	
	/**
	 * The preview set in the editor; else the item; else a chest, so every reward shows something.
	 */
	public ItemStack getOriginalPreview() {
		// The stored preview itself is returned, not a copy.
		if (this.hasPreview()) return this.preview;
		if (this.hasItem()) return this.item;
		return new ItemStack(Material.CHEST);
	}
}
