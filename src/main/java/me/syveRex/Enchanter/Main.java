/*
 * Starts the plugin. onEnable prepares the config, binds the enchanter, ce and customenchant
 * commands to Commands executors and registers the ce1 to ce9 classes as listeners. onCommand
 * answers players for commands that are left with the plugin itself. addPotionEffect is a static
 * helper that callers can use without an instance.
 */
package me.syveRex.Enchanter;

import me.syveRex.Enchanter.Commands.Commands;
import me.syveRex.Enchanter.CustomEnchants.ce1;
import me.syveRex.Enchanter.CustomEnchants.ce2;
import me.syveRex.Enchanter.CustomEnchants.ce3;
import me.syveRex.Enchanter.CustomEnchants.ce4;
import me.syveRex.Enchanter.CustomEnchants.ce5;
import me.syveRex.Enchanter.CustomEnchants.ce6;
import me.syveRex.Enchanter.CustomEnchants.ce7;
import me.syveRex.Enchanter.CustomEnchants.ce8;
import me.syveRex.Enchanter.CustomEnchants.ce9;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;

public class Main extends JavaPlugin {

    @Override
    public void onEnable() {
        // loadConfig writes config.yml only when it is absent, and reloadConfig then rereads the
        // file. This way every executor and listener built below sees the settings from disk.
        loadConfig();
        this.reloadConfig();

        // Each command name must be declared in plugin.yml, because getCommand otherwise returns
        // null. Each command gets its own Commands object built on this plugin.
        getCommand("enchanter").setExecutor(new Commands(this));
        getCommand("ce").setExecutor(new Commands(this));
        getCommand("customenchant").setExecutor(new Commands(this));

        // Each ce class is handed to registerEvents, so each must implement Listener. One instance
        // of each class is created here.
        getServer().getPluginManager().registerEvents(new ce1(), this);
        getServer().getPluginManager().registerEvents(new ce2(), this);
        getServer().getPluginManager().registerEvents(new ce3(), this);
        getServer().getPluginManager().registerEvents(new ce4(), this);
        getServer().getPluginManager().registerEvents(new ce5(), this);
        getServer().getPluginManager().registerEvents(new ce6(), this);
        getServer().getPluginManager().registerEvents(new ce7(), this);
        getServer().getPluginManager().registerEvents(new ce8(), this);
        getServer().getPluginManager().registerEvents(new ce9(), this);
    }

    @Override
    public void onDisable() {
    }



    /**
     * A player who uses any command other than cereload, or who lacks nbdenchanter.admin, gets
     * InsufficientPermMSG. Any other sender gets false, which makes Bukkit show the usage text.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (sender instanceof Player) {
            Player player = (Player)sender;

            if(cmd.getName().equalsIgnoreCase("cereload") && player.hasPermission("nbdenchanter.admin")) {
                reloadConfig();
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("ReloadMSG")));
            } else
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("InsufficientPermMSG")));

            return true;
        }
        return false;
    }


    /** Gives a worn or held enchant's effect: a weaker one of its type, as from a lower level, gives way to it; a stronger one, as from a potion, stays. */
    public static void addPotionEffect(Player player, PotionEffect effect) {
        for (PotionEffect active : player.getActivePotionEffects()) {
            // For example, an active effect of the same type at amplifier 0 and a new one at
            // amplifier 1 take the forced add below. An active effect at 2 with a new one at 1, or
            // equal amplifiers, fall through to the unforced call after the loop.
            if (active.getType().equals(effect.getType()) && active.getAmplifier() < effect.getAmplifier()) {
                player.addPotionEffect(effect, true);
                return;
            }
        }
        player.addPotionEffect(effect);
    }

    public void loadConfig(){
        getConfig().options().copyDefaults(true);
        saveDefaultConfig();
    }
}
