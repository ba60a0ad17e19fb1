// Stand-in for Bukkit's Player: a console-driven player with granted permissions, an open and an own inventory, an item in hand and potion effects; messages and sounds are printed.
package org.bukkit.entity;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;

public class Player implements HumanEntity, CommandSender, OfflinePlayer {

	private final Server server;
	private final String name;
	private final Set<String> permissions = new HashSet<>();
	private final Inventory inventory = new Inventory(null, 36, "own inventory");
	private final List<PotionEffect> effects = new ArrayList<>();
	private Inventory openInventory;
	private ItemStack mainHand = new ItemStack(Material.AIR, 0);

	public Player(Server server, String name) {
		this.server = server;
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return name;
	}

	public World getWorld() {
		return new World();
	}

	public Location getLocation() {
		return new Location();
	}

	public InetSocketAddress getAddress() {
		return new InetSocketAddress(InetAddress.getLoopbackAddress(), 25565);
	}

	public void grant(String node) {
		permissions.add(node);
	}

	@Override
	public boolean hasPermission(String node) {
		// Only granted nodes count; Bukkit also grants ops and nodes whose default is true.
		return permissions.contains(node);
	}

	@Override
	public void sendMessage(String message) {
		server.print("[" + name + "] " + message);
	}

	public boolean performCommand(String line) {
		return server.dispatchCommand(this, line);
	}

	/**
	 * Fires no event and returns nothing; Bukkit fires InventoryOpenEvent and returns an
	 * InventoryView.
	 */
	public void openInventory(Inventory inventory) {
		openInventory = inventory;
	}

	public void closeInventory() {
		openInventory = null;
	}

	public Inventory getOpenInventory() {
		return openInventory;
	}

	public Inventory getInventory() {
		return inventory;
	}

	/** The player stands in for its own equipment. */
	public Player getEquipment() {
		return this;
	}

	public ItemStack getItemInMainHand() {
		return mainHand;
	}

	public void setItemInMainHand(ItemStack item) {
		mainHand = item;
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		server.print("[" + name + "] hears " + sound);
	}

	/**
	 * Effects never expire here, and Bukkit's boolean result is absent.
	 */
	public void addPotionEffect(PotionEffect effect) {
		effects.add(effect);
	}

	public List<PotionEffect> getActivePotionEffects() {
		return effects;
	}
}
