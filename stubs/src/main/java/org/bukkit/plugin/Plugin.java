// Stand-in for the Bukkit API (1.12), used in place of a Minecraft server.
package org.bukkit.plugin;

import org.bukkit.Server;
import org.bukkit.command.CommandExecutor;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Bukkit's Plugin extends TabExecutor and declares many more methods.
 */
public interface Plugin extends CommandExecutor {
	String getName();

	Server getServer();

	FileConfiguration getConfig();
}
