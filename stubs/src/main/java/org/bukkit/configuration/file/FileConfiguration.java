// Stand-in for the Bukkit API's FileConfiguration: YAML settings by dotted path (each dot a nested section), read and written with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	private Map<String, Object> root = new LinkedHashMap<>();

	public void load(File file) throws IOException {
		Map<String, Object> loaded = new Yaml().load(Files.readString(file.toPath()));
		root = loaded == null ? new LinkedHashMap<>() : loaded;
	}

	public void save(File file) throws IOException {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), new Yaml(options).dump(root));
	}

	private Object get(String path) {
		Object value = root;
		for (String key : path.split("\\.")) {
			if (!(value instanceof Map)) {
				return null;
			}
			value = ((Map<?, ?>) value).get(key);
		}
		return value;
	}

	/** Sets the value at the path, making the sections on the way; null removes the path and all under it. */
	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> section = root;
		for (int i = 0; i < keys.length - 1; i++) {
			if (!(section.get(keys[i]) instanceof Map)) {
				if (value == null) {
					return;
				}
				section.put(keys[i], new LinkedHashMap<String, Object>());
			}
			section = (Map<String, Object>) section.get(keys[i]);
		}
		if (value == null) {
			section.remove(keys[keys.length - 1]);
		} else {
			section.put(keys[keys.length - 1], value);
		}
	}

	public boolean contains(String path) {
		return get(path) != null;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public int getInt(String path) {
		return get(path) instanceof Number number ? number.intValue() : 0;
	}

	public boolean getBoolean(String path) {
		return get(path) instanceof Boolean bool && bool;
	}

	/** A new list of the strings at the path, empty where there is none. */
	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		if (get(path) instanceof List<?> values) {
			// Here every element, null and nested maps included, becomes a string, unlike Bukkit,
			// which keeps only strings and primitive wrappers.
			for (Object value : values) {
				list.add(String.valueOf(value));
			}
		}
		return list;
	}
}
