/*
 * Turns signs into GUI launchers in two steps. When a player with the create permission writes a
 * sign with [ChestEx] on its first line, the second line is checked against the guis config and
 * the first line is replaced by a coloured tag. Later, right-clicking a sign whose first line
 * matches that tag runs "gui <second line>" for the player, subject to the GUI's permission
 * setting.
 */
package com.selnelix.zilema.chestex.listeners;

import com.selnelix.zilema.chestex.main;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;

public class signListener implements Listener {

	@EventHandler(priority = EventPriority.HIGHEST)
	public void onSignCreate(SignChangeEvent event) {
		if (event.getLine(0).trim().equalsIgnoreCase("[ChestEx]")) {
			Player p = event.getPlayer();
			if (p.hasPermission("chestex.createsigns")) {
				// The blank check uses the trimmed line, but the config lookup and the later gui
				// command use the second line as written.
				if (!event.getLine(1).trim().equalsIgnoreCase("")) {
					if (main.getPlugin(main.class).getConfig().contains("guis." + event.getLine(1))) {
						// The tag is written with a trailing space, and onSignClick trims before
						// comparing, so the stored line still matches. A sign rejected here keeps
						// its plain [ChestEx] text and does nothing when clicked.
						event.setLine(0, ChatColor.RED + "[" + ChatColor.GOLD + "ChestEx" + ChatColor.RED + "] ");
						p.sendMessage(ChatColor.RED + "[" + ChatColor.GOLD + "ChestEx" + ChatColor.RED + "] " + ChatColor.AQUA + "Sign created for GUI " + ChatColor.GREEN
								+ event.getLine(1) + ChatColor.AQUA + " to open.");
					}else{
						p.sendMessage(
								ChatColor.RED + "[" + ChatColor.GOLD + "ChestEx" + ChatColor.RED + "] " + ChatColor.AQUA + "Sign not created as GUI " + ChatColor.GREEN + event.getLine(1)
										+ ChatColor.AQUA + " does not exist.");
					}
				}else{
					p.sendMessage(ChatColor.RED + "[" + ChatColor.GOLD + "ChestEx" + ChatColor.RED + "] " + ChatColor.AQUA + "Name of GUI to open must be on line 2.");
				}
			}else{
				p.sendMessage(ChatColor.RED + "[" + ChatColor.GOLD + "ChestEx" + ChatColor.RED + "] " + ChatColor.AQUA + "You do not have permission to create ChestEx signs.");
			}
		}
	}

	@EventHandler(priority = EventPriority.HIGHEST)
	public void onSignClick(PlayerInteractEvent event) {
		Player p = event.getPlayer();
		if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
			if (event.getClickedBlock().getState() instanceof Sign) {
				Sign sign = (Sign) event.getClickedBlock().getState();
				if (sign.getLine(0).trim().equals(ChatColor.RED + "[" + ChatColor.GOLD + "ChestEx" + ChatColor.RED + "]")) {
					String permission = main.getPlugin(main.class).getConfig().getString("guis." + sign.getLine(1) + ".permission");
					// A GUI with no permission key can be opened by everyone.
					if (permission == null || p.hasPermission(permission)) {
						p.performCommand("gui " + sign.getLine(1));
					}else{
						p.sendMessage(ChatColor.RED + "[" + ChatColor.GOLD + "ChestEx" + ChatColor.RED + "] " + ChatColor.AQUA + "You do not have permission.");
					}
				}
			}
		}
	}
}
