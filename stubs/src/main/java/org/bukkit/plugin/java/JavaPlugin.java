// Stand-in for the Bukkit API's JavaPlugin: a plug-in's main class, with the server it runs on and its config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {
	private static Server loadingServer;
	private static File loadingDataFolder;

	private final Server server = loadingServer;
	private final File configFile = new File(loadingDataFolder, "config.yml");
	private FileConfiguration config;

	/** Creates a plug-in's main class; its server and data folder are set before the class's own fields, which may call getConfig(). */
	public static synchronized JavaPlugin create(Class<? extends JavaPlugin> main, Server server, File dataFolder) throws ReflectiveOperationException {
		loadingServer = server;
		loadingDataFolder = dataFolder;
		return main.getDeclaredConstructor().newInstance();
	}

	public Server getServer() {
		return server;
	}

	/** The plug-in's config.yml, loaded on first use; empty where there is none. */
	public FileConfiguration getConfig() {
		// Only the file on disk is read; Bukkit also takes defaults from a config.yml inside the
		// jar.
		if (config == null) {
			config = new FileConfiguration();
			if (configFile.exists()) {
				try {
					config.load(configFile);
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			}
		}
		return config;
	}

	public void saveConfig() {
		try {
			getConfig().save(configFile);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * There is no onDisable to override, unlike Bukkit.
	 */
	public void onEnable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
