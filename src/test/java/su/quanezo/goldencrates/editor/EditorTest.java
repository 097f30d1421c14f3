/*
 * Builds a crate entirely through editor clicks and chat in a child server process and checks the
 * saved crates/gift.yml file. A second run then reopens the editor and prints the menus with inv
 * lines, checking that every setting came back from the file. A shared helper checks that each
 * expected piece of text appears and reports the missing piece together with the whole output.
 */
package su.quanezo.goldencrates.editor;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import su.quanezo.goldencrates.Play;

class EditorTest {

	@TempDir
	Path dir;

	private static void has(String out, String... parts) {
		for (String s : parts) {
			// Failure messages show which piece was missing and the whole output, which matters
			// given how long the scripted session is.
			assertTrue(out.contains(s), s + " in:\n" + out);
		}
	}

	// Made and edited through clicks and chat, saved to crates/gift.yml, shown again after a restart.
	@Test
	void editsCrateSavedAndLoadedAgain() throws Exception {
		File d = dir.toFile();
		// The script names the crate gift and sets its name, cooldown (abc is refused before 60),
		// template, type and item, and its effect particles and sounds. It then adds rewards 0 and
		// 1: a diamond ×3 with a command and a 30 chance, and a gold ingot. The final right-click
		// on slot 1 deletes the gold-ingot reward before the stop.
		String out = Play.run(d, "join Alex op", "cmd Alex crates editor", "click Alex 51", "chat Alex gift", "tick", "click Alex 0",
				"click Alex 11", "chat Alex &6Gift Crate", "tick",
				"click Alex 15", "chat Alex abc", "chat Alex 60", "tick",
				"click Alex 13", "chat Alex DEFAULT", "tick",
				"click Alex 12", "click Alex 14", "cursor Alex EMERALD", "click Alex 32",
				"click Alex 43", "click Alex 28", "chat Alex FLAME", "tick", "click Alex 37", "chat Alex BLOCK_CHEST_OPEN", "tick",
				"click Alex 31", "chat Alex HEART", "tick", "click Alex 40", "chat Alex ENTITY_PLAYER_LEVELUP", "tick",
				"click Alex 34", "chat Alex CRIT", "tick", "click Alex 43", "chat Alex UI_TOAST_IN", "tick",
				"click Alex 49", "click Alex 44", "click Alex 51", "click Alex 51",
				"click Alex 0", "cursor Alex DIAMOND 3", "click Alex 21", "click Alex 22", "chat Alex say %p won", "tick",
				"click Alex 24", "chat Alex 30", "tick", "click Alex 49",
				"click Alex 1", "cursor Alex GOLD_INGOT", "click Alex 21", "click Alex 49",
				"click Alex 1 right", "stop");
		// The refusal of abc is shown to Alex as a title, not as a chat message.
		has(out, "[title to Alex] Invalid number!");
		// The & colour code from chat is stored as the § code in the file.
		has(Files.readString(dir.resolve("plugins/Crates/crates/gift.yml")), "name: §6Gift Crate", "cooldown: 60", "template: default",
				"type: ITEM_CRATE", "material: EMERALD", "particle: FLAME", "sound: UI_TOAST_IN", "- say %p won", "chance: 30.0");
		// The second run loads gift.yml from the same folder. Each inv line prints the open menu
		// and Alex's own items, so the checks below read the menu texts.
		out = Play.run(d, "join Alex op", "cmd Alex crates editor", "inv Alex", "click Alex 0", "inv Alex",
				"click Alex 43", "inv Alex", "click Alex 49", "click Alex 44", "inv Alex");
		has(out, "File: gift.yml", "Current: Gift Crate", "Current: ITEM_CRATE", "Current: default", "Current: true", "Current: 60 sec.",
				"32: EMERALD", "Current: FLAME", "Current: BLOCK_CHEST_OPEN", "Current: HEART", "Current: ENTITY_PLAYER_LEVELUP",
				"Current: CRIT", "Current: UI_TOAST_IN", "0: DIAMOND x3 \"Reward #0\" [Name: Reward, Chance: 30.0%");
		// The deleted reward must not come back after a reload.
		assertTrue(!out.contains("GOLD_INGOT"), out);
	}
}
