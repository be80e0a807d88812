// Stand-in for the Bukkit API (1.12), used in place of a Minecraft server:
// a firework is launched when its meta is set, and the server shows it.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.inventory.meta.FireworkMeta;

public class Firework implements Entity {
	private final Server server;
	private final Location location;
	private FireworkMeta meta = new FireworkMeta();

	public Firework(Server server, Location location) {
		this.server = server;
		this.location = location;
	}

	public FireworkMeta getFireworkMeta() {
		return (FireworkMeta) meta.clone();
	}

	public void setFireworkMeta(FireworkMeta meta) {
		this.meta = (FireworkMeta) meta.clone();
		server.show("[firework] launched at " + location + ": power " + meta.getPower() + ", effects " + meta.getEffects());
	}
}
