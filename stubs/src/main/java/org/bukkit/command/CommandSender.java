// Stand-in for the Bukkit API (1.12), used in place of a Minecraft server.
package org.bukkit.command;

public interface CommandSender {
	String getName();

	void sendMessage(String message);

	boolean hasPermission(String name);
}
