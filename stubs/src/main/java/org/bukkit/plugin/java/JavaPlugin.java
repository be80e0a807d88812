// Stand-in for the Bukkit API (1.12), used in place of a Minecraft server.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
	private static final Map<Class<?>, JavaPlugin> loaded = new HashMap<Class<?>, JavaPlugin>();
	private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
	private Server server;
	private String name;
	private File dataFolder;
	private URLClassLoader jar;
	private FileConfiguration config;

	protected JavaPlugin() {
		loaded.put(getClass(), this);
	}

	/** Stand-in only: what a server hands the plug-in before it enables it. */
	public final void init(Server server, String name, File dataFolder, URLClassLoader jar, Iterable<String> commandNames) {
		this.server = server;
		this.name = name;
		this.dataFolder = dataFolder;
		this.jar = jar;
		for (String command : commandNames) {
			commands.put(command.toLowerCase(Locale.ROOT), new PluginCommand(command, this));
		}
	}

	/** The loaded instance of that plug-in class. */
	public static <T extends JavaPlugin> T getPlugin(Class<T> clazz) {
		JavaPlugin plugin = loaded.get(clazz);
		if (plugin == null) throw new IllegalStateException(clazz.getName() + " is not loaded");
		return clazz.cast(plugin);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Server getServer() {
		return server;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	/** The command of that name that plugin.yml declares, else null. */
	public PluginCommand getCommand(String name) {
		return commands.get(name.toLowerCase(Locale.ROOT));
	}

	/** A file of the plug-in's own jar, null when the jar has none. */
	public InputStream getResource(String filename) {
		URL url = jar.findResource(filename);
		if (url == null) return null;
		try {
			URLConnection connection = url.openConnection();
			connection.setUseCaches(false);
			return connection.getInputStream();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public FileConfiguration getConfig() {
		if (config == null) reloadConfig();
		return config;
	}

	/** Reads plugins/<name>/config.yml again, over the jar's config.yml as its defaults. */
	public void reloadConfig() {
		File file = new File(dataFolder, "config.yml");
		try (InputStream values = file.exists() ? new FileInputStream(file) : null; InputStream defaults = getResource("config.yml")) {
			config = new FileConfiguration(values, defaults);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Writes the jar's config.yml into the data folder when no config.yml is there. */
	public void saveDefaultConfig() {
		File file = new File(dataFolder, "config.yml");
		if (file.exists()) return;
		try (InputStream defaults = getResource("config.yml")) {
			dataFolder.mkdirs();
			Files.copy(defaults, file.toPath());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
