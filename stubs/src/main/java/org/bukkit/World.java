// Stand-in for the Bukkit API (1.12), used in place of a Minecraft server: a world holds no blocks here,
// it only spawns fireworks, which the server shows.
package org.bukkit;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;

public class World {
	private final Server server;
	private final String name;

	public World(Server server, String name) {
		this.server = server;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Entity spawnEntity(Location location, EntityType type) {
		// Bukkit spawns any type; this throws for all but fireworks.
		if (type != EntityType.FIREWORK) {
			throw new IllegalArgumentException("the stand-in spawns only fireworks, not " + type);
		}
		return new Firework(server, location);
	}
}
