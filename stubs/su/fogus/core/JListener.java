// Stand-in for the core library's listener base class: only what the crates plug-in calls.
package su.fogus.core;

import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class JListener<P extends JavaPlugin> implements Listener {

	protected P plugin;

	public JListener(P plugin) {
		this.plugin = plugin;
	}

	public void registerListeners() {
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}

	public void unregisterListeners() {
		HandlerList.unregisterAll(this);
	}

}
