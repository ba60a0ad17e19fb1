// Stand-in for the Bukkit server, its PluginManager and ServicesManager: loads a plugin as Bukkit does,
// then reads console lines (see the README) that stand in for players. Args: PLUGIN [Vault] [Economy] [mcMMO]
package org.bukkit;

import com.gmail.nossr50.api.ExperienceAPI;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.md_5.bungee.api.ChatColor;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

	private static final List<String> PLAYER_LINES = Arrays.asList("perm", "cmd", "click", "sign", "use", "hold", "level", "show");

	private final File folder;
	private final PrintStream out;
	private final Map<String, Plugin> plugins = new LinkedHashMap<>();
	private final Map<String, Command> commands = new HashMap<>();
	private final Map<Method, Listener> handlers = new LinkedHashMap<>();
	private final Map<Class<?>, RegisteredServiceProvider<?>> services = new HashMap<>();
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final Map<Player, Sign> signs = new HashMap<>();
	private final CommandSender console = new CommandSender() {
		@Override
		public void sendMessage(String message) {
			print(message);
		}

		@Override
		public boolean hasPermission(String node) {
			return true;
		}
	};

	/** Prints to out, log records included; plugins/ lies in folder. */
	public Server(File folder, PrintStream out) {
		this.folder = folder;
		this.out = out;
		Bukkit.server = this;
		Logger root = Logger.getLogger("");
		for (Handler handler : root.getHandlers()) {
			root.removeHandler(handler);
		}
		root.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				print("[" + record.getLevel() + "] " + record.getMessage());
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."), System.out);
		server.start(args[0], Arrays.copyOfRange(args, 1, args.length));
		Scanner in = new Scanner(System.in);
		while (in.hasNextLine()) {
			server.console(in.nextLine());
		}
		server.stop();
	}

	/** Enables the extras, then the plugin at location, a jar or a classes folder. */
	@SuppressWarnings("unchecked")
	public void start(String location, String... extras) throws Exception {
		for (String extra : extras) {
			if (extra.equals("Economy")) {
				services.put(Economy.class, new RegisteredServiceProvider<>(economy()));
			} else {
				enable(new JavaPlugin(), extra, "stand-in");
			}
		}
		URLClassLoader loader = new URLClassLoader(new URL[] {new File(location).toURI().toURL()}, getClass().getClassLoader()) {
			@Override
			protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				// As in Bukkit, the plugin's classes come from its own location, fresh for each server.
				Class<?> type = findLoadedClass(name);
				try {
					return type != null ? type : findClass(name);
				} catch (ClassNotFoundException e) {
					return super.loadClass(name, resolve);
				}
			}
		};
		Map<String, Object> yml;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			yml = new Yaml().load(in);
		}
		Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) yml.get("commands");
		for (Map.Entry<String, Map<String, Object>> entry : declared.entrySet()) {
			Command command = new Command();
			commands.put(entry.getKey().toLowerCase(), command);
			Object aliases = entry.getValue() != null ? entry.getValue().get("aliases") : null;
			if (aliases instanceof List) {
				for (Object alias : (List<?>) aliases) {
					commands.put(alias.toString().toLowerCase(), command);
				}
			}
		}
		enable((JavaPlugin) loader.loadClass(yml.get("main").toString()).newInstance(), yml.get("name").toString(), yml.get("version").toString());
	}

	private void enable(JavaPlugin plugin, String name, String version) {
		plugin.init(this, new PluginDescriptionFile(name, version), new File(folder, "plugins/" + name));
		plugins.put(name, plugin);
		// Only onEnable is called here, unlike Bukkit, which calls onLoad on each plugin before
		// enabling it.
		plugin.onEnable();
	}

	public void stop() {
		// Plugins are disabled in enable order and stay listed afterwards; Bukkit disables them in
		// reverse order.
		for (Plugin plugin : plugins.values()) {
			((JavaPlugin) plugin).onDisable();
		}
	}

	/** Balances per player from 0; a withdrawal larger than the balance fails. */
	private static Economy economy() {
		Map<String, Double> balances = new HashMap<>();
		return new Economy() {
			@Override
			public double getBalance(OfflinePlayer player) {
				return balances.getOrDefault(player.getName(), 0.0);
			}

			@Override
			public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
				balances.put(player.getName(), getBalance(player) + amount);
				return new EconomyResponse(true);
			}

			@Override
			public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
				return getBalance(player) >= amount ? depositPlayer(player, -amount) : new EconomyResponse(false);
			}
		};
	}

	public void console(String line) {
		String[] words = line.trim().split(" +");
		try {
			if (!PLAYER_LINES.contains(words[0])) {
				if (!line.trim().isEmpty()) {
					dispatchCommand(console, line);
				}
				return;
			}
			Player player = getPlayer(words[1]);
			switch (words[0]) {
			case "perm":
				player.grant(words[2]);
				break;
			case "cmd":
				player.performCommand(String.join(" ", Arrays.copyOfRange(words, 2, words.length)));
				break;
			case "click":
				Inventory inventory = player.getOpenInventory();
				int slot = Integer.parseInt(words[2]);
				InventoryClickEvent click = new InventoryClickEvent(player, inventory, slot);
				callEvent(click);
				if (!click.isCancelled() && slot < inventory.getSize() && inventory.getItem(slot) != null) {
					player.getInventory().addItem(inventory.getItem(slot));
					inventory.setItem(slot, null);
				}
				break;
			case "sign":
				String[] lines = {words.length > 2 ? words[2] : "", words.length > 3 ? words[3] : "", "", ""};
				SignChangeEvent change = new SignChangeEvent(player, lines);
				callEvent(change);
				if (!change.isCancelled()) {
					signs.put(player, new Sign(lines));
				}
				break;
			case "use":
				BlockState state = signs.containsKey(player) ? signs.get(player) : new BlockState() {
				};
				callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, new Block(state)));
				break;
			case "hold":
				ItemStack item = new ItemStack(Material.getMaterial(words[2]), 1);
				ItemMeta meta = item.getItemMeta();
				meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', String.join(" ", Arrays.copyOfRange(words, 3, words.length))));
				item.setItemMeta(meta);
				player.setItemInMainHand(item);
				break;
			case "level":
				ExperienceAPI.setLevel(player, words[2], Integer.parseInt(words[3]));
				break;
			case "show":
				Inventory open = player.getOpenInventory();
				print(words[1] + " sees " + (open != null ? open : "nothing"));
				print(words[1] + " has " + player.getInventory() + "\n  effects " + player.getActivePotionEffects());
			}
		} catch (RuntimeException e) {
			print("Error in '" + line + "': " + e);
		}
	}

	public synchronized void print(String text) {
		out.println(ChatColor.stripColor(text));
	}

	/** The server stands in for its own PluginManager. */
	public Server getPluginManager() {
		return this;
	}

	/** The server stands in for its own ServicesManager. */
	public Server getServicesManager() {
		return this;
	}

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	public Collection<Plugin> getPlugins() {
		return plugins.values();
	}

	/**
	 * True for every plugin ever enabled here, even after stop; Bukkit answers false once a plugin
	 * is disabled.
	 */
	public boolean isPluginEnabled(String name) {
		return plugins.containsKey(name);
	}

	/** As Bukkit, takes the methods annotated @EventHandler, by their event parameter type. */
	public void registerEvents(Listener listener, Plugin plugin) {
		// Only public methods are found, and handlers run in registration order; Bukkit also takes
		// non-public handlers, orders calls by EventPriority and honours ignoreCancelled, none of
		// which happens here.
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
				handlers.put(method, listener);
			}
		}
	}

	public void callEvent(Event event) {
		for (Map.Entry<Method, Listener> handler : handlers.entrySet()) {
			if (handler.getKey().getParameterTypes()[0].isInstance(event)) {
				try {
					handler.getKey().invoke(handler.getValue(), event);
				} catch (IllegalAccessException | InvocationTargetException e) {
					print("Could not pass " + event.getClass().getSimpleName() + " to " + handler.getKey().getName() + ": " + e.getCause());
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
		return (RegisteredServiceProvider<T>) services.get(service);
	}

	/** Joins the player the first time a line names them. */
	public Player getPlayer(String name) {
		// Bukkit's getPlayer returns null for a name that is not online and matches name prefixes;
		// this never returns null.
		return players.computeIfAbsent(name, n -> new Player(this, n));
	}

	public Collection<Player> getOnlinePlayers() {
		return players.values();
	}

	/** Null for any command that plugin.yml does not declare. */
	public Command getPluginCommand(String name) {
		return commands.get(name.toLowerCase());
	}

	public boolean dispatchCommand(CommandSender sender, String line) {
		String[] words = line.trim().split(" +");
		Command command = getPluginCommand(words[0]);
		if (command == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return false;
		}
		return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	public void broadcastMessage(String message) {
		// Returns nothing and reaches every player ever named; Bukkit returns the recipient count
		// and sends only to holders of bukkit.broadcast.user.
		for (Player player : players.values()) {
			player.sendMessage(message);
		}
		console.sendMessage(message);
	}

	public String getMotd() {
		return "A Minecraft Server";
	}

	public String getVersion() {
		// A fixed string; Bukkit gives the running server's version.
		return "stand-in (MC: 1.12.2)";
	}
}
