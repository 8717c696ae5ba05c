// Stands in for the Bukkit API: the options of a FileConfiguration.
package org.bukkit.configuration.file;

public class FileConfigurationOptions {

	private boolean copyDefaults;

	public boolean copyDefaults() {
		return copyDefaults;
	}

	/** With copyDefaults on, defaults that the file lacks are written to it when it is saved. */
	public FileConfigurationOptions copyDefaults(boolean value) {
		copyDefaults = value;
		return this;
	}
}
