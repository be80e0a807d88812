// Stand-in for the Bukkit API (1.12), used in place of a Minecraft server.
package org.bukkit.entity;

public enum EntityType {
	FIREWORK
}
