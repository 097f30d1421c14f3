package su.quanezo.goldencrates.config;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.stream.Stream;

import su.jupiter44.jcore.cfg.JYML;
import su.quanezo.goldencrates.GoldenCrates;

/**
 * Writes the default files into the data folder on first start and reads config and messages
 * from there.
 */
public class ConfigManager {
	
	private GoldenCrates plugin;
	private Config cfg;
	private Lang lang;
	
	public ConfigManager(GoldenCrates plugin) {
		this.plugin = plugin;
	}
	
	public void setup() {
		// With false, an existing file is not overwritten, so edits survive restarts.
		this.plugin.saveResource("config.yml", false);
		this.plugin.saveResource("lang.yml", false);
		this.cfg = new Config(new JYML(new File(plugin.getDataFolder(), "config.yml")));
		this.lang = new Lang(new JYML(new File(plugin.getDataFolder(), "lang.yml")));
	}
	
	/**
	 * Copies each default file of a shipped folder that the data folder lacks.
	 */
	public void extract(String folder) {
		try {
			// The folder is read from the jar root. For a "jar" URI, Paths.get needs the zip file
			// system opened here. From a plain directory the resource is null, which
			// try-with-resources allows, and the whole thing is closed after listing.
			URI uri = plugin.getClass().getResource("/" + folder).toURI();
			// Inside the plug-in jar the folder is read through a zip file system.
			try (FileSystem fs = uri.getScheme().equals("jar") ? FileSystems.newFileSystem(uri, new HashMap<String, Object>()) : null;
					Stream<Path> files = Files.list(Paths.get(uri))) {
				// False keeps any file already in the data folder.
				files.forEach(f -> plugin.saveResource(folder + "/" + f.getFileName(), false));
			}
		} catch (IOException | URISyntaxException e) {
			plugin.error("Could not extract " + folder + "!");
			e.printStackTrace();
		}
	}
	
	public Config getConfig() {
		return this.cfg;
	}
	
	public Lang getLang() {
		return this.lang;
	}
}
