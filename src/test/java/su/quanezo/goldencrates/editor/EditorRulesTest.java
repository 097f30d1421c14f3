/*
 * Checks the rules of the in-game crate editor on one in-JVM server that every test shares. Tests
 * set up crates straight through the crate manager, then drive the editor with click and chat
 * lines from the operator Ann and check the crate objects and files. The state carries over
 * between tests, so each test uses its own crate ids. The paging test deletes the crates it adds,
 * so the list size other tests see stays small.
 */
package su.quanezo.goldencrates.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import su.quanezo.goldencrates.Play;
import su.quanezo.goldencrates.manager.CrateManager;
import su.quanezo.goldencrates.manager.objects.Crate;
import su.quanezo.goldencrates.manager.objects.CrateReward;

class EditorRulesTest {

	@TempDir
	static Path dir;
	static Play play;
	static CrateManager cm;

	@BeforeAll
	static void start() throws Exception {
		play = new Play(dir.toFile());
		cm = play.plugin().getCrateManager();
		// The op flag makes Ann an operator, so she passes the editor's permission check where Bob
		// fails.
		play.lines("join Ann op");
	}

	// Opens the editor at the crate's settings.
	private static void edit(String id) {
		// Opens the crate list, then clicks the slot of the icon carrying the crate id. If the
		// icon is missing, slotOf gives -1 and that click goes to slot -1.
		play.lines("cmd Ann crates editor");
		play.lines("click Ann " + play.slotOf("Ann", id));
	}

	@Test
	void refusesEditorToConsoleAndPlainPlayers() {
		assertTrue(play.lines("console crates editor").contains("[to CONSOLE] This command is for players only."));
		String out = play.lines("join Bob", "cmd Bob crates editor");
		assertTrue(out.contains("[to Bob] You don't have permission to do that."), out);
		// A refused player must be left with no menu open at all.
		assertNull(play.player("Bob").getOpenInventory());
	}

	@Test
	void refusesTakenId() {
		// create returns true only when the id was free and the crate was made.
		assertTrue(cm.create("dup"));
		int crates = cm.getCrates().size();
		// DUP differs from the existing dup only in case, yet it is refused, so ids are compared
		// without regard to case. The crate count stays the same.
		String out = play.lines("cmd Ann crates editor", "click Ann 51", "chat Ann DUP", "tick");
		assertTrue(out.contains("Create with this id already exists!"), out);
		assertEquals(crates, cm.getCrates().size());
		// Plain chat is printed again, so the refused id ended the chat-input session and chat is
		// no longer taken as input.
		assertTrue(play.lines("chat Ann hi").contains("<Ann> hi"));
	}

	@Test
	void keepsSessionOnBadInput() {
		cm.create("num");
		Crate c = cm.getCrateById("num");
		edit("num");
		// Slot 15 asks for the cooldown. The bad answer is refused, but the session stays open, so
		// the next chat line sets 30.
		String out = play.lines("click Ann 15", "chat Ann abc");
		assertTrue(out.contains("Invalid number!"), out);
		assertEquals(0, c.getCooldown());
		play.lines("chat Ann 30", "tick");
		assertEquals(30, c.getCooldown());
		edit("num");
		// The right-click on slot 31 starts push input. After "1 2" push X reads 1.0. The three
		// words "a b c" do not change it, and the session keeps listening for the next line.
		play.lines("click Ann 31 right", "chat Ann 1 2", "chat Ann a b c");
		assertEquals(1.0, c.getPushX());
		// Slot 13 asks for the template. The unknown name nope leaves default in place, and
		// DEFAULT is accepted whatever its case.
		play.lines("chat Ann 0.5 1 2", "click Ann 13", "chat Ann nope");
		assertEquals(0.5, c.getPushX());
		assertEquals("default", c.getTemplate());
		play.lines("chat Ann DEFAULT", "tick");
		assertTrue(play.lines("chat Ann hi").contains("<Ann> hi"));
	}

	@Test
	void deletesRewardAndCrate() {
		cm.create("gone");
		Crate c = cm.getCrateById("gone");
		edit("gone");
		// Slot 44 opens the rewards and each 51 adds one reward, making ids 0 and 1. The
		// right-click on slot 0 deletes reward 0 and leaves only id 1.
		play.lines("click Ann 44", "click Ann 51", "click Ann 51", "click Ann 0 right");
		assertEquals("[1]", c.getRewards().keySet().toString());
		CrateReward kept = c.getRewards().get(1);
		play.lines("click Ann 51");
		// The next reward gets id 2, not the freed 0. The kept reward is the same object, so
		// deleting does not renumber or rebuild the others.
		assertEquals("[1, 2]", c.getRewards().keySet().toString());
		assertSame(kept, c.getRewards().get(1));
		File file = new File(dir.toFile(), "plugins/Crates/crates/gone.yml");
		assertTrue(file.exists());
		// Two clicks on 49 lead back to the crate list. A shift-right-click on the crate's icon
		// there removes the crate and its YAML file.
		play.lines("click Ann 49", "click Ann 49");
		play.lines("click Ann " + play.slotOf("Ann", "gone") + " shift_right");
		assertNull(cm.getCrateById("gone"));
		assertFalse(file.exists());
	}

	// A shift-click in the player's own items leaves them there, in the crate and the reward menu.
	@Test
	void keepsShiftClickedItemsOutOfMenus() {
		ItemStack gem = new ItemStack(Material.EMERALD);
		cm.create("shift");
		edit("shift");
		// If the editor did not cancel this shift-click, the server would move the emeralds into
		// the open menu and Ann's count would drop below 5.
		play.lines("give Ann EMERALD 5", "click Ann 54 shift_left");
		assertEquals(5, play.count("Ann", gem));
		// Repeats the check inside reward 0's menu, reached through the reward list.
		play.lines("click Ann 44", "click Ann 51", "click Ann 0", "click Ann 54 shift_left");
		assertEquals(5, play.count("Ann", gem));
		play.lines("close Ann");
	}

	// A block crate whose block is gone shows a chest in the list and still opens to edit.
	@Test
	void listsBlockCrateWithoutItsBlock() {
		cm.create("air");
		// No line placed a block at 9 64 9, so the crate points at a spot with no chest there.
		cm.getCrateById("air").setBlockLocation(play.player("Ann").getWorld().getBlockAt(9, 64, 9).getLocation());
		play.lines("cmd Ann crates editor");
		// The icon is still found by id and opens this crate's edit menu.
		assertTrue(play.lines("click Ann " + play.slotOf("Ann", "air")).contains("[Ann opens] [GC]:Edit air"));
	}

	@Test
	void pagesCratesBy45() {
		// Tops the shared crate list up to 46, so exactly one crate spills onto a second page of
		// 45.
		for (int i = cm.getCrates().size(); i < 46; i++) {
			cm.create("page" + i);
		}
		play.lines("cmd Ann crates editor");
		// Slot 45 on the first page holds only a plain item without meta. Crate icons use slots 0
		// to 44, and the next-page button is at 53.
		assertFalse(play.player("Ann").getOpenInventory().getItem(45).hasItemMeta());
		assertTrue(play.lines("click Ann 53").contains("[Ann opens] [GC]:Main2"));
		assertTrue(play.player("Ann").getOpenInventory().getItem(0).hasItemMeta());
		// The second page shows exactly the one crate that spilled over, at slot 0.
		assertNull(play.player("Ann").getOpenInventory().getItem(1));
		assertFalse(play.player("Ann").getOpenInventory().getItem(53).hasItemMeta());
		assertTrue(play.lines("click Ann 45").contains("[Ann opens] [GC]:Main1"));
		// Iterates over a copy because delete changes the manager's list.
		for (Crate c : new ArrayList<>(cm.getCrates())) {
			if (c.getId().startsWith("page")) cm.delete(c);
		}
	}
}
