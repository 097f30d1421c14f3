// Stand-in for the server API's cancellable event: the base of the events here that can be cancelled.
package org.bukkit.event;

public class Cancellable {

	private boolean cancelled;

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
