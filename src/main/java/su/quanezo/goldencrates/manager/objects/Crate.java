/*
 * Holds one crate's settings with their defaults, its effects by effect kind and its rewards by
 * id. It also does the two things the opening code needs: a weighted reward draw and playing an
 * effect with its sound. CrateManager reads it from the crate file and writes it back field by
 * field, so a new field needs both load and save there.
 */
package su.quanezo.goldencrates.manager.objects;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

import su.quanezo.goldencrates.manager.types.CrateEffectType;
import su.quanezo.goldencrates.manager.types.CrateType;
import su.quanezo.goldencrates.utils.EffectUtils;

/**
 * One crate, as the editor edits it and crates/<id>.yml holds it. A new crate has plain defaults.
 */
public class Crate {
	
	private String id;
	private String name;
	/**
	 * Defaults for a crate made by create: a block crate using template default, no key needed,
	 * one reward per open, a chest item and a tripwire hook key.
	 */
	private CrateType type = CrateType.BLOCK_CRATE;
	private String template = "default";
	private boolean keyNeed;
	private int cooldown;
	private int npcId = -1;
	/**
	 * An empty broadcast means giveReward announces nothing.
	 */
	private String broadcast = "";
	private int minRewards = 1;
	private int maxRewards = 1;
	private ItemStack item = new ItemStack(Material.CHEST);
	private ItemStack keyItem = new ItemStack(Material.TRIPWIRE_HOOK);
	/**
	 * Null until set; the static effect task skips a null location, and block clicks never equal
	 * it.
	 */
	private Location blockLocation;
	private boolean pushback;
	/**
	 * Pushback factors: X and Z scale the reversed look direction, and Y is the upward speed, set
	 * directly.
	 */
	private double pushX = 1.0D;
	private double pushY = 0.5D;
	private double pushZ = 1.0D;
	private boolean holo;
	private List<String> holoText = new ArrayList<String>();
	/**
	 * Menu settings matter only for MENU_CRATE crates, and CrateMenu matches menuID ignoring case.
	 */
	private String menuID = "default";
	private double menuCost;
	private int menuSlot;
	private ItemStack menuItem = new ItemStack(Material.CHEST);
	/**
	 * The EnumMap holds at most one effect per kind and saves them in enum order.
	 */
	private Map<CrateEffectType, CrateEffect> effects = new EnumMap<CrateEffectType, CrateEffect>(CrateEffectType.class);
	/**
	 * The TreeMap keeps rewards sorted by id, which fixes the order of the weighted draw and of
	 * the saved file.
	 */
	private Map<Integer, CrateReward> rewards = new TreeMap<Integer, CrateReward>();
	
	public Crate(String id) {
		// The display name starts out as the id.
		this.id = id;
		this.name = id;
	}
	
	/**
	 * Picks a reward at random, each weighted by its chance.
	 */
	public CrateReward getRandom() {
		// The weights are summed, so chances need not add up to 100: chances 30 and 10 give a
		// total of 40, so r below 30 picks the first reward and 30 to 40 the second.
		double total = 0;
		for (CrateReward cr : rewards.values()) {
			total += cr.getChance();
		}
		double r = Math.random() * total;
		CrateReward last = null;
		for (CrateReward cr : rewards.values()) {
			last = cr;
			r -= cr.getChance();
			if (r < 0) return cr;
		}
		// When all chances are 0, r stays at 0 and never drops below it, so the last reward is
		// returned; with no rewards the result is null, which openCrate avoids by refusing empty
		// crates.
		return last;
	}
	
	/**
	 * Plays the effect of that kind at the location, and its sound unless it is NONE.
	 */
	public void playEffect(Location loc, CrateEffectType type) {
		CrateEffect ce = getEffect(type);
		// A kind with no configured effect plays nothing.
		if (ce == null) return;
		EffectUtils.play(ce.getType(), ce, loc);
		// NONE in any case skips the sound; any other text is passed to playSound as a sound name.
		if (!ce.getSound().equalsIgnoreCase("NONE")) {
			loc.getWorld().playSound(loc, ce.getSound(), 1f, 1f);
		}
	}
	
	public CrateEffect getEffect(CrateEffectType type) {
		return effects.get(type);
	}

	public String getId() { return id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public CrateType getType() { return type; }
	public void setType(CrateType type) { this.type = type; }
	public String getTemplate() { return template; }
	public void setTemplate(String template) { this.template = template; }
	public boolean isKeyNeed() { return keyNeed; }
	public void setKeyNeed(boolean keyNeed) { this.keyNeed = keyNeed; }
	public int getCooldown() { return cooldown; }
	public void setCooldown(int cooldown) { this.cooldown = cooldown; }
	public int getNpcId() { return npcId; }
	public void setNpcId(int npcId) { this.npcId = npcId; }
	public String getBroadcast() { return broadcast; }
	public void setBroadcast(String broadcast) { this.broadcast = broadcast; }
	public int getMinRewards() { return minRewards; }
	public void setMinRewards(int minRewards) { this.minRewards = minRewards; }
	public int getMaxRewards() { return maxRewards; }
	public void setMaxRewards(int maxRewards) { this.maxRewards = maxRewards; }
	public ItemStack getItem() { return item; }
	public void setItem(ItemStack item) { this.item = item; }
	public ItemStack getKeyItem() { return keyItem; }
	public void setKeyItem(ItemStack keyItem) { this.keyItem = keyItem; }
	public Location getBlockLocation() { return blockLocation; }
	public void setBlockLocation(Location blockLocation) { this.blockLocation = blockLocation; }
	public boolean isPushback() { return pushback; }
	public void setPushback(boolean pushback) { this.pushback = pushback; }
	public double getPushX() { return pushX; }
	public void setPushX(double pushX) { this.pushX = pushX; }
	public double getPushY() { return pushY; }
	public void setPushY(double pushY) { this.pushY = pushY; }
	public double getPushZ() { return pushZ; }
	public void setPushZ(double pushZ) { this.pushZ = pushZ; }
	public boolean isHolo() { return holo; }
	public void setHolo(boolean holo) { this.holo = holo; }
	public List<String> getHoloText() { return holoText; }
	public void setHoloText(List<String> holoText) { this.holoText = holoText; }
	public String getMenuID() { return menuID; }
	public void setMenuID(String menuID) { this.menuID = menuID; }
	public double getMenuCost() { return menuCost; }
	public void setMenuCost(double menuCost) { this.menuCost = menuCost; }
	public int getMenuSlot() { return menuSlot; }
	public void setMenuSlot(int menuSlot) { this.menuSlot = menuSlot; }
	public ItemStack getMenuItem() { return menuItem; }
	public void setMenuItem(ItemStack menuItem) { this.menuItem = menuItem; }
	public Map<CrateEffectType, CrateEffect> getEffects() { return effects; }
	public Map<Integer, CrateReward> getRewards() { return rewards; }
}
