package com.selnelix.zilema.chestex.commands;

import com.selnelix.zilema.chestex.main;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Executor for /main. It opens the gui whose name is stored at main.name.
 */
public class mainCommand implements CommandExecutor {

    /**
     * The player is made to run /gui, so that gui's permission and the slot building in invCommand
     * apply unchanged. If main.name is unset or names no entry under guis, nothing is sent.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        // If the command /main is issued
        if (label.equalsIgnoreCase("main")) {

            //If person using it is console
            if (!(sender instanceof Player)) {
                sender.sendMessage("[ChestEx] Console cannot execute this command.");
                return false;
            }

            // If the gui named by main.name exists in the config
            if (main.getPlugin(main.class).getConfig().contains("guis." + main.getPlugin(main.class).getConfig().getString("main.name"))) {

                // Create new player object [p]
                Player p = (Player) sender;

                // Issue the command /gui to the config main.name value
                p.performCommand("gui " + main.getPlugin(main.class).getConfig().getString("main.name"));
            }
        }
        return false;
    }
}
