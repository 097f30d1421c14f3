/*
 * Builds the paged 54-slot crate editor inventory. It shows up to 45 crates per page in the top
 * five rows and puts navigation, create and exit controls on the bottom row. Left-clicking a crate
 * opens that crate's own editor. Shift-right-clicking deletes the crate and redraws the list from
 * page 1. The create button closes the inventory and starts chat input under the CRATE_CREATE_NEW
 * editor type.
 */
package su.quanezo.goldencrates.manager.objects.editor;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

import su.jupiter44.jcore.gui.editor.EditorUtils;
import su.jupiter44.jcore.gui.editor.GEditor;
import su.jupiter44.jcore.gui.editor.JEditorButton;
import su.jupiter44.jcore.gui.editor.JEditorGUI;
import su.jupiter44.jcore.gui.experimental.IButton;
import su.jupiter44.jcore.utils.JUtils;
import su.quanezo.goldencrates.GoldenCrates;
import su.quanezo.goldencrates.manager.objects.Crate;

public class CrateEditorMain extends JEditorGUI<GoldenCrates> {
	
	public CrateEditorMain(GoldenCrates plugin) {
		super(plugin, "&7[&2Crates Editor&7]", 54);
	}

	public void open(Player p, int page) {
		// Page numbers below 1 are clamped to the first page.
		if (page < 1) page = 1;
		
		List<Crate> list = new ArrayList<Crate>(plugin.getCrateManager().getCrates());
		// Crates are split into chunks of 45; for example, 100 crates give 3 pages, the last
		// holding 10. With no crates there are no chunks, so an empty list is used instead of
		// indexing into one.
		int pages = JUtils.split(list, 45).size();
		if (pages < 1) list = new ArrayList<Crate>();
		else list = JUtils.split(list, 45).get(page-1);

		Inventory inv = this.getInventory();
		// The bottom row is filled with black panes first, so the buttons placed afterwards
		// overwrite them.
		ItemStack filler = new ItemStack(Material.BLACK_STAINED_GLASS_PANE);
		for (int i = 45; i < 54; i++) {
			inv.setItem(i, filler);
		}
		
		int slot = 0;
		for (Crate c : list) {
			JEditorButton button = new JEditorButton(this.getCrateItemByType(c));
			button.clearLore();
			button.setName(c.getName());
			button.addLore("&7File: &f" + c.getId() + ".yml");
			button.addLore("&8&m                             ");
			button.addLore("&6\u00BB &7Left-Click: &6Edit");
			button.addLore("&6\u00BB &7Shift+Right-Click: &6Delete (no undo)");
			button.setClick(new IButton() {
				
				@Override
				public void click(Player p, ClickType type, InventoryClickEvent e) {
					if (e.isLeftClick()){
						c.openEditorMain(p);
					}
					else if (e.isShiftClick() && e.isRightClick()) {
						((GoldenCrates)plugin).getCrateManager().delete(c);
						// The list reopens at page 1 because the deletion can shrink the page
						// count.
						open(p, 1);
					}
				}
			});
			this.addButton(slot++, button, inv);
		}
		
		// This is an effectively final copy of the possibly clamped page, which the navigation
		// callbacks capture.
		final int currentPage = page;
		
		// The next arrow appears only when later pages exist; the previous arrow appears only past
		// page 1.
		if (page < pages) {
			JEditorButton button = new JEditorButton(Material.ARROW);
			button.setName("&aNext page \u00BB");
			button.setClick(new IButton() {
				
				@Override
				public void click(Player p, ClickType type, InventoryClickEvent e) {
					open(p, currentPage + 1);
				}
			});
			this.addButton(53, button, inv);
		}
		if (page > 1) {
			JEditorButton button = new JEditorButton(Material.ARROW);
			button.setName("&c\u00AB Previous page");
			button.setClick(new IButton() {
				
				@Override
				public void click(Player p, ClickType type, InventoryClickEvent e) {
					open(p, currentPage - 1);
				}
			});
			this.addButton(45, button, inv);
		}
		
		JEditorButton button = new JEditorButton(Material.LIME_STAINED_GLASS_PANE);
		button.setName("&7[&aCreate Crate&7]");
		button.setClick(new IButton() {
			
			@Override
			public void click(Player p, ClickType type, InventoryClickEvent e) {
				// Editing starts with no target object, and the inventory is closed so the player
				// can type the new ID.
				GEditor.startEdit(p, null, EditorType.CRATE_CREATE_NEW);
				p.closeInventory();
				EditorUtils.tipType(p, "&7Type crate ID. Must be &aunique&7.");
			}
		});
		this.addButton(51, button, inv);
		
		button = new JEditorButton(Material.RED_STAINED_GLASS_PANE);
		button.setName("&7[&cExit&7]");
		button.setClick(new IButton() {
			
			@Override
			public void click(Player p, ClickType arg1, InventoryClickEvent e) {
				p.closeInventory();
			}
		});
		this.addButton(49, button, inv);
		
		p.openInventory(inv);
	}
	
	@Override
	protected boolean cancelClick(int slot) {
		return true;
	}

	@Override
	protected boolean cancelPlayerClick() {
		return true;
	}

	@Override
	protected boolean ignoreNullClick() {
		return true;
	}

	/**
	 * Picks each crate's list icon. Item crates use their item, and menu crates use their menu
	 * item. Block crates use the block's current material, or bedrock when they have no location.
	 * A missing or air result falls back to a chest.
	 */
	private ItemStack getCrateItemByType(Crate c) {
		ItemStack item = null;
		switch (c.getType()) {
		case ITEM_CRATE:
			item = c.getItem();
			break;
		case BLOCK_CRATE:
			if (c.getBlockLocation() == null) return new ItemStack(Material.BEDROCK);
			Block b = c.getBlockLocation().getBlock();
			if (b != null) item = new ItemStack(b.getType());
			break;
		case MENU_CRATE:
			item = c.getMenuItem();
			break;
		}
		if (item == null || (item != null && item.getType() == Material.AIR)) item = new ItemStack(Material.CHEST);
		return item;
	}
}
