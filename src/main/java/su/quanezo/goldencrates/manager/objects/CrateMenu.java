package su.quanezo.goldencrates.manager.objects;

import java.util.LinkedHashMap;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

import su.jupiter44.jcore.gui.GUI;
import su.jupiter44.jcore.gui.GUIItem;
import su.jupiter44.jcore.gui.GUIUtils;
import su.jupiter44.jcore.utils.JItem;
import su.quanezo.goldencrates.GoldenCrates;
import su.quanezo.goldencrates.manager.types.CrateType;
import su.quanezo.goldencrates.manager.types.GItemType;

/**
 * A menu from menu/<id>.yml: its content items, and the icon of each menu crate that names it,
 * at that crate's slot. The icon carries the crate id for the click.
 */
public class CrateMenu extends GUI<GoldenCrates, GItemType> {
	
	private String id;
	
	public CrateMenu(GoldenCrates plugin, String id, String title, int size, LinkedHashMap<String, GUIItem> items) {
		super(plugin, GItemType.class, title, size, items);
		this.id = id;
	}
	
	public String getId() {
		return id;
	}
	
	@Override
	public void open(Player p) {
		// The same inventory is reused. Crate icons are placed on every open, so current menu
		// crates show.
		Inventory inv = this.getInventory();
		for (Crate c : plugin.getCrateManager().getCrates()) {
			// The menu id matches in any case. The slot must lie within the menu's size.
			if (c.getType() == CrateType.MENU_CRATE && this.id.equalsIgnoreCase(c.getMenuID())) {
				// The crate id stored on the icon is what CrateManager.onClick reads back.
				inv.setItem(c.getMenuSlot(), GUIUtils.setId(new JItem(c.getMenuItem()).build(), c.getId()));
			}
		}
		p.openInventory(inv);
	}
}
