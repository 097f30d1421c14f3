/*
 * Opens every kind of crate through simulated player actions on one in-JVM server and checks what
 * players end up holding. Each crate from the helper has a diamond reward and a console-command
 * reward, so several checks accept either outcome. Tests use new players and crate ids because the
 * server is shared. Method ordering only pushes the stop test to the end, since it shuts that
 * server down.
 */
package su.quanezo.goldencrates.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import com.gmail.filoghost.holographicdisplays.api.HologramsAPI;

import su.quanezo.goldencrates.Play;
import su.quanezo.goldencrates.manager.objects.Crate;
import su.quanezo.goldencrates.manager.objects.CrateEffect;
import su.quanezo.goldencrates.manager.objects.CrateReward;
import su.quanezo.goldencrates.manager.types.CrateEffectType;
import su.quanezo.goldencrates.manager.types.CrateType;
import su.quanezo.goldencrates.manager.types.SEffectType;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class OpenCrateTest {

	@TempDir
	static Path dir;
	static Play play;
	static CrateManager cm;
	/**
	 * The tests expect one of these to be taken as a key when a crate with the key requirement
	 * opens.
	 */
	static final ItemStack KEY = new ItemStack(Material.TRIPWIRE_HOOK);
	static final ItemStack CHEST = new ItemStack(Material.CHEST);
	static final ItemStack DIAMOND = new ItemStack(Material.DIAMOND);

	@BeforeAll
	static void start() throws Exception {
		play = new Play(dir.toFile());
		cm = play.plugin().getCrateManager();
		play.lines("join Ann");
	}

	// A crate with a diamond reward and a console command reward.
	private static Crate crate(String id, CrateType type, String template) {
		cm.create(id);
		Crate c = cm.getCrateById(id);
		c.setType(type);
		c.setTemplate(template);
		CrateReward item = new CrateReward(c);
		item.setItem(DIAMOND);
		c.getRewards().put(item.getId(), item);
		CrateReward cmd = new CrateReward(c);
		cmd.getCmd().add("say %p won");
		c.getRewards().put(cmd.getId(), cmd);
		return c;
	}

	private static Location at(int x, int y, int z) {
		// Places a chest so that the block crate has a real block at its location.
		play.lines("block " + x + " " + y + " " + z + " CHEST");
		return play.player("Ann").getWorld().getBlockAt(x, y, z).getLocation();
	}

	@Test
	void blockCrateRollsWithKey() {
		Crate c = crate("blk", CrateType.BLOCK_CRATE, "default");
		c.setKeyNeed(true);
		c.setBlockLocation(at(1, 64, 1));
		c.getEffects().put(CrateEffectType.OPEN, new CrateEffect(SEffectType.SIMPLE, "FLAME", "NONE"));
		cm.save(c);
		play.lines("join Cid", "give Cid TRIPWIRE_HOOK 2");
		// The first use starts the roll menu, printed as Opening....
		assertTrue(play.lines("interact Cid 1 64 1").contains("[Cid opens] Opening..."));
		// A second use and a click during the roll print nothing and leave the cursor empty, so
		// nothing can be taken out of the roll menu.
		assertEquals("", play.lines("interact Cid 1 64 1", "click Cid 0"));
		assertNull(play.player("Cid").getItemOnCursor());
		String out = play.lines("tick 100");
		// After 100 ticks the roll has closed its menu, and the OPEN effect has played 50 FLAME
		// particles.
		assertTrue(out.contains("[Cid closes] Opening...") && out.contains("[particles] FLAME x50"), out);
		assertTrue(play.count("Cid", DIAMOND) == 1 || out.contains("[CONSOLE runs] /say Cid won"), out);
		// Cid was given two hooks and one was used up.
		assertEquals(1, play.count("Cid", KEY));
	}

	@Test
	void itemCrateOpensFromHand() {
		crate("itm", CrateType.ITEM_CRATE, "default");
		// Interact with no coordinates means no block is clicked. The crate opens from the chests
		// held in hand.
		String out = play.lines("join Dan", "give Dan CHEST 2", "interact Dan", "tick 100");
		assertTrue(out.contains("[Dan opens] Opening..."), out);
		// One of the two chests is used up by the opening.
		assertEquals(1, play.count("Dan", CHEST));
		assertTrue(play.count("Dan", DIAMOND) == 1 || out.contains("[CONSOLE runs] /say Dan won"), out);
	}

	@Test
	void menuCrateOpensFromIconWithMinMaxAtOnce() {
		Crate c = crate("mnu", CrateType.MENU_CRATE, "NONE");
		// With the command reward gone and min and max both 2, the two picks can only be diamonds,
		// so the count is exactly 2.
		c.getRewards().remove(1);
		c.setMenuSlot(10);
		c.setMinRewards(2);
		c.setMaxRewards(2);
		cm.save(c);
		assertTrue(play.lines("join Eve", "cmd Eve crates menu nope").contains("[to Eve] [Crates] Menu nope does not exist!"));
		play.lines("cmd Eve crates menu default");
		// The crate's icon sits at the menu slot set above, as a chest.
		assertEquals(Material.CHEST, play.player("Eve").getOpenInventory().getItem(10).getType());
		play.lines("click Eve 10");
		assertEquals(2, play.count("Eve", DIAMOND));
	}

	@Test
	void refusesWithoutKeyAndPushesBack() {
		Crate c = crate("psh", CrateType.BLOCK_CRATE, "NONE");
		c.setKeyNeed(true);
		c.setPushback(true);
		c.setBlockLocation(at(3, 64, 3));
		cm.save(c);
		String out = play.lines("join Fay", "interact Fay 3 64 3");
		assertTrue(out.contains("[to Fay] [Crates] You need a key to open this crate!"), out);
		// The stub's facing is (0, 0, 1). Pushed the other way it gives z −1 and x −0.00, which is
		// negated zero, plus 0.5 upward.
		assertTrue(out.contains("[velocity of Fay] -0.00 0.50 -1.00"), out);
		assertEquals(0, play.count("Fay", DIAMOND));
	}

	@Test
	void refusesWithinCooldown() {
		Crate c = crate("cd", CrateType.ITEM_CRATE, "NONE");
		c.getRewards().remove(1);
		c.setItem(new ItemStack(Material.EMERALD));
		// With a 60-second cooldown the second use is refused. Only one emerald is used and only
		// one diamond is won.
		c.setCooldown(60);
		cm.save(c);
		play.lines("join Gus", "give Gus EMERALD 2", "interact Gus");
		String out = play.lines("interact Gus");
		assertTrue(out.contains("[to Gus] [Crates] You must wait 60 sec. to open this crate again."), out);
		assertEquals(1, play.count("Gus", new ItemStack(Material.EMERALD)));
		assertEquals(1, play.count("Gus", DIAMOND));
		// The stored cooldown end must lie in the future, in epoch milliseconds.
		assertTrue(play.plugin().getUserManager().getOrLoadUser(play.player("Gus")).getCooldowns().get("cd") > System.currentTimeMillis());
	}

	@Test
	void picksByChance() {
		Crate c = new Crate("w");
		// The weights add up to 100, so in 4000 picks id 2 should come out about 75% of the time,
		// around 3000. The 2800 to 3200 window is about ±7 standard deviations, since
		// sqrt(4000·0.75·0.25) ≈ 27. Id 0, with weight 0, must never come out.
		double[] chances = {0, 25, 75};
		for (double d : chances) {
			CrateReward cr = new CrateReward(c);
			cr.setChance(d);
			c.getRewards().put(cr.getId(), cr);
		}
		int[] n = new int[3];
		for (int i = 0; i < 4000; i++) {
			// Reward ids 0, 1 and 2 double as indexes into n.
			n[c.getRandom().getId()]++;
		}
		assertEquals(0, n[0]);
		assertTrue(n[2] > 2800 && n[2] < 3200, n[2] + " of 4000");
	}

	@Test
	void makesAndRemovesHologram() {
		Crate c = crate("holo", CrateType.BLOCK_CRATE, "NONE");
		c.setBlockLocation(at(7, 64, 7));
		c.setHolo(true);
		c.getHoloText().add("&eHolo");
		cm.save(c);
		// Saving a block crate with a hologram enabled registers exactly one hologram for the
		// plug-in.
		assertEquals(1, HologramsAPI.getHolograms(play.plugin()).size());
		cm.delete(c);
		assertTrue(HologramsAPI.getHolograms(play.plugin()).isEmpty());
	}

	@Test
	@Order(Integer.MAX_VALUE)
	void stopDuringRollGivesBack() {
		Crate c = crate("stp", CrateType.ITEM_CRATE, "default");
		c.setKeyNeed(true);
		c.setItem(new ItemStack(Material.GOLD_INGOT));
		cm.save(c);
		play.lines("join Hal", "give Hal TRIPWIRE_HOOK", "give Hal GOLD_INGOT", "interact Hal", "tick 10");
		// Ten ticks into the roll, both the crate item and the key have been taken.
		assertEquals(0, play.count("Hal", c.getItem()) + play.count("Hal", KEY));
		play.lines("stop");
		// Disabling the plug-in mid-roll gives back both the item and the key and hands out no
		// reward.
		assertEquals(1, play.count("Hal", c.getItem()));
		assertEquals(1, play.count("Hal", KEY));
		assertFalse(play.count("Hal", DIAMOND) > 0);
	}
}
