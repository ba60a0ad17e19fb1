package com.selnelix.zilema.chestex.commands;

import com.selnelix.zilema.chestex.main;
import com.gmail.nossr50.api.ExperienceAPI;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Executor for /gui <name>. It builds an inventory from the config section guis.<name> and opens
 * it for the calling player.
 */
public class invCommand implements CommandExecutor {

    /**
     * Keys read under guis.<name> are permission, slots and title, plus slot<i>.item, .amount,
     * .name, .lore and .enchants for each slot. The index i counts from 0, so slots: 27 looks up
     * slot0 through slot26 and ignores higher slot keys. item is a Material name as
     * Material.getMaterial expects, e.g. DIAMOND_SWORD. A missing amount reads as 0. Each enchants
     * entry must be "NAME : LEVEL" with spaces around the colon: "DAMAGE_ALL : 5" splits into
     * ["DAMAGE_ALL", "5"], and an entry without " : " has no index 1. Passing true to addEnchant
     * allows levels above the vanilla cap.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        // If the command /gui is used
        if (label.equalsIgnoreCase("gui")) {

            //If person using it is console
            if (!(sender instanceof Player)) {
                sender.sendMessage("[ChestEx] Console cannot execute this command.");
                return false;
            }

            // Exactly one argument is accepted. "/gui" alone or "/gui a b" only prints the usage
            // line.
            if (args.length == 1) {
                // The argument is joined into the config path as typed, so it must match the key
                // under guis exactly.
                if (main.getPlugin(main.class).getConfig().contains("guis." + args[0])) {

                    // Create player object
                    Player p = (Player) sender;

                    // Each gui names its own permission node, so access is checked per gui and not
                    // per command. The slots value goes to Bukkit.createInventory, which accepts
                    // only multiples of 9 up to 54. The inventory is opened before it is filled,
                    // and the items set afterwards still appear because the open view shows this
                    // same inventory. Lore placeholders such as %MCMMO_MINING% are replaced with
                    // the opener's own level, e.g. 250. Every player who opens the gui therefore
                    // sees their own values. A gui without a permission node opens for everyone.
                    String permission = main.getPlugin(main.class).getConfig().getString("guis." + args[0] + ".permission");
                    if (permission == null || p.hasPermission(permission)) {

                        // Create integer to store inventory slots from config
                        int slots = main.getPlugin(main.class).getConfig().getInt("guis." + args[0] + ".slots");

                        // Create the inventory
                        Inventory inv = Bukkit.createInventory(null, slots, ChatColor.translateAlternateColorCodes('&', main.getPlugin(main.class).getConfig().getString("guis." + args[0] + ".title")));

                        // Open the inventory the player
                        p.openInventory(inv);

                        // Using the amount of slots retrieved from config loop for each slot
                        for (int i = 0; i < slots; i++) {

                            // If the config contains a slot
                            if (main.getPlugin(main.class).getConfig().contains("guis." + args[0] + ".slot" + i + ".item")) {

                                // Create new item using its configured type
                                ItemStack item = new ItemStack(Material.getMaterial(main.getPlugin(main.class).getConfig().getString("guis." + args[0] + ".slot" + i + ".item")), main.getPlugin(main.class).getConfig().getInt("guis." + args[0] + ".slot" + i + ".amount"));

                                // Get its metadata
                                ItemMeta meta = item.getItemMeta();

                                // Set its display name to the name in the config
                                meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', main.getPlugin(main.class).getConfig().getString("guis." + args[0] + ".slot" + i + ".name")));

                                // Create new string list labeled [lorelist]
                                List<String> lorelist = new ArrayList<>();

                                //For each lore string in the string list from the config
                                for (String lorestring : main.getPlugin(main.class).getConfig().getStringList("guis." + args[0] + ".slot" + i + ".lore")) {

                                    // Check if MCMMO is enabled
                                    if (main.getPlugin(main.class).getServer().getPluginManager().isPluginEnabled("mcMMO")) {

                                        // Add lore string to [lorelist] with colour codes translated and variables replaced
                                        lorelist.add(ChatColor.translateAlternateColorCodes('&',
                                                lorestring.replaceAll("%MCMMO_ACROBATICS%", String.valueOf(ExperienceAPI.getLevel(p,"ACROBATICS")))
                                                        .replaceAll("%MCMMO_ALCHEMY%", String.valueOf(ExperienceAPI.getLevel(p,"ALCHEMY")))
                                                        .replaceAll("%MCMMO_ARCHERY%", String.valueOf(ExperienceAPI.getLevel(p,"ARCHERY")))
                                                        .replaceAll("%MCMMO_AXES%", String.valueOf(ExperienceAPI.getLevel(p,"AXES")))
                                                        .replaceAll("%MCMMO_EXCAVATION%", String.valueOf(ExperienceAPI.getLevel(p,"EXCAVATION")))
                                                        .replaceAll("%MCMMO_FISHING%", String.valueOf(ExperienceAPI.getLevel(p,"FISHING")))
                                                        .replaceAll("%MCMMO_HERBALISM%", String.valueOf(ExperienceAPI.getLevel(p,"HERBALISM")))
                                                        .replaceAll("%MCMMO_MINING%", String.valueOf(ExperienceAPI.getLevel(p,"MINING")))
                                                        .replaceAll("%MCMMO_REPAIR%", String.valueOf(ExperienceAPI.getLevel(p,"REPAIR")))
                                                        .replaceAll("%MCMMO_SALVAGE%", String.valueOf(ExperienceAPI.getLevel(p,"SALVAGE")))
                                                        .replaceAll("%MCMMO_SMELTING%", String.valueOf(ExperienceAPI.getLevel(p,"SMELTING")))
                                                        .replaceAll("%MCMMO_SWORDS%", String.valueOf(ExperienceAPI.getLevel(p,"SWORDS")))
                                                        .replaceAll("%MCMMO_TAMING%", String.valueOf(ExperienceAPI.getLevel(p,"TAMING")))
                                                        .replaceAll("%MCMMO_UNARMED%", String.valueOf(ExperienceAPI.getLevel(p,"UNARMED")))
                                                        .replaceAll("%MCMMO_WOODCUTTING%", String.valueOf(ExperienceAPI.getLevel(p,"WOODCUTTING")))
                                                        .replaceAll("%MCMMO_POWERLEVEL%", String.valueOf(ExperienceAPI.getPowerLevel(p)))));
                                    } else {
                                        // This is logged once for every lore line of every filled
                                        // slot while mcMMO is off. Those lines keep their
                                        // %MCMMO_...% placeholders as typed.
                                        main.getPlugin(main.class).getLogger().info("McMMO is not enabled. Ignoring McMMO related config.");

                                        // Add lore string without McMMO variables replaced
                                        lorelist.add(ChatColor.translateAlternateColorCodes('&', lorestring));
                                    }
                                }

                                // Set lore of [meta] to [lorelist]
                                meta.setLore(lorelist);

                                // For each enchantment string contained in the config enchants list
                                for (String enchantmentstring : main.getPlugin(main.class).getConfig().getStringList("guis." + args[0] + ".slot" + i + ".enchants")) {

                                    // Create array [enchantmentresults] where all enchantment configs are split into parts (Enchantment, Level)
                                    String[] enchantmentresults = enchantmentstring.split(" : ");

                                    // Add [meta] enchantment using [enchantmentresults] where the 0 index is the enchantment and 1 is the level
                                    meta.addEnchant(Enchantment.getByName(enchantmentresults[0]), Integer.parseInt(enchantmentresults[1]), true);
                                }

                                // Set [item] item meta to [meta]
                                item.setItemMeta(meta);

                                // Set slot[i] item to [item]
                                inv.setItem(i, item);
                            }
                        }
                    } else {
                        p.sendMessage(ChatColor.RED + "[" + ChatColor.GOLD + "ChestEx" + ChatColor.RED + "] " + ChatColor.AQUA + "You do not have permission.");
                    }
                } else {
                    sender.sendMessage(ChatColor.RED + "[" + ChatColor.GOLD + "ChestEx" + ChatColor.RED + "] " + ChatColor.AQUA + "Inventory " + ChatColor.GREEN + args[0] + ChatColor.AQUA + " does not exist.");
                }
            } else {
                sender.sendMessage(ChatColor.RED + "[" + ChatColor.GOLD + "ChestEx" + ChatColor.RED + "] " + ChatColor.AQUA + "Correct usage is " + ChatColor.GREEN + "/gui [InventoryName]");
            }
        }
        return true;
    }
}
