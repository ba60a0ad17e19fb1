// Stand-in for mcMMO's ExperienceAPI: skill levels per player, held in memory.
package com.gmail.nossr50.api;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;

public final class ExperienceAPI {

	private static final Map<Player, Map<String, Integer>> LEVELS = new HashMap<>();

	private static Map<String, Integer> levels(Player player) {
		return LEVELS.computeIfAbsent(player, p -> new HashMap<>());
	}

	public static int getLevel(Player player, String skill) {
		return levels(player).getOrDefault(skill.toUpperCase(), 0);
	}

	public static void setLevel(Player player, String skill, int level) {
		levels(player).put(skill.toUpperCase(), level);
	}

	/** The sum of the player's levels. */
	public static int getPowerLevel(Player player) {
		return levels(player).values().stream().mapToInt(Integer::intValue).sum();
	}
}
