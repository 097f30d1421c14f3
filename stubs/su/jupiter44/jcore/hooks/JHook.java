// Stand-in for the core library's plug-in hook class: only what the crates plug-in calls.
package su.jupiter44.jcore.hooks;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class JHook<P extends JavaPlugin> {

	protected P plugin;

	public JHook(P plugin) {
		this.plugin = plugin;
	}

	public abstract String name();

	public abstract String[] aliases();

	protected abstract HookState setup();

	protected abstract void shutdown();

	public boolean hook() {
		if (!plugin.getServer().getPluginManager().isPluginEnabled(name())) {
			return false;
		}
		return setup() == HookState.SUCCESS;
	}

	public void unhook() {
		shutdown();
	}

}
