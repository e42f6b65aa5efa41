// Stand-in for Bukkit's ConfigurationSection.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
public class ConfigurationSection {
	protected final Map<String, Object> map = new LinkedHashMap<>();
	protected ConfigurationSection defaults;
	private final ConfigurationSection root;
	private final String prefix;

	protected ConfigurationSection() {
		root = this;
		prefix = "";
	}

	private ConfigurationSection(ConfigurationSection root, String prefix) {
		this.root = root;
		this.prefix = prefix;
	}

	private String full(String path) {
		return prefix.isEmpty() ? path : path.isEmpty() ? prefix : prefix + "." + path;
	}

	private static Object find(Map<String, Object> m, String path) {
		Object o = m;
		if (!path.isEmpty()) for (String k : path.split("\\.", -1)) o = o instanceof Map ? ((Map<?, ?>) o).get(k) : null;
		return o;
	}

	/**
	 * deep is ignored and only direct keys come back, whereas Bukkit with deep true also lists
	 * nested paths such as a.b.
	 */
	public Set<String> getKeys(boolean deep) {
		Object o = find(root.map, prefix);
		return o instanceof Map ? new LinkedHashSet<>(((Map<String, Object>) o).keySet()) : new LinkedHashSet<>();
	}

	public boolean contains(String path) {
		return get(path) != null;
	}

	public Object get(String path) {
		String p = full(path);
		Object o = find(root.map, p);
		if (o instanceof Map) return new ConfigurationSection(root, p);
		return o != null || root.defaults == null ? o : root.defaults.get(p);
	}

	public void set(String path, Object value) {
		String[] k = full(path).split("\\.", -1);
		Map<String, Object> m = root.map;
		for (int i = 0; i < k.length - 1; i++) {
			Object o = m.get(k[i]);
			if (!(o instanceof Map)) {
				if (value == null) return;
				m.put(k[i], o = new LinkedHashMap<String, Object>());
			}
			m = (Map<String, Object>) o;
		}
		if (value == null) m.remove(k[k.length - 1]);
		else m.put(k[k.length - 1], value);
	}

	public String getString(String path) {
		Object o = get(path);
		return o == null ? null : o.toString();
	}

	public int getInt(String path) {
		Object o = get(path);
		// A string such as "3.7" gives 3 here, whereas Bukkit gives 0 for a string that is not a
		// whole number.
		return o instanceof Number ? ((Number) o).intValue() : (int) parse(o);
	}

	public double getDouble(String path) {
		Object o = get(path);
		return o instanceof Number ? ((Number) o).doubleValue() : parse(o);
	}

	private static double parse(Object o) {
		try {
			return o instanceof String ? Double.parseDouble((String) o) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	public List<?> getList(String path) {
		Object o = get(path);
		return o instanceof List ? (List<?>) o : null;
	}

	public List<String> getStringList(String path) {
		List<String> r = new ArrayList<>();
		List<?> l = getList(path);
		if (l != null) for (Object o : l) if (o != null) r.add(o.toString());
		return r;
	}

	public ConfigurationSection getConfigurationSection(String path) {
		Object o = get(path);
		return o instanceof ConfigurationSection ? (ConfigurationSection) o : null;
	}

	protected Map<String, Object> data(boolean withDefaults) {
		Object d = withDefaults && defaults != null ? find(defaults.root.map, defaults.prefix) : null;
		return d instanceof Map ? merge(map, (Map<String, Object>) d) : map;
	}

	private static Map<String, Object> merge(Map<String, Object> m, Map<String, Object> d) {
		Map<String, Object> r = new LinkedHashMap<>(m);
		for (Map.Entry<String, Object> e : d.entrySet()) {
			Object v = r.get(e.getKey());
			if (v == null) r.put(e.getKey(), e.getValue());
			else if (v instanceof Map && e.getValue() instanceof Map) r.put(e.getKey(), merge((Map<String, Object>) v, (Map<String, Object>) e.getValue()));
		}
		return r;
	}
}
