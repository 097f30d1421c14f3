// Stand-in for the server API's interact actions: the right-clicks the console server can type.
package org.bukkit.event.block;

public enum Action {
	RIGHT_CLICK_AIR, RIGHT_CLICK_BLOCK
}
