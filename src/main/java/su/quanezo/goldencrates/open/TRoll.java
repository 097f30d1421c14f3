/*
 * Runs one player's crate roll as a repeating task. open() shows the template's inventory and
 * schedules run(), which counts calls in time and slows the reel by skipping more calls as time
 * nears the template's end value. Each roll step repaints the decoration and plays the sound. On
 * calls divisible by the roll interval, it also pushes a random reward preview, tagged with its
 * reward id, into the reward slots. finish() reads the id back from the win slot and grants that
 * reward, while forceStop() returns the crate item and key instead.
 */
package su.quanezo.goldencrates.open;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

import su.jupiter44.jcore.gui.GUIUtils;
import su.jupiter44.jcore.utils.MsgUT;
import su.quanezo.goldencrates.GoldenCrates;
import su.quanezo.goldencrates.manager.objects.Crate;
import su.quanezo.goldencrates.manager.objects.CrateReward;
import su.quanezo.goldencrates.manager.types.CrateEffectType;
import su.quanezo.goldencrates.manager.types.CrateType;

public class TRoll extends BukkitRunnable {
	
	private GoldenCrates plugin;
	private Player p;
	private Crate c;
	private Template t;
	
	private int time;
	private Inventory inv;
	
	public TRoll(GoldenCrates plugin, Player p, Crate c, Template t) {
		this.plugin = plugin;
		this.p = p;
		this.c = c;
		this.t = t;
		this.time = 0;
	}
	
	public void open() {
		this.inv = this.t.build();	
		p.openInventory(inv);
		this.runTaskTimer(plugin, 0, t.getTickTime());
	}
	
	public void run() {
		time++;
		// With an end of 100, calls 1–33 roll every call, 34–55 every 3rd, 56–66 every 5th and
		// 67–80 every 7th, then 81–99 hold still and call 100 finishes.
		if (time > t.getTimeEnd() - 20) {
			if (time >= t.getTimeEnd()) {
				finish();
			}
			return;
		}
		if (time > t.getTimeEnd() * 0.66) {
			if (time % 7 != 0) return;
		}
		else if (time > t.getTimeEnd() * 0.55) {
			if (time % 5 != 0) return;
		}
		else if (time > t.getTimeEnd() * 0.33) {
			if (time % 3 != 0) return;
		}
		
		rollDown();
	}
	
	private void rollDown() {
		if (this.p == null) {
			this.cancel();
			return;
		}	
		
		t.update(inv);
		MsgUT.sound(t.getRollSound(), p);
		
		if (time % t.getTimeRoll() != 0) return;
		
		CrateReward cr = c.getRandom();
		
		ItemStack preview = cr.getChancePreview();
		preview = GUIUtils.setPage(preview, cr.getId());
		
		if (t.getRewardSlots().length != 1) {
			// Walks backwards so each slot copies its predecessor before that one is overwritten;
			// the last slot's item drops off and slot 0 gets the new preview.
			for (int i = t.getRewardSlots().length - 1; i > -1; i--) {
				int slot = t.getRewardSlots()[i];
				if (i == 0) {
					inv.setItem(slot, preview);
				}
				else {
					int slot2 = t.getRewardSlots()[i-1];
					inv.setItem(slot, inv.getItem(slot2));
				}
			}
		}
		else {
			int slot =  t.getRewardSlots()[0];
			inv.setItem(slot, preview);
		}
		// Reopens the roll view if the player has closed it.
		if (inv.getViewers().isEmpty()) {
			p.openInventory(inv);
		}
	}
	
	public void forceStop() {
		if (p == null) return;
		this.cancel();
		if (c.getType() == CrateType.ITEM_CRATE) plugin.getCrateManager().giveCrate(p, c, 1);
		if (c.isKeyNeed()) plugin.getCrateManager().giveKey(p, c, 1);
		p.closeInventory();
		plugin.getCrateManager().endRoll(p);
	}
	
	@SuppressWarnings("deprecation")
	public void finish() {
		this.cancel();

		ItemStack win = inv.getItem(t.getWinSlot());
		// The reward id stored by setPage in rollDown identifies the winning reward.
		int id = GUIUtils.getPage(win);
		CrateReward cr = c.getRewards().get(id);
		
		p.closeInventory();
		plugin.getCrateManager().endRoll(p);
		cr.giveReward(p, c);
		c.playEffect(p.getLocation(), CrateEffectType.OPEN);
	}
}
