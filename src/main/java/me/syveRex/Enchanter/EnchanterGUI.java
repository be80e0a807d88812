/*
 * Builds a 27-slot chest menu for one player and opens it. Every call reads the title, the nine
 * display items and their lore from the plugin config again, so edits loaded by the cereload
 * command in Main show up the next time the menu opens. The top and bottom rows are filled with
 * one unnamed glass pane. The middle row holds ce1 to ce9 from left to right. Nothing here reacts
 * to clicks. The method only lays out the items and opens the view.
 */
package me.syveRex.Enchanter;

import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;

/**
 * Holds no state of its own apart from the plugin handle. Each call to enchanterGUI builds a new
 * Inventory, so two players never share one menu object.
 */
public class EnchanterGUI implements Listener {

    /**
     * Resolved once, when the object is constructed, so an EnchanterGUI must only be created after
     * Main has been loaded. All config reads below go through this handle.
     */
    private Plugin plugin = Main.getPlugin(Main.class);


    /**
     * Reads the config first, then fills all 27 slots, and only then opens the menu. A config key
     * that is missing or wrong throws before openInventory is reached, so the player sees nothing
     * rather than a half-filled menu.
     */
    public void enchanterGUI(Player player) {
        //Create the GUI using the name from config
        Inventory enchanterGUI = this.plugin.getServer().createInventory(null, 3 * 9, ChatColor.translateAlternateColorCodes('&', "%GUIname%".replace("%GUIname%", plugin.getConfig().getString("GUIName"))));
        // Damage value 15 picks the pane variant. This single ItemStack object is passed to all 18
        // border slots further down, so a change here alters every one of them.
        ItemStack blackPane = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short)15);
        ItemMeta blackPaneMeta = blackPane.getItemMeta();
        // A single space replaces the default item name, so hovering over the border shows an
        // empty label.
        blackPaneMeta.setDisplayName(" ");
        blackPane.setItemMeta(blackPaneMeta);


        //CE1 display item
        ItemStack ce1 = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce1GUIMaterial")));
        // The material on the line above comes from Material.valueOf, which needs the exact
        // constant name, for example BOOK. A misspelt name throws IllegalArgumentException, and a
        // missing key passes null and throws NullPointerException.
        ItemMeta ce1Meta = ce1.getItemMeta();
        // Replacing the whole placeholder just yields the config string. For example, "&5Sword"
        // becomes colour code 5 followed by "Sword". A missing ce1Name gives null, which
        // String.replace rejects with a NullPointerException.
        ce1Meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", this.plugin.getConfig().getString("ce1Name"))));
        // Hides the attribute lines, such as weapon damage, that some materials would otherwise
        // add under the lore.
        ce1Meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        // Exactly eight lines, ce1Lore1 to ce1Lore8, are read in order, and that order is the
        // order shown in the tooltip. Showing more or fewer lines means changing these add calls
        // as well as the config.
        ArrayList<String> ce1Lore = new ArrayList<String>();
        ce1Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1Lore1")));
        ce1Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1Lore2")));
        ce1Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1Lore3")));
        ce1Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1Lore4")));
        ce1Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1Lore5")));
        ce1Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1Lore6")));
        ce1Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1Lore7")));
        ce1Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1Lore8")));
        // setLore replaces any lore that already exists with these eight lines.
        ce1Meta.setLore(ce1Lore);
        // The meta edits reach the stack only through setItemMeta, so this call must follow every
        // change made to ce1Meta.
        ce1.setItemMeta(ce1Meta);


        //CE2 display item
        ItemStack ce2 = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce2GUIMaterial")));
        // Same steps as ce1, using the keys ce2GUIMaterial, ce2Name and ce2Lore1 to ce2Lore8. This
        // item lands in slot 10.
        ItemMeta ce2Meta = ce2.getItemMeta();
        ce2Meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", this.plugin.getConfig().getString("ce2Name"))));
        ce2Meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        ArrayList<String> ce2Lore = new ArrayList<String>();
        ce2Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2Lore1")));
        ce2Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2Lore2")));
        ce2Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2Lore3")));
        ce2Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2Lore4")));
        ce2Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2Lore5")));
        ce2Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2Lore6")));
        ce2Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2Lore7")));
        ce2Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2Lore8")));
        ce2Meta.setLore(ce2Lore);
        ce2.setItemMeta(ce2Meta);


        //CE3 display item
        ItemStack ce3 = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce3GUIMaterial")));
        // Same steps as ce1, using the ce3 keys. This item lands in slot 11.
        ItemMeta ce3Meta = ce3.getItemMeta();
        ce3Meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", this.plugin.getConfig().getString("ce3Name"))));
        ce3Meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        ArrayList<String> ce3Lore = new ArrayList<String>();
        ce3Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce3Lore1")));
        ce3Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce3Lore2")));
        ce3Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce3Lore3")));
        ce3Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce3Lore4")));
        ce3Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce3Lore5")));
        ce3Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce3Lore6")));
        ce3Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce3Lore7")));
        ce3Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce3Lore8")));
        ce3Meta.setLore(ce3Lore);
        ce3.setItemMeta(ce3Meta);


        //CE4 display item
        ItemStack ce4 = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce4GUIMaterial")));
        // Same steps as ce1, using the ce4 keys. This item lands in slot 12.
        ItemMeta ce4Meta = ce4.getItemMeta();
        ce4Meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", this.plugin.getConfig().getString("ce4Name"))));
        ce4Meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        ArrayList<String> ce4Lore = new ArrayList<String>();
        ce4Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4Lore1")));
        ce4Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4Lore2")));
        ce4Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4Lore3")));
        ce4Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4Lore4")));
        ce4Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4Lore5")));
        ce4Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4Lore6")));
        ce4Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4Lore7")));
        ce4Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4Lore8")));
        ce4Meta.setLore(ce4Lore);
        ce4.setItemMeta(ce4Meta);

        //CE5 display item
        ItemStack ce5 = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce5GUIMaterial")));
        // Same steps as ce1, using the ce5 keys. This item lands in slot 13, the centre of the
        // menu, because 1 × 9 + 4 = 13.
        ItemMeta ce5Meta = ce5.getItemMeta();
        ce5Meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", this.plugin.getConfig().getString("ce5Name"))));
        ce5Meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        ArrayList<String> ce5Lore = new ArrayList<String>();
        ce5Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce5Lore1")));
        ce5Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce5Lore2")));
        ce5Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce5Lore3")));
        ce5Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce5Lore4")));
        ce5Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce5Lore5")));
        ce5Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce5Lore6")));
        ce5Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce5Lore7")));
        ce5Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce5Lore8")));
        ce5Meta.setLore(ce5Lore);
        ce5.setItemMeta(ce5Meta);


        //CE6 display item
        ItemStack ce6 = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce6GUIMaterial")));
        // Same steps as ce1, using the ce6 keys. This item lands in slot 14.
        ItemMeta ce6Meta = ce6.getItemMeta();
        ce6Meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", this.plugin.getConfig().getString("ce6Name"))));
        ce6Meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        ArrayList<String> ce6Lore = new ArrayList<String>();
        ce6Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce6Lore1")));
        ce6Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce6Lore2")));
        ce6Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce6Lore3")));
        ce6Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce6Lore4")));
        ce6Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce6Lore5")));
        ce6Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce6Lore6")));
        ce6Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce6Lore7")));
        ce6Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce6Lore8")));
        ce6Meta.setLore(ce6Lore);
        ce6.setItemMeta(ce6Meta);


        //CE7 display item
        ItemStack ce7 = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce7GUIMaterial")));
        // Same steps as ce1, using the ce7 keys. This item lands in slot 15.
        ItemMeta ce7Meta = ce7.getItemMeta();
        ce7Meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", this.plugin.getConfig().getString("ce7Name"))));
        ce7Meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        ArrayList<String> ce7Lore = new ArrayList<String>();
        ce7Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7Lore1")));
        ce7Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7Lore2")));
        ce7Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7Lore3")));
        ce7Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7Lore4")));
        ce7Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7Lore5")));
        ce7Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7Lore6")));
        ce7Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7Lore7")));
        ce7Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7Lore8")));
        ce7Meta.setLore(ce7Lore);
        ce7.setItemMeta(ce7Meta);


        //CE8 display item
        ItemStack ce8 = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce8GUIMaterial")));
        // Same steps as ce1, using the ce8 keys. This item lands in slot 16.
        ItemMeta ce8Meta = ce8.getItemMeta();
        ce8Meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", this.plugin.getConfig().getString("ce8Name"))));
        ce8Meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        ArrayList<String> ce8Lore = new ArrayList<String>();
        ce8Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8Lore1")));
        ce8Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8Lore2")));
        ce8Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8Lore3")));
        ce8Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8Lore4")));
        ce8Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8Lore5")));
        ce8Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8Lore6")));
        ce8Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8Lore7")));
        ce8Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8Lore8")));
        ce8Meta.setLore(ce8Lore);
        ce8.setItemMeta(ce8Meta);

        //CE9 display item
        ItemStack ce9 = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce9GUIMaterial")));
        // Same steps as ce1, using the ce9 keys. This item lands in slot 17, the last slot of the
        // middle row.
        ItemMeta ce9Meta = ce9.getItemMeta();
        ce9Meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", this.plugin.getConfig().getString("ce9Name"))));
        ce9Meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        ArrayList<String> ce9Lore = new ArrayList<String>();
        ce9Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce9Lore1")));
        ce9Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce9Lore2")));
        ce9Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce9Lore3")));
        ce9Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce9Lore4")));
        ce9Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce9Lore5")));
        ce9Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce9Lore6")));
        ce9Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce9Lore7")));
        ce9Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce9Lore8")));
        ce9Meta.setLore(ce9Lore);
        ce9.setItemMeta(ce9Meta);


        //Add items to the inventory
        enchanterGUI.setItem(0, blackPane);
        enchanterGUI.setItem(1, blackPane);
        enchanterGUI.setItem(2, blackPane);
        enchanterGUI.setItem(3, blackPane);
        enchanterGUI.setItem(4, blackPane);
        enchanterGUI.setItem(5, blackPane);
        enchanterGUI.setItem(6, blackPane);
        enchanterGUI.setItem(7, blackPane);
        enchanterGUI.setItem(8, blackPane);

        // Slots 9 to 17 form the middle row and get ce1 to ce9 in order. Any code that maps a
        // clicked slot back to an item relies on this layout.
        enchanterGUI.setItem(9, ce1);
        enchanterGUI.setItem(10, ce2);
        enchanterGUI.setItem(11, ce3);
        enchanterGUI.setItem(12, ce4);
        enchanterGUI.setItem(13, ce5);
        enchanterGUI.setItem(14, ce6);
        enchanterGUI.setItem(15, ce7);
        enchanterGUI.setItem(16, ce8);
        enchanterGUI.setItem(17, ce9);

        // Slots 18 to 26 form the bottom row. 26 is the last valid index for a size of 3 × 9 = 27.
        enchanterGUI.setItem(18, blackPane);
        enchanterGUI.setItem(19, blackPane);
        enchanterGUI.setItem(20, blackPane);
        enchanterGUI.setItem(21, blackPane);
        enchanterGUI.setItem(22, blackPane);
        enchanterGUI.setItem(23, blackPane);
        enchanterGUI.setItem(24, blackPane);
        enchanterGUI.setItem(25, blackPane);
        enchanterGUI.setItem(26, blackPane);

        // Opening comes last, so the player never sees the menu before every slot is filled.
        player.openInventory(enchanterGUI);
    }
}
