// Stand-in for the Bukkit API (1.12), used in place of a Minecraft server.
package org.bukkit.configuration.file;

public class FileConfigurationOptions {
	private boolean copyDefaults;

	/** Whether the defaults are part of the configuration; values missing from the file read as the defaults either way. */
	public FileConfigurationOptions copyDefaults(boolean value) {
		copyDefaults = value;
		return this;
	}

	public boolean copyDefaults() {
		return copyDefaults;
	}
}
