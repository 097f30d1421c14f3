/*
 * Loads each message of lang.yml once into a Msg and translates colour codes when it is built.
 * Msg.replace returns a new Msg, so filling placeholders never changes the loaded text, and send
 * can put the Prefix message in front.
 */
package su.quanezo.goldencrates.config;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

import su.jupiter44.jcore.cfg.JYML;

/**
 * Messages from lang.yml in the data folder, with '&' colour codes.
 */
public class Lang {
	
	public Msg Prefix;
	public Msg Menu_Invalid;
	public Msg Crate_NoKey;
	public Msg Crate_Cooldown;
	
	public Lang(JYML cfg) {
		// send reads Prefix from the enclosing Lang whenever prefix is true, so it must be loaded
		// along with the rest.
		this.Prefix = new Msg(cfg.getString("Prefix"));
		this.Menu_Invalid = new Msg(cfg.getString("Menu_Invalid"));
		this.Crate_NoKey = new Msg(cfg.getString("Crate_NoKey"));
		this.Crate_Cooldown = new Msg(cfg.getString("Crate_Cooldown"));
	}
	
	public class Msg {
		
		private String text;
		
		public Msg(String text) {
			this.text = ChatColor.translateAlternateColorCodes('&', text);
		}
		
		public Msg replace(String from, String to) {
			// The new Msg runs the constructor again, so '&' codes in the replacement text are
			// turned into colours too.
			return new Msg(this.text.replace(from, to));
		}
		
		public void send(CommandSender sender, boolean prefix) {
			sender.sendMessage(prefix ? Prefix.text + this.text : this.text);
		}
		
		@Override
		public String toString() {
			return this.text;
		}
	}
}
