// Stand-in for Bukkit's PotionEffect.
package org.bukkit.potion;

public class PotionEffect {

	private final PotionEffectType type;
	private final int duration, amplifier;

	/**
	 * The ambient flag is dropped here.
	 */
	public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient) {
		this.type = type;
		this.duration = duration;
		this.amplifier = amplifier;
	}

	public PotionEffectType getType() {
		return type;
	}

	@Override
	public String toString() {
		return type + " " + amplifier + " " + duration;
	}
}
