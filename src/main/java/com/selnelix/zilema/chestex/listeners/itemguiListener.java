/*
 * Opens a configured GUI when a player right-clicks a block while holding its trigger item. For
 * every guis.<key>, the main-hand item type must equal the Material named at item.item, and its
 * display name must equal item.name, compared ignoring case after &-codes are translated. On a
 * match the player runs "gui <key>".
 */
package com.selnelix.zilema.chestex.listeners;

import com.selnelix.zilema.chestex.main;

import java.util.Iterator;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

public class itemguiListener implements Listener {

	@EventHandler
	public void onRightClick(PlayerInteractEvent event) {
		Player p = event.getPlayer();
		// Only block clicks qualify, so right-clicking air does nothing.
		if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
			Iterator<String> results = main.getPlugin(main.class).getConfig().getConfigurationSection("guis").getKeys(false).iterator();
			while (results.hasNext()) {
				String gui = results.next();
				if (p.getEquipment().getItemInMainHand().getType() == Material
						.getMaterial(main.getPlugin(main.class).getConfig().getString("guis." + gui + ".item.item"))) {
					if (p.getEquipment().getItemInMainHand().hasItemMeta()) {
						if (p.getEquipment().getItemInMainHand().getItemMeta().getDisplayName().equalsIgnoreCase(
								ChatColor.translateAlternateColorCodes('&', main.getPlugin(main.class).getConfig().getString("guis." + gui + ".item.name")))) {
							p.performCommand("gui " + gui);
						}
					}
				}
			}
		}
	}
}
