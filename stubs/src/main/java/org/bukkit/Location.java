// Stand-in for Bukkit's Location: nothing the plugin reads, only passed to playSound.
package org.bukkit;

public class Location {
}
