// Stand-in for Bukkit's YamlConfiguration.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;
import org.yaml.snakeyaml.representer.Representer;

public class YamlConfiguration extends FileConfiguration {
	private static Yaml yaml() {
		DumperOptions o = new DumperOptions();
		o.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		o.setIndent(2);
		return new Yaml(new SafeConstructor(new LoaderOptions()), new Representer(o), o);
	}

	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration c = new YamlConfiguration();
		try {
			c.loadFromString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		} catch (IOException | YAMLException e) {
			if (file.exists()) System.err.println("Cannot load " + file + ": " + String.valueOf(e.getMessage()).replaceAll("\\s+", " "));
		}
		return c;
	}

	public static YamlConfiguration loadConfiguration(Reader reader) {
		YamlConfiguration c = new YamlConfiguration();
		try (Reader r = reader) {
			c.load(yaml().load(r));
		} catch (IOException e) {
			System.err.println("Cannot close YAML reader: " + e);
		}
		return c;
	}

	/**
	 * Bad YAML throws the unchecked YAMLException here, where Bukkit throws the checked
	 * InvalidConfigurationException.
	 */
	public void loadFromString(String contents) {
		load(yaml().load(contents));
	}

	@SuppressWarnings("unchecked")
	private void load(Object o) {
		if (o != null && !(o instanceof Map)) throw new YAMLException("Top level is not a map");
		map.clear();
		if (o != null) map.putAll((Map<String, Object>) keys(o));
	}

	private static Object keys(Object o) {
		if (o instanceof Map) {
			Map<String, Object> m = new LinkedHashMap<>();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) m.put(String.valueOf(e.getKey()), keys(e.getValue()));
			return m;
		}
		if (!(o instanceof List)) return o;
		List<Object> l = new ArrayList<>();
		for (Object e : (List<?>) o) l.add(keys(e));
		return l;
	}

	@Override
	public String saveToString() {
		Map<String, Object> m = data(options().copyDefaults());
		return m.isEmpty() ? "" : yaml().dump(m);
	}
}
