/*
 * Routes the plugin's player commands: enchanter, ce and customenchant each play a sound set in
 * the config and then open a new EnchanterGUI for the sender, while cereload messages the player
 * and reloads the config. Only Player senders are acted on, and every path returns true.
 */
package me.syveRex.Enchanter.Commands;

import me.syveRex.Enchanter.EnchanterGUI;
import me.syveRex.Enchanter.Main;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Commands implements CommandExecutor {

    /**
     * Config values are read from this plugin on each command, so after a reload the next command
     * uses the new values.
     */
    private Main plugin;
    public Commands(Main plugin) {
        this.plugin = plugin;
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player) {
            Player player = (Player) sender;
            if (command.getName().equalsIgnoreCase("enchanter")) {
                EnchanterGUI gui = new EnchanterGUI();
                // The configured sound name must match a Sound constant exactly, or valueOf throws
                // and the GUI is never opened; volume and pitch are read as doubles and narrowed
                // to float.
                player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("EnchanterSound")), (float) plugin.getConfig().getDouble("EnchanterSoundVolume"), (float) plugin.getConfig().getDouble("EnchanterSoundPitch"));
                gui.enchanterGUI(player);
            }
            if (command.getName().equalsIgnoreCase("ce")) {
                EnchanterGUI gui = new EnchanterGUI();
                player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("EnchanterSound")), (float) plugin.getConfig().getDouble("EnchanterSoundVolume"), (float) plugin.getConfig().getDouble("EnchanterSoundPitch"));
                gui.enchanterGUI(player);
            }
            if (command.getName().equalsIgnoreCase("customenchant")) {
                EnchanterGUI gui = new EnchanterGUI();
                player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("EnchanterSound")), (float) plugin.getConfig().getDouble("EnchanterSoundVolume"), (float) plugin.getConfig().getDouble("EnchanterSoundPitch"));
                gui.enchanterGUI(player);
            }
            if (command.getName().equalsIgnoreCase("cereload")) {
                // The message is read and sent before reloadConfig, so it comes from the
                // configuration as it stood before the reload.
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ReloadMSG")));
                plugin.reloadConfig();
            }
            return true;
        }
        // Non-player senders such as the console get no reply; returning true keeps Bukkit from
        // printing the command's usage text.
        return true;
    }
}
