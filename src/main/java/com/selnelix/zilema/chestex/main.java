package com.selnelix.zilema.chestex;

import com.selnelix.zilema.chestex.commands.configreloadCommand;
import com.selnelix.zilema.chestex.commands.invCommand;
import com.selnelix.zilema.chestex.commands.mainCommand;
import com.selnelix.zilema.chestex.listeners.invListener;
import com.selnelix.zilema.chestex.listeners.itemguiListener;
import com.selnelix.zilema.chestex.listeners.signListener;
import com.selnelix.zilema.chestex.metrics.Metrics;

import java.io.IOException;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.event.Listener;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin entry point. It checks for Vault and mcMMO, registers the listeners and the /gui, /main
 * and /chestex executors, writes the default config and starts metrics.
 */
public class main extends JavaPlugin implements Listener {

    /**
     * Shared Vault economy. It stays null unless setupEconomy finds a registered provider, so
     * every reader must handle null. It is set in onEnable before any listener or command is
     * registered, so it is settled before any of them can run.
     */
    public static Economy econ = null;

    // Fired when plugin is first enabled
    @Override
    public void onEnable() {

        //Gets plugin description
        PluginDescriptionFile pdfFile = this.getDescription();

        //Pushes the plugin version to the console
        Logger.getLogger("Logger").info("[" + pdfFile.getName() + "] Version "
                + pdfFile.getVersion() + " (Developed by Redwick)");

        //If vault is not enabled output to console
        if (!setupEconomy()) {
            Logger.getLogger("Logger").info("[ChestEx] - Vault not found. Any vault related config WILL be ignored.");
        } else {
            Logger.getLogger("Logger").info("[ChestEx] - Vault found and has been enabled successfully.");
        }

        //If McMMO is not enabled output to console
        if (!(getServer().getPluginManager().isPluginEnabled("mcMMO"))) {
            // This check only logs. The lore code in invCommand checks mcMMO again each time a gui
            // is built and does not rely on this result.
            Logger.getLogger("Logger").info("[ChestEx] - McMMO not found. Any McMMO related config WILL be ignored.");
        } else {
            Logger.getLogger("Logger").info("[ChestEx] - McMMO found and has been enabled successfully.");
        }

        //Creates listener for inventory clicks
        getServer().getPluginManager().registerEvents(new invListener(), this);

        //Creates listener for sign clicks
        getServer().getPluginManager().registerEvents(new signListener(), this);

        //Creates listener for item gui clicks
        getServer().getPluginManager().registerEvents(new itemguiListener(), this);

        //Sets executor for /gui command
        getCommand("gui").setExecutor(new invCommand());

        //Sets executor for /main command
        getCommand("main").setExecutor(new mainCommand());

        //Sets executor for /chestex command
        getCommand("chestex").setExecutor(new configreloadCommand());

        //If config does not exist, save it
        this.saveDefaultConfig();

        //Attempts to start the metrics service
        try {
            // A metrics failure is only printed. Enabling still completes because the listeners
            // and commands are already registered above.
            Metrics metrics = new Metrics(this);
            metrics.start();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    // Fired when plugin is disabled
    @Override
    public void onDisable() {

        //Gets plugin description
        PluginDescriptionFile pdfFile = this.getDescription();

        //Pushes the plugin version to the console
        Logger.getLogger("Logger").info("[" + pdfFile.getName() + "] Version "
                + pdfFile.getVersion() + " (Developed by Redwick)");
    }

    /**
     * Returns true only when the Vault plugin is loaded and some plugin has registered an Economy
     * service. As a side effect it assigns econ.
     */
    private boolean setupEconomy() {

        // Check if plugin Vault is present
        if (getServer().getPluginManager().getPlugin("Vault") == null) {
            // Vault is absent, so econ keeps its null value.
            return false;
        }

        // Get the Vault API for economy
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);

        // Check if Vault 'Economy' is available
        if (rsp == null) {
            Bukkit.broadcastMessage("1");
            return false;
        }

        // Set Vault 'Economy' to current in-use provider
        econ = rsp.getProvider();
        Bukkit.broadcastMessage("2");

        // Check if 'Economy' is also available
        if (econ != null) {
            return true;
        } else {
            return false;
        }
    }
}
