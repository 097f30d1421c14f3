// Stand-in for the server API's plug-in base class: what the console server gives a plug-in it loads.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public abstract class JavaPlugin {

	private Server server;
	private String name;
	private File dataFolder;
	private boolean enabled;

	public final void init(Server server, String name, File dataFolder) {
		this.server = server;
		this.name = name;
		this.dataFolder = dataFolder;
	}

	public Server getServer() { return server; }
	public String getName() { return name; }
	public File getDataFolder() { return dataFolder; }
	public boolean isEnabled() { return enabled; }
	public void setEnabled(boolean enabled) { this.enabled = enabled; }

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	// Copies a file that the plug-in ships into its data folder.
	public void saveResource(String path, boolean replace) {
		File out = new File(dataFolder, path);
		// Here an existing file kept with replace false is skipped silently; the server API logs a
		// warning.
		if (out.exists() && !replace) return;
		try (InputStream in = getClass().getResourceAsStream("/" + path)) {
			out.getParentFile().mkdirs();
			Files.copy(in, out.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new IllegalStateException("Could not save " + path, e);
		}
	}
}
