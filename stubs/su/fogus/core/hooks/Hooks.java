// Stand-in for the core library's hook helpers: only what the crates plug-in calls.
package su.fogus.core.hooks;

import org.bukkit.entity.Player;

public class Hooks {

	// The console server runs no NPC plug-in, so no player is an NPC.
	public static boolean isNPC(Player p) {
		return false;
	}

}
