// Stand-in for the server API's runnable task: scheduled on the console server, which runs it only when ticked.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {

	private boolean cancelled;

	public void runTask(JavaPlugin plugin) {
		runTaskLater(plugin, 0);
	}

	public void runTaskLater(JavaPlugin plugin, long delay) {
		plugin.getServer().schedule(this, delay, 0);
	}

	public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
		plugin.getServer().schedule(this, delay, period);
	}

	// Runs on the same ticks as the others: the console server has one thread.
	public void runTaskTimerAsynchronously(JavaPlugin plugin, long delay, long period) {
		runTaskTimer(plugin, delay, period);
	}

	public void cancel() {
		// Only a flag here; Bukkit throws if the task was never scheduled.
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
