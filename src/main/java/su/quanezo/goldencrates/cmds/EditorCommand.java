/*
 * Registers the "editor" subcommand, which lets a sender holding the admin permission open the
 * plugin's GUI editor. The command declares itself players-only and takes no arguments.
 */
package su.quanezo.goldencrates.cmds;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import su.jupiter44.jcore.cmds.JCmd;
import su.jupiter44.jcore.permissions.JPerm;
import su.jupiter44.jcore.permissions.JPerms;
import su.quanezo.goldencrates.GoldenCrates;

public class EditorCommand extends JCmd<GoldenCrates> {
	
	public EditorCommand(GoldenCrates plugin) {
		super(plugin);
	}

	@Override
	public JPerm getPermission() {
		return JPerms.ADMIN;
	}

	@Override
	public boolean playersOnly() {
		return true;
	}

	@Override
	public String label() {
		return "editor";
	}

	@Override
	public String usage() {
		return "";
	}

	@Override
	public String description() {
		return "Opens GUI editor.";
	}

	@Override
	public void perform(CommandSender sender, String[] args) {
		// The cast assumes a Player sender, which playersOnly() declares.
		Player p = (Player) sender;
		plugin.openEditor(p);
	}

}
