// Stand-in for Bukkit's Material: a handful of real 1.12 names.
package org.bukkit;

public enum Material {
	AIR, STONE, CHEST, SIGN, COMPASS, BOOK, PAPER, DIAMOND, DIAMOND_SWORD, GOLD_INGOT, EMERALD, BARRIER;

	/** Null for an unknown name, as in Bukkit. */
	public static Material getMaterial(String name) {
		for (Material m : values()) {
			if (m.name().equals(name)) {
				return m;
			}
		}
		return null;
	}
}
