// Stand-in for Bukkit's Sound: a handful of real 1.12 names.
package org.bukkit;

public enum Sound {
	BLOCK_NOTE_PLING, ENTITY_EXPERIENCE_ORB_PICKUP, ENTITY_PLAYER_LEVELUP, UI_BUTTON_CLICK
}
