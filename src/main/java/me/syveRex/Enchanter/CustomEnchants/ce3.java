package me.syveRex.Enchanter.CustomEnchants;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.syveRex.Enchanter.Main;

import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Listener for the ce3 custom enchantment on leggings. Books are bought from a GUI, merged to
 * raise their level, and applied by swapping them onto leggings. The leggings then grant three
 * configured potion effects while worn. Every handler returns at once when ce3Enabled is false.
 * Names, lore lines, sounds and materials are read from config on each event instead of being
 * cached.
 */
public class ce3 implements Listener {

    private Plugin plugin = Main.getPlugin(Main.class);

    /**
     * Applies a ce3 book held on the cursor to leggings in the clicked slot. It sets or raises
     * their ce3 level, which is recorded as one lore line per level.
     */
    @EventHandler
    public void onClick(InventoryClickEvent event) {
        if (!this.plugin.getConfig().getBoolean("ce3Enabled")) {
            return;
        }
        Player player = (Player)event.getWhoClicked();
        Material LeatherLeggings = Material.LEATHER_LEGGINGS;
        Material ChainmailLeggings = Material.CHAINMAIL_LEGGINGS;
        Material GoldLeggings = Material.GOLD_LEGGINGS;
        Material IronLeggings = Material.IRON_LEGGINGS;
        Material DiamondLeggings = Material.DIAMOND_LEGGINGS;
        // An empty slot has nothing to enchant.
        if (event.getCurrentItem() == null) {
            return;
        }
        // A null clicked inventory means the click landed outside the inventory window.
        if (event.getClickedInventory() == null) {
            return;
        }
        // Only the five vanilla leggings materials can receive a book.
        boolean ItemIsLeggings = event.getCurrentItem().getType().equals(LeatherLeggings) || event.getCurrentItem().getType().equals(ChainmailLeggings) || event.getCurrentItem().getType().equals(GoldLeggings) || event.getCurrentItem().getType().equals(IronLeggings) || event.getCurrentItem().getType().equals(DiamondLeggings);
        boolean CursorIsLeggings = event.getCursor().getType().equals(LeatherLeggings) || event.getCursor().getType().equals(ChainmailLeggings) || event.getCursor().getType().equals(GoldLeggings) || event.getCursor().getType().equals(IronLeggings) || event.getCursor().getType().equals(DiamondLeggings);
        // A book is applied only when the cursor item is swapped onto an occupied slot. Other
        // click actions are left alone.
        if (event.getAction() == InventoryAction.SWAP_WITH_CURSOR) {
            if (event.getCursor() == null) {
                return;
            }
            if (event.getCurrentItem() == null) {
                return;
            }
            // A cursor item without a display name cannot be a book, since books are told apart by
            // name.
            if (!event.getCursor().hasItemMeta() || !event.getCursor().getItemMeta().hasDisplayName()) {
                return;
            }
            // Leggings on the cursor mean an armor swap, not a book being applied.
            if (CursorIsLeggings) {
                return;
            }
            // Books can only be applied to leggings.
            if (!ItemIsLeggings) {
                return;
            }
            ItemMeta bookMeta = event.getCursor().getItemMeta();
            // A book is recognized only by its exact display name: the translated ce3BookName
            // followed directly by the translated ce3LevelN text. The replace call returns the
            // config value unchanged. If any of these strings is edited in config, books made
            // earlier no longer match any level.
            if (bookMeta.getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", this.plugin.getConfig().getString("ce3BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", this.plugin.getConfig().getString("ce3Level1")))) && ItemIsLeggings) {
                // A level-1 book is refused when the leggings carry any ce3 lore line, because
                // every level is at least 1.
                if (event.getCurrentItem().getItemMeta().hasLore() && (event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3ItemLoreLevel1"))) || event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3ItemLoreLevel2"))) || event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3ItemLoreLevel3"))) || event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3ItemLoreLevel4"))) || event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3ItemLoreLevel5"))))) {
                    // The event is cancelled so nothing moves. The book stays on the cursor and
                    // the leggings keep their current level.
                    event.setCancelled(true);
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3AlreadyEnchanted")));
                    return;
                }
                // Sound.valueOf throws IllegalArgumentException unless EnchantApplySound exactly
                // names a Sound constant. Volume and pitch are read as whole numbers.
                player.playSound(player.getLocation(), Sound.valueOf(this.plugin.getConfig().getString("EnchantApplySound")), this.plugin.getConfig().getInt("EnchantApplySoundVolume"), this.plugin.getConfig().getInt("EnchantApplySoundPitch"));
                ItemStack CursorItem = event.getCursor();
                ItemMeta CursorItemMeta = CursorItem.getItemMeta();
                int CursorItemAmount = event.getCursor().getAmount();
                ArrayList<String> CursorItemLore = new ArrayList<String>();
                if (CursorItemMeta.hasLore()) {
                    CursorItemLore = (ArrayList<String>)CursorItemMeta.getLore();
                }
                // Each application spends exactly one book. For example, a cursor stack of 3
                // leaves 2.
                --CursorItemAmount;
                CursorItem.setAmount(CursorItemAmount);
                CursorItemMeta.setLore(CursorItemLore);
                CursorItem.setItemMeta(CursorItemMeta);
                ItemStack NewItem = event.getCurrentItem();
                ItemMeta NewItemMeta = NewItem.getItemMeta();
                ArrayList<String> NewItemLore = new ArrayList<String>();
                if (NewItemMeta.hasLore()) {
                    NewItemLore = (ArrayList<String>)NewItemMeta.getLore();
                }
                NewItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3ItemLoreLevel1")));
                NewItemMeta.setLore(NewItemLore);
                NewItem.setItemMeta(NewItemMeta);
                // The reduced book stack is written back to the cursor, because the event is
                // cancelled next.
                player.setItemOnCursor(CursorItem);
                // Cancelling stops the vanilla swap. Without it, the book would drop into the slot
                // and the leggings would land on the cursor.
                event.setCancelled(true);
            }
            if (bookMeta.getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", this.plugin.getConfig().getString("ce3BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", this.plugin.getConfig().getString("ce3Level2")))) && ItemIsLeggings) {
                // A level-2 book is refused only when the leggings are already at level 2 or
                // higher. Leggings at level 1 pass this check and are upgraded below.
                if (event.getCurrentItem().getItemMeta().hasLore() && (event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3ItemLoreLevel2"))) || event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3ItemLoreLevel3"))) || event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3ItemLoreLevel4"))) || event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3ItemLoreLevel5"))))) {
                    event.setCancelled(true);
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3AlreadyEnchanted")));
                    return;
                }
                player.playSound(player.getLocation(), Sound.valueOf(this.plugin.getConfig().getString("EnchantApplySound")), this.plugin.getConfig().getInt("EnchantApplySoundVolume"), this.plugin.getConfig().getInt("EnchantApplySoundPitch"));
                ItemStack CursorItem = event.getCursor();
                ItemMeta CursorItemMeta = CursorItem.getItemMeta();
                int CursorItemAmount = event.getCursor().getAmount();
                ArrayList<String> CursorItemLore = new ArrayList<String>();
                if (CursorItemMeta.hasLore()) {
                    CursorItemLore = (ArrayList<String>)CursorItemMeta.getLore();
                }
                --CursorItemAmount;
                CursorItem.setAmount(CursorItemAmount);
                CursorItemMeta.setLore(CursorItemLore);
                CursorItem.setItemMeta(CursorItemMeta);
                ItemStack NewItem = event.getCurrentItem();
                ItemMeta NewItemMeta = NewItem.getItemMeta();
                ArrayList<String> NewItemLore = new ArrayList<String>();
                if (NewItemMeta.hasLore()) {
                    NewItemLore = (ArrayList<String>)NewItemMeta.getLore();
                    // The level-1 line is removed before the level-2 line is added, so upgraded
                    // leggings carry a single ce3 line. List.remove drops only the first equal
                    // entry.
                    NewItemLore.remove(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3ItemLoreLevel1")));
                }
                NewItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3ItemLoreLevel2")));
                NewItemMeta.setLore(NewItemLore);
                NewItem.setItemMeta(NewItemMeta);
                player.setItemOnCursor(CursorItem);
                event.setCancelled(true);
            }
            if (bookMeta.getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", this.plugin.getConfig().getString("ce3BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", this.plugin.getConfig().getString("ce3Level3")))) && ItemIsLeggings) {
                // A level-3 book is refused at level 3 or higher. Leggings at levels 1 or 2 are
                // upgraded, and their lower lines are removed below.
                if (event.getCurrentItem().getItemMeta().hasLore() && (event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3ItemLoreLevel3"))) || event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3ItemLoreLevel4"))) || event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3ItemLoreLevel5"))))) {
                    event.setCancelled(true);
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3AlreadyEnchanted")));
                    return;
                }
                player.playSound(player.getLocation(), Sound.valueOf(this.plugin.getConfig().getString("EnchantApplySound")), this.plugin.getConfig().getInt("EnchantApplySoundVolume"), this.plugin.getConfig().getInt("EnchantApplySoundPitch"));
                ItemStack CursorItem = event.getCursor();
                ItemMeta CursorItemMeta = CursorItem.getItemMeta();
                int CursorItemAmount = event.getCursor().getAmount();
                ArrayList<String> CursorItemLore = new ArrayList<String>();
                if (CursorItemMeta.hasLore()) {
                    CursorItemLore = (ArrayList<String>)CursorItemMeta.getLore();
                }
                --CursorItemAmount;
                CursorItem.setAmount(CursorItemAmount);
                CursorItemMeta.setLore(CursorItemLore);
                CursorItem.setItemMeta(CursorItemMeta);
                ItemStack NewItem = event.getCurrentItem();
                ItemMeta NewItemMeta = NewItem.getItemMeta();
                ArrayList<String> NewItemLore = new ArrayList<String>();
                if (NewItemMeta.hasLore()) {
                    NewItemLore = (ArrayList<String>)NewItemMeta.getLore();
                    // Both lower lines are removed so that only the level-3 line is left.
                    NewItemLore.remove(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3ItemLoreLevel1")));
                    NewItemLore.remove(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3ItemLoreLevel2")));
                }
                NewItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3ItemLoreLevel3")));
                NewItemMeta.setLore(NewItemLore);
                NewItem.setItemMeta(NewItemMeta);
                player.setItemOnCursor(CursorItem);
                event.setCancelled(true);
            }
            if (bookMeta.getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", this.plugin.getConfig().getString("ce3BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", this.plugin.getConfig().getString("ce3Level4")))) && ItemIsLeggings) {
                // A level-4 book is refused only at level 4 or 5.
                if (event.getCurrentItem().getItemMeta().hasLore() && (event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3ItemLoreLevel4"))) || event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3ItemLoreLevel5"))))) {
                    event.setCancelled(true);
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3AlreadyEnchanted")));
                    return;
                }
                player.playSound(player.getLocation(), Sound.valueOf(this.plugin.getConfig().getString("EnchantApplySound")), this.plugin.getConfig().getInt("EnchantApplySoundVolume"), this.plugin.getConfig().getInt("EnchantApplySoundPitch"));
                ItemStack CursorItem = event.getCursor();
                ItemMeta CursorItemMeta = CursorItem.getItemMeta();
                int CursorItemAmount = event.getCursor().getAmount();
                ArrayList<String> CursorItemLore = new ArrayList<String>();
                if (CursorItemMeta.hasLore()) {
                    CursorItemLore = (ArrayList<String>)CursorItemMeta.getLore();
                }
                --CursorItemAmount;
                CursorItem.setAmount(CursorItemAmount);
                CursorItemMeta.setLore(CursorItemLore);
                CursorItem.setItemMeta(CursorItemMeta);
                ItemStack NewItem = event.getCurrentItem();
                ItemMeta NewItemMeta = NewItem.getItemMeta();
                ArrayList<String> NewItemLore = new ArrayList<String>();
                if (NewItemMeta.hasLore()) {
                    NewItemLore = (ArrayList<String>)NewItemMeta.getLore();
                    // All three lower lines are removed so that only the level-4 line is left.
                    NewItemLore.remove(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3ItemLoreLevel1")));
                    NewItemLore.remove(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3ItemLoreLevel2")));
                    NewItemLore.remove(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3ItemLoreLevel3")));
                }
                NewItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3ItemLoreLevel4")));
                NewItemMeta.setLore(NewItemLore);
                NewItem.setItemMeta(NewItemMeta);
                player.setItemOnCursor(CursorItem);
                event.setCancelled(true);
            }
            if (bookMeta.getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", this.plugin.getConfig().getString("ce3BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", this.plugin.getConfig().getString("ce3Level5")))) && ItemIsLeggings) {
                // Only an existing level-5 line blocks a level-5 book.
                if (event.getCurrentItem().getItemMeta().hasLore() && event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3ItemLoreLevel5")))) {
                    event.setCancelled(true);
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3AlreadyEnchanted")));
                    return;
                }
                player.playSound(player.getLocation(), Sound.valueOf(this.plugin.getConfig().getString("EnchantApplySound")), this.plugin.getConfig().getInt("EnchantApplySoundVolume"), this.plugin.getConfig().getInt("EnchantApplySoundPitch"));
                ItemStack CursorItem = event.getCursor();
                ItemMeta CursorItemMeta = CursorItem.getItemMeta();
                int CursorItemAmount = event.getCursor().getAmount();
                ArrayList<String> CursorItemLore = new ArrayList<String>();
                if (CursorItemMeta.hasLore()) {
                    CursorItemLore = (ArrayList<String>)CursorItemMeta.getLore();
                }
                --CursorItemAmount;
                CursorItem.setAmount(CursorItemAmount);
                CursorItemMeta.setLore(CursorItemLore);
                CursorItem.setItemMeta(CursorItemMeta);
                ItemStack NewItem = event.getCurrentItem();
                ItemMeta NewItemMeta = NewItem.getItemMeta();
                ArrayList<String> NewItemLore = new ArrayList<String>();
                if (NewItemMeta.hasLore()) {
                    NewItemLore = (ArrayList<String>)NewItemMeta.getLore();
                    // All four lower lines are removed so that only the level-5 line is left.
                    NewItemLore.remove(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3ItemLoreLevel1")));
                    NewItemLore.remove(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3ItemLoreLevel2")));
                    NewItemLore.remove(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3ItemLoreLevel3")));
                    NewItemLore.remove(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3ItemLoreLevel4")));
                }
                NewItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3ItemLoreLevel5")));
                NewItemMeta.setLore(NewItemLore);
                NewItem.setItemMeta(NewItemMeta);
                player.setItemOnCursor(CursorItem);
                event.setCancelled(true);
            }
        }
    }

    /**
     * When a cursor stack of stackable books is placed on a slot stack of the same level, the two
     * merge into half as many books of the next level.
     */
    @EventHandler
    public void onStack(InventoryClickEvent event) {
        if (!this.plugin.getConfig().getBoolean("ce3Enabled")) {
            return;
        }
        Player player = (Player)event.getWhoClicked();
        Material ItemMaterial = Material.valueOf(this.plugin.getConfig().getString("ce3ItemMaterial"));
        ItemMeta bookMeta = event.getCursor().getItemMeta();
        // Only placing actions are handled here. Pickups and swaps are ignored.
        if (event.getAction() == InventoryAction.PLACE_ALL || event.getAction() == InventoryAction.PLACE_ONE || event.getAction() == InventoryAction.PLACE_SOME) {
            if (event.getCursor() == null) {
                return;
            }
            if (event.getCurrentItem() == null) {
                return;
            }
            // The slot item needs meta so its display name can be compared below.
            if (!event.getCurrentItem().hasItemMeta()) {
                return;
            }
            // An unnamed cursor item cannot be a book.
            if (!event.getCursor().hasItemMeta() || !event.getCursor().getItemMeta().hasDisplayName()) {
                return;
            }
            // This runs only when both stacks can hold more than one item. Two single-item books
            // are merged by onUpgrade instead.
            if (!(event.getCurrentItem().getMaxStackSize() <= 1 || event.getCursor().getMaxStackSize() <= 1)) {
                // Level-1 books merge only while ce3MaxLevel is above 1, so merging never goes
                // past the configured maximum. Both stacks need lore, the cursor must be the
                // configured book material, and the two display names must be equal.
                if (this.plugin.getConfig().getInt("ce3MaxLevel") > 1 && bookMeta.getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", this.plugin.getConfig().getString("ce3BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", this.plugin.getConfig().getString("ce3Level1")))) && event.getCurrentItem().getItemMeta().hasLore() && event.getCursor().getItemMeta().hasLore() && event.getCursor().getType().equals(ItemMaterial) && bookMeta.getDisplayName().equals(event.getCurrentItem().getItemMeta().getDisplayName())) {
                    int CurrentItemAmount = event.getCurrentItem().getAmount();
                    int CursorItemAmount = event.getCursor().getAmount();
                    // Stacks only combine when the books add up to an even number; two books make one of the next level
                    if ((CurrentItemAmount + CursorItemAmount) % 2 == 0) {
                        // The total is halved. For example, 3 books in the slot plus 1 on the
                        // cursor make 4, which merge into 2 books of the next level.
                        int NewCursorItemAmount = (CurrentItemAmount + CursorItemAmount) / 2;
                        player.playSound(player.getLocation(), Sound.valueOf(this.plugin.getConfig().getString("SuccessfulUpgradeSound")), this.plugin.getConfig().getInt("SuccessfulUpgradeSoundVolume"), this.plugin.getConfig().getInt("SuccessfulUpgradeSoundPitch"));
                        ItemStack NewCursorItem = new ItemStack(Material.valueOf(this.plugin.getConfig().getString("ce3ItemMaterial")));
                        ItemMeta NewCursorItemMeta = NewCursorItem.getItemMeta();
                        // The new name joins ce3BookName with the next level's text, so the result
                        // passes the level checks in the other handlers.
                        NewCursorItemMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", this.plugin.getConfig().getString("ce3BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", this.plugin.getConfig().getString("ce3Level2"))));
                        NewCursorItemMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
                        ArrayList<String> NewCursorItemLore = new ArrayList<String>();
                        // The new book gets all six ce3BookLore lines. The merge handlers require
                        // both books to have lore, so a book without it could never be merged
                        // again.
                        NewCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore1")));
                        NewCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore2")));
                        NewCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore3")));
                        NewCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore4")));
                        NewCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore5")));
                        NewCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore6")));
                        NewCursorItem.setAmount(NewCursorItemAmount);
                        NewCursorItemMeta.setLore(NewCursorItemLore);
                        NewCursorItem.setItemMeta(NewCursorItemMeta);
                        // Inventory.removeItem matches stacks by content rather than by slot. The
                        // source books are removed before the result is added, so the result has
                        // room to go in.
                        event.getClickedInventory().removeItem(new ItemStack[]{event.getCurrentItem()});
                        // The cursor books were used up in the merge, so the cursor is cleared.
                        player.setItemOnCursor(null);
                        // addItem puts the result in the first slot that fits, which may not be
                        // the clicked slot.
                        event.getClickedInventory().addItem(new ItemStack[]{NewCursorItem});
                        player.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("SuccessfulUpgradeMSG")));
                        // The event is cancelled so the vanilla placement does not also move the
                        // cursor stack.
                        event.setCancelled(true);
                    } else {
                        // With an odd total the event is not cancelled, so the books just stack
                        // the way the vanilla placement puts them.
                        player.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("FailedUpgradeMSG")));
                        player.playSound(player.getLocation(), Sound.valueOf(this.plugin.getConfig().getString("FailedUpgradeSound")), this.plugin.getConfig().getInt("FailedUpgradeSoundVolume"), this.plugin.getConfig().getInt("FailedUpgradeSoundPitch"));
                    }
                }
                // Merges level 2 into level 3, allowed only while ce3MaxLevel is above 2. The
                // blocks are separate ifs, but as long as the ce3LevelN texts differ, at most one
                // of them matches a given book.
                if (this.plugin.getConfig().getInt("ce3MaxLevel") > 2 && bookMeta.getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", this.plugin.getConfig().getString("ce3BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", this.plugin.getConfig().getString("ce3Level2")))) && event.getCurrentItem().getItemMeta().hasLore() && event.getCursor().getItemMeta().hasLore() && event.getCursor().getType().equals(ItemMaterial) && bookMeta.getDisplayName().equals(event.getCurrentItem().getItemMeta().getDisplayName())) {
                    int CurrentItemAmount = event.getCurrentItem().getAmount();
                    int CursorItemAmount = event.getCursor().getAmount();
                    if ((CurrentItemAmount + CursorItemAmount) % 2 == 0) {
                        int NewCursorItemAmount = (CurrentItemAmount + CursorItemAmount) / 2;
                        player.playSound(player.getLocation(), Sound.valueOf(this.plugin.getConfig().getString("SuccessfulUpgradeSound")), this.plugin.getConfig().getInt("SuccessfulUpgradeSoundVolume"), this.plugin.getConfig().getInt("SuccessfulUpgradeSoundPitch"));
                        ItemStack NewCursorItem = new ItemStack(Material.valueOf(this.plugin.getConfig().getString("ce3ItemMaterial")));
                        ItemMeta NewCursorItemMeta = NewCursorItem.getItemMeta();
                        NewCursorItemMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", this.plugin.getConfig().getString("ce3BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", this.plugin.getConfig().getString("ce3Level3"))));
                        NewCursorItemMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
                        ArrayList<String> NewCursorItemLore = new ArrayList<String>();
                        NewCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore1")));
                        NewCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore2")));
                        NewCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore3")));
                        NewCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore4")));
                        NewCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore5")));
                        NewCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore6")));
                        NewCursorItem.setAmount(NewCursorItemAmount);
                        NewCursorItemMeta.setLore(NewCursorItemLore);
                        NewCursorItem.setItemMeta(NewCursorItemMeta);
                        event.getClickedInventory().removeItem(new ItemStack[]{event.getCurrentItem()});
                        player.setItemOnCursor(null);
                        event.getClickedInventory().addItem(new ItemStack[]{NewCursorItem});
                        player.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("SuccessfulUpgradeMSG")));
                        event.setCancelled(true);
                    } else {
                        player.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("FailedUpgradeMSG")));
                        player.playSound(player.getLocation(), Sound.valueOf(this.plugin.getConfig().getString("FailedUpgradeSound")), this.plugin.getConfig().getInt("FailedUpgradeSoundVolume"), this.plugin.getConfig().getInt("FailedUpgradeSoundPitch"));
                    }
                }
                // Merges level 3 into level 4, allowed only while ce3MaxLevel is above 3.
                if (this.plugin.getConfig().getInt("ce3MaxLevel") > 3 && bookMeta.getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", this.plugin.getConfig().getString("ce3BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", this.plugin.getConfig().getString("ce3Level3")))) && event.getCurrentItem().getItemMeta().hasLore() && event.getCursor().getItemMeta().hasLore() && event.getCursor().getType().equals(ItemMaterial) && bookMeta.getDisplayName().equals(event.getCurrentItem().getItemMeta().getDisplayName())) {
                    int CurrentItemAmount = event.getCurrentItem().getAmount();
                    int CursorItemAmount = event.getCursor().getAmount();
                    if ((CurrentItemAmount + CursorItemAmount) % 2 == 0) {
                        int NewCursorItemAmount = (CurrentItemAmount + CursorItemAmount) / 2;
                        player.playSound(player.getLocation(), Sound.valueOf(this.plugin.getConfig().getString("SuccessfulUpgradeSound")), this.plugin.getConfig().getInt("SuccessfulUpgradeSoundVolume"), this.plugin.getConfig().getInt("SuccessfulUpgradeSoundPitch"));
                        ItemStack NewCursorItem = new ItemStack(Material.valueOf(this.plugin.getConfig().getString("ce3ItemMaterial")));
                        ItemMeta NewCursorItemMeta = NewCursorItem.getItemMeta();
                        NewCursorItemMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", this.plugin.getConfig().getString("ce3BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", this.plugin.getConfig().getString("ce3Level4"))));
                        NewCursorItemMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
                        ArrayList<String> NewCursorItemLore = new ArrayList<String>();
                        NewCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore1")));
                        NewCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore2")));
                        NewCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore3")));
                        NewCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore4")));
                        NewCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore5")));
                        NewCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore6")));
                        NewCursorItem.setAmount(NewCursorItemAmount);
                        NewCursorItemMeta.setLore(NewCursorItemLore);
                        NewCursorItem.setItemMeta(NewCursorItemMeta);
                        event.getClickedInventory().removeItem(new ItemStack[]{event.getCurrentItem()});
                        player.setItemOnCursor(null);
                        event.getClickedInventory().addItem(new ItemStack[]{NewCursorItem});
                        player.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("SuccessfulUpgradeMSG")));
                        event.setCancelled(true);
                    } else {
                        player.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("FailedUpgradeMSG")));
                        player.playSound(player.getLocation(), Sound.valueOf(this.plugin.getConfig().getString("FailedUpgradeSound")), this.plugin.getConfig().getInt("FailedUpgradeSoundVolume"), this.plugin.getConfig().getInt("FailedUpgradeSoundPitch"));
                    }
                }
                // Merges level 4 into level 5, allowed only while ce3MaxLevel is above 4. A
                // level-5 book matches none of these blocks and is never merged.
                if (this.plugin.getConfig().getInt("ce3MaxLevel") > 4 && bookMeta.getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", this.plugin.getConfig().getString("ce3BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", this.plugin.getConfig().getString("ce3Level4")))) && event.getCurrentItem().getItemMeta().hasLore() && event.getCursor().getItemMeta().hasLore() && event.getCursor().getType().equals(ItemMaterial) && bookMeta.getDisplayName().equals(event.getCurrentItem().getItemMeta().getDisplayName())) {
                    int CurrentItemAmount = event.getCurrentItem().getAmount();
                    int CursorItemAmount = event.getCursor().getAmount();
                    if ((CurrentItemAmount + CursorItemAmount) % 2 == 0) {
                        int NewCursorItemAmount = (CurrentItemAmount + CursorItemAmount) / 2;
                        player.playSound(player.getLocation(), Sound.valueOf(this.plugin.getConfig().getString("SuccessfulUpgradeSound")), this.plugin.getConfig().getInt("SuccessfulUpgradeSoundVolume"), this.plugin.getConfig().getInt("SuccessfulUpgradeSoundPitch"));
                        ItemStack NewCursorItem = new ItemStack(Material.valueOf(this.plugin.getConfig().getString("ce3ItemMaterial")));
                        ItemMeta NewCursorItemMeta = NewCursorItem.getItemMeta();
                        NewCursorItemMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", this.plugin.getConfig().getString("ce3BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", this.plugin.getConfig().getString("ce3Level5"))));
                        NewCursorItemMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
                        ArrayList<String> NewCursorItemLore = new ArrayList<String>();
                        NewCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore1")));
                        NewCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore2")));
                        NewCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore3")));
                        NewCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore4")));
                        NewCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore5")));
                        NewCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore6")));
                        NewCursorItem.setAmount(NewCursorItemAmount);
                        NewCursorItemMeta.setLore(NewCursorItemLore);
                        NewCursorItem.setItemMeta(NewCursorItemMeta);
                        event.getClickedInventory().removeItem(new ItemStack[]{event.getCurrentItem()});
                        player.setItemOnCursor(null);
                        event.getClickedInventory().addItem(new ItemStack[]{NewCursorItem});
                        player.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("SuccessfulUpgradeMSG")));
                        event.setCancelled(true);
                    } else {
                        player.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("FailedUpgradeMSG")));
                        player.playSound(player.getLocation(), Sound.valueOf(this.plugin.getConfig().getString("FailedUpgradeSound")), this.plugin.getConfig().getInt("FailedUpgradeSoundVolume"), this.plugin.getConfig().getInt("FailedUpgradeSoundPitch"));
                    }
                }
            }
        }
    }

    /**
     * Merges two unstackable books of the same level into one book of the next level. Both the
     * slot item and the cursor item must be the configured book material.
     */
    @EventHandler
    public void onUpgrade(InventoryClickEvent event) {
        if (!this.plugin.getConfig().getBoolean("ce3Enabled")) {
            return;
        }
        Player player = (Player)event.getWhoClicked();
        Material ItemMaterial = Material.valueOf(this.plugin.getConfig().getString("ce3ItemMaterial"));
        ItemMeta bookMeta = event.getCursor().getItemMeta();
        if (event.getCurrentItem() == null || event.getCursor() == null) {
            return;
        }
        // A slot item of any other material ends the handler.
        if (!(event.getCurrentItem() == null || event.getCurrentItem().getType().equals(Material.valueOf(this.plugin.getConfig().getString("ce3ItemMaterial"))))) {
            return;
        }
        // The cursor item must be the book material and carry a display name.
        if (!(event.getCursor() == null || event.getCursor().getType().equals(Material.valueOf(this.plugin.getConfig().getString("ce3ItemMaterial")))) || !event.getCursor().getItemMeta().hasDisplayName()) {
            return;
        }
        // Unstackable books: combining two of the same level gives a single book of the next level
        if (!(event.getCurrentItem().getMaxStackSize() != 1 || event.getCursor().getMaxStackSize() != 1)) {
            if (this.plugin.getConfig().getInt("ce3MaxLevel") > 1 && bookMeta.getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", this.plugin.getConfig().getString("ce3BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", this.plugin.getConfig().getString("ce3Level1")))) && event.getCurrentItem().getItemMeta().hasLore() && event.getCursor().getItemMeta().hasLore() && event.getCursor().getType().equals(ItemMaterial) && bookMeta.getDisplayName().equals(event.getCurrentItem().getItemMeta().getDisplayName())) {
                player.playSound(player.getLocation(), Sound.valueOf(this.plugin.getConfig().getString("SuccessfulUpgradeSound")), this.plugin.getConfig().getInt("SuccessfulUpgradeSoundVolume"), this.plugin.getConfig().getInt("SuccessfulUpgradeSoundPitch"));
                ItemStack NewCursorItem = new ItemStack(Material.valueOf(this.plugin.getConfig().getString("ce3ItemMaterial")));
                ItemMeta NewCursorItemMeta = NewCursorItem.getItemMeta();
                NewCursorItemMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", this.plugin.getConfig().getString("ce3BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", this.plugin.getConfig().getString("ce3Level2"))));
                NewCursorItemMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
                ArrayList<String> NewCursorItemLore = new ArrayList<String>();
                NewCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore1")));
                NewCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore2")));
                NewCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore3")));
                NewCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore4")));
                NewCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore5")));
                NewCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore6")));
                // Two single books always make exactly one book, so no even-total check is needed
                // here.
                NewCursorItem.setAmount(1);
                NewCursorItemMeta.setLore(NewCursorItemLore);
                NewCursorItem.setItemMeta(NewCursorItemMeta);
                // The slot book is removed, then the cursor is cleared, then the single result is
                // added, in the same order as onStack.
                event.getClickedInventory().removeItem(new ItemStack[]{event.getCurrentItem()});
                player.setItemOnCursor(null);
                event.getClickedInventory().addItem(new ItemStack[]{NewCursorItem});
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("SuccessfulUpgradeMSG")));
                // The event is cancelled so vanilla handling does not move the cursor book as
                // well.
                event.setCancelled(true);
            }
            // Merges level 2 into level 3, allowed only while ce3MaxLevel is above 2.
            if (this.plugin.getConfig().getInt("ce3MaxLevel") > 2 && bookMeta.getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", this.plugin.getConfig().getString("ce3BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", this.plugin.getConfig().getString("ce3Level2")))) && event.getCurrentItem().getItemMeta().hasLore() && event.getCursor().getItemMeta().hasLore() && event.getCursor().getType().equals(ItemMaterial) && bookMeta.getDisplayName().equals(event.getCurrentItem().getItemMeta().getDisplayName())) {
                player.playSound(player.getLocation(), Sound.valueOf(this.plugin.getConfig().getString("SuccessfulUpgradeSound")), this.plugin.getConfig().getInt("SuccessfulUpgradeSoundVolume"), this.plugin.getConfig().getInt("SuccessfulUpgradeSoundPitch"));
                ItemStack NewCursorItem = new ItemStack(Material.valueOf(this.plugin.getConfig().getString("ce3ItemMaterial")));
                ItemMeta NewCursorItemMeta = NewCursorItem.getItemMeta();
                NewCursorItemMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", this.plugin.getConfig().getString("ce3BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", this.plugin.getConfig().getString("ce3Level3"))));
                NewCursorItemMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
                ArrayList<String> NewCursorItemLore = new ArrayList<String>();
                NewCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore1")));
                NewCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore2")));
                NewCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore3")));
                NewCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore4")));
                NewCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore5")));
                NewCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore6")));
                NewCursorItem.setAmount(1);
                NewCursorItemMeta.setLore(NewCursorItemLore);
                NewCursorItem.setItemMeta(NewCursorItemMeta);
                event.getClickedInventory().removeItem(new ItemStack[]{event.getCurrentItem()});
                player.setItemOnCursor(null);
                event.getClickedInventory().addItem(new ItemStack[]{NewCursorItem});
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("SuccessfulUpgradeMSG")));
                event.setCancelled(true);
            }
            // Merges level 3 into level 4, allowed only while ce3MaxLevel is above 3.
            if (this.plugin.getConfig().getInt("ce3MaxLevel") > 3 && bookMeta.getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", this.plugin.getConfig().getString("ce3BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", this.plugin.getConfig().getString("ce3Level3")))) && event.getCurrentItem().getItemMeta().hasLore() && event.getCursor().getItemMeta().hasLore() && event.getCursor().getType().equals(ItemMaterial) && bookMeta.getDisplayName().equals(event.getCurrentItem().getItemMeta().getDisplayName())) {
                player.playSound(player.getLocation(), Sound.valueOf(this.plugin.getConfig().getString("SuccessfulUpgradeSound")), this.plugin.getConfig().getInt("SuccessfulUpgradeSoundVolume"), this.plugin.getConfig().getInt("SuccessfulUpgradeSoundPitch"));
                ItemStack NewCursorItem = new ItemStack(Material.valueOf(this.plugin.getConfig().getString("ce3ItemMaterial")));
                ItemMeta NewCursorItemMeta = NewCursorItem.getItemMeta();
                NewCursorItemMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", this.plugin.getConfig().getString("ce3BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", this.plugin.getConfig().getString("ce3Level4"))));
                NewCursorItemMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
                ArrayList<String> NewCursorItemLore = new ArrayList<String>();
                NewCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore1")));
                NewCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore2")));
                NewCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore3")));
                NewCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore4")));
                NewCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore5")));
                NewCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore6")));
                NewCursorItem.setAmount(1);
                NewCursorItemMeta.setLore(NewCursorItemLore);
                NewCursorItem.setItemMeta(NewCursorItemMeta);
                event.getClickedInventory().removeItem(new ItemStack[]{event.getCurrentItem()});
                player.setItemOnCursor(null);
                event.getClickedInventory().addItem(new ItemStack[]{NewCursorItem});
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("SuccessfulUpgradeMSG")));
                event.setCancelled(true);
            }
            // Merges level 4 into level 5, allowed only while ce3MaxLevel is above 4.
            if (this.plugin.getConfig().getInt("ce3MaxLevel") > 4 && bookMeta.getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", this.plugin.getConfig().getString("ce3BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", this.plugin.getConfig().getString("ce3Level4")))) && event.getCurrentItem().getItemMeta().hasLore() && event.getCursor().getItemMeta().hasLore() && event.getCursor().getType().equals(ItemMaterial) && bookMeta.getDisplayName().equals(event.getCurrentItem().getItemMeta().getDisplayName())) {
                player.playSound(player.getLocation(), Sound.valueOf(this.plugin.getConfig().getString("SuccessfulUpgradeSound")), this.plugin.getConfig().getInt("SuccessfulUpgradeSoundVolume"), this.plugin.getConfig().getInt("SuccessfulUpgradeSoundPitch"));
                ItemStack NewCursorItem = new ItemStack(Material.valueOf(this.plugin.getConfig().getString("ce3ItemMaterial")));
                ItemMeta NewCursorItemMeta = NewCursorItem.getItemMeta();
                NewCursorItemMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", this.plugin.getConfig().getString("ce3BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", this.plugin.getConfig().getString("ce3Level5"))));
                NewCursorItemMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
                ArrayList<String> NewCursorItemLore = new ArrayList<String>();
                NewCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore1")));
                NewCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore2")));
                NewCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore3")));
                NewCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore4")));
                NewCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore5")));
                NewCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore6")));
                NewCursorItem.setAmount(1);
                NewCursorItemMeta.setLore(NewCursorItemLore);
                NewCursorItem.setItemMeta(NewCursorItemMeta);
                event.getClickedInventory().removeItem(new ItemStack[]{event.getCurrentItem()});
                player.setItemOnCursor(null);
                event.getClickedInventory().addItem(new ItemStack[]{NewCursorItem});
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("SuccessfulUpgradeMSG")));
                event.setCancelled(true);
            }
        }
    }

    /**
     * Keeps the ce3 potion effects in line with the leggings being worn. PlayerMoveEvent fires on
     * every change of position or head rotation, so this check runs over and over while the player
     * moves. Each ce3PotionEffectN must name a potion effect type.
     */
    @EventHandler
    public void ce3onEquip(PlayerMoveEvent event) {
        if (!this.plugin.getConfig().getBoolean("ce3Enabled")) {
            return;
        }
        Player player = event.getPlayer();
        // With no leggings worn, all three effect types are removed. removePotionEffect works by
        // type only, so this removes those effects whatever granted them.
        if (player.getInventory().getLeggings() == null) {
            player.removePotionEffect(PotionEffectType.getByName(this.plugin.getConfig().getString("ce3PotionEffect1")));
            player.removePotionEffect(PotionEffectType.getByName(this.plugin.getConfig().getString("ce3PotionEffect2")));
            player.removePotionEffect(PotionEffectType.getByName(this.plugin.getConfig().getString("ce3PotionEffect3")));
            return;
        }
        // Leggings without lore cannot carry a ce3 line.
        if (player.getInventory().getLeggings().getItemMeta().getLore() == null) {
            player.removePotionEffect(PotionEffectType.getByName(this.plugin.getConfig().getString("ce3PotionEffect1")));
            player.removePotionEffect(PotionEffectType.getByName(this.plugin.getConfig().getString("ce3PotionEffect2")));
            player.removePotionEffect(PotionEffectType.getByName(this.plugin.getConfig().getString("ce3PotionEffect3")));
            return;
        }
        if (player.getInventory().getLeggings().getItemMeta() != null && player.getInventory().getLeggings().getItemMeta().hasLore()) {
            List<String> ceItemLore = player.getInventory().getLeggings().getItemMeta().getLore();
            // Levels are checked from 5 down to 1. Each matching line grants all three effects at
            // that level's amplifier.
            if (ceItemLore.contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3ItemLoreLevel5")))) {
                // 999999 ticks at 20 per second is about 13.9 hours. The amplifier is the level
                // minus one, so level 5 gives amplifier 4, shown in game as level V.
                Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(this.plugin.getConfig().getString("ce3PotionEffect1")), 999999, 4));
                Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(this.plugin.getConfig().getString("ce3PotionEffect2")), 999999, 4));
                Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(this.plugin.getConfig().getString("ce3PotionEffect3")), 999999, 4));
            }
            if (ceItemLore.contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3ItemLoreLevel4")))) {
                Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(this.plugin.getConfig().getString("ce3PotionEffect1")), 999999, 3));
                Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(this.plugin.getConfig().getString("ce3PotionEffect2")), 999999, 3));
                Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(this.plugin.getConfig().getString("ce3PotionEffect3")), 999999, 3));
            }
            if (ceItemLore.contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3ItemLoreLevel3")))) {
                Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(this.plugin.getConfig().getString("ce3PotionEffect1")), 999999, 2));
                Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(this.plugin.getConfig().getString("ce3PotionEffect2")), 999999, 2));
                Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(this.plugin.getConfig().getString("ce3PotionEffect3")), 999999, 2));
            }
            if (ceItemLore.contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3ItemLoreLevel2")))) {
                Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(this.plugin.getConfig().getString("ce3PotionEffect1")), 999999, 1));
                Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(this.plugin.getConfig().getString("ce3PotionEffect2")), 999999, 1));
                Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(this.plugin.getConfig().getString("ce3PotionEffect3")), 999999, 1));
            }
            if (ceItemLore.contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3ItemLoreLevel1")))) {
                // Amplifier 0 is the base effect, shown as level I.
                Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(this.plugin.getConfig().getString("ce3PotionEffect1")), 999999, 0));
                Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(this.plugin.getConfig().getString("ce3PotionEffect2")), 999999, 0));
                Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(this.plugin.getConfig().getString("ce3PotionEffect3")), 999999, 0));
            }
        }
        // Leggings that have lore but no ce3 line lose the three effects. For example, this
        // happens after changing to other named leggings.
        if (player.getInventory().getLeggings().getItemMeta() != null && player.getInventory().getLeggings().getItemMeta().hasLore()) {
            List<String> ceItemLore = player.getInventory().getLeggings().getItemMeta().getLore();
            if (!(ceItemLore.contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3ItemLoreLevel1"))) || ceItemLore.contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3ItemLoreLevel2"))) || ceItemLore.contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3ItemLoreLevel3"))) || ceItemLore.contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3ItemLoreLevel4"))) || ceItemLore.contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3ItemLoreLevel5"))))) {
                player.removePotionEffect(PotionEffectType.getByName(this.plugin.getConfig().getString("ce3PotionEffect1")));
                player.removePotionEffect(PotionEffectType.getByName(this.plugin.getConfig().getString("ce3PotionEffect2")));
                player.removePotionEffect(PotionEffectType.getByName(this.plugin.getConfig().getString("ce3PotionEffect3")));
            }
        }
    }

    /**
     * Handles purchases in the enchant GUI. A purchase spends ce3CostXP experience levels and
     * gives one book of a random level from 1 to ce3MaxLevel.
     */
    @EventHandler
    public void ce3GuiClick(InventoryClickEvent event) {
        if (!this.plugin.getConfig().getBoolean("ce3Enabled")) {
            return;
        }
        Player player = (Player)event.getWhoClicked();
        Inventory open = event.getClickedInventory();
        ItemStack item = event.getCurrentItem();
        Random random = new Random();
        if (open == null) {
            return;
        }
        // The GUI is recognized by its exact title, which is either the translated GUIName or a
        // single space.
        if (open.getName().equals(ChatColor.translateAlternateColorCodes('&', "%GUIname%".replace("%GUIname%", this.plugin.getConfig().getString("GUIName")))) || open.getName().equals(" ") && open.getName() != null) {
            // The event is cancelled first, so no item can be taken out of the GUI even when the
            // purchase is refused below.
            event.setCancelled(true);
            if (item == null || !item.hasItemMeta()) {
                return;
            }
            // firstEmpty returns -1 when the player's storage is full. Returning here, before any
            // XP is charged, keeps a purchase from producing a book with no room for it.
            if (player.getInventory().firstEmpty() == -1) {
                return;
            }
            // The GUI entry is matched against ce3Name, which is a different key from the
            // ce3BookName used on the books.
            if (item.getItemMeta().getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", this.plugin.getConfig().getString("ce3Name"))))) {
                // The book is paid for in experience levels, not experience points.
                int currentexp = player.getLevel();
                int costexp = this.plugin.getConfig().getInt("ce3CostXP");
                if (currentexp >= costexp) {
                    // The cost is charged before the roll, so it is the same whatever level comes
                    // out.
                    player.setLevel(currentexp - costexp);
                    // nextInt(n) returns 0 to n-1, so the rolled level runs from 1 to n, each
                    // equally likely. With ce3MaxLevel 3, each level has a one-in-three chance.
                    // nextInt throws IllegalArgumentException for a bound of 0 or less, and only
                    // levels 1 to 5 have a branch below.
                    int level = random.nextInt(this.plugin.getConfig().getInt("ce3MaxLevel")) + 1;
                    if (level == 1) {
                        // The book built here must pass the checks in the other handlers: its name
                        // is ce3BookName plus ce3Level1, and its lore is ce3BookLore1 to 6.
                        ItemStack CE31 = new ItemStack(Material.valueOf(this.plugin.getConfig().getString("ce3ItemMaterial")));
                        ItemMeta CE3Meta = CE31.getItemMeta();
                        CE3Meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", this.plugin.getConfig().getString("ce3BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", this.plugin.getConfig().getString("ce3Level1"))));
                        CE3Meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
                        ArrayList<String> CE3Lore = new ArrayList<String>();
                        CE3Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore1")));
                        CE3Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore2")));
                        CE3Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore3")));
                        CE3Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore4")));
                        CE3Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore5")));
                        CE3Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore6")));
                        CE3Meta.setLore(CE3Lore);
                        CE31.setItemMeta(CE3Meta);
                        player.getInventory().addItem(new ItemStack[]{CE31});
                        // A firework at the player's position marks a successful purchase.
                        Firework fw = (Firework)player.getWorld().spawnEntity(player.getLocation(), EntityType.FIREWORK);
                        FireworkMeta fwm = fw.getFireworkMeta();
                        // mixColors averages the RGB channels. White mixed with red is
                        // (255,127,127), and red mixed with that is (255,63,63), a light red that
                        // fades to maroon.
                        FireworkEffect effect = FireworkEffect.builder().withColor(Color.RED.mixColors(Color.WHITE.mixColors(Color.RED))).withFade(Color.MAROON).with(FireworkEffect.Type.BALL_LARGE).build();
                        // Power 0 gives the shortest flight, so the firework bursts close to the
                        // player.
                        fwm.setPower(0);
                        fwm.addEffect(effect);
                        fw.setFireworkMeta(fwm);
                    }
                    if (level == 2) {
                        ItemStack CE31 = new ItemStack(Material.valueOf(this.plugin.getConfig().getString("ce3ItemMaterial")));
                        ItemMeta CE3Meta = CE31.getItemMeta();
                        CE3Meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", this.plugin.getConfig().getString("ce3BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", this.plugin.getConfig().getString("ce3Level2"))));
                        CE3Meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
                        ArrayList<String> CE3Lore = new ArrayList<String>();
                        CE3Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore1")));
                        CE3Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore2")));
                        CE3Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore3")));
                        CE3Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore4")));
                        CE3Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore5")));
                        CE3Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore6")));
                        CE3Meta.setLore(CE3Lore);
                        CE31.setItemMeta(CE3Meta);
                        player.getInventory().addItem(new ItemStack[]{CE31});
                        Firework fw = (Firework)player.getWorld().spawnEntity(player.getLocation(), EntityType.FIREWORK);
                        FireworkMeta fwm = fw.getFireworkMeta();
                        FireworkEffect effect = FireworkEffect.builder().withColor(Color.RED.mixColors(Color.WHITE.mixColors(Color.RED))).withFade(Color.MAROON).with(FireworkEffect.Type.BALL_LARGE).build();
                        fwm.setPower(0);
                        fwm.addEffect(effect);
                        fw.setFireworkMeta(fwm);
                    }
                    if (level == 3) {
                        ItemStack CE31 = new ItemStack(Material.valueOf(this.plugin.getConfig().getString("ce3ItemMaterial")));
                        ItemMeta CE3Meta = CE31.getItemMeta();
                        CE3Meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", this.plugin.getConfig().getString("ce3BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", this.plugin.getConfig().getString("ce3Level3"))));
                        CE3Meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
                        ArrayList<String> CE3Lore = new ArrayList<String>();
                        CE3Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore1")));
                        CE3Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore2")));
                        CE3Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore3")));
                        CE3Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore4")));
                        CE3Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore5")));
                        CE3Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore6")));
                        CE3Meta.setLore(CE3Lore);
                        CE31.setItemMeta(CE3Meta);
                        player.getInventory().addItem(new ItemStack[]{CE31});
                        Firework fw = (Firework)player.getWorld().spawnEntity(player.getLocation(), EntityType.FIREWORK);
                        FireworkMeta fwm = fw.getFireworkMeta();
                        FireworkEffect effect = FireworkEffect.builder().withColor(Color.RED.mixColors(Color.WHITE.mixColors(Color.RED))).withFade(Color.MAROON).with(FireworkEffect.Type.BALL_LARGE).build();
                        fwm.setPower(0);
                        fwm.addEffect(effect);
                        fw.setFireworkMeta(fwm);
                    }
                    if (level == 4) {
                        ItemStack CE31 = new ItemStack(Material.valueOf(this.plugin.getConfig().getString("ce3ItemMaterial")));
                        ItemMeta CE3Meta = CE31.getItemMeta();
                        CE3Meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", this.plugin.getConfig().getString("ce3BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", this.plugin.getConfig().getString("ce3Level4"))));
                        CE3Meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
                        ArrayList<String> CE3Lore = new ArrayList<String>();
                        CE3Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore1")));
                        CE3Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore2")));
                        CE3Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore3")));
                        CE3Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore4")));
                        CE3Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore5")));
                        CE3Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore6")));
                        CE3Meta.setLore(CE3Lore);
                        CE31.setItemMeta(CE3Meta);
                        player.getInventory().addItem(new ItemStack[]{CE31});
                        Firework fw = (Firework)player.getWorld().spawnEntity(player.getLocation(), EntityType.FIREWORK);
                        FireworkMeta fwm = fw.getFireworkMeta();
                        FireworkEffect effect = FireworkEffect.builder().withColor(Color.RED.mixColors(Color.WHITE.mixColors(Color.RED))).withFade(Color.MAROON).with(FireworkEffect.Type.BALL_LARGE).build();
                        fwm.setPower(0);
                        fwm.addEffect(effect);
                        fw.setFireworkMeta(fwm);
                    }
                    if (level == 5) {
                        ItemStack CE31 = new ItemStack(Material.valueOf(this.plugin.getConfig().getString("ce3ItemMaterial")));
                        ItemMeta CE3Meta = CE31.getItemMeta();
                        CE3Meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", this.plugin.getConfig().getString("ce3BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", this.plugin.getConfig().getString("ce3Level5"))));
                        CE3Meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
                        ArrayList<String> CE3Lore = new ArrayList<String>();
                        CE3Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore1")));
                        CE3Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore2")));
                        CE3Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore3")));
                        CE3Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore4")));
                        CE3Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore5")));
                        CE3Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce3BookLore6")));
                        CE3Meta.setLore(CE3Lore);
                        CE31.setItemMeta(CE3Meta);
                        player.getInventory().addItem(new ItemStack[]{CE31});
                        Firework fw = (Firework)player.getWorld().spawnEntity(player.getLocation(), EntityType.FIREWORK);
                        FireworkMeta fwm = fw.getFireworkMeta();
                        FireworkEffect effect = FireworkEffect.builder().withColor(Color.RED.mixColors(Color.WHITE.mixColors(Color.RED))).withFade(Color.MAROON).with(FireworkEffect.Type.BALL_LARGE).build();
                        fwm.setPower(0);
                        fwm.addEffect(effect);
                        fw.setFireworkMeta(fwm);
                    }
                } else {
                    // Without enough levels nothing is charged. The GUI closes and the configured
                    // message is sent.
                    player.closeInventory();
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("InsufficientXPMSG")));
                }
            }
        }
    }
}
