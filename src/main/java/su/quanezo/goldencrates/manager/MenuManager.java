/*
 * Loads crate menus from the YAML files in the plugin's menu folder and serves them by ID for
 * opening to players. setup() first extracts the bundled menu resources, then builds one CrateMenu
 * per file; shutdown() empties the registry. Lookups lower-case the requested ID, so a key holding
 * upper-case letters is never matched.
 */
package su.quanezo.goldencrates.manager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.entity.Player;

import su.jupiter44.jcore.cfg.JYML;
import su.jupiter44.jcore.gui.GUIItem;
import su.jupiter44.jcore.utils.logs.LogUtil;
import su.quanezo.goldencrates.GoldenCrates;
import su.quanezo.goldencrates.manager.objects.CrateMenu;
import su.quanezo.goldencrates.manager.types.GItemType;

public class MenuManager {
	
	private GoldenCrates plugin;
	
	private Map<String, CrateMenu> menus;
	
	public MenuManager(GoldenCrates plugin) {
		this.plugin = plugin;
		this.menus = new HashMap<String, CrateMenu>();
	}
	
	public void setup() {
		this.plugin.getCM().extract("menu");
		
		for (JYML file : JYML.getFilesFolder(plugin.getDataFolder() + "/menu/")) {
			CrateMenu m = this.loadMenu(file);
			// A later file whose menu has the same ID replaces the earlier menu.
			menus.put(m.getId(), m);
		}
		LogUtil.send("&7> &fMenus Loaded: &a" + this.menus.size());
	}
	
	public void shutdown() {
		this.menus.clear();
	}
	
	private CrateMenu loadMenu(JYML cfg) {
		// "main.yml" becomes the ID "main". replace() removes every ".yml" occurrence in the name,
		// not just the suffix.
		String id = cfg.getFile().getName().replace(".yml", "");
		String title = ChatColor.translateAlternateColorCodes('&', cfg.getString("title"));
		int size = cfg.getInt("size");
		LinkedHashMap<String, GUIItem> items = new LinkedHashMap<String, GUIItem>();
		// Each key under "content" becomes a GUIItem read from its own subsection, with item types
		// resolved as GItemType. The LinkedHashMap keeps the file's order.
		for (String itemId : cfg.getSection("content")) {
			GUIItem gi = cfg.getGUIItemFromSection("content." + itemId + ".", GItemType.class);
			items.put(itemId, gi);
		}
		return new CrateMenu(plugin, id, title, size, items);
	}

	public void openMenu(Player p, String id) {
		// An unknown ID sends the Menu_Invalid message, with the ID filled in, instead of opening
		// anything.
		if (!isExist(id)) {
			plugin.lang().Menu_Invalid.replace("%menu%", id).send(p, true);
			return;
		}
		CrateMenu cm = this.getMenuById(id);
		cm.open(p);
	}
	
	public boolean isExist(String id) {
		return this.menus.containsKey(id.toLowerCase());
	}

	public CrateMenu getMenuById(String id) {
		return this.menus.get(id.toLowerCase());
	}
	
	public Collection<CrateMenu> getMenus() {
		// This is the map's live values view, not a copy.
		return this.menus.values();
	}
	
	public List<String> getMenuNames() {
		// The list is built fresh on each call, so callers can change it without touching the
		// registry.
		List<String> list = new ArrayList<String>();
		for (CrateMenu c : this.getMenus()) {
			list.add(c.getId());
		}
		return list;
	}
}
