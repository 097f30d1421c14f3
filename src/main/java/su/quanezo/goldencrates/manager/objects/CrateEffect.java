/*
 * Pairs the effect's shape, an SEffectType, with the particle and sound names written in the crate
 * file; Crate.playEffect plays it, and CrateManager loads and saves its three values.
 */
package su.quanezo.goldencrates.manager.objects;

import su.quanezo.goldencrates.manager.types.SEffectType;

public class CrateEffect {
	
	private SEffectType type;
	private String effect;
	/**
	 * The text NONE, in any case, makes playEffect skip the sound.
	 */
	private String sound;
	
	public CrateEffect(SEffectType type, String effect, String sound) {
		this.type = type;
		this.effect = effect;
		this.sound = sound;
	}

	public SEffectType getType() { return type; }
	public void setType(SEffectType type) { this.type = type; }
	public String getEffect() { return effect; }
	public void setEffect(String effect) { this.effect = effect; }
	public String getSound() { return sound; }
	public void setSound(String sound) { this.sound = sound; }
}
