// Stand-in for the server API's click kinds: those the console server can type.
package org.bukkit.event.inventory;

public enum ClickType {
	LEFT, RIGHT, SHIFT_LEFT, SHIFT_RIGHT, MIDDLE
}
