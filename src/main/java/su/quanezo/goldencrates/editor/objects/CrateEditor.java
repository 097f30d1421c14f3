/*
 * Drives an in-game admin editor for crates through chest-style menus: a paged crate list, one
 * crate's settings, its effects, a paged reward list and a single reward. Each menu is recognised
 * by a title prefix, and the title also carries the state that the click handlers parse back, such
 * as the page number, crate id or reward key. Buttons that need typed input start a session on the
 * shared GeneralEditor with an EditorType and close the menu. onChat then applies the next chat
 * line to the crate or reward, ends the session and, one tick later, saves the crate and reopens
 * the matching menu. Toggles and drag-and-drop edits save through the crate manager and redraw the
 * menu at once.
 */
package su.quanezo.goldencrates.editor.objects;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

import su.jupiter44.jcore.gui.GUIUtils;
import su.jupiter44.jcore.utils.JItem;
import su.jupiter44.jcore.utils.JUtils;
import su.jupiter44.jcore.utils.LocUT;
import su.quanezo.goldencrates.GoldenCrates;
import su.quanezo.goldencrates.editor.Editor;
import su.quanezo.goldencrates.editor.EditorType;
import su.quanezo.goldencrates.editor.EditorUtils;
import su.quanezo.goldencrates.editor.GeneralEditor;
import su.quanezo.goldencrates.manager.objects.Crate;
import su.quanezo.goldencrates.manager.objects.CrateEffect;
import su.quanezo.goldencrates.manager.objects.CrateReward;
import su.quanezo.goldencrates.manager.types.CrateEffectType;
import su.quanezo.goldencrates.manager.types.CrateType;
import su.quanezo.goldencrates.manager.types.SEffectType;

public class CrateEditor implements Listener {
	
	/**
	 * Source of the crate manager, used for lookup, save, create and delete, and of the menu
	 * manager, used to check menu ids typed in chat.
	 */
	private GoldenCrates plugin;
	/**
	 * Holds per-player edit sessions. startEdit opens one, isEdit tests for one, the edit map
	 * returns its Editor and endEdit closes it; onChat relies on all four.
	 */
	private GeneralEditor ge;
	
	public CrateEditor(GoldenCrates plugin, GeneralEditor ge) {
		this.plugin = plugin;
		this.ge = ge;
	}
	
	/**
	 * Prefix joined in front of every menu title below, so changing it keeps all five titles and
	 * their parsing in step.
	 */
	private final String pp = "";
	/**
	 * Followed directly by the page number, with no separator, so "[GC]:Main" plus page 2 gives
	 * "[GC]:Main2". onMainClick removes the prefix and parses the rest as an int.
	 */
	private final String ceMain = pp + "[GC]:Main";
	/**
	 * The crate and effect menu prefixes are followed by the crate id alone. The two reward
	 * prefixes are followed by "id:page" or "id:rewardKey".
	 */
	private final String ceEdit = pp + "[GC]:Edit ";
	private final String cfEdit = pp + "[GC]:Eff ";
	private final String crMain = pp + "[GCE]:Main ";
	private final String crEdit = pp + "[GCE]:Edit ";
	
	/**
	 * Shows one page of all crates, one icon per crate in the top 45 slots, with navigation and
	 * create or exit buttons in the bottom row.
	 */
	public void open(Player p, int page) {
		// Only the lower bound is clamped. Callers pass page - 1 from the previous-page button,
		// and the click handlers only draw that button when page is above 1.
		if (page < 1) {
			page = 1;
        }
		// A copy of the crate collection is split into chunks of 45, one chunk per page, matching
		// the 45 free slots above the bottom row.
		List<Crate> list = new ArrayList<Crate>(this.plugin.getCrateManager().getCrates());
		int pages = JUtils.split(list, 45).size();
		// With no crates there are no chunks, so an empty page is drawn rather than calling get(0)
		// on an empty list.
		if (pages < 1) {
			list = new ArrayList<Crate>();
		} else {
			list = JUtils.split(list, 45).get(page - 1);
		}
		// A null holder plus this title is what isEditorMenu uses to route clicks on this
		// inventory to onMainClick.
		Inventory inv = Bukkit.createInventory(null, 54, ceMain + page);
		ItemStack filler = new ItemStack(Material.BLACK_STAINED_GLASS_PANE);
		// The bottom row, slots 45 to 53, is filled with panes first. The arrows and the create
		// and exit buttons then overwrite slots 45, 49, 51 and 53.
		for (int i = 45; i < 54; i++) {
			inv.setItem(i, filler);
      	}
		// Slot index for the next crate icon, counting up from 0 in the order of the page's chunk.
		int i = 0;
		ItemStack ei;
		for (Crate c : list) {
			// The crate's own icon is reused with its lore replaced. The id is written onto the
			// item with GUIUtils.setId so the click handler finds the crate by that tag and not by
			// the display name.
			ei = new JItem(getCrateItemByType(c))
					.clearLore()
					.setName(c.getName())
					.addLore("&7File: &f" + c.getId() + ".yml")
					.addLore("&8&m                             ")
					.addLore("&6» &7Left-Click: &6Edit")
					.addLore("&6» &7Shift+Right-Click: &6Delete (no undo)")
					.build();
			inv.setItem(i++, GUIUtils.setId(ei, c.getId()));
		}
		// The next arrow appears only when a later page exists, for example on page 2 of 3 but not
		// on page 3 of 3.
		if (page < pages) {
			ei = new JItem(Material.ARROW)
					.setName("&aNext page »")
					.build();
			inv.setItem(53, ei);
		}
		if (page > 1) {
			ei = new JItem(Material.ARROW)
					.setName("&c« Previous page")
					.build();
			inv.setItem(45, ei);
		}
		ei = new JItem(Material.LIME_STAINED_GLASS_PANE)
				.setName("&7[&aCreate Crate&7]")
				.build();
		inv.setItem(51, ei);
		ei = new JItem(Material.RED_STAINED_GLASS_PANE)
				.setName("&7[&cExit&7]")
				.build();
		inv.setItem(49, ei);
		p.openInventory(inv);
	}

	/**
	 * True only for inventories with no holder whose title contains the prefix. The editor menus
	 * are all created with a null holder, and a contains() match means every prefix must not
	 * appear inside another menu's title.
	 */
	private boolean isEditorMenu(InventoryClickEvent e, String title) {
		Inventory inv = e.getInventory();
		return inv.getHolder() == null && inv.getTitle().contains(title);
	}

	@EventHandler
	public void onMainClick(InventoryClickEvent e) {
		if (!isEditorMenu(e, ceMain)) {
			return;
		}
		// Every click is cancelled while the crate list is open, including clicks in the player's
		// own inventory, so nothing can be taken from or put into the list.
		e.setCancelled(true);
		ItemStack item = e.getCurrentItem();
		// Empty slots and the plain filler panes, which are built without item meta, are ignored.
		if (item == null || !item.hasItemMeta())
			return;
		Player p = (Player) e.getWhoClicked();
		int slot = e.getSlot();
		// Slots 0 to 44 hold crate icons and slots 45 and above hold the bottom-row buttons.
		if (slot < 45) {
			String id = GUIUtils.getId(item);
			// The crate is looked up by the id tag set in open(). A tag that matches no crate does
			// nothing.
			Crate c = this.plugin.getCrateManager().getCrateById(id);
			if (c == null)
				return;
			// Left click is checked first, so a shift-left click also opens the editor. Only shift
			// together with right click deletes, then the list is redrawn at page 1.
			if (e.isLeftClick()) {
				openCrate(p, c);
				return;
			}
			if (e.isShiftClick() && e.isRightClick()) {
				this.plugin.getCrateManager().delete(c);
				open(p, 1);
				return;
			}
		} else {
			// The current page comes from the title, so "[GC]:Main3" gives 3. The arrows then
			// reopen at 4 or 2.
			int page = Integer.parseInt(e.getInventory().getTitle().replace(ceMain, ""));
			if (slot == 53) {
				open(p, page + 1);
			} else if (slot == 45) {
				open(p, page - 1);
			} else if (slot == 49) {
				p.closeInventory();
			} else if (slot == 51) {
				// The session has no crate yet. onChat treats the next chat line as the new crate
				// id, and the tip tells the player so after the menu closes.
				this.ge.startEdit(p, null, null, EditorType.CRATE_CREATE_NEW, 0, 0);
				p.closeInventory();
				EditorUtils.tipType(p, "&7Type crate ID. Must be &aunique&7.");
			}
		}
	}
	
	/**
	 * Opens the settings menu for one crate. Slots 30, 31, 32 and 40 mean different things
	 * depending on the crate type, and onCrateClick branches on the type the same way. Keep both
	 * methods in step when moving a button.
	 */
	private void openCrate(Player p, Crate c) {
		// The crate id in the title is the only link back to the crate. onCrateClick and onChat
		// reopen this menu by id after each change.
		Inventory inv = Bukkit.createInventory(null, 54, ceEdit + c.getId());
		ItemStack filler = new ItemStack(Material.BLACK_STAINED_GLASS_PANE);
		// The top row and the bottom row are filler, so buttons live in rows 1 to 4 plus the back
		// button at 49.
		for (int i = 0; i < 9; i++) {
			inv.setItem(i, filler);
		}
		for (int i = 45; i < 54; i++) {
			inv.setItem(i, filler);
		}
		ItemStack ei = new JItem(Material.NAME_TAG)
				.setName("&e&lCRATE NAME")
				.addLore("&7Current: &f" + c.getName())
				.addLore("&8&m                             ")
				.addLore("&6» &7Left-Click: &6Edit")
				.build();
		inv.setItem(11, ei);
		ei = new JItem(Material.CHEST)
				.setName("&e&lCRATE TYPE")
				.addLore("&7Current: &f" + c.getType().name())
				.addLore("&8&m                             ")
				.addLore("&6» &7Left-Click: &6Toggle")
				.build();
		inv.setItem(12, ei);
		ei = new JItem(Material.PAINTING)
				.setName("&e&lCRATE TEMPLATE")
				.addLore("&7Current: &f" + c.getTemplate())
				.addLore("&8&m                             ")
				.addLore("&6» &7Left-Click: &6Edit")
				.addLore("&6» &7Right-Click: &6Reset")
				.build();
		inv.setItem(13, ei);
		JItem key;
		// The dye colour mirrors the flag: lime when a key is needed and gray when it is not.
		if (!c.isKeyNeed()) {
			key = new JItem(Material.GRAY_DYE);
		} else {
			key = new JItem(Material.LIME_DYE);
		}
		ei = key
				.setName("&e&lKEY REQUIRED")
				.addLore("&7Current: &f" + c.isKeyNeed())
				.addLore("&8&m                             ")
				.addLore("&6» &7Left-Click: &6Toggle")
				.build();
		inv.setItem(14, ei);
		ei = new JItem(Material.REPEATER)
				.setName("&e&lCRATE COOLDOWN")
				.addLore("&7Current: &f" + c.getCooldown() + " sec.")
				.addLore("&8&m                             ")
				.addLore("&6» &7Left-Click: &6Edit")
				.build();
		inv.setItem(15, ei);
		ei = new JItem(Material.PLAYER_HEAD)
				.setName("&e&lCRATE NPC")
				.addLore("&7Current: &fNPC #" + c.getNpcId())
				.addLore("&8&m                             ")
				.addLore("&6» &7Left-Click: &6Edit")
				.build();
		inv.setItem(9, ei);
		ei = new JItem(Material.BLAZE_POWDER)
				.setName("&6&lEFFECT MANAGER")
				.build();
		inv.setItem(43, ei);
		ei = new JItem(Material.DIAMOND)
				.setName("&b&lREWARD MANAGER")
				.build();
		inv.setItem(44, ei);
		ei = new JItem(Material.ENDER_EYE)
				.setName("&e&lREWARD BROADCAST")
				.addLore("&7Current: &f" + c.getBroadcast())
				.addLore("&8&m                             ")
				.addLore("&6» &7Left-Click: &6Edit")
				.addLore("&6» &7Shift+Right: &6Disable")
				.build();
		inv.setItem(35, ei);
		// Min and max rewards are only shown when no template is set, compared without regard to
		// case. With a template, slot 26 stays empty and clicks there return early because the
		// current item is null.
		if (c.getTemplate().equalsIgnoreCase("NONE")) {
			ei = new JItem(Material.HOPPER)
					.setName("&e&lMIN/MAX REWARDS")
					.addLore("&7Current: &f" + c.getMinRewards() + "-" + c.getMaxRewards())
					.addLore("&8&m                             ")
					.addLore("&6» &7Left-Click: &6+1 to Min")
					.addLore("&6» &7Right-Click: &6+1 to Max")
					.addLore("&6» &7Shift+Left: &6-1 to Min")
					.addLore("&6» &7Shift+Right: &6-1 to Max")
					.build();
			inv.setItem(26, ei);
		}
		if (c.getType() == CrateType.ITEM_CRATE) {
			// For item crates the stored crate item itself is shown, with its meta, so the player
			// sees what will be handed out.
			ei = new JItem(c.getItem())
					.setName("&e&lCRATE ITEM")
					.addLore("&8&m                             ")
					.addLore("&6» &7Drag & Drop: &6To change")
					.addLore("&6» &7Item meta will be saved.")
					.build();
			inv.setItem(30, ei);
			// The key slot only appears when a key is required. Item crates put it at 32, block
			// crates at 40.
			if (c.isKeyNeed()) {
				ei = new JItem(c.getKeyItem())
						.setName("&e&lCRATE KEY")
						.addLore("&8&m                             ")
						.addLore("&6» &7Drag & Drop: &6To change")
						.addLore("&6» &7Item meta will be saved.")
						.build();
						inv.setItem(32, ei);
			}
		} else if (c.getType() == CrateType.BLOCK_CRATE) {
			ei = new JItem(Material.MAP)
					.setName("&e&lCRATE LOCATION")
					.addLore("&7Current: &f" + LocUT.serialize(c.getBlockLocation()))
					.addLore("&8&m                             ")
					.addLore("&6» &7Left-Click: &6Edit")
					.build();
			inv.setItem(30, ei);
			ei = new JItem(Material.SLIME_BLOCK)
					.setName("&e&lCRATE PUSHBACK")
					.addLore("&7Current: &f" + c.isPushback())
					.addLore("&7Modifiers: &f" + c.getPushX() + "&7, &f" + c.getPushY() + "&7, &f" + c.getPushZ())
					.addLore("&8&m                             ")
					.addLore("&6» &7Left-Click: &6Toggle")
					.addLore("&6» &7Right-Click: &6Edit modifiers")
					.build();
			inv.setItem(31, ei);
			JItem holo = new JItem(Material.ARMOR_STAND)
					.setName("&e&lCRATE HOLOGRAM")
					.addLore("&7Current: &f" + c.isHolo())
					.addLore("&7Lines:");
			// Each hologram line is added to the lore as stored. An empty list shows a single red
			// placeholder line instead.
			if (!c.getHoloText().isEmpty()) {
				for (String s : c.getHoloText()) {
					holo.addLore(s);
				}
			} else {
				holo.addLore("&c* Empty *");
			}
			ei = holo
					.addLore("&8&m                             ")
					.addLore("&6» &7Middle-Click: &6Toggle")
					.addLore("&6» &7Left-Click: &6Add Line")
					.addLore("&6» &7Right-Click: &6Delete Line")
					.build();
			inv.setItem(32, ei);
			if (c.isKeyNeed()) {
				// Only the key's material is shown here, so the icon carries none of the key
				// item's own name or lore.
				ei = new JItem(c.getKeyItem().getType())
						.setName("&e&lCRATE KEY")
						.addLore("&8&m                             ")
						.addLore("&6» &7Drag & Drop: &6To change")
						.addLore("&6» &7Item meta will be saved.")
						.build();
				inv.setItem(40, ei);
			}
		} else if (c.getType() == CrateType.MENU_CRATE) {
			ei = new JItem(Material.ITEM_FRAME)
					.setName("&e&lMENU ID")
					.addLore("&7Current: &f" + c.getMenuID())
					.addLore("&8&m                             ")
					.addLore("&6» &7Left-Click: &6Edit")
					.build();
			inv.setItem(30, ei);
			ei = new JItem(Material.GOLD_NUGGET)
					.setName("&e&lOPEN COST")
					.addLore("&7Current: &f" + c.getMenuCost())
					.addLore("&8&m                             ")
					.addLore("&6» &7Left-Click: &6Edit")
					.build();
			inv.setItem(31, ei);
			ei = new JItem(Material.HOPPER)
					.setName("&e&lMENU SLOT")
					.addLore("&7Current: &f" + c.getMenuSlot())
					.addLore("&8&m                             ")
					.addLore("&6» &7Left-Click: &6Edit")
					.build();
			inv.setItem(32, ei);
			// The icon button at slot 40 shows only the material of the menu item. Dropping an
			// item on it replaces the whole menu item, meta included.
			ei = new JItem(c.getMenuItem().getType())
					.setName("&e&lCRATE ICON")
					.addLore("&8&m                             ")
					.addLore("&6» &7Drag & Drop: &6To change")
					.addLore("&6» &7Item meta will be saved.")
					.build();
			inv.setItem(40, ei);
		}
		ei = new JItem(Material.YELLOW_STAINED_GLASS_PANE)
				.setName("&7[&eBack&7]")
				.build();
		// Back goes to the crate list; onCrateClick reopens it at page 1.
		inv.setItem(49, ei);
		p.openInventory(inv);
	}
	
	/**
	 * Clicks in the player's own inventory (raw slot at or past the menu size) are allowed. This
	 * lets the player pick up an item to drop onto the drag-and-drop slots. Clicks inside the menu
	 * are cancelled, and so are shift-clicks, which would move the item into the menu.
	 */
	@EventHandler
	public void onCrateClick(InventoryClickEvent e) {
		if (!isEditorMenu(e, ceEdit)) {
			return;
		}
		// Raw slots 0 to 53 are the menu and 54 and above are the player's own inventory, so
		// getRawSlot and not getSlot tells the two apart.
		int slot = e.getRawSlot();
		if (slot >= e.getInventory().getSize() && !e.isShiftClick()) {
			e.setCancelled(false);
		} else {
			e.setCancelled(true);
		}
		// Returning here keeps whatever cancel state was set above. This lets plain clicks in the
		// player's inventory go through while nothing else in this handler runs for them.
		ItemStack item = e.getCurrentItem();
		if (item == null || !item.hasItemMeta())
			return;
		Player p = (Player) e.getWhoClicked();
		// The crate id is the title minus the prefix, with any colour codes removed.
		String id = ChatColor.stripColor(e.getInventory().getTitle().replace(ceEdit, ""));
		Crate c = this.plugin.getCrateManager().getCrateById(id);
		// Shared scratch variables for the hologram list and the cursor item, used by several
		// cases below.
		List<String> list = null;
		ItemStack cu = null;
		switch (slot) {
		case 9:
			EditorUtils.tipType(p, "&7Type NPC ID. Or &a-1&7 to disable.");
			this.ge.startEdit(p, c, null, EditorType.CRATE_CHANGE_NPC, 0, 0);
			p.closeInventory();
			break;
		case 11:
			EditorUtils.tipType(p, "&7Type new name.");
			this.ge.startEdit(p, c, null, EditorType.CRATE_CHANGE_NAME, 0, 0);
			p.closeInventory();
			break;
		case 12:
			// The type cycles BLOCK to ITEM to MENU and back to BLOCK. Saving then redrawing makes
			// slots 30, 31, 32 and 40 change to the new type's buttons.
			if (c.getType() == CrateType.BLOCK_CRATE) {
				c.setType(CrateType.ITEM_CRATE);
			} else if (c.getType() == CrateType.ITEM_CRATE) {
				c.setType(CrateType.MENU_CRATE);
			} else if (c.getType() == CrateType.MENU_CRATE) {
				c.setType(CrateType.BLOCK_CRATE);
			}
			this.plugin.getCrateManager().save(c);
			openCrate(p, c);
			break;
		case 13:
			if (e.isLeftClick()) {
				EditorUtils.tipType(p, "&7Type template ID.");
				this.ge.startEdit(p, c, null, EditorType.CRATE_CHANGE_TPL, 0, 0);
				p.closeInventory();
			} else if (e.isRightClick()) {
				// Right click resets the template to "NONE", which brings the min/max button back
				// at slot 26 on redraw.
				c.setTemplate("NONE");
				this.plugin.getCrateManager().save(c);
				openCrate(p, c);
			}
			break;
		case 14:
			c.setKeyNeed(!c.isKeyNeed());
			this.plugin.getCrateManager().save(c);
			openCrate(p, c);
			break;
		case 15:
			EditorUtils.tipType(p, "&7Type new cooldown.");
			this.ge.startEdit(p, c, null, EditorType.CRATE_CHANGE_CD, 0, 0);
			p.closeInventory();
			break;
		// Left adds one to min and shift-left removes one; right and shift-right do the same for
		// max. The result goes straight to the setter, so min 2 with a shift-left click becomes 1.
		case 26:
			if (e.isLeftClick()) {
				if (e.isShiftClick()) {
					c.setMinRewards(c.getMinRewards() - 1);
				} else {
					c.setMinRewards(c.getMinRewards() + 1);
				}
			} else if (e.isRightClick()) {
				if (e.isShiftClick()) {
					c.setMaxRewards(c.getMaxRewards() - 1);
				} else {
					c.setMaxRewards(c.getMaxRewards() + 1);
				}
			}
			this.plugin.getCrateManager().save(c);
			openCrate(p, c);
			break;
		case 30:
			if (c.getType() == CrateType.ITEM_CRATE) {
				// The cursor holds the item the player picked up from their own inventory, which
				// the click rules above allow. With no item on the cursor, or air, the click
				// changes nothing and the menu is not redrawn.
				cu = e.getCursor();
				if (cu == null || cu.getType() == Material.AIR)
					return;
				// A clone is stored and the cursor is emptied, so the dropped stack is moved into
				// the crate and leaves the player's hand.
				c.setItem(cu.clone());
				e.setCursor(null);
				this.plugin.getCrateManager().save(c);
				openCrate(p, c);
			} else if (c.getType() == CrateType.BLOCK_CRATE) {
				// The block itself is read later in onChat, from where the player is looking when
				// they type "set".
				EditorUtils.tipType(p, "&7Take a look at the block and type &aset&7.");
				this.ge.startEdit(p, c, null, EditorType.CRATE_BLOCK_CHANGE_LOC, 0, 0);
				p.closeInventory();
			} else if (c.getType() == CrateType.MENU_CRATE) {
				EditorUtils.tipType(p, "&7Type a menu ID. (Menu must exists)");
				this.ge.startEdit(p, c, null, EditorType.CRATE_MENU_CHANGE_ID, 0, 0);
				p.closeInventory();
			}
			break;
		case 31:
			// Left click toggles pushback at once. Any other click asks for three numbers in chat.
			if (c.getType() == CrateType.BLOCK_CRATE) {
				if (e.isLeftClick()) {
					c.setPushback(!c.isPushback());
					this.plugin.getCrateManager().save(c);
					openCrate(p, c);
				} else {
					EditorUtils.tipType(p, "&7Type modifiers. Syntax: &a<x> <y> <z>");
					this.ge.startEdit(p, c, null, EditorType.CRATE_BLOCK_CHANGE_PUSH, 0, 0);
					p.closeInventory();
				}
			} else if (c.getType() == CrateType.MENU_CRATE) {
				EditorUtils.tipType(p, "&7Type a new number");
				this.ge.startEdit(p, c, null, EditorType.CRATE_MENU_CHANGE_COST, 0, 0);
				p.closeInventory();
			}
			break;
		case 32:
			if (c.getType() == CrateType.ITEM_CRATE) {
				cu = e.getCursor();
				if (cu == null || cu.getType() == Material.AIR)
					return;
				c.setKeyItem(cu.clone());
				e.setCursor(null);
				this.plugin.getCrateManager().save(c);
				openCrate(p, c);
			} else if (c.getType() == CrateType.BLOCK_CRATE) {
				// Middle click is tested first because it toggles the hologram. Left adds a line
				// through chat, and right removes the last line.
				if (e.getClick() == ClickType.MIDDLE) {
					c.setHolo(!c.isHolo());
					this.plugin.getCrateManager().save(c);
					openCrate(p, c);
				} else if (e.isLeftClick()) {
					EditorUtils.tipType(p, "&7Type a text for new line");
					this.ge.startEdit(p, c, null, EditorType.CRATE_BLOCK_CHANGE_HOLO, 0, 0);
					p.closeInventory();
				} else if (e.isRightClick() && c.getHoloText().size() > 0) {
					// The list is fetched, shortened by its last element and set back, so
					// right-clicking a two-line hologram leaves only the first line.
					list = c.getHoloText();
					list.remove(list.size() - 1);
					c.setHoloText(list);
					this.plugin.getCrateManager().save(c);
					openCrate(p, c);
				}
			} else if (c.getType() == CrateType.MENU_CRATE) {
				EditorUtils.tipType(p, "&7Type a slot number");
				this.ge.startEdit(p, c, null, EditorType.CRATE_MENU_CHANGE_SLOT, 0, 0);
				p.closeInventory();
			}
			break;
		case 40:
			// Slot 40 is the key for item and block crates and the icon for menu crates. An empty
			// cursor leaves both unchanged.
			cu = e.getCursor();
			if (cu == null || cu.getType() == Material.AIR)
				return;
			if (c.getType() != CrateType.MENU_CRATE) {
				c.setKeyItem(cu.clone());
				e.setCursor(null);
			} else {
				c.setMenuItem(cu.clone());
				e.setCursor(null);
			}
			this.plugin.getCrateManager().save(c);
			openCrate(p, c);
			break;
		case 35:
			// Shift-right is tested before left, so it clears the broadcast to an empty string
			// instead of opening the chat prompt.
			if (e.isShiftClick() && e.isRightClick()) {
				c.setBroadcast("");
				this.plugin.getCrateManager().save(c);
				openCrate(p, c);
			} else if (e.isLeftClick()) {
				EditorUtils.tipType(p, "&7Type new message. Placeholders: &a%prefix%&7, &a%p&7, &a%crate%&7, &a%reward%");
				this.ge.startEdit(p, c, null, EditorType.CRATE_CHANGE_BC, 0, 0);
				p.closeInventory();
			}
			break;
		case 43:
			openEffect(p, c);
			break;
		case 44:
			openRewards(p, c, 1);
			break;
		case 49:
			// Back returns to page 1 of the crate list, whatever page the player came from.
			open(p, 1);
			return;
		default:
			break;
		}
	}
	
	/**
	 * At LOWEST priority this handler runs before listeners at higher priorities, so the chat line
	 * is claimed for the editor early.
	 */
	@EventHandler(priority = EventPriority.LOWEST)
	public void onChat(AsyncPlayerChatEvent e) {
		Player p = e.getPlayer();
		// Only players with an open edit session are handled. Everyone else chats normally.
		if (!this.ge.isEdit(p)) {
			return;
		}
		// Colour codes written with '&' are turned into real colours first. Cases that need plain
		// ids or numbers strip them again, while names, broadcasts, hologram lines and commands
		// keep them.
		String msg = ChatColor.translateAlternateColorCodes('&', e.getMessage());
		Editor ed = this.ge.edit.get(p);
		// The session tells which field to change and holds the crate, the reward when there is
		// one, and the reward key.
		final EditorType type = ed.getType();
		final Crate c = ed.getCrate();
		// The message is cancelled before any checks, so even rejected input never appears in
		// public chat.
		e.setCancelled(true);
		int s;
		String[] sp;
		switch (type) {
		case CRATE_CREATE_NEW:
			// create() returns false when the id is taken. The session ends either way. The crate
			// is made and the list reopened in a task on the main thread, not in the shared save
			// and reopen task.
			final String fmsg = msg;
			(new BukkitRunnable() {
				public void run() {
					if (!CrateEditor.this.plugin.getCrateManager().create(fmsg)) {
						EditorUtils.errCustom(p, "&7Create with this id already exists!");
					} else {
						CrateEditor.this.open(p, 1);
					}
				}
			}).runTaskLater(this.plugin, 1L);
			this.ge.endEdit(p);
			return;
		case CRATE_CHANGE_TPL:
			// When a check fails, the case returns before endEdit. The session stays open and the
			// player's next chat line is tried again.
			msg = ChatColor.stripColor(msg);
			if (!this.plugin.getCrateManager().isTemplate(msg)) {
				EditorUtils.errCustom(p, "&7Template &c" + msg + " &7does not exists!");
				return;
			}
			// The template is checked with the text as typed but stored in lower case.
			c.setTemplate(msg.toLowerCase());
			break;
		case CRATE_CHANGE_NAME:
			c.setName(msg);
			break;
		case CRATE_CHANGE_CD:
			msg = ChatColor.stripColor(msg);
			// The cooldown must be a whole number, so "30" gives 30 seconds, while "30s" is
			// rejected and the session stays open.
			s = 0;
			try {
				s = Integer.parseInt(msg);
			} catch (NumberFormatException ex) {
				EditorUtils.errNum(p, false);
				return;
			}
			c.setCooldown(s);
			break;
		case CRATE_CHANGE_BC:
			c.setBroadcast(msg);
			break;
		case CRATE_CHANGE_NPC:
			// Parsed like the cooldown. The prompt offers -1 to disable, and any int is passed on.
			msg = ChatColor.stripColor(msg);
			s = 0;
			try {
				s = Integer.parseInt(msg);
			} catch (NumberFormatException ex) {
				EditorUtils.errNum(p, false);
				return;
			}
			c.setNpcId(s);
			break;
		case CRATE_BLOCK_CHANGE_LOC:
			msg = ChatColor.stripColor(msg);
			if (!msg.equalsIgnoreCase("set")) {
				EditorUtils.errCustom(p, "&7Type &cset &7to set the crate block.");
				return;
			}
			// With a null set only air counts as see-through, so this is the first solid block
			// within 100 blocks of sight. When nothing is hit, air comes back, which the next
			// check rejects.
			Block b = p.getTargetBlock(null, 100);
			if (b == null || b.getType() == Material.AIR) {
				EditorUtils.errCustom(p, "&7Invalid block. (air?)");
				return;
			}
			c.setBlockLocation(b.getLocation());
			break;
		case CRATE_BLOCK_CHANGE_PUSH:
			msg = ChatColor.stripColor(msg);
			// Exactly three space-separated numbers are needed. For example, "0.5 1 0" sets x to
			// 0.5, y to 1 and z to 0.
			sp = msg.split(" ");
			if (sp.length != 3) {
				EditorUtils.errCustom(p, "&7Follow the syntax: &c<x> <y> <z>");
				return;
			}
			double x = 0.0D;
			double y = 0.0D;
			double z = 0.0D;
			try {
				x = Double.parseDouble(sp[0]);
				y = Double.parseDouble(sp[1]);
				z = Double.parseDouble(sp[2]);
			} catch (NumberFormatException ex) {
				EditorUtils.errNum(p, true);
				return;
			}
			c.setPushX(x);
			c.setPushY(y);
			c.setPushZ(z);
			break;
		case CRATE_BLOCK_CHANGE_HOLO:
				// The new line, with colours, is added after the existing hologram lines.
				List<String> list = c.getHoloText();
				list.add(msg);
				c.setHoloText(list);
			break;
		case CRATE_MENU_CHANGE_ID:
			msg = ChatColor.stripColor(msg);
			// The menu id is checked against the menu manager and stored as typed, without
			// colours.
			if (!this.plugin.getMenuManager().isExist(msg)) {
				EditorUtils.errCustom(p, "&7Menu &c" + msg + " &7does not exists!");
				return;
			}
			c.setMenuID(msg);
			break;
		case CRATE_MENU_CHANGE_COST:
			msg = ChatColor.stripColor(msg);
			double s2 = 0;
			try {
				s2 = Double.parseDouble(msg);
			} catch (NumberFormatException ex) {
				EditorUtils.errNum(p, true);
				return;
			}
			c.setMenuCost(s2);
			break;
		case CRATE_MENU_CHANGE_SLOT:
			msg = ChatColor.stripColor(msg);
			s = 0;
			try {
				s = Integer.parseInt(msg);
			} catch (NumberFormatException ex) {
				EditorUtils.errNum(p, false);
				return;
			}
			c.setMenuSlot(s);
			break;
		case CRATE_BLOCK_EFFECT_CHANGE_PARTICLE:
			msg = ChatColor.stripColor(msg);
			// initEff creates the effect entry when the crate has none yet, so setting a particle
			// or sound on a missing effect works on the first try.
			CrateEffect ce = initEff(c, CrateEffectType.STATIC);
			ce.setEffect(msg);
			break;
		case CRATE_BLOCK_EFFECT_CHANGE_SOUND:
			msg = ChatColor.stripColor(msg);
			ce = initEff(c, CrateEffectType.STATIC);
			ce.setSound(msg);
			break;
		case CRATE_USE_EFFECT_CHANGE_PARTICLE:
			msg = ChatColor.stripColor(msg);
			ce = initEff(c, CrateEffectType.USE);
			ce.setEffect(msg);
			break;
		case CRATE_USE_EFFECT_CHANGE_SOUND:
			msg = ChatColor.stripColor(msg);
			ce = initEff(c, CrateEffectType.USE);
			ce.setSound(msg);
			break;
		case CRATE_OPEN_EFFECT_CHANGE_PARTICLE:
			msg = ChatColor.stripColor(msg);
			ce = initEff(c, CrateEffectType.OPEN);
			ce.setEffect(msg);
			break;
		case CRATE_OPEN_EFFECT_CHANGE_SOUND:
			msg = ChatColor.stripColor(msg);
			ce = initEff(c, CrateEffectType.OPEN);
			ce.setSound(msg);
			break;
		case CRATE_REWARD_CHANGE_NAME:
			// Reward cases act on the reward stored in the session by onRewardClick, not on the
			// crate.
			ed.getCrateReward().setName(msg);
			break;
		case CRATE_REWARD_CHANGE_CHANCE:
			msg = ChatColor.stripColor(msg);
			double d = 0.0D;
			try {
				d = Double.parseDouble(msg);
			} catch (NumberFormatException ex) {
				EditorUtils.errNum(p, true);
				return;
			}
			ed.getCrateReward().setChance(d);
			break;
		case CRATE_REWARD_CHANGE_CMD:
			// The command goes to the end of the list, which is where a right click in the reward
			// menu later removes from.
			ed.getCrateReward().getCmd().add(msg);
			break;
		default:
			break;
		}
		// Only reached after the input was accepted. Rejected input returned earlier with the
		// session still open.
		this.ge.endEdit(p);
		// The reward key passed to startEdit, kept so the reward editor can be reopened. It is 0
		// for the other sessions.
		final int id = ed.getIndex();
		(new BukkitRunnable() {
			public void run() {
				CrateEditor.this.plugin.getCrateManager().save(c);
				if (type.name().contains("_EFFECT_")) {
					CrateEditor.this.openEffect(p, c);
				} else if (type.name().contains("_REWARD_")) {
					CrateEditor.this.openReward(p, c, id);
				} else {
					CrateEditor.this.openCrate(p, c);
				}
			}
		}).runTaskLater(this.plugin, 1L);
	}
	
	private void openEffect(Player p, Crate c) {
		// The crate id in the title is how onEffectClick finds the crate again.
		Inventory inv = Bukkit.createInventory(null, 54, cfEdit + c.getId());
		ItemStack filler = new ItemStack(Material.BLACK_STAINED_GLASS_PANE);
		for (int i = 0; i < 9; i++) {
			inv.setItem(i, filler);
		}
		for (int i = 45; i < 54; i++) {
			inv.setItem(i, filler);
		}
		ItemStack ei;
		ei = new JItem(Material.ORANGE_STAINED_GLASS_PANE)
				.setName("&7[&6Back&7]")
				.build();
		inv.setItem(49, ei);
		
		// Three columns, one per effect kind: static at 10, 19, 28 and 37, use at 13, 22, 31 and
		// 40, and open at 16, 25, 34 and 43. Each step is nine slots, one row down.
		ei = new JItem(Material.BEACON)
				.setName("&b&lSTATIC EFFECTS")
				.addLore("&7This effect only appears for Block Crates.")
				.build();
		inv.setItem(10, ei);
		// A missing effect shows "None" for its type, particle and sound. Nothing is created until
		// one of its buttons is clicked.
		CrateEffect ce = c.getEffect(CrateEffectType.STATIC);
		String name = "None";
		String par = "None";
		String sound = "None";
		if (ce != null) {
			name = ce.getType().name();
			par = ce.getEffect();
			sound = ce.getSound();
		}
		ei = new JItem(Material.NAME_TAG)
				.setName("&6&lEFFECT TYPE")
				.addLore("&7Current: &f" + name)
				.addLore("&8&m                             ")
				.addLore("&6» &7Left-Click: &6Toggle")
				.build();
		inv.setItem(19, ei);
		ei = new JItem(Material.BLAZE_POWDER)
				.setName("&6&lPARTICLE TYPE")
				.addLore("&7Current: &f" + par)
				.addLore("&8&m                             ")
				.addLore("&6» &7Left-Click: &6Edit")
				.build();
		inv.setItem(28, ei);
		ei = new JItem(Material.MUSIC_DISC_MELLOHI)
				.setName("&6&lSOUND")
				.addLore("&7Current: &f" + sound)
				.addLore("&8&m                             ")
				.addLore("&6» &7Left-Click: &6Edit")
				.addLore("&6» &7Right-Click: &6Disable")
				.build();
		inv.setItem(37, ei);
		
		ei = new JItem(Material.REDSTONE)
				.setName("&c&lON-USE EFFECTS")
				.addLore("&7These effects will appears when use crate")
				.build();
		inv.setItem(13, ei);
		ce = c.getEffect(CrateEffectType.USE);
		name = "None";
		par = "None";
		sound = "None";
		if (ce != null) {
			name = ce.getType().name();
			par = ce.getEffect();
			sound = ce.getSound();
		}
		ei = new JItem(Material.NAME_TAG)
				.setName("&6&lEFFECT TYPE")
				.addLore("&7Current: &f" + name)
				.addLore("&8&m                             ")
				.addLore("&6» &7Left-Click: &6Toggle")
				.build();
		inv.setItem(22, ei);
		ei = new JItem(Material.BLAZE_POWDER)
				.setName("&6&lPARTICLE TYPE")
				.addLore("&7Current: &f" + par)
				.addLore("&8&m                             ")
				.addLore("&6» &7Left-Click: &6Edit")
				.build();
		inv.setItem(31, ei);
		ei = new JItem(Material.MUSIC_DISC_MELLOHI)
				.setName("&6&lSOUND")
				.addLore("&7Current: &f" + sound)
				.addLore("&8&m                             ")
				.addLore("&6» &7Left-Click: &6Edit")
				.addLore("&6» &7Right-Click: &6Disable")
				.build();
		inv.setItem(40, ei);
		
		ei = new JItem(Material.CHEST)
				.setName("&6&lOPEN EFFECTS")
				.addLore("&7These effects will appears when crate is opened.")
				.build();
		inv.setItem(16, ei);
		ce = c.getEffect(CrateEffectType.OPEN);
		name = "None";
		par = "None";
		sound = "None";
		if (ce != null) {
			name = ce.getType().name();
			par = ce.getEffect();
			sound = ce.getSound();
		}
		ei = new JItem(Material.NAME_TAG)
				.setName("&6&lEFFECT TYPE")
				.addLore("&7Current: &f" + name)
				.addLore("&8&m                             ")
				.addLore("&6» &7Left-Click: &6Toggle")
				.build();
		inv.setItem(25, ei);
		ei = new JItem(Material.BLAZE_POWDER)
				.setName("&6&lPARTICLE TYPE")
				.addLore("&7Current: &f" + par)
				.addLore("&8&m                             ")
				.addLore("&6» &7Left-Click: &6Edit")
				.build();
		inv.setItem(34, ei);
		ei = new JItem(Material.MUSIC_DISC_MELLOHI)
				.setName("&6&lSOUND")
				.addLore("&7Current: &f" + sound)
				.addLore("&8&m                             ")
				.addLore("&6» &7Left-Click: &6Edit")
				.addLore("&6» &7Right-Click: &6Disable")
				.build();
		inv.setItem(43, ei);
		
		p.openInventory(inv);
	}
	
	@EventHandler
	public void onEffectClick(InventoryClickEvent e) {
		if (!isEditorMenu(e, cfEdit)) {
			return;
		}
		// All clicks are cancelled here, the player's own inventory included, since this menu
		// takes no dropped items.
		e.setCancelled(true);
		if (e.getCurrentItem() == null || !e.getCurrentItem().hasItemMeta())
			return;
		Player p = (Player) e.getWhoClicked();
		// The raw slot keeps clicks in the player's inventory, at 54 and above, from matching any
		// case.
		int slot = e.getRawSlot();
		String id = ChatColor.stripColor(e.getInventory().getTitle().replace(cfEdit, ""));
		Crate c = this.plugin.getCrateManager().getCrateById(id);
		switch (slot) {
		case 19:
		{
			// initEff adds a SIMPLE effect when none exists, so the first click on a missing
			// effect both creates it and toggles its type before saving.
			CrateEffect ce = initEff(c, CrateEffectType.STATIC);
			ce.setType(ce.getType().toggle());
			this.plugin.getCrateManager().save(c);
			openEffect(p, c);
			break;
		}
		case 22:
		{
			CrateEffect ce = initEff(c, CrateEffectType.USE);
			ce.setType(ce.getType().toggle());
			this.plugin.getCrateManager().save(c);
			openEffect(p, c);
			break;
		}
		case 25:
		{
			CrateEffect ce = initEff(c, CrateEffectType.OPEN);
			ce.setType(ce.getType().toggle());
			this.plugin.getCrateManager().save(c);
			openEffect(p, c);
			break;
		}
		case 28:
			// Along with the prompt, the player is sent a list of the names in the Particle enum
			// to choose from.
			EditorUtils.tipType(p, "&7Type a particle name.");
			p.sendMessage("§a§lAVAILABLE TYPES: §2" + JUtils.getEnums(Particle.class, "§a", "§7"));
			this.ge.startEdit(p, c, null, EditorType.CRATE_BLOCK_EFFECT_CHANGE_PARTICLE, 0, 0);
			p.closeInventory();
			break;
		case 31:
			EditorUtils.tipType(p, "&7Type a particle name.");
			p.sendMessage("§a§lAVAILABLE TYPES: §2" + JUtils.getEnums(Particle.class, "§a", "§7"));
			this.ge.startEdit(p, c, null, EditorType.CRATE_USE_EFFECT_CHANGE_PARTICLE, 0, 0);
			p.closeInventory();
			break;
		case 34:
			EditorUtils.tipType(p, "&7Type a particle name.");
			p.sendMessage("§a§lAVAILABLE TYPES: §2" + JUtils.getEnums(Particle.class, "§a", "§7"));
			this.ge.startEdit(p, c, null, EditorType.CRATE_OPEN_EFFECT_CHANGE_PARTICLE, 0, 0);
			p.closeInventory();
			break;
		case 37:
			// Right click turns the sound off by storing "NONE". Any other click asks for a sound
			// name in chat.
			if (e.isRightClick()) {
				CrateEffect ce = initEff(c, CrateEffectType.STATIC);
				ce.setSound("NONE");
				this.plugin.getCrateManager().save(c);
				openEffect(p, c);
			} else {
				EditorUtils.tipType(p, "&7Type a sound name.");
				this.ge.startEdit(p, c, null, EditorType.CRATE_BLOCK_EFFECT_CHANGE_SOUND, 0, 0);
				p.closeInventory();
			}
			break;
		case 40:
			if (e.isRightClick()) {
				CrateEffect ce = initEff(c, CrateEffectType.USE);
				ce.setSound("NONE");
				this.plugin.getCrateManager().save(c);
				openEffect(p, c);
			} else {
				EditorUtils.tipType(p, "&7Type a sound name.");
				this.ge.startEdit(p, c, null, EditorType.CRATE_USE_EFFECT_CHANGE_SOUND, 0, 0);
				p.closeInventory();
			}
			break;
		case 43:
			if (e.isRightClick()) {
				CrateEffect ce = initEff(c, CrateEffectType.OPEN);
				ce.setSound("NONE");
				this.plugin.getCrateManager().save(c);
				openEffect(p, c);
			} else {
				EditorUtils.tipType(p, "&7Type new sound name.");
				this.ge.startEdit(p, c, null, EditorType.CRATE_OPEN_EFFECT_CHANGE_SOUND, 0, 0);
				p.closeInventory();
			}
			break;
		case 49:
			// Back returns to the crate's settings menu.
			openCrate(p, c);
			break;
		}
	}

	/**
	 * Lists a crate's rewards, 45 per page. The title is "<prefix><crate id>:<page>", which
	 * onRewardsClick splits on ':'. Crate ids containing ':' would break that parsing.
	 */
	public void openRewards(Player p, Crate c, int page) {
		if (page < 1) {
			page = 1;
        }
		// The rewards are taken from the map's values in the map's own order and split into pages
		// of 45, as in open().
		List<CrateReward> list = new ArrayList<CrateReward>(c.getRewards().values());
		int pages = JUtils.split(list, 45).size();
		if (pages < 1) {
			list = new ArrayList<CrateReward>();
		} else {
			list = JUtils.split(list, 45).get(page - 1);
		}
		// For example, crate "gold" on page 2 gives "[GCE]:Main gold:2".
		Inventory inv = Bukkit.createInventory(null, 54, crMain + c.getId() + ":" + page);
		ItemStack filler = new ItemStack(Material.BLACK_STAINED_GLASS_PANE);
		for (int i = 45; i < 54; i++) {
			inv.setItem(i, filler);
      	}
		int j = 0;
		ItemStack ei;
		for (CrateReward cr : list) {
			// The reward's preview is used as its icon, with the lore replaced by the reward's
			// name, chance and controls.
			ei = new JItem(cr.getOriginalPreview())
					.clearLore()
					.setName("&6Reward #" + cr.getId())
					.addLore("&7Name: &f" + cr.getName())
					.addLore("&7Chance: &f" + cr.getChance() + "%")
					.addLore("&8&m                             ")
					.addLore("&6» &7Left-Click: &6Edit")
					.addLore("&6» &7Right-Click: &6Delete (no undo)")
					.build();
			// The reward's map key is stored on the icon with GUIUtils.setPage, and onRewardsClick
			// reads it back with getPage.
			inv.setItem(j++, GUIUtils.setPage(ei, cr.getId()));
		}
		if (page < pages) {
			ei = new JItem(Material.ARROW)
					.setName("&aNext Page »")
					.build();
			inv.setItem(53, ei);
		}
		if (page > 1) {
			ei = new JItem(Material.ARROW)
					.setName("&c« Previous Page")
					.build();
			inv.setItem(45, ei);
		}
		ei = new JItem(Material.LIME_STAINED_GLASS_PANE)
				.setName("&7[&aCreate Reward&7]")
				.build();
		inv.setItem(51, ei);
		ei = new JItem(Material.YELLOW_STAINED_GLASS_PANE)
				.setName("&7[&eBack&7]")
				.build();
		inv.setItem(49, ei);
		p.openInventory(inv);
	}
	
	@EventHandler
	public void onRewardsClick(InventoryClickEvent e) {
		if (!isEditorMenu(e, crMain)) {
			return;
		}
		// Every click is cancelled, since the reward list takes no items.
		e.setCancelled(true);
		ItemStack item = e.getCurrentItem();
		if (item == null || !item.hasItemMeta())
			return;
		Player p = (Player) e.getWhoClicked();
		int slot = e.getRawSlot();
		// The text before the ':' is the crate id, so "[GCE]:Main gold:2" gives "gold".
		String id = e.getInventory().getTitle().replace(crMain, "").split(":")[0];
		Crate c = this.plugin.getCrateManager().getCrateById(id);
		if (slot < 45) {
			// The reward key read back from the icon's tag, as set in openRewards.
			int i = GUIUtils.getPage(item);
			if (e.isLeftClick()) {
				openReward(p, c, i);
			} else if (e.isRightClick()) {
				// Removes by map key, which is why the key is boxed. The list then reopens at page 1.
				c.getRewards().remove(Integer.valueOf(i));
				this.plugin.getCrateManager().save(c);
				openRewards(p, c, 1);
			}
			return;
		}
		// The text after the ':' is the current page, so the same title gives 2.
		int page = Integer.parseInt(e.getInventory().getTitle().replace(crMain, "").split(":")[1]);
		if (slot == 53) {
			openRewards(p, c, page + 1);
		} else if (slot == 45) {
			openRewards(p, c, page - 1);
		} else if (slot == 51) {
			// The new reward's key is the first one from the current map size up that no reward holds.
			// For example, with keys 0-2 the new key is 3; with keys 1 and 2 it is 3 as well.
			CrateReward cr = new CrateReward(c);
			c.getRewards().put(cr.getId(), cr);
			this.plugin.getCrateManager().save(c);
			// The list is redrawn on the same page, so the player stays where they were after
			// adding a reward.
			openRewards(p, c, page);
		} else if (slot == 49) {
			openCrate(p, c);
		}
		return;
	}

	/**
	 * Opens the editor for reward k. The title ends in ":<k>", which onRewardClick parses to find
	 * the reward again.
	 */
	private void openReward(Player p, Crate crate, int k) {
		// For example, reward 3 of crate "gold" gives "[GCE]:Edit gold:3".
		Inventory inv = Bukkit.createInventory(null, 54, crEdit + crate.getId() + ":" + k);
		ItemStack filler = new ItemStack(Material.BLACK_STAINED_GLASS_PANE);
		for (int i = 0; i < 9; i++) {
			inv.setItem(i, filler);
		}
		for (int i = 45; i < 54; i++) {
			inv.setItem(i, filler);
		}
		// The reward is looked up by its map key, the same key stored on the icon in the reward
		// list.
		CrateReward cr = crate.getRewards().get(k);
		
		ItemStack ei = new JItem(Material.NAME_TAG)
				.setName("&6&lREWARD NAME")
				.addLore("&7Current: &f" + cr.getName())
				.addLore("&8&m                             ")
				.addLore("&6» &7Left-Click: &6Edit")
				.build();
		inv.setItem(20, ei);
		
		// A barrier stands in when there is no item. Otherwise the item itself is shown with the
		// controls added to its lore.
		if (!cr.hasItem()) {
			ei = new JItem(Material.BARRIER)
					.setName("&6&lREWARD ITEM")
					.addLore("&7Current: &fNo Item.")
					.addLore("&8&m                             ")
					.addLore("&6» &7Drag&Drop: &6Replace")
					.build();
		} else {
			ItemStack i = cr.getItem();
			ei = new JItem(i)
					.setName("&6&lREWARD ITEM")
					.addLore("&7Current: &f" + i.getType().name())
					.addLore("&c&o* Note: &7&oItem meta not displayed here.")
					.addLore("&8&m                             ")
					.addLore("&6» &7Drag & Drop: &6Replace")
					.addLore("&6» &7Shift+Right: &6Delete")
					.addLore("&6» &7Middle-Click: &6Get Item")
					.build();
		}
		inv.setItem(21, ei);
		
		JItem cmds = new JItem(Material.COMMAND_BLOCK)
				.setName("&6&lREWARD COMMANDS")
				.addLore("&7Current:");
		// The commands are listed in the order they run in the list. An empty list shows a single
		// placeholder line.
		if (!cr.getCmd().isEmpty()) {
			for (String c : cr.getCmd()) {
				cmds.addLore("&f- " + c);
			}
		} else {
			cmds.addLore("&c* No Commands *");
		}
		ei = cmds
				.addLore("&8&m                             ")
				.addLore("&6» &7Left-Click: &6Add")
				.addLore("&6» &7Right-Click: &6Remove")
				.build();
		inv.setItem(22, ei);
		
		if (!cr.hasPreview()) {
			ei = new JItem(Material.BARRIER)
					.setName("&6&lREWARD PREVIEW")
					.addLore("&7Current: &fNo Item.")
					.addLore("&8&m                             ")
					.addLore("&6» &7Drag&Drop: &6Replace")
					.build();
		} else {
			ItemStack i = cr.getOriginalPreview();
			ei = new JItem(i)
					.setName("&6&lREWARD PREVIEW")
					.addLore("&7Current: &f" + i.getType().name())
					.addLore("&c&o* Note: &7&oItem meta not displayed here.")
					.addLore("&8&m                             ")
					.addLore("&6» &7Drag & Drop: &6Replace")
					.addLore("&6» &7Shift+Right: &6Delete")
					.addLore("&6» &7Middle-Click: &6Get Item")
					.build();
		}
		inv.setItem(23, ei);
		
		ei = new JItem(Material.REDSTONE)
				.setName("&6&lREWARD CHANCE")
				.addLore("&7Current: &f" + cr.getChance() + "%")
				.addLore("&8&m                             ")
				.addLore("&6» &7Left-Click: &6Edit")
				.build();
		inv.setItem(24, ei);
		
		ei = new JItem(Material.ORANGE_STAINED_GLASS_PANE)
				.setName("&7[&6Back&7]")
				.build();
		inv.setItem(49, ei);
		
		p.openInventory(inv);
	}
	
	/**
	 * As in the crate menu, clicks in the player's own inventory, but for shift-clicks, are allowed
	 * so that items can be carried onto slots 21 and 23.
	 */
	@EventHandler
	public void onRewardClick(InventoryClickEvent e) {
		if (!isEditorMenu(e, crEdit)) {
			return;
		}
		// Same click rules as onCrateClick: plain clicks in the player's own inventory go through,
		// and everything else is cancelled.
		int slot = e.getRawSlot();
		if (slot >= e.getInventory().getSize() && !e.isShiftClick()) {
			e.setCancelled(false);
		} else {
			e.setCancelled(true);
		}
		if (e.getCurrentItem() == null || !e.getCurrentItem().hasItemMeta())
			return;
		Player p = (Player) e.getWhoClicked();
		// The crate id and reward key both come from the title, so "[GCE]:Edit gold:3" gives
		// "gold" and 3.
		String id = e.getInventory().getTitle().replace(crEdit, "").split(":")[0];
		Crate c = this.plugin.getCrateManager().getCrateById(id);
		int rewardId = Integer.parseInt(e.getInventory().getTitle().replace(crEdit, "").split(":")[1]);
		CrateReward cr = c.getRewards().get(rewardId);
		ItemStack cu;
		switch (slot) {
		case 20:
			EditorUtils.tipType(p, "&7Type a new name");
			// The reward and its key go into the session so onChat can change this reward and then
			// reopen this menu.
			this.ge.startEdit(p, c, cr, EditorType.CRATE_REWARD_CHANGE_NAME, rewardId, 0);
			p.closeInventory();
			return;
		case 21:
			// Shift-right clears the item. Middle click gives the player the stored item and
			// returns without saving. Any other click stores the cursor item, and with an empty
			// cursor it only saves and redraws.
			if (e.isShiftClick() && e.isRightClick()) {
				cr.setItem(null);
			} else {
				if (e.getClick() == ClickType.MIDDLE) {
					if (cr.hasItem()) {
						JUtils.addItem(p, cr.getItem());
					}
					return;
				}
				cu = e.getCursor();
				if (cu != null && cu.getType() != Material.AIR) {
					cr.setItem(cu);
					e.setCursor(null);
				}
			}
			this.plugin.getCrateManager().save(c);
			openReward(p, c, rewardId);
			return;
		case 22:
			// Right click removes the last command, if there is one, then saves and redraws. Any
			// other click asks for a new command in chat.
			if (e.isRightClick()) {
				if (!cr.getCmd().isEmpty()) {
					cr.getCmd().remove(cr.getCmd().size() - 1);
				}
				this.plugin.getCrateManager().save(c);
				openReward(p, c, rewardId);
			} else {
				EditorUtils.tipType(p, "&7Type a new command. Use &a%p &7for a player name.");
				this.ge.startEdit(p, c, cr, EditorType.CRATE_REWARD_CHANGE_CMD, rewardId, 0);
				p.closeInventory();
			}
			return;
		case 23:
			if (e.isShiftClick() && e.isRightClick()) {
				// Works like slot 21 but for the preview. Middle click hands out the preview item
				// as stored.
				cr.setPreview(null);
			} else {
				if (e.getClick() == ClickType.MIDDLE) {
					if (cr.hasPreview()) {
						JUtils.addItem(p, cr.getOriginalPreview());
					}
					return;
				}
				cu = e.getCursor();
				if (cu != null && cu.getType() != Material.AIR) {
					cr.setPreview(cu);
					e.setCursor(null);
				}
			}
			this.plugin.getCrateManager().save(c);
			openReward(p, c, rewardId);
			return;
		case 24:
			EditorUtils.tipType(p, "&7Type new chance.");
			this.ge.startEdit(p, c, cr, EditorType.CRATE_REWARD_CHANGE_CHANCE, rewardId, 0);
			p.closeInventory();
			return;
		case 49:
			// Back returns to page 1 of the reward list.
			openRewards(p, c, 1);
			return;
		}
	}
	
	/**
	 * Picks the icon for the crate list. Item and menu crates use their stored item, and block
	 * crates use the material of their block. A block crate with no location shows bedrock, and
	 * any other missing or air item falls back to a chest.
	 */
	private ItemStack getCrateItemByType(Crate c) {
		ItemStack item = null;
		// Any type not named below leaves item null, and the null check after the switch then
		// falls back to a chest.
		switch (c.getType()) {
		case ITEM_CRATE:
			item = c.getItem();
			break;
		case BLOCK_CRATE:
			if (c.getBlockLocation() == null)
				return new ItemStack(Material.BEDROCK);
			Block b = c.getBlockLocation().getBlock();
			if (b != null) {
				// Only the block's material is used, so the icon changes when the block at the
				// crate location changes.
				item = new ItemStack(b.getType());
			}
			break;
		case MENU_CRATE:
			item = c.getMenuItem();
			break;
		}
		if (item == null || item.getType() == Material.AIR) {
			item = new ItemStack(Material.CHEST);
		}
		return item;
	}
	
	/**
	 * Returns the crate's effect of the given kind. When the crate has none, it makes a SIMPLE
	 * effect with particle and sound both "NONE" and puts it in the crate's effect map, so the
	 * next save writes it out. The handlers call this before every change to an effect.
	 */
	private CrateEffect initEff(Crate c, CrateEffectType e) {
		CrateEffect ce = c.getEffect(e);
		if (ce == null) {
			ce = new CrateEffect(SEffectType.SIMPLE, "NONE", "NONE");
			c.getEffects().put(e, ce);
		}
		return ce;
	}
}
