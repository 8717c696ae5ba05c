// Stands in for the Bukkit API: a FileConfiguration that SnakeYAML reads and writes.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

	public void load(File file) throws IOException {
		try (InputStream in = new FileInputStream(file)) {
			load(in);
		}
	}

	/** Throws when the text is not YAML, or not a map at its top. */
	public void load(InputStream in) {
		Map<String, Object> read = new Yaml().load(new InputStreamReader(in, StandardCharsets.UTF_8));
		values = read == null ? new LinkedHashMap<>() : read;
	}

	public void save(File file) throws IOException {
		DumperOptions style = new DumperOptions();
		style.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			new Yaml(style).dump(valuesToSave(), out);
		}
	}
}
