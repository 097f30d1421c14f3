/*
 * Handles /crates menu <id>, which opens the named crate menu for the player who runs it; it asks
 * no permission and is marked players-only.
 */
package su.quanezo.goldencrates.cmds;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import su.jupiter44.jcore.cmds.JCmd;
import su.jupiter44.jcore.permissions.JPerm;
import su.quanezo.goldencrates.GoldenCrates;

public class MenuCommand extends JCmd<GoldenCrates> {
	
	public MenuCommand(GoldenCrates plugin) {
		super(plugin);
	}

	// Open to every player.
	@Override
	public JPerm getPermission() {
		return null;
	}

	@Override
	public boolean playersOnly() {
		return true;
	}

	@Override
	public String label() {
		return "menu";
	}

	@Override
	public String usage() {
		return "<id>";
	}

	@Override
	public String description() {
		return "Opens a crate menu.";
	}

	@Override
	public void perform(CommandSender sender, String[] args) {
		// Any argument count other than exactly one prints the usage instead of opening a menu.
		if (args.length != 1) {
			sender.sendMessage("/crates " + label() + " " + usage());
			return;
		}
		// The cast to Player depends on the players-only flag keeping other senders out of
		// perform.
		plugin.getMenuManager().openMenu((Player) sender, args[0]);
	}

}
