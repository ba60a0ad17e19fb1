/*
 * Handles clicks inside the configured GUI menus. A click on an inventory that is not held by a
 * block, a double chest or a non-player entity is matched by title against every guis.<key>.title
 * in the plugin config. The clicked raw slot then selects the guis.<key>.slot<N> settings, which
 * decide whether the click is cancelled, whether the menu closes, and which prefixed action lines
 * run. When a slot sets a permission, it is checked before any action runs. Text actions go
 * through replaceLore for placeholders, and money actions use the Vault economy held in main.econ.
 */
package com.selnelix.zilema.chestex.listeners;

import com.selnelix.zilema.chestex.main;

import net.md_5.bungee.api.ChatColor;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.BlockState;
import org.bukkit.block.DoubleChest;
import org.bukkit.entity.Entity;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;

public class invListener implements Listener {

	public static Economy econ = null;

	/**
	 * Substitutes each placeholder in turn with regex replaceAll, replacing every occurrence. For
	 * example, "Hi %PLAYER% in %WORLD%" for player abc in world w1 becomes "Hi abc in w1". The
	 * display name and MOTD have their &-colour codes translated first.
	 */
	public static String replaceLore(String lore, Player p) {
		lore = lore.replaceAll("%PLAYER%", p.getName());
		lore = lore.replaceAll("%PLAYERDISPLAY%", ChatColor.translateAlternateColorCodes('&', p.getDisplayName()));
		lore = lore.replaceAll("%WORLD%", p.getWorld().getName());
		lore = lore.replaceAll("%ADDRESS%", p.getAddress().toString());
		lore = lore.replaceAll("%MOTD%", ChatColor.translateAlternateColorCodes('&', Bukkit.getServer().getMotd()));
		lore = lore.replaceAll("%PLAYERCOUNT%", String.valueOf(Bukkit.getServer().getOnlinePlayers().size()));
		// Without Vault, %BALANCE% is left in the text and a log line is written on every call.
		// With Vault, the balance is a double printed by String.valueOf, e.g. 150.0.
		if (main.econ != null) {
			lore = lore.replaceAll("%BALANCE%", String.valueOf(main.econ.getBalance(p)));
		}else{
			main.getPlugin(main.class).getLogger().info("Vault is not enabled. Ignoring Vault related config.");
		}

		return lore;
	}

	/**
	 * True for block-state inventories, double chests and entity-held inventories other than
	 * players, so those clicks skip the menu logic. A null holder gives false because instanceof
	 * fails on null, so holderless inventories reach the menu logic.
	 */
	private static boolean isWorldContainer(InventoryHolder holder) {
		return holder instanceof BlockState || holder instanceof DoubleChest
				|| (holder instanceof Entity && !(holder instanceof HumanEntity));
	}

	/**
	 * HIGHEST priority makes this handler's cancellation apply after handlers at lower priorities.
	 */
	@SuppressWarnings({ "deprecation" })
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onInvClick(InventoryClickEvent event) {
		// getWhoClicked returns a HumanEntity, and this cast throws ClassCastException unless it
		// is a Player.
		Player p = (Player) event.getWhoClicked();
		if (isWorldContainer(event.getInventory().getHolder())) {
			return;
		}
		// Every GUI key is checked, so an inventory whose title matches several keys is processed
		// once per matching key.
		for (String results : main.getPlugin(main.class).getConfig().getConfigurationSection("guis").getKeys(false)) {
			if (event.getInventory().getName().equals(
					ChatColor.translateAlternateColorCodes('&', main.getPlugin(main.class).getConfig().getString("guis." + results + ".title")))
					&& main.getPlugin(main.class).getConfig().contains("guis." + results)) {
				// Cancels only when a stealable key exists and is false. A slot with no stealable
				// key leaves the item movable unless close or open cancels the click below.
				if (main.getPlugin(main.class).getConfig().contains("guis." + results + ".slot" + event.getRawSlot() + ".stealable")
						&& !main.getPlugin(main.class).getConfig().getBoolean("guis." + results + ".slot" + event.getRawSlot() + ".stealable")) {
					event.setCancelled(true);
				}
				// close: true cancels the click and shuts the menu, but the action lines below
				// still run for the same click.
				if (main.getPlugin(main.class).getConfig().getBoolean("guis." + results + ".slot" + event.getRawSlot() + ".close")) {
					event.setCancelled(true);
					p.closeInventory();
				}
				// getBoolean returns false for a missing key, so any configured slot without
				// stealable: true runs its actions, and a stealable slot never does.
				if (!main.getPlugin(main.class).getConfig().getBoolean("guis." + results + ".slot" + event.getRawSlot() + ".stealable")
						&& main.getPlugin(main.class).getConfig().contains("guis." + results + ".slot" + event.getRawSlot())) {
					// With a slot permission set, the actions run only if the player holds it;
					// otherwise a denial message is sent. Slots without a permission take the
					// else-if branch and run the same list unchecked.
					if (main.getPlugin(main.class).getConfig().getString("guis." + results + ".slot" + event.getRawSlot() + ".permission") != null) {
						if (p.hasPermission(main.getPlugin(main.class).getConfig().getString("guis." + results + ".slot" + event.getRawSlot() + ".permission"))) {
							if (main.getPlugin(main.class).getConfig().getStringList("guis." + results + ".slot" + event.getRawSlot() + ".commands") != null) {
								for (String commandlist : main.getPlugin(main.class).getConfig().getStringList("guis." + results + ".slot" + event.getRawSlot() + ".commands")) {
									// Each entry is tested against every prefix with contains, not
									// only at its start, and replaceAll strips every occurrence of
									// the matched prefix. Only console, player and tell lines get
									// placeholder substitution.
									if (commandlist.contains("console: ")) {
										String command = commandlist.replaceAll("console: ", "");
										command = replaceLore(command, p);
										Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), command);
									}
									if (commandlist.contains("player: ")) {
										String commandresult = commandlist.replaceAll("player: ", "");
										commandresult = replaceLore(commandresult, p);
										p.performCommand(commandresult);
									}
									if (commandlist.contains("tell: ")) {
										String tellresult = commandlist.replaceAll("tell: ", "");
										tellresult = replaceLore(tellresult, p);
										p.sendMessage(ChatColor.translateAlternateColorCodes('&', tellresult));
									}
									if (commandlist.contains("give: ")) {
										String giveresult = commandlist.replaceAll("give: ", "");
										// Material and amount are split on " : ". For example,
										// "give: DIAMOND : 3" yields ["DIAMOND", "3"] and adds
										// three diamonds, so the name must match a Material
										// constant.
										String[] giveresults = giveresult.split(" : ");
										p.getInventory().addItem(new ItemStack(Material.getMaterial(giveresults[0]), Integer.parseInt(giveresults[1])));
									}
									if (commandlist.contains("open: ")) {
										String openresult = commandlist.replaceAll("open: ", "");
										// Cancels and closes the menu before running the gui
										// command as the player, e.g. "open: shop" performs "gui
										// shop".
										event.setCancelled(true);
										p.closeInventory();
										p.performCommand("gui " + openresult);
									}
									if (commandlist.contains("deposit: ")) {
										String payresult = commandlist.replaceAll("deposit: ", "");
										if (main.econ != null) {
											// The amount is parsed as an int, so "deposit: 50"
											// credits 50, while a value like 12.5 throws
											// NumberFormatException. The confirmation is sent only
											// when the economy reports success.
											EconomyResponse r = main.econ.depositPlayer(p, Integer.parseInt(payresult));
											if (r.transactionSuccess()) {
												p.sendMessage(
														ChatColor.RED + "[" + ChatColor.GOLD + "ChestEx" + ChatColor.RED + "] " + ChatColor.GREEN + "$" + payresult + ChatColor.AQUA + " has been added to your account.");
											}
										}else{
											main.getPlugin(main.class).getLogger().info("Vault is not enabled. Ignoring Vault related config.");
										}
									}
									if (commandlist.contains("withdraw: ")) {
										String payresult = commandlist.replaceAll("withdraw: ", "");
										if (main.econ != null) {
											// Uses the same int parsing as deposit, and a
											// withdrawal the economy reports as failed sends no
											// message.
											EconomyResponse r = main.econ.withdrawPlayer(p, Integer.parseInt(payresult));
											if (r.transactionSuccess()) {
												p.sendMessage(
														ChatColor.RED + "[" + ChatColor.GOLD + "ChestEx" + ChatColor.RED + "] " + ChatColor.GREEN + "$" + payresult + ChatColor.AQUA + " has been withdrawn from your account.");
											}
										}else{
											main.getPlugin(main.class).getLogger().info("Vault is not enabled. Ignoring Vault related config.");
										}
									}
									if (commandlist.contains("sound: ")) {
										String soundresult = commandlist.replaceAll("sound: ", "");
										// Sound.valueOf needs the exact enum constant name and
										// throws IllegalArgumentException otherwise. Volume and
										// pitch are fixed at 1.
										p.playSound(p.getLocation(), Sound.valueOf(soundresult), 1.0f, 1.0f);
									}
									if (commandlist.contains("potion: ")) {
										String potionresult = commandlist.replaceAll("potion: ", "");
										// Fields are type, amplifier, then duration. "potion:
										// SPEED : 1 : 200" calls createEffect(200, 1), giving 200
										// ticks at amplifier 1.
										String[] potion = potionresult.split(" : ");
										p.addPotionEffect(PotionEffectType.getByName(potion[0]).createEffect(Integer.parseInt(potion[2]), Integer.parseInt(potion[1])));
									}
								}
							}
						}else{
							p.sendMessage(ChatColor.RED + "[" + ChatColor.GOLD + "ChestEx" + ChatColor.RED + "] " + ChatColor.AQUA + "You do not have permission.");
						}
					}else if (main.getPlugin(main.class).getConfig().getStringList("guis." + results + ".slot" + event.getRawSlot() + ".commands") != null) {
						for (String commandlist : main.getPlugin(main.class).getConfig().getStringList("guis." + results + ".slot" + event.getRawSlot() + ".commands")) {
							if (commandlist.contains("console: ")) {
								String command = commandlist.replaceAll("console: ", "");
								command = replaceLore(command, p);
								Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), command);
							}
							if (commandlist.contains("player: ")) {
								String commandresult = commandlist.replaceAll("player: ", "");
								commandresult = replaceLore(commandresult, p);
								p.performCommand(commandresult);
							}
							if (commandlist.contains("tell: ")) {
								String tellresult = commandlist.replaceAll("tell: ", "");
								tellresult = replaceLore(tellresult, p);
								p.sendMessage(ChatColor.translateAlternateColorCodes('&', tellresult));
							}
							if (commandlist.contains("give: ")) {
								String giveresult = commandlist.replaceAll("give: ", "");
								String[] giveresults = giveresult.split(" : ");
								p.getInventory().addItem(new ItemStack(Material.getMaterial(giveresults[0]), Integer.parseInt(giveresults[1])));
							}
							if (commandlist.contains("open: ")) {
								String openresult = commandlist.replaceAll("open: ", "");
								event.setCancelled(true);
								p.closeInventory();
								p.performCommand("gui " + openresult);
							}
							if (commandlist.contains("deposit: ")) {
								String payresult = commandlist.replaceAll("deposit: ", "");
								if (main.econ != null) {
									EconomyResponse r = main.econ.depositPlayer(p, Integer.parseInt(payresult));
									if (r.transactionSuccess()) {
										p.sendMessage(
												ChatColor.RED + "[" + ChatColor.GOLD + "ChestEx" + ChatColor.RED + "] " + ChatColor.GREEN + "$" + payresult + ChatColor.AQUA + " has been added to your account.");
									}
								}else{
									main.getPlugin(main.class).getLogger().info("Vault is not enabled. Ignoring Vault related config.");
								}
							}
							if (commandlist.contains("withdraw: ")) {
								String payresult = commandlist.replaceAll("withdraw: ", "");
								if (main.econ != null) {
									EconomyResponse r = main.econ.withdrawPlayer(p, Integer.parseInt(payresult));
									if (r.transactionSuccess()) {
										p.sendMessage(
												ChatColor.RED + "[" + ChatColor.GOLD + "ChestEx" + ChatColor.RED + "] " + ChatColor.GREEN + "$" + payresult + ChatColor.AQUA + " has been withdrawn from your account.");
									}
								}else{
									main.getPlugin(main.class).getLogger().info("Vault is not enabled. Ignoring Vault related config.");
								}
							}
							if (commandlist.contains("sound: ")) {
								String soundresult = commandlist.replaceAll("sound: ", "");
								p.playSound(p.getLocation(), Sound.valueOf(soundresult), 1.0f, 1.0f);
							}
							if (commandlist.contains("potion: ")) {
								String potionresult = commandlist.replaceAll("potion: ", "");
								String[] potion = potionresult.split(" : ");
								p.addPotionEffect(PotionEffectType.getByName(potion[0]).createEffect(Integer.parseInt(potion[2]), Integer.parseInt(potion[1])));
							}
						}
					}
				}
			}
		}
	}
}
