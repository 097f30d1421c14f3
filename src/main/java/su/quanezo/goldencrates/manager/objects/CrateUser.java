/*
 * Holds one player's stored record: UUID text, name, last-login time and the two maps passed in.
 * The map getters return the stored maps themselves, so changes made through them change this
 * record.
 */
package su.quanezo.goldencrates.manager.objects;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;

/**
 * A player's stored data: virtual keys by crate id, and cooldown ends (epoch ms) by crate id.
 */
public class CrateUser {
	
	private String uuid;
	private String name;
	private long login;
	private Map<String, Integer> keys;
	private Map<String, Long> cd;
	
	public CrateUser(String uuid, String name, long login, Map<String, Integer> keys, Map<String, Long> cd) {
		this.uuid = uuid;
		this.name = name;
		this.login = login;
		this.keys = keys;
		this.cd = cd;
	}
	
	public CrateUser(Player p) {
		// The login time is set to the current time in milliseconds, and the maps start empty and
		// changeable, so a new user has no keys and no cooldowns.
		this(p.getUniqueId().toString(), p.getName(), System.currentTimeMillis(), new HashMap<String, Integer>(), new HashMap<String, Long>());
	}

	public String getUUID() { return uuid; }
	public String getName() { return name; }
	public long getLastLogin() { return login; }
	public void setLastLogin(long login) { this.login = login; }
	public Map<String, Integer> getKeysMap() { return keys; }
	public Map<String, Long> getCooldowns() { return cd; }
}
