/*
 * Loads crates and roll templates from the data folder, keeps them in memory and runs the opening
 * of a crate. It listens for clicks on crate blocks, crate items and menu icons, then checks
 * running rolls, cooldowns and keys and takes the key. After that it either hands out rewards at
 * once or starts a TRoll. Crates are keyed by lower-case id, so lookups ignore case, and rolls
 * holds at most one running roll per player, added in openCrate and removed by endRoll. setup must
 * run before any event arrives, and shutdown stops the effect task and every running roll.
 */
package su.quanezo.goldencrates.manager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

import su.fogus.core.JListener;
import su.fogus.core.tasks.JTask;
import su.jupiter44.jcore.cfg.JYML;
import su.jupiter44.jcore.gui.GUI;
import su.jupiter44.jcore.gui.GUIItem;
import su.jupiter44.jcore.gui.GUIUtils;
import su.jupiter44.jcore.utils.JUtils;
import su.jupiter44.jcore.utils.LocUT;
import su.jupiter44.jcore.utils.logs.LogUtil;
import su.quanezo.goldencrates.GoldenCrates;
import su.quanezo.goldencrates.hooks.external.HDHook;
import su.quanezo.goldencrates.manager.objects.Crate;
import su.quanezo.goldencrates.manager.objects.CrateEffect;
import su.quanezo.goldencrates.manager.objects.CrateMenu;
import su.quanezo.goldencrates.manager.objects.CrateReward;
import su.quanezo.goldencrates.manager.objects.CrateUser;
import su.quanezo.goldencrates.manager.types.CrateEffectType;
import su.quanezo.goldencrates.manager.types.CrateType;
import su.quanezo.goldencrates.manager.types.GItemType;
import su.quanezo.goldencrates.manager.types.SEffectType;
import su.quanezo.goldencrates.open.TRoll;
import su.quanezo.goldencrates.open.Template;

/**
 * Holds the crates (crates/<id>.yml, keyed by lower-case id) and the roll templates
 * (templates/<id>.yml), and opens crates for players.
 */
public class CrateManager extends JListener<GoldenCrates> {
	
	/**
	 * The LinkedHashMap keeps the order of the file listing, which decides which crate onInteract
	 * checks first.
	 */
	private Map<String, Crate> crates;
	/**
	 * Keyed by each template's id, while the lookups in this class lower-case the id they are
	 * given.
	 */
	private Map<String, Template> templates;
	/**
	 * One running roll per player; openCrate refuses any open while an entry exists, so endRoll
	 * must be called when a roll finishes or that player can never open a crate again.
	 */
	private Map<Player, TRoll> rolls;
	/**
	 * Repeating task for the static block effects, started at the end of setup and stopped in
	 * shutdown.
	 */
	private JTask<GoldenCrates> effects;
	
	public CrateManager(GoldenCrates plugin) {
		super(plugin);
	}
	
	public void setup() {
		this.crates = new LinkedHashMap<String, Crate>();
		this.templates = new HashMap<String, Template>();
		this.rolls = new HashMap<Player, TRoll>();
		// Missing default templates are copied out of the jar first, so a fresh install has
		// templates to load.
		this.plugin.getCM().extract("templates");
		for (JYML cfg : JYML.getFilesFolder(plugin.getDataFolder() + "/templates/")) {
			Template t = this.loadTemplate(cfg);
			this.templates.put(t.getId(), t);
		}
		for (JYML cfg : JYML.getFilesFolder(plugin.getDataFolder() + "/crates/")) {
			Crate c = this.load(cfg);
			// Ids are stored lower-case so that Gold and gold are the same crate; a second file
			// whose name differs only in case replaces the first.
			this.crates.put(c.getId().toLowerCase(), c);
			this.hologram(c);
		}
		LogUtil.send("&7> &fTemplates Loaded: &a" + this.templates.size());
		LogUtil.send("&7> &fCrates Loaded: &a" + this.crates.size());
		// Listeners are registered only after both maps are filled, so no event meets a
		// half-loaded set.
		this.registerListeners();
		// The static effect plays at each block crate's block every second.
		this.effects = new JTask<GoldenCrates>(plugin, 1, false) {
			@Override
			public void action() {
				for (Crate c : getCrates()) {
					// Crates without a block location are skipped, and a new crate has none until
					// one is set.
					if (c.getType() == CrateType.BLOCK_CRATE && c.getBlockLocation() != null) {
						c.playEffect(LocUT.getCenter(c.getBlockLocation()), CrateEffectType.STATIC);
					}
				}
			}
		};
		this.effects.start();
	}
	
	/**
	 * Rolls still running are stopped, so their players get their crate and key back.
	 */
	public void shutdown() {
		this.effects.stop();
		// The loop runs over a copy, so it stays valid if stopping a roll removes it from rolls.
		for (TRoll r : new ArrayList<TRoll>(this.rolls.values())) {
			r.forceStop();
		}
		this.unregisterListeners();
		this.crates.clear();
		this.templates.clear();
	}
	
	private Template loadTemplate(JYML cfg) {
		// The file name without .yml becomes the id: templates/fast.yml gives fast.
		String id = cfg.getFile().getName().replace(".yml", "");
		LinkedHashMap<String, GUIItem> items = new LinkedHashMap<String, GUIItem>();
		for (String itemId : cfg.getSection("content")) {
			items.put(itemId, cfg.getGUIItemFromSection("content." + itemId + ".", GItemType.class));
		}
		// reward-slots is a comma list: "10, 11,12" gives {10, 11, 12}. A part that is not a
		// number throws NumberFormatException and stops setup.
		String[] sp = cfg.getString("reward-slots").split(",");
		int[] slots = new int[sp.length];
		for (int i = 0; i < sp.length; i++) {
			slots[i] = Integer.parseInt(sp[i].trim());
		}
		return new Template(plugin, id, ChatColor.translateAlternateColorCodes('&', cfg.getString("title")), cfg.getInt("size"), items,
				cfg.getInt("time.tick"), cfg.getDouble("time.roll"), cfg.getDouble("time.end"), cfg.getString("roll-sound"), slots, cfg.getInt("win-slot"));
	}
	
	private File getFile(Crate c) {
		return new File(plugin.getDataFolder() + "/crates/", c.getId() + ".yml");
	}
	
	private Crate load(JYML cfg) {
		// The crate id comes from the file name, not from any key inside the file.
		Crate c = new Crate(cfg.getFile().getName().replace(".yml", ""));
		c.setName(cfg.getString("name"));
		// type must match a CrateType name exactly, because no case folding is done here.
		c.setType(CrateType.valueOf(cfg.getString("type")));
		c.setTemplate(cfg.getString("template"));
		c.setKeyNeed(cfg.getBoolean("key.need"));
		c.setKeyItem(cfg.getItemStack("key.item"));
		c.setCooldown(cfg.getInt("cooldown"));
		c.setNpcId(cfg.getInt("npc-id"));
		c.setBroadcast(cfg.getString("broadcast"));
		c.setMinRewards(cfg.getInt("rewards-min"));
		c.setMaxRewards(cfg.getInt("rewards-max"));
		c.setItem(cfg.getItemStack("item"));
		c.setBlockLocation(LocUT.deserialize(cfg.getString("block.location")));
		c.setPushback(cfg.getBoolean("block.pushback.enabled"));
		c.setPushX(cfg.getDouble("block.pushback.x"));
		c.setPushY(cfg.getDouble("block.pushback.y"));
		c.setPushZ(cfg.getDouble("block.pushback.z"));
		c.setHolo(cfg.getBoolean("block.hologram.enabled"));
		c.setHoloText(cfg.getStringList("block.hologram.text"));
		c.setMenuID(cfg.getString("menu.id"));
		c.setMenuCost(cfg.getDouble("menu.cost"));
		c.setMenuSlot(cfg.getInt("menu.slot"));
		c.setMenuItem(cfg.getItemStack("menu.item"));
		// Each key under effects must be a CrateEffectType name, and its type value must be an
		// SEffectType name, or valueOf throws.
		for (String type : cfg.getSection("effects")) {
			String path = "effects." + type + ".";
			c.getEffects().put(CrateEffectType.valueOf(type), new CrateEffect(SEffectType.valueOf(cfg.getString(path + "type")),
					cfg.getString(path + "particle"), cfg.getString(path + "sound")));
		}
		for (String id : cfg.getSection("rewards")) {
			String path = "rewards." + id + ".";
			// Reward keys must be integers: rewards.3 becomes reward id 3, and a key that is not a
			// number throws.
			CrateReward cr = new CrateReward(Integer.parseInt(id));
			cr.setName(cfg.getString(path + "name"));
			cr.setChance(cfg.getDouble(path + "chance"));
			cr.getCmd().addAll(cfg.getStringList(path + "commands"));
			cr.setItem(cfg.getItemStack(path + "item"));
			cr.setPreview(cfg.getItemStack(path + "preview"));
			c.getRewards().put(cr.getId(), cr);
		}
		return c;
	}
	
	/**
	 * Writes the crate's file anew and remakes its hologram.
	 */
	public void save(Crate c) {
		// Deleting the file first means the new JYML starts empty, so removed rewards or effects
		// do not linger in it.
		File file = this.getFile(c);
		file.delete();
		JYML cfg = new JYML(file);
		cfg.set("name", c.getName());
		cfg.set("type", c.getType().name());
		cfg.set("template", c.getTemplate());
		cfg.set("key.need", c.isKeyNeed());
		cfg.set("key.item", c.getKeyItem());
		cfg.set("cooldown", c.getCooldown());
		cfg.set("npc-id", c.getNpcId());
		cfg.set("broadcast", c.getBroadcast());
		cfg.set("rewards-min", c.getMinRewards());
		cfg.set("rewards-max", c.getMaxRewards());
		cfg.set("item", c.getItem());
		cfg.set("block.location", LocUT.serialize(c.getBlockLocation()));
		cfg.set("block.pushback.enabled", c.isPushback());
		cfg.set("block.pushback.x", c.getPushX());
		cfg.set("block.pushback.y", c.getPushY());
		cfg.set("block.pushback.z", c.getPushZ());
		cfg.set("block.hologram.enabled", c.isHolo());
		cfg.set("block.hologram.text", c.getHoloText());
		cfg.set("menu.id", c.getMenuID());
		cfg.set("menu.cost", c.getMenuCost());
		cfg.set("menu.slot", c.getMenuSlot());
		cfg.set("menu.item", c.getMenuItem());
		for (Map.Entry<CrateEffectType, CrateEffect> e : c.getEffects().entrySet()) {
			String path = "effects." + e.getKey().name() + ".";
			cfg.set(path + "type", e.getValue().getType().name());
			cfg.set(path + "particle", e.getValue().getEffect());
			cfg.set(path + "sound", e.getValue().getSound());
		}
		for (CrateReward cr : c.getRewards().values()) {
			String path = "rewards." + cr.getId() + ".";
			cfg.set(path + "name", cr.getName());
			cfg.set(path + "chance", cr.getChance());
			cfg.set(path + "commands", cr.getCmd());
			cfg.set(path + "item", cr.getItem());
			// A reward without its own preview writes null, so the fallback from
			// getOriginalPreview is not saved as if it had been chosen.
			cfg.set(path + "preview", cr.hasPreview() ? cr.getOriginalPreview() : null);
		}
		cfg.save();
		// The hologram is rebuilt so that changes to its text, its switch or the crate type show
		// at once.
		this.hologram(c);
	}
	
	private void hologram(Crate c) {
		HDHook hd = plugin.getHD();
		if (hd == null) return;
		// The old hologram is removed in every case, so turning holo off or changing the type away
		// from block clears it.
		hd.remove(c);
		if (c.getType() == CrateType.BLOCK_CRATE && c.isHolo()) {
			hd.create(c);
		}
	}
	
	/**
	 * False when a crate with this id (in any case) exists.
	 */
	public boolean create(String id) {
		if (this.crates.containsKey(id.toLowerCase())) return false;
		Crate c = new Crate(id);
		this.crates.put(id.toLowerCase(), c);
		// Saving at once writes a file that holds Crate's default values.
		this.save(c);
		return true;
	}
	
	public void delete(Crate c) {
		// Removes the crate from memory, from disk and from the holograms; rolls already running
		// for it are not touched.
		this.crates.remove(c.getId().toLowerCase());
		this.getFile(c).delete();
		if (plugin.getHD() != null) plugin.getHD().remove(c);
	}
	
	public Collection<Crate> getCrates() {
		// Returns a live view of the map, not a copy.
		return this.crates.values();
	}
	
	public Crate getCrateById(String id) {
		return this.crates.get(id.toLowerCase());
	}
	
	public boolean isTemplate(String id) {
		return this.templates.containsKey(id.toLowerCase());
	}
	
	/**
	 * Opens the crate when the player may: not already rolling, out of its cooldown, holding its
	 * key when one is needed. Takes the key and, for an item crate, the crate item.
	 */
	public void openCrate(Player p, Crate c) {
		// A player already in a roll, or a crate with no rewards, is ignored without any message.
		if (this.rolls.containsKey(p) || c.getRewards().isEmpty()) return;
		CrateUser user = plugin.getUserManager().getOrLoadUser(p);
		// Cooldowns hold an end time in milliseconds, keyed by the crate id as written, not
		// lower-cased.
		Long end = user.getCooldowns().get(c.getId());
		long now = System.currentTimeMillis();
		if (end != null && end > now) {
			// Seconds left are rounded up: 1500 ms remaining gives (1500 + 999) / 1000 = 2.
			plugin.lang().Crate_Cooldown.replace("%time%", String.valueOf((end - now + 999) / 1000)).send(p, true);
			return;
		}
		if (c.isKeyNeed() && !p.getInventory().containsAtLeast(c.getKeyItem(), 1)) {
			plugin.lang().Crate_NoKey.send(p, true);
			if (c.getType() == CrateType.BLOCK_CRATE && c.isPushback()) {
				// The look direction is multiplied by the negated X and Z factors and then Y is
				// set: looking along +X with pushX 1 gives (-1, pushY, 0), pushing the player away
				// from the block.
				p.setVelocity(p.getLocation().getDirection().multiply(new Vector(-c.getPushX(), 0, -c.getPushZ())).setY(c.getPushY()));
			}
			return;
		}
		// amount makes a one-item copy, so removeItem takes exactly one matching key.
		if (c.isKeyNeed()) p.getInventory().removeItem(amount(c.getKeyItem(), 1));
		// An item crate uses up one crate item, matched as onInteract matched it, by similarity
		// rather than by stack size.
		if (c.getType() == CrateType.ITEM_CRATE) p.getInventory().removeItem(amount(c.getItem(), 1));
		if (c.getCooldown() > 0) {
			// A cooldown of 60 stores now + 60000; the long literal makes the multiplication run
			// in long.
			user.getCooldowns().put(c.getId(), now + c.getCooldown() * 1000L);
		}
		c.playEffect(p.getLocation(), CrateEffectType.USE);
		// Template names are lower-cased for the lookup, and any name without a loaded template
		// takes the direct path below.
		Template t = this.templates.get(c.getTemplate().toLowerCase());
		// Template NONE: between min and max rewards at once.
		if (t == null) {
			// With min 1 and max 3 the random term spans 0 to 2, so n is 1, 2 or 3; each draw is
			// independent, so one reward can come up twice.
			int n = c.getMinRewards() + (int) (Math.random() * (c.getMaxRewards() - c.getMinRewards() + 1));
			for (int i = 0; i < n; i++) {
				c.getRandom().giveReward(p, c);
			}
			return;
		}
		TRoll roll = new TRoll(plugin, p, c, t);
		// The roll is recorded before it opens, so a second open while it starts is refused.
		this.rolls.put(p, roll);
		roll.open();
	}
	
	private static ItemStack amount(ItemStack item, int amount) {
		// Works on a clone so the crate's stored item keeps its own amount.
		ItemStack copy = item.clone();
		copy.setAmount(amount);
		return copy;
	}
	
	public void giveCrate(Player p, Crate c, int amount) {
		JUtils.addItem(p, amount(c.getItem(), amount));
	}
	
	public void giveKey(Player p, Crate c, int amount) {
		JUtils.addItem(p, amount(c.getKeyItem(), amount));
	}
	
	public void endRoll(Player p) {
		this.rolls.remove(p);
	}
	
	@EventHandler
	public void onInteract(PlayerInteractEvent e) {
		for (Crate c : this.getCrates()) {
			// Block crates react only to a right click on a block whose location equals the stored
			// block location.
			boolean block = c.getType() == CrateType.BLOCK_CRATE && e.getAction() == Action.RIGHT_CLICK_BLOCK
					&& e.getClickedBlock().getLocation().equals(c.getBlockLocation());
			// Item crates react to any action, air clicks included, while a similar item is in
			// hand; isSimilar ignores stack size.
			boolean item = c.getType() == CrateType.ITEM_CRATE && c.getItem().isSimilar(e.getItem());
			if (block || item) {
				// Cancelling stops the block's or the item's normal use, and only the first
				// matching crate opens.
				e.setCancelled(true);
				this.openCrate(e.getPlayer(), c);
				return;
			}
		}
	}
	
	/**
	 * Clicks in a roll or a menu are cancelled; a crate's icon in a menu opens that crate.
	 */
	@EventHandler
	public void onClick(InventoryClickEvent e) {
		InventoryHolder holder = e.getInventory().getHolder();
		// Only plug-in GUIs are handled; clicks in other inventories behave as normal.
		if (!(holder instanceof GUI)) return;
		e.setCancelled(true);
		ItemStack item = e.getCurrentItem();
		// A click outside a CrateMenu, such as in a roll, or on an item without a GUI id stops
		// here, after the cancel.
		if (!(holder instanceof CrateMenu) || item == null || GUIUtils.getId(item) == null) return;
		Crate c = this.getCrateById(GUIUtils.getId(item));
		if (c == null) return;
		Player p = (Player) e.getWhoClicked();
		// The menu is closed before the crate is opened.
		p.closeInventory();
		this.openCrate(p, c);
	}
}
