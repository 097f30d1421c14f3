// Stand-in for the server API's player event: the base of the player events here.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

/**
 * Cancellable here, unlike Bukkit's PlayerEvent.
 */
public class PlayerEvent extends Cancellable {

	private final Player player;

	public PlayerEvent(Player player) {
		this.player = player;
	}

	public Player getPlayer() {
		return player;
	}
}
