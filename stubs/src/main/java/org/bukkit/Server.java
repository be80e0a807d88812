// Stand-in for the Bukkit API (1.12), used in place of a Minecraft server.
// Bukkit's Server is an interface; here it is the stand-in server's core, and it prints what the player
// sees and hears (standin.StandInServer adds the plug-in, the player and the input).
package org.bukkit;

import java.io.PrintStream;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;

public class Server {
	private final PrintStream out;
	private final PluginManager pluginManager = new PluginManager(this);

	public Server(PrintStream out) {
		this.out = out;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public Inventory createInventory(InventoryHolder owner, int size, String title) {
		return new Inventory(title, size);
	}

	/** Stand-in only: prints an error line, naming where it happened and the first frame of its stack. */
	public void showError(String where, Throwable e) {
		show("[error] " + where + ": " + e + (e.getStackTrace().length > 0 ? " at " + e.getStackTrace()[0] : ""));
	}

	/** Stand-in only: prints one line, as it happens. */
	public void show(String line) {
		out.println(line);
		out.flush();
	}
}
