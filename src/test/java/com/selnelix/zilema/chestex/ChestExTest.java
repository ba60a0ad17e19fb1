/*
 * Each test boots a new Server on a JUnit temp folder, loads the plugin and drives it with console
 * lines, and all printed output goes into one byte buffer. start boots the server, run resets the
 * buffer before feeding lines so it returns only their output, and expect asserts substrings of
 * that output. The metrics tests first start a loopback HTTP server and write the metrics config
 * that names it. They then read the plugin's reports from a queue that the HTTP thread fills.
 */
package com.selnelix.zilema.chestex;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.BlockState;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each of the plugin's uses through the stand-in server, which loads the plugin from target/classes by its plugin.yml. */
class ChestExTest {

	/**
	 * A new folder per test keeps the plugin and metrics configs written by one test from reaching
	 * the next.
	 */
	@TempDir
	File dir;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final BlockingQueue<String> reports = new LinkedBlockingQueue<>();
	private Server server;

	private void start(String... extras) throws Exception {
		// The Server constructor points Bukkit at this server and routes log records into the
		// buffer, so plugin logs and chat messages are read from the same place.
		server = new Server(dir, new PrintStream(out, true));
		// Economy registers an economy service; any other extra, such as Vault or mcMMO, is
		// enabled as a bare plugin of that name before ChestEx.
		server.start("target/classes", extras);
	}

	/** Runs the console lines and returns what they printed. */
	private String run(String... lines) {
		// Dropping earlier output, startup logs included, so tests that check startup read out
		// directly before any run.
		out.reset();
		for (String line : lines) {
			server.console(line);
		}
		return out.toString();
	}

	private static void expect(String output, String... parts) {
		for (String part : parts) {
			assertTrue(output.contains(part), "no '" + part + "' in:\n" + output);
		}
	}

	@Test
	void enableFindsVaultAndMcmmoAndWritesTheConfigAndDisableLogsTheVersion() throws Exception {
		start("Vault", "Economy", "mcMMO");
		expect(out.toString(), "[ChestEx] Version 1.0 (Developed by Redwick)", "Vault found", "McMMO found");
		assertTrue(new File(dir, "plugins/ChestEx/config.yml").isFile());
		// Reset so that the version line found after stop must come from onDisable, not from the
		// identical line logged at enable.
		out.reset();
		server.stop();
		expect(out.toString(), "[ChestEx] Version 1.0 (Developed by Redwick)");
	}

	@Test
	void enableWithoutVaultAndMcmmoLogsThem() throws Exception {
		start();
		expect(out.toString(), "Vault not found", "McMMO not found");
	}

	@Test
	void guiOpensTheNamedGuiFilledFromTheConfig() throws Exception {
		start("mcMMO");
		// The lore's mcMMO placeholder takes the swords level 12 set by the level line.
		expect(run("perm Steve chestex.gui.menu", "level Steve swords 12", "cmd Steve gui menu", "show Steve"),
				"Steve sees Menu\n  0: 1 DIAMOND_SWORD 'Sword kit' lore [Your swords level: 12] enchants {DAMAGE_ALL=5}\n  1: 1 EMERALD");
	}

	@Test
	void guiRefusesTheConsoleWrongArgumentsUnknownGuisAndPlayersWithoutPermission() throws Exception {
		start();
		expect(run("gui menu"), "Console cannot execute this command.");
		expect(run("cmd Steve gui"), "Correct usage is /gui [InventoryName]");
		expect(run("cmd Steve gui nothing"), "Inventory nothing does not exist.");
		expect(run("cmd Steve gui menu", "show Steve"), "[Steve] [ChestEx] You do not have permission.\nSteve sees nothing");
	}

	@Test
	void guiKeepsTheMcmmoPlaceholdersWithoutMcmmo() throws Exception {
		start();
		expect(run("perm Steve chestex.gui.menu", "cmd Steve gui menu", "show Steve"),
				"McMMO is not enabled. Ignoring McMMO related config.", "lore [Your swords level: %MCMMO_SWORDS%]");
	}

	@Test
	void mainOpensTheGuiNamedByMainName() throws Exception {
		start();
		expect(run("perm Steve chestex.gui.menu", "cmd Steve main", "show Steve"), "Steve sees Menu");
		expect(run("main"), "Console cannot execute this command.");
	}

	@Test
	void reloadRereadsTheConfigFromDisk() throws Exception {
		start();
		run("perm Steve chestex.gui.menu", "cmd Steve gui menu");
		Path config = dir.toPath().resolve("plugins/ChestEx/config.yml");
		// Changes the GUI title on disk while the server runs, so Steve seeing Changed shows that
		// reload read the file again.
		Files.write(config, new String(Files.readAllBytes(config), UTF_8).replace("&6Menu", "&6Changed").getBytes(UTF_8));
		expect(run("chestex reload", "cmd Steve gui menu", "show Steve"), "Config has successfully been reloaded.", "Steve sees Changed");
	}

	@Test
	void reloadAnswersWrongArgumentsAndSendersWithoutPermission() throws Exception {
		start();
		expect(run("chestex"), "Correct usage: /chestex reload");
		expect(run("cmd Steve chestex reloadall"), "[Steve] [ChestEx] Command not recognised. Use /chestex reload");
		expect(run("cmd Steve chestex reload"), "[Steve] [ChestEx] You do not have permission.");
	}

	@Test
	void clickingASlotRunsItsCommands() throws Exception {
		start("Vault", "Economy");
		run("perm Steve chestex.gui.menu", "perm Steve chestex.gui.info", "perm Steve chestex.kit.sword", "perm Steve chestex.reload", "cmd Steve gui menu");
		// Server moves a clicked item into the own inventory only for an uncancelled click, so the
		// sword still in slot 0 means the plugin cancelled it; the sword, effect, sound and money
		// Steve gets come from the slots' commands.
		expect(run("click Steve 0", "click Steve 1", "click Steve 2", "show Steve"),
				"[Steve] hears ENTITY_PLAYER_LEVELUP",
				"[Steve] [ChestEx] $100 has been added to your account.\n[Steve] Steve, your balance is $100.0",
				"[Steve] [ChestEx] $50 has been withdrawn from your account.",
				"Steve sees Menu\n  0: 1 DIAMOND_SWORD",
				"Steve has own inventory\n  0: 1 DIAMOND_SWORD\n  effects [SPEED amplifier 1 for 600 ticks]");
		expect(run("click Steve 7", "click Steve 0", "click Steve 1", "show Steve"),
				"[Steve] Steve in world from localhost/127.0.0.1:25565; A Minecraft Server, 1 online", "Steve sees Menu");
		expect(run("click Steve 7", "click Steve 8", "show Steve"), "Config has successfully been reloaded.", "Steve sees Menu");
		expect(run("click Steve 8", "show Steve"), "Steve sees nothing");
	}

	@Test
	void clicksWithoutTheSlotPermissionOrAnEconomyOrInAChestOrOwnInventoryRunNoSuchCommands() throws Exception {
		start("Vault");
		run("perm Steve chestex.gui.menu", "cmd Steve gui menu");
		// Vault is loaded but no Economy service is registered, so Vault lines are skipped and
		// %BALANCE% stays as written; no item or effect reaches Steve.
		expect(run("click Steve 0", "click Steve 1", "show Steve"), "[Steve] [ChestEx] You do not have permission.",
				"[INFO] Vault is not enabled. Ignoring Vault related config.", "[Steve] Steve, your balance is $%BALANCE%",
				"Steve has own inventory\n  effects []");
		expect(run("click Steve 44", "show Steve"), "Steve sees Menu");
		// A chest inventory with the GUI's coloured title but a non-GUI holder: the click is not
		// cancelled, so the diamond moves to Steve's own inventory.
		Inventory chest = Bukkit.createInventory(new Chest(), 9, "\u00a76Menu");
		chest.setItem(0, new ItemStack(Material.DIAMOND, 1));
		server.getPlayer("Steve").openInventory(chest);
		expect(run("click Steve 0", "show Steve"), "Steve has own inventory\n  0: 1 DIAMOND\n");
	}

	private static class Chest implements BlockState, InventoryHolder {
	}

	@Test
	void aSignNamingAGuiOpensItWhenRightClicked() throws Exception {
		start();
		expect(run("perm Steve chestex.createsigns", "perm Steve chestex.gui.menu", "sign Steve [ChestEx] menu", "use Steve", "show Steve"),
				"[Steve] [ChestEx] Sign created for GUI menu to open.", "Steve sees Menu");
	}

	@Test
	void signsNeedThePermissionASecondLineAKnownGuiAndTheGuiPermission() throws Exception {
		start();
		expect(run("sign Steve [ChestEx] menu"), "You do not have permission to create ChestEx signs.");
		expect(run("perm Steve chestex.createsigns", "sign Steve [ChestEx]"), "Name of GUI to open must be on line 2.");
		expect(run("sign Steve [ChestEx] nothing"), "Sign not created as GUI nothing does not exist.");
		// The createsigns permission granted above still holds, so the sign is made, but using it
		// fails for lack of the GUI permission.
		expect(run("sign Steve [ChestEx] menu", "use Steve", "show Steve"), "[Steve] [ChestEx] You do not have permission.\nSteve sees nothing");
	}

	@Test
	void theOpenerItemOpensItsGuiAndAnotherNameNothing() throws Exception {
		start();
		// The held item's display name must equal the GUI title; Other matches no GUI.
		expect(run("perm Steve chestex.gui.menu", "hold Steve COMPASS &6Other", "use Steve", "show Steve"), "Steve sees nothing");
		expect(run("hold Steve COMPASS &6Menu", "use Steve", "show Steve"), "Steve sees Menu");
	}

	/** Takes the reports at a loopback port, which plugins/PluginMetrics/config.yml names. */
	private HttpServer metrics(boolean optOut) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", exchange -> {
			reports.add(new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next());
			// Status 200 is what report needs to count as success; -1 sends no response body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		http.start();
		Path config = dir.toPath().resolve("plugins/PluginMetrics/config.yml");
		Files.createDirectories(config.getParent());
		// Written before start so the Metrics constructor loads this file rather than writing its
		// default.
		Files.write(config, ("opt-out: " + optOut + "\nguid: test\nurl: http://localhost:" + http.getAddress().getPort() + "/\n").getBytes(UTF_8));
		return http;
	}

	@Test
	void metricsReportsToTheConfiguredUrl() throws Exception {
		HttpServer http = metrics(false);
		start();
		// The report comes from the timer thread, so poll waits up to 10 seconds; players=0
		// because no console line has named a player yet.
		expect(reports.poll(10, SECONDS), "guid=test&plugin=ChestEx&version=1.0&server=", "&players=0");
		http.stop(0);
	}

	@Test
	void metricsSendsNothingWhenOptedOutAndOnlyLogsAFailedReport() throws Exception {
		HttpServer http = metrics(true);
		start();
		assertNull(reports.poll(1, SECONDS));
		http.stop(0);
		// Writes an opted-in config naming a port whose server is already stopped, so the next
		// report's connection is refused.
		metrics(false).stop(0);
		start();
		for (int i = 0; i < 100 && !out.toString().contains("Could not report metrics"); i++) {
			Thread.sleep(100);
		}
		// The log handler prints the level in brackets, and report logs the exception's toString,
		// which begins with its class name.
		expect(out.toString(), "[WARNING] Could not report metrics: java.net.ConnectException");
	}
}
