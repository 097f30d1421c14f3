/*
 * Holds one roll layout: the decorative GUI content plus the timing, sound and slot settings that
 * the roll task reads, with seconds converted to ticks in the constructor. build() gets the
 * inventory and paints it, and update() repaints it on each roll step, recoloring rainbow items.
 */
package su.quanezo.goldencrates.open;

import java.util.LinkedHashMap;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

import su.jupiter44.jcore.gui.GUI;
import su.jupiter44.jcore.gui.GUIItem;
import su.jupiter44.jcore.utils.RandUT;
import su.quanezo.goldencrates.GoldenCrates;
import su.quanezo.goldencrates.manager.types.GItemType;

public class Template extends GUI<GoldenCrates, GItemType> {
	
	private String id;
	private int time_tick;
	private double time_roll;
	private double time_end;
	private String roll_sound;
	private int[] rew_slots;
	private int win_slot;
	
	public Template(GoldenCrates plugin, String id, String title, int size, LinkedHashMap<String, GUIItem> items,
			int time_tick, double time_roll, double time_end, String roll_sound, int[] rew_slots, int win_slot) {	
		super(plugin, GItemType.class, title, size, items);
		this.id = id.toLowerCase();
		this.time_tick = time_tick;
		// The roll interval rounds up to whole ticks, so 0.25 s gives 5, while the end time is
		// scaled by 20 without rounding, so 4.5 s gives 90.
		this.time_roll = Math.ceil(20 * time_roll);
		this.time_end = time_end * 20;
		this.roll_sound = roll_sound;
		this.rew_slots = rew_slots;
		this.win_slot = win_slot;
	}
	
	public Inventory build() {
		Inventory inv = this.getInventory();
		this.update(inv);
		return inv;
	}
	
	public void open(Player p) {
		
	}
	
	@SuppressWarnings("deprecation")
	public void update(Inventory inv) {
		for (GUIItem gi : this.getContent().values()) {
			ItemStack item = gi.getItem();
			// RAINBOW_SYNC picks one color per item so all its slots match, while RAINBOW below
			// recolors before each slot is written.
			if (gi.getType() == GItemType.RAINBOW_SYNC) {
				item.setType(RandUT.getRandomColored(item.getType()));
			}
			
			for (int slot : gi.getSlots()) {
				if (gi.getType() == GItemType.RAINBOW) {
					item.setType(RandUT.getRandomColored(item.getType()));
				}
				
				inv.setItem(slot, item);
			}
		}
	}
	
	public String		getId			() 		{ return id;			}
	public int 			getTickTime		() 		{ return time_tick; 	}
	public double 		getTimeRoll		() 		{ return time_roll; 	}
	public double 		getTimeEnd		() 		{ return time_end; 		}
	public String		getRollSound	() 		{ return roll_sound;	}
	public int[] 		getRewardSlots	() 		{ return rew_slots;		}
	public int			getWinSlot		() 		{ return win_slot;		}

}
