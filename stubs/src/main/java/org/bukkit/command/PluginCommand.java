// Stand-in for the Bukkit API (1.12), used in place of a Minecraft server:
// a command that plugin.yml declares; with no executor set, the plug-in's own onCommand runs it.
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

public class PluginCommand extends Command {
	private final Plugin owningPlugin;
	private CommandExecutor executor;

	public PluginCommand(String name, Plugin owner) {
		super(name);
		this.owningPlugin = owner;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	@Override
	public boolean execute(CommandSender sender, String label, String[] args) {
		return (executor != null ? executor : owningPlugin).onCommand(sender, this, label, args);
	}
}
