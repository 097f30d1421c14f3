/*
 * Names the three crate kinds: opened from hand, as a block, or from a menu.
 */
package su.quanezo.goldencrates.manager.types;

public enum CrateType {
	ITEM_CRATE, BLOCK_CRATE, MENU_CRATE
}
