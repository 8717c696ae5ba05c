// Stands in for the Bukkit API: the base of a plug-in, with its data folder and its config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {

	private Server server;
	private File dataFolder;
	private Logger logger;
	private YamlConfiguration config;

	/** Called by the server that loads the plug-in. */
	public final void init(Server loadedBy, String name, File folder) {
		server = loadedBy;
		dataFolder = folder;
		logger = Logger.getLogger(name);
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	public Server getServer() {
		return server;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public Logger getLogger() {
		return logger;
	}

	/** Loaded from the data folder on first use. */
	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	/** Loads config.yml again, with the bundled config.yml as its defaults. */
	public void reloadConfig() {
		config = new YamlConfiguration();
		YamlConfiguration defaults = new YamlConfiguration();
		try (InputStream bundled = bundledConfig()) {
			defaults.load(bundled);
			if (configFile().exists()) {
				config.load(configFile());
			}
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Cannot load " + configFile(), e);
		}
		config.setDefaults(defaults);
	}

	public void saveConfig() {
		try {
			getConfig();
			config.save(configFile());
		} catch (IOException e) {
			logger.log(Level.SEVERE, "Could not save config to " + configFile(), e);
		}
	}

	/** Writes the bundled config.yml only when the data folder holds none. */
	public void saveDefaultConfig() {
		if (!configFile().exists()) {
			dataFolder.mkdirs();
			try (InputStream bundled = bundledConfig()) {
				Files.copy(bundled, configFile().toPath());
			} catch (IOException e) {
				logger.log(Level.SEVERE, "Could not save config.yml to " + configFile(), e);
			}
		}
	}

	private File configFile() {
		return new File(dataFolder, "config.yml");
	}

	private InputStream bundledConfig() {
		return getClass().getResourceAsStream("/config.yml");
	}
}
