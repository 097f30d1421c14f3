/*
 * Starts the plug-in and links its managers. onEnable builds them in a fixed order: configuration,
 * data storage, users, menus, the optional hologram hook, crates, editor and the autosave task.
 * onDisable stops them roughly in reverse. A static instance lets code without a plug-in reference
 * reach it, and the getters hand out the shared managers. /crates is routed through a map of
 * subcommands keyed by label, so a new subcommand has to be added to the list built in onEnable.
 */
package su.quanezo.goldencrates;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

import su.jupiter44.jcore.cmds.JCmd;
import su.jupiter44.jcore.nms.JNMS;
import su.jupiter44.jcore.utils.logs.LogUtil;
import su.quanezo.goldencrates.cmds.EditorCommand;
import su.quanezo.goldencrates.cmds.MenuCommand;
import su.quanezo.goldencrates.config.Config;
import su.quanezo.goldencrates.config.ConfigManager;
import su.quanezo.goldencrates.config.Lang;
import su.quanezo.goldencrates.data.DataManager;
import su.quanezo.goldencrates.data.IDataV2;
import su.quanezo.goldencrates.editor.GeneralEditor;
import su.quanezo.goldencrates.hooks.external.HDHook;
import su.quanezo.goldencrates.manager.CrateManager;
import su.quanezo.goldencrates.manager.MenuManager;
import su.quanezo.goldencrates.manager.UserManager;
import su.quanezo.goldencrates.tasks.SaveTask;

/**
 * The plug-in's main class, named in plugin.yml.
 */
public class GoldenCrates extends JavaPlugin {
	
	/**
	 * Set first in onEnable and null before then, so callers such as D2MySQL.getInstance must not
	 * run earlier.
	 */
	private static GoldenCrates instance;
	
	private ConfigManager cm;
	private JNMS nms;
	private DataManager data;
	private UserManager users;
	private MenuManager menus;
	/**
	 * Null when the hologram hook failed to attach, so callers test it first, as
	 * CrateManager.hologram and delete do.
	 */
	private HDHook hd;
	private CrateManager crates;
	private GeneralEditor editor;
	private SaveTask save;
	/**
	 * Keyed by each subcommand's label; the LinkedHashMap keeps registration order, and the usage
	 * list prints in that order.
	 */
	private Map<String, JCmd<GoldenCrates>> cmds;
	
	public static GoldenCrates getInstance() {
		return instance;
	}
	
	@Override
	public void onEnable() {
		instance = this;
		this.nms = new JNMS();
		this.cm = new ConfigManager(this);
		// cfg() and lang() return null until setup has run, so anything that reads settings has to
		// come after this line.
		this.cm.setup();
		this.data = new DataManager(this);
		this.data.setup();
		this.users = new UserManager(this);
		this.users.setup();
		this.menus = new MenuManager(this);
		this.menus.setup();
		this.hd = new HDHook(this);
		// A failed hook leaves hd null rather than half attached, and that null is what callers of
		// getHD test.
		if (!this.hd.hook()) this.hd = null;
		this.crates = new CrateManager(this);
		// hd must be settled before this line, since loading crates builds holograms through
		// getHD.
		this.crates.setup();
		this.editor = new GeneralEditor(this);
		this.save = new SaveTask(this);
		this.save.start();
		this.cmds = new LinkedHashMap<String, JCmd<GoldenCrates>>();
		for (JCmd<GoldenCrates> cmd : Arrays.asList(new EditorCommand(this), new MenuCommand(this))) {
			this.cmds.put(cmd.label(), cmd);
		}
	}
	
	@Override
	public void onDisable() {
		// The save task stops first, so it does not run while the managers are shutting down.
		this.save.stop();
		if (this.hd != null) this.hd.unhook();
		this.crates.shutdown();
		this.menus.shutdown();
		this.users.shutdown();
		this.data.shutdown();
	}
	
	/**
	 * /crates <subcommand>: runs it, or lists the subcommands.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// Only the typed word is lower-cased, so a subcommand is found only if its label is lower
		// case; no argument or an unknown one falls through to the listing.
		JCmd<GoldenCrates> cmd = args.length == 0 ? null : this.cmds.get(args[0].toLowerCase());
		if (cmd == null) {
			for (JCmd<GoldenCrates> c : this.cmds.values()) {
				sender.sendMessage("/" + label + " " + c.label() + " " + c.usage() + " - " + c.description());
			}
			return true;
		}
		// The subcommand gets the arguments without its own label: /crates menu gold passes
		// [gold].
		cmd.execute(sender, Arrays.copyOfRange(args, 1, args.length));
		return true;
	}
	
	public void openEditor(Player p) {
		this.editor.getCrateEditor().open(p, 1);
	}
	
	/**
	 * The leading &7 makes the console line grey, and error uses &c for red.
	 */
	public void info(String msg) {
		LogUtil.send("&7" + msg);
	}
	
	public void error(String msg) {
		LogUtil.send("&c" + msg);
	}
	
	public Config cfg() { return this.cm.getConfig(); }
	public Lang lang() { return this.cm.getLang(); }
	public ConfigManager getCM() { return this.cm; }
	public JNMS getNMS() { return this.nms; }
	public PluginManager getPluginManager() { return this.getServer().getPluginManager(); }
	/**
	 * Returns the storage backend held by the data manager, not the manager itself.
	 */
	public IDataV2 getData() { return this.data.getData(); }
	public UserManager getUserManager() { return this.users; }
	public MenuManager getMenuManager() { return this.menus; }
	public CrateManager getCrateManager() { return this.crates; }
	public HDHook getHD() { return this.hd; }
}
