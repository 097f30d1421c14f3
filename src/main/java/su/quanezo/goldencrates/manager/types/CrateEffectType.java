package su.quanezo.goldencrates.manager.types;

/**
 * When an effect plays: STATIC around a block crate all the time, USE when a crate is opened,
 * OPEN when its reward is given.
 */
public enum CrateEffectType {
	STATIC, USE, OPEN
}
