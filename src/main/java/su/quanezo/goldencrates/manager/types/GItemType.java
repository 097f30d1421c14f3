/*
 * Declares two item type constants with no members or behaviour.
 */
package su.quanezo.goldencrates.manager.types;

public enum GItemType
{
	RAINBOW, RAINBOW_SYNC
}
