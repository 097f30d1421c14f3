// Stand-in for the core library's command class: only what the crates plug-in calls.
package su.jupiter44.jcore.cmds;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import su.jupiter44.jcore.permissions.JPerm;

public abstract class JCmd<P extends JavaPlugin> {

	protected P plugin;

	public JCmd(P plugin) {
		this.plugin = plugin;
	}

	public abstract JPerm getPermission();

	public abstract boolean playersOnly();

	public abstract String label();

	public abstract String usage();

	public abstract String description();

	public abstract void perform(CommandSender sender, String[] args);

	public void execute(CommandSender sender, String[] args) {
		if (playersOnly() && !(sender instanceof Player)) {
			sender.sendMessage("§cThis command is for players only.");
			return;
		}
		// A null permission means the command is open to everyone.
		if (getPermission() != null && !sender.hasPermission(getPermission().getNode())) {
			sender.sendMessage("§cYou don't have permission to do that.");
			return;
		}
		perform(sender, args);
	}

}
