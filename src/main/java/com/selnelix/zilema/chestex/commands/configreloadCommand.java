/*
 * Handles /chestex reload. A sender holding chestex.reload reloads the plugin's config from disk,
 * and every other path replies with a usage, unknown-subcommand or permission message. Non-player
 * senders get the confirmation in the server log, while players get a coloured chat line.
 */
package com.selnelix.zilema.chestex.commands;

import com.selnelix.zilema.chestex.main;

import java.util.logging.Logger;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class configreloadCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        // If the command /chestex is used
        if (label.equalsIgnoreCase("chestex")) {

            // Exactly one argument is required, so both "/chestex" and "/chestex reload now" get
            // the usage reply.
            if (args.length == 1) {

                // If the subcommand reload is used
                if (args[0].equalsIgnoreCase("reload")) {
                    // The permission is checked only after the subcommand matches, so an unknown
                    // subcommand gets its own reply even without permission.
                    if (sender.hasPermission("chestex.reload")) {

                        // Reload config
                        main.getPlugin(main.class).reloadConfig();

                        // Any sender that is not a player, such as the console, gets the
                        // confirmation logged rather than sent.
                        if (!(sender instanceof Player)) {
                            Logger.getLogger("Logger").info("[" + main.getPlugin(main.class).getDescription().getName() + "]" + " Config has successfully been reloaded.");
                        } else {
                            sender.sendMessage(ChatColor.RED + "[" + ChatColor.GOLD + "ChestEx" + ChatColor.RED + "] " + ChatColor.AQUA + "Config has successfully been reloaded.");
                        }
                    } else {
                        sender.sendMessage(ChatColor.RED + "[" + ChatColor.GOLD + "ChestEx" + ChatColor.RED + "] " + ChatColor.AQUA + "You do not have permission.");
                    }
                } else {
                    sender.sendMessage(ChatColor.RED + "[" + ChatColor.GOLD + "ChestEx" + ChatColor.RED + "] " + ChatColor.AQUA + "Command not recognised. Use /chestex reload");
                }
            } else {
                sender.sendMessage(ChatColor.RED + "[" + ChatColor.GOLD + "ChestEx" + ChatColor.RED + "] " + ChatColor.AQUA + "Correct usage: " + ChatColor.GREEN + "/chestex reload");
            }
        }
        // Returning true on every path stops Bukkit from printing the command's registered usage
        // text.
        return true;
    }
}
