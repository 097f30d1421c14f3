/*
 * Lists effect kinds; toggle steps through them in declaration order, wrapping from NONE back to
 * HELIX.
 */
package su.quanezo.goldencrates.manager.types;

public enum SEffectType
{
	HELIX,
	PULSAR,
	ERUPTION,
	BEACON,
	FIREWORK,
	SIMPLE,
	NONE;
	
	public SEffectType toggle()
	{
		switch (this)
		{
			case HELIX:
				return PULSAR;
			case PULSAR:
				return ERUPTION;
			case ERUPTION:
				return BEACON;
			case BEACON:
				return FIREWORK;
			case FIREWORK:
				return SIMPLE;
			case SIMPLE:
				return NONE;
			case NONE:
				return HELIX;
			// Never reached for the listed constants; returns HELIX.
			default:
				return HELIX;
		}
	}
}
