// Stands in for the Bukkit API: top-level values kept in a file, with defaults for the keys it lacks.
package org.bukkit.configuration.file;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class FileConfiguration {

	protected Map<String, Object> values = new LinkedHashMap<>();
	private Map<String, Object> defaults = new LinkedHashMap<>();
	private final FileConfigurationOptions options = new FileConfigurationOptions();

	/** A new list of the value's items as text, empty when the value is missing or not a list. */
	public List<String> getStringList(String path) {
		Object value = values.containsKey(path) ? values.get(path) : defaults.get(path);
		List<String> list = new ArrayList<>();
		if (value instanceof List) {
			for (Object item : (List<?>) value) {
				list.add(String.valueOf(item));
			}
		}
		return list;
	}

	public void set(String path, Object value) {
		values.put(path, value);
	}

	public void addDefault(String path, Object value) {
		defaults.put(path, value);
	}

	public void setDefaults(FileConfiguration defaultValues) {
		defaults = defaultValues.values;
	}

	public FileConfigurationOptions options() {
		return options;
	}

	protected Map<String, Object> valuesToSave() {
		Map<String, Object> saved = new LinkedHashMap<>();
		if (options.copyDefaults()) {
			saved.putAll(defaults);
		}
		saved.putAll(values);
		return saved;
	}
}
