// Stand-in for Bukkit's Enchantment: a handful of real 1.12 names.
package org.bukkit.enchantments;

public enum Enchantment {
	PROTECTION_ENVIRONMENTAL, DAMAGE_ALL, DIG_SPEED, DURABILITY, FIRE_ASPECT, LOOT_BONUS_BLOCKS;

	/** Null for an unknown name, as in Bukkit. */
	public static Enchantment getByName(String name) {
		for (Enchantment e : values()) {
			if (e.name().equals(name)) {
				return e;
			}
		}
		return null;
	}
}
