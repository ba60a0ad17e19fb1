// Stand-in for Bukkit's ConfigurationSection and YamlConfiguration: YAML read with snakeyaml, dotted paths, Bukkit's defaults for a missing key.
package org.bukkit.configuration;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.Yaml;

public class ConfigurationSection {

	private final Map<?, ?> map;

	public ConfigurationSection(Map<?, ?> map) {
		this.map = map != null ? map : new LinkedHashMap<>();
	}

	/** An absent file reads as empty. */
	public static ConfigurationSection load(File file) {
		if (!file.exists()) {
			return new ConfigurationSection(null);
		}
		try (InputStream in = new FileInputStream(file)) {
			return new ConfigurationSection(new Yaml().load(in));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private Object get(String path) {
		Object value = map;
		for (String key : path.split("\\.")) {
			if (!(value instanceof Map)) {
				return null;
			}
			value = ((Map<?, ?>) value).get(key);
		}
		return value;
	}

	public boolean contains(String path) {
		return get(path) != null;
	}

	public String getString(String path) {
		Object value = get(path);
		return value != null ? value.toString() : null;
	}

	public int getInt(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		Object value = get(path);
		if (value instanceof List) {
			for (Object item : (List<?>) value) {
				list.add(item.toString());
			}
		}
		return list;
	}

	public ConfigurationSection getConfigurationSection(String path) {
		Object value = get(path);
		return value instanceof Map ? new ConfigurationSection((Map<?, ?>) value) : null;
	}

	@SuppressWarnings("unchecked")
	public Set<String> getKeys(boolean deep) {
		// The deep flag is ignored and only top-level keys come back; Bukkit with deep true also
		// lists nested keys as dotted paths.
		return (Set<String>) map.keySet();
	}
}
