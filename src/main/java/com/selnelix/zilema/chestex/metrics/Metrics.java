/*
 * The constructor writes a default config with a random UUID as guid when none exists, then loads
 * the file with snakeyaml into a map that start and report read later. start checks opt-out and
 * hands report to a daemon Timer, so reports run on the timer thread, not the caller's. report
 * builds a form-encoded body, POSTs it to the configured url and logs any IOException as a
 * warning.
 */
package com.selnelix.zilema.chestex.metrics;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Reports the plugin's use to the url in plugins/PluginMetrics/config.yml: guid, plugin name and
 * version, server version and players online, at once and then every 15 minutes. opt-out: true
 * there stops all reports.
 */
public class Metrics {

	private final Plugin plugin;
	private final Map<String, Object> config;

	public Metrics(Plugin plugin) throws IOException {
		this.plugin = plugin;
		File file = new File(plugin.getDataFolder().getParentFile(), "PluginMetrics/config.yml");
		if (!file.exists()) {
			file.getParentFile().mkdirs();
			// Written only when the file is absent, so the guid made here is kept across restarts.
			Files.write(file.toPath(), ("opt-out: false\nguid: " + UUID.randomUUID() + "\nurl: http://localhost:8097/report\n").getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = new FileInputStream(file)) {
			config = new Yaml().load(in);
		}
	}

	/** Returns false when opted out; else reports now and every 15 minutes on a background thread. */
	public boolean start() {
		// Only a YAML boolean true opts out; a quoted 'true' loads as a string and leaves reports
		// on.
		if (Boolean.TRUE.equals(config.get("opt-out"))) {
			return false;
		}
		// A daemon timer does not hold the JVM open, and delay 0 sends the first report at once.
		new Timer("ChestEx metrics", true).schedule(new TimerTask() {
			@Override
			public void run() {
				report();
			}
		}, 0, 15 * 60 * 1000L);
		return true;
	}

	private void report() {
		try {
			// With guid test, name ChestEx and version 1.0 the body starts
			// guid=test&plugin=ChestEx&version=1.0&server=; the guid alone is not URL-encoded.
			String data = "guid=" + config.get("guid")
					+ "&plugin=" + URLEncoder.encode(plugin.getDescription().getName(), "UTF-8")
					+ "&version=" + URLEncoder.encode(plugin.getDescription().getVersion(), "UTF-8")
					+ "&server=" + URLEncoder.encode(plugin.getServer().getVersion(), "UTF-8")
					+ "&players=" + plugin.getServer().getOnlinePlayers().size();
			HttpURLConnection connection = (HttpURLConnection) new URL(String.valueOf(config.get("url"))).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(data.getBytes(StandardCharsets.UTF_8));
			}
			if (connection.getResponseCode() != 200) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
		} catch (IOException e) {
			plugin.getLogger().warning("Could not report metrics: " + e);
		}
	}
}
