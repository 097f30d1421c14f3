// Stand-in for the server API's entity kinds: only the one the crates plug-in spawns.
package org.bukkit.entity;

public enum EntityType {
	FIREWORK
}
