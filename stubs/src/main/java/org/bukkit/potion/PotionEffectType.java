// Stand-in for Bukkit's PotionEffectType: a handful of real 1.12 names.
package org.bukkit.potion;

public enum PotionEffectType {
	SPEED, FAST_DIGGING, INCREASE_DAMAGE, JUMP, REGENERATION, NIGHT_VISION;

	/** Null for an unknown name, as in Bukkit. */
	public static PotionEffectType getByName(String name) {
		for (PotionEffectType t : values()) {
			if (t.name().equals(name)) {
				return t;
			}
		}
		return null;
	}

	public PotionEffect createEffect(int duration, int amplifier) {
		return new PotionEffect(this, duration, amplifier);
	}
}
