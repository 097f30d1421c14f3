// Stand-in for the core library's repeating task class: only what the crates plug-in calls.
package su.fogus.core.tasks;

import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public abstract class JTask<P extends JavaPlugin> {

	protected P plugin;
	private final int interval;
	private final boolean async;
	private BukkitRunnable task;

	// The interval is in seconds.
	public JTask(P plugin, int interval, boolean async) {
		this.plugin = plugin;
		this.interval = interval;
		this.async = async;
	}

	public abstract void action();

	public void start() {
		long ticks = interval * 20L;
		task = new BukkitRunnable() {
			@Override
			public void run() {
				action();
			}
		};
		if (async) {
			task.runTaskTimerAsynchronously(plugin, ticks, ticks);
		} else {
			task.runTaskTimer(plugin, ticks, ticks);
		}
	}

	public void stop() {
		if (task != null) {
			task.cancel();
			task = null;
		}
	}

}
