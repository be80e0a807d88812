// Stand-in for the Bukkit API (1.12), used in place of a Minecraft server: a YAML file's top-level keys,
// read with SnakeYAML, over defaults (the plug-in jar's own config.yml).
package org.bukkit.configuration.file;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	private final Map<?, ?> values;
	private final Map<?, ?> defaults;
	private final FileConfigurationOptions options = new FileConfigurationOptions();

	/** Either stream may be null: no values, or no defaults. */
	public FileConfiguration(InputStream values, InputStream defaults) {
		this.values = read(values);
		this.defaults = read(defaults);
	}

	private static Map<?, ?> read(InputStream in) {
		Object yaml = in == null ? null : new Yaml().load(new InputStreamReader(in, StandardCharsets.UTF_8));
		return yaml instanceof Map ? (Map<?, ?>) yaml : Collections.emptyMap();
	}

	public FileConfigurationOptions options() {
		return options;
	}

	public String getString(String path) {
		Object value = get(path, Object.class);
		return value == null ? null : value.toString();
	}

	public int getInt(String path) {
		Number value = get(path, Number.class);
		return value == null ? 0 : value.intValue();
	}

	public double getDouble(String path) {
		Number value = get(path, Number.class);
		return value == null ? 0 : value.doubleValue();
	}

	public boolean getBoolean(String path) {
		Boolean value = get(path, Boolean.class);
		return value != null && value;
	}

	/** The value at path if it has that type, else the default's, else null. */
	private <T> T get(String path, Class<T> type) {
		// Paths are top-level keys only; Bukkit reads a dot as a step into a section.
		Object value = values.get(path);
		if (!type.isInstance(value)) value = defaults.get(path);
		return type.isInstance(value) ? type.cast(value) : null;
	}
}
