// Stand-in for Bukkit's static Bukkit class: reaches the running stand-in server.
package org.bukkit;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public final class Bukkit {

	/**
	 * Each new Server overwrites this; Bukkit allows setting it once.
	 */
	static Server server;

	public static Server getServer() {
		return server;
	}

	public static void broadcastMessage(String message) {
		server.broadcastMessage(message);
	}

	public static Inventory createInventory(InventoryHolder owner, int size, String title) {
		return new Inventory(owner, size, title);
	}

	public static CommandSender getConsoleSender() {
		return server.getConsoleSender();
	}
}
