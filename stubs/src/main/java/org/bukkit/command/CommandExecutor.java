// Stand-in for the Bukkit API (1.12), used in place of a Minecraft server.
package org.bukkit.command;

public interface CommandExecutor {
	boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
