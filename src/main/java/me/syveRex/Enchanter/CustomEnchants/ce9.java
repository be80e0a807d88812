/*
 * Runs a five-level custom enchantment that exists only as item display names and lore lines built
 * from plugin config strings, and every handler does nothing unless ce9Enabled is true. A menu
 * click spends XP to give a book at a random level. Two equal books merge into the next level, up
 * to ce9MaxLevel. A book swapped onto one of twenty fixed tools writes that level's lore line onto
 * the tool. While the player moves, the held item's lore is read back, and three configured potion
 * effects are applied at a strength tied to the level found, or removed when no level is found.
 * The handlers share only the plugin reference and pass data through the names and lore they
 * write, so the per-level config strings must differ from each other and must not change once
 * items carry them.
 */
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

public class ce9
  implements Listener
{
  /**
   * Resolved once when the listener is constructed. The handlers use it only to read config values
   * and never cache those values, so each event sees the current config.
   */
  private Plugin plugin = Main.getPlugin(Main.class);
  
  /**
   * Applies a book on the cursor to a tool in the clicked slot. The book's level is found by exact
   * display-name match, and the tool's lore then ends with exactly that level's line, replacing
   * any lower one. On success it consumes one book from the cursor stack and cancels the event, so
   * the vanilla swap never takes place.
   */
  @EventHandler
  public void onClick(InventoryClickEvent e)
  {
	// The flag is read on each event, not once at startup, so a config change that is loaded into
	// memory takes effect without re-registering the listener.
	if (this.plugin.getConfig().getBoolean("ce9Enabled"))
	{
      // getWhoClicked returns a HumanEntity; the cast is needed for sendMessage, playSound and
      // setItemOnCursor below.
      Player player = (Player)e.getWhoClicked();
      
      // The eligible tools are a fixed set in code: pickaxe, sword, axe and spade in wood, stone,
      // gold, iron and diamond, twenty materials. Supporting another tool type means extending
      // both membership tests below.
      Material woodp = Material.WOOD_PICKAXE;
      Material stonep = Material.STONE_PICKAXE;
      Material goldp = Material.GOLD_PICKAXE;
      Material ironp = Material.IRON_PICKAXE;
      Material diamondp = Material.DIAMOND_PICKAXE;
      Material woods = Material.WOOD_SWORD;
      Material stones = Material.STONE_SWORD;
      Material golds = Material.GOLD_SWORD;
      Material irons = Material.IRON_SWORD;
      Material diamonds = Material.DIAMOND_SWORD;
      Material wooda = Material.WOOD_AXE;
      Material stonea = Material.STONE_AXE;
      Material golda = Material.GOLD_AXE;
      Material irona = Material.IRON_AXE;
      Material diamonda = Material.DIAMOND_AXE;
      Material woodsh = Material.WOOD_SPADE;
      Material stonesh = Material.STONE_SPADE;
      Material goldsh = Material.GOLD_SPADE;
      Material ironsh = Material.IRON_SPADE;
      Material diamondsh = Material.DIAMOND_SPADE;
      // A click on an empty slot can carry no current item, and there would be nothing to enchant.
      if (e.getCurrentItem() == null) {
        return;
      }
      // A click outside any inventory window has no clicked inventory.
      if (e.getClickedInventory() == null) {
        return;
      }
      // True when the slot holds one of the twenty tools; a book may be applied only onto such an
      // item.
      boolean tool = (e.getCurrentItem().getType().equals(woodp)) || (e.getCurrentItem().getType().equals(stonep)) || (e.getCurrentItem().getType().equals(goldp)) || (e.getCurrentItem().getType().equals(ironp)) || (e.getCurrentItem().getType().equals(diamondp)) || (e.getCurrentItem().getType().equals(woods)) || (e.getCurrentItem().getType().equals(stones)) || (e.getCurrentItem().getType().equals(golds)) || (e.getCurrentItem().getType().equals(irons)) || (e.getCurrentItem().getType().equals(diamonds)) || (e.getCurrentItem().getType().equals(wooda)) || (e.getCurrentItem().getType().equals(stonea)) || (e.getCurrentItem().getType().equals(golda)) || (e.getCurrentItem().getType().equals(irona)) || (e.getCurrentItem().getType().equals(diamonda)) || (e.getCurrentItem().getType().equals(woodsh)) || (e.getCurrentItem().getType().equals(stonesh)) || (e.getCurrentItem().getType().equals(goldsh)) || (e.getCurrentItem().getType().equals(ironsh)) || (e.getCurrentItem().getType().equals(diamondsh));
      // True when the cursor itself holds a tool. That case is two tools being swapped, not a book
      // being applied, and it is rejected below.
      boolean cursorTool = (e.getCursor().getType().equals(woodp)) || (e.getCursor().getType().equals(stonep)) || (e.getCursor().getType().equals(goldp)) || (e.getCursor().getType().equals(ironp)) || (e.getCursor().getType().equals(diamondp)) || (e.getCursor().getType().equals(woods)) || (e.getCursor().getType().equals(stones)) || (e.getCursor().getType().equals(golds)) || (e.getCursor().getType().equals(irons)) || (e.getCursor().getType().equals(diamonds)) || (e.getCursor().getType().equals(wooda)) || (e.getCursor().getType().equals(stonea)) || (e.getCursor().getType().equals(golda)) || (e.getCursor().getType().equals(irona)) || (e.getCursor().getType().equals(diamonda)) || (e.getCursor().getType().equals(woodsh)) || (e.getCursor().getType().equals(stonesh)) || (e.getCursor().getType().equals(goldsh)) || (e.getCursor().getType().equals(ironsh)) || (e.getCursor().getType().equals(diamondsh));
      // SWAP_WITH_CURSOR is the action when the cursor and the slot hold stacks that cannot
      // combine, which is the normal case when a book is dropped on a tool. Other actions are left
      // to the other handlers or to vanilla behaviour.
      if (e.getAction() == InventoryAction.SWAP_WITH_CURSOR)
      {
        if (e.getCursor() == null) {
          return;
        }
        if (e.getCurrentItem() == null) {
          return;
        }
        // Levels are recognised only by display name, so an unnamed cursor item can never match a
        // level and is skipped early.
        if (!e.getCursor().hasItemMeta() || !e.getCursor().getItemMeta().hasDisplayName()) {
          return;
        }
        if (cursorTool) {
          return;
        }
        if (!tool) {
          return;
        }
        // Captured once before any branch runs. Each of the five checks below compares against
        // this same name, so with five distinct level strings at most one branch can match.
        ItemMeta bookMeta = e.getCursor().getItemMeta();
        // The expected name is the colour-translated ce9BookName followed directly by the
        // colour-translated ce9LevelN. The replace on the placeholder yields exactly the config
        // value, and a missing key makes that replace throw NullPointerException. For example, a
        // name of "Haste" and a level of " I" give "Haste I".
        if ((bookMeta.getDisplayName().equals(
          ChatColor.translateAlternateColorCodes('&', "%bookName%"
          .replace("%bookName%", this.plugin
          .getConfig().getString("ce9BookName"))) + 
          ChatColor.translateAlternateColorCodes('&', "%level%"
          .replace("%level%", this.plugin
          .getConfig().getString("ce9Level1"))))) && (tool))
        {
          // Applying level N is refused when the tool already carries level N or any higher line.
          // Here that means any of the five lines, since level 1 is the lowest.
          if (e.getCurrentItem().getItemMeta().hasLore()) {
            if ((e.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9ItemLoreLevel1")))) || (e.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9ItemLoreLevel2")))) || (e.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9ItemLoreLevel3")))) || (e.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9ItemLoreLevel4")))) || (e.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9ItemLoreLevel5"))))) {
              // Cancelling keeps both stacks where they were, so the book is not consumed.
              e.setCancelled(true);
              player.sendMessage(
                ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9AlreadyEnchanted")));
              return;
            }
          }
          // Sound.valueOf throws for a name that is not a Sound constant. Volume and pitch are
          // read with getInt, so both are whole numbers.
          player.playSound(player.getLocation(), Sound.valueOf(this.plugin.getConfig().getString("EnchantApplySound")), this.plugin.getConfig().getInt("EnchantApplySoundVolume"), this.plugin.getConfig().getInt("EnchantApplySoundPitch"));
          
          // Consumes exactly one book. The cursor's lore is read and written back unchanged, so
          // only the amount differs; a stack of 3 becomes 2, and a single book drops to amount
          // zero.
          ItemStack cursorItem = e.getCursor();
          ItemMeta cursorItemMeta = cursorItem.getItemMeta();
          int cursorItemAmount = e.getCursor().getAmount();
          ArrayList<String> cursorItemLore = new ArrayList<String>();
          if (cursorItemMeta.hasLore()) {
            // The cast requires getLore to return an ArrayList at run time.
            cursorItemLore = (ArrayList)cursorItemMeta.getLore();
          }
          cursorItemAmount--;
          cursorItem.setAmount(cursorItemAmount);
          cursorItemMeta.setLore(cursorItemLore);
          cursorItem.setItemMeta(cursorItemMeta);
          
          // The guard above excluded every level line, so level 1 only appends its line and has
          // nothing to remove.
          ItemStack newItem = e.getCurrentItem();
          ItemMeta newItemMeta = newItem.getItemMeta();
          ArrayList<String> newItemLore = new ArrayList<String>();
          if (newItemMeta.hasLore()) {
            newItemLore = (ArrayList)newItemMeta.getLore();
          }
          newItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin
            .getConfig().getString("ce9ItemLoreLevel1")));
          
          newItemMeta.setLore(newItemLore);
          newItem.setItemMeta(newItemMeta);
          // Puts the reduced book stack back on the cursor. Cancelling the event afterwards stops
          // the vanilla swap from moving the book into the slot and the tool onto the cursor.
          player.setItemOnCursor(cursorItem);
          e.setCancelled(true);
        }
        // This is a separate if, not an else: after a level-1 apply, bookMeta still holds the
        // level-1 name, so this test fails unless the level-2 string equals the level-1 string.
        if ((bookMeta.getDisplayName().equals(
          ChatColor.translateAlternateColorCodes('&', "%bookName%"
          .replace("%bookName%", this.plugin
          .getConfig().getString("ce9BookName"))) + 
          ChatColor.translateAlternateColorCodes('&', "%level%"
          .replace("%level%", this.plugin
          .getConfig().getString("ce9Level2"))))) && (tool))
        {
          if (e.getCurrentItem().getItemMeta().hasLore()) {
            // Level 2 is refused only when the tool has level 2 or higher. A tool with level 1
            // passes, and that line is replaced below.
            if ((e.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9ItemLoreLevel2")))) || (e.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9ItemLoreLevel3")))) || (e.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9ItemLoreLevel4")))) || (e.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9ItemLoreLevel5"))))) {
              e.setCancelled(true);
              player.sendMessage(
                ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9AlreadyEnchanted")));
              return;
            }
          }
          player.playSound(player.getLocation(), Sound.valueOf(this.plugin.getConfig().getString("EnchantApplySound")), this.plugin.getConfig().getInt("EnchantApplySoundVolume"), this.plugin.getConfig().getInt("EnchantApplySoundPitch"));
          
          ItemStack cursorItem = e.getCursor();
          ItemMeta cursorItemMeta = cursorItem.getItemMeta();
          int cursorItemAmount = e.getCursor().getAmount();
          ArrayList<String> cursorItemLore = new ArrayList<String>();
          if (cursorItemMeta.hasLore()) {
            cursorItemLore = (ArrayList)cursorItemMeta.getLore();
          }
          cursorItemAmount--;
          cursorItem.setAmount(cursorItemAmount);
          cursorItemMeta.setLore(cursorItemLore);
          cursorItem.setItemMeta(cursorItemMeta);
          
          ItemStack newItem = e.getCurrentItem();
          ItemMeta newItemMeta = newItem.getItemMeta();
          ArrayList<String> newItemLore = new ArrayList<String>();
          if (newItemMeta.hasLore())
          {
            newItemLore = (ArrayList)newItemMeta.getLore();
            // ArrayList.remove(Object) drops only the first equal line. For example, lore
            // ["Sharp", L1] becomes ["Sharp", L2] after the add below, and L2 goes at the end
            // rather than where L1 was.
            newItemLore.remove(ChatColor.translateAlternateColorCodes('&', this.plugin
              .getConfig().getString("ce9ItemLoreLevel1")));
          }
          newItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin
            .getConfig().getString("ce9ItemLoreLevel2")));
          
          newItemMeta.setLore(newItemLore);
          newItem.setItemMeta(newItemMeta);
          player.setItemOnCursor(cursorItem);
          e.setCancelled(true);
        }
        // Level 3 follows the same steps as level 2, with the refusal set and the removal set
        // shifted up by one.
        if ((bookMeta.getDisplayName().equals(
          ChatColor.translateAlternateColorCodes('&', "%bookName%"
          .replace("%bookName%", this.plugin
          .getConfig().getString("ce9BookName"))) + 
          ChatColor.translateAlternateColorCodes('&', "%level%"
          .replace("%level%", this.plugin
          .getConfig().getString("ce9Level3"))))) && (tool))
        {
          if (e.getCurrentItem().getItemMeta().hasLore()) {
            // A tool with level 1 or 2 may take a level-3 book; one with level 3, 4 or 5 is
            // refused.
            if ((e.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9ItemLoreLevel3")))) || (e.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9ItemLoreLevel4")))) || (e.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9ItemLoreLevel5"))))) {
              e.setCancelled(true);
              player.sendMessage(
                ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9AlreadyEnchanted")));
              return;
            }
          }
          player.playSound(player.getLocation(), Sound.valueOf(this.plugin.getConfig().getString("EnchantApplySound")), this.plugin.getConfig().getInt("EnchantApplySoundVolume"), this.plugin.getConfig().getInt("EnchantApplySoundPitch"));
          
          ItemStack cursorItem = e.getCursor();
          ItemMeta cursorItemMeta = cursorItem.getItemMeta();
          int cursorItemAmount = e.getCursor().getAmount();
          ArrayList<String> cursorItemLore = new ArrayList<String>();
          if (cursorItemMeta.hasLore()) {
            cursorItemLore = (ArrayList)cursorItemMeta.getLore();
          }
          cursorItemAmount--;
          cursorItem.setAmount(cursorItemAmount);
          cursorItemMeta.setLore(cursorItemLore);
          cursorItem.setItemMeta(cursorItemMeta);
          
          ItemStack newItem = e.getCurrentItem();
          ItemMeta newItemMeta = newItem.getItemMeta();
          ArrayList<String> newItemLore = new ArrayList<String>();
          if (newItemMeta.hasLore())
          {
            newItemLore = (ArrayList)newItemMeta.getLore();
            // Both lower lines are removed because either may be present. For example, a tool
            // carrying L2 ends with L3 alone among the level lines.
            newItemLore.remove(ChatColor.translateAlternateColorCodes('&', this.plugin
              .getConfig().getString("ce9ItemLoreLevel1")));
            newItemLore.remove(ChatColor.translateAlternateColorCodes('&', this.plugin
              .getConfig().getString("ce9ItemLoreLevel2")));
          }
          newItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin
            .getConfig().getString("ce9ItemLoreLevel3")));
          
          newItemMeta.setLore(newItemLore);
          newItem.setItemMeta(newItemMeta);
          player.setItemOnCursor(cursorItem);
          e.setCancelled(true);
        }
        // Level 4 refuses tools at level 4 or 5 and strips levels 1 to 3 before adding its own
        // line.
        if ((bookMeta.getDisplayName().equals(
          ChatColor.translateAlternateColorCodes('&', "%bookName%"
          .replace("%bookName%", this.plugin
          .getConfig().getString("ce9BookName"))) + 
          ChatColor.translateAlternateColorCodes('&', "%level%"
          .replace("%level%", this.plugin
          .getConfig().getString("ce9Level4"))))) && (tool))
        {
          if (e.getCurrentItem().getItemMeta().hasLore()) {
            if ((e.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9ItemLoreLevel4")))) || (e.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9ItemLoreLevel5"))))) {
              e.setCancelled(true);
              player.sendMessage(
                ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9AlreadyEnchanted")));
              return;
            }
          }
          player.playSound(player.getLocation(), Sound.valueOf(this.plugin.getConfig().getString("EnchantApplySound")), this.plugin.getConfig().getInt("EnchantApplySoundVolume"), this.plugin.getConfig().getInt("EnchantApplySoundPitch"));
          
          ItemStack cursorItem = e.getCursor();
          ItemMeta cursorItemMeta = cursorItem.getItemMeta();
          int cursorItemAmount = e.getCursor().getAmount();
          ArrayList<String> cursorItemLore = new ArrayList<String>();
          if (cursorItemMeta.hasLore()) {
            cursorItemLore = (ArrayList)cursorItemMeta.getLore();
          }
          cursorItemAmount--;
          cursorItem.setAmount(cursorItemAmount);
          cursorItemMeta.setLore(cursorItemLore);
          cursorItem.setItemMeta(cursorItemMeta);
          
          ItemStack newItem = e.getCurrentItem();
          ItemMeta newItemMeta = newItem.getItemMeta();
          ArrayList<String> newItemLore = new ArrayList<String>();
          if (newItemMeta.hasLore())
          {
            newItemLore = (ArrayList)newItemMeta.getLore();
            // The three removals reach whichever lower level was present; a missing line makes
            // remove return false and changes nothing.
            newItemLore.remove(ChatColor.translateAlternateColorCodes('&', this.plugin
              .getConfig().getString("ce9ItemLoreLevel1")));
            newItemLore.remove(ChatColor.translateAlternateColorCodes('&', this.plugin
              .getConfig().getString("ce9ItemLoreLevel2")));
            newItemLore.remove(ChatColor.translateAlternateColorCodes('&', this.plugin
              .getConfig().getString("ce9ItemLoreLevel3")));
          }
          newItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin
            .getConfig().getString("ce9ItemLoreLevel4")));
          
          newItemMeta.setLore(newItemLore);
          newItem.setItemMeta(newItemMeta);
          player.setItemOnCursor(cursorItem);
          e.setCancelled(true);
        }
        // Level 5 is the top level: only an existing level-5 line refuses it, and all four lower
        // lines are removed before the new line is added.
        if ((bookMeta.getDisplayName().equals(
          ChatColor.translateAlternateColorCodes('&', "%bookName%"
          .replace("%bookName%", this.plugin
          .getConfig().getString("ce9BookName"))) + 
          ChatColor.translateAlternateColorCodes('&', "%level%"
          .replace("%level%", this.plugin
          .getConfig().getString("ce9Level5"))))) && (tool))
        {
          if (e.getCurrentItem().getItemMeta().hasLore()) {
            // Re-applying level 5 to a level-5 tool is the only refused case for this book.
            if (e.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9ItemLoreLevel5")))) {
              e.setCancelled(true);
              player.sendMessage(
                ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9AlreadyEnchanted")));
              return;
            }
          }
          player.playSound(player.getLocation(), Sound.valueOf(this.plugin.getConfig().getString("EnchantApplySound")), this.plugin.getConfig().getInt("EnchantApplySoundVolume"), this.plugin.getConfig().getInt("EnchantApplySoundPitch"));
          
          ItemStack cursorItem = e.getCursor();
          ItemMeta cursorItemMeta = cursorItem.getItemMeta();
          int cursorItemAmount = e.getCursor().getAmount();
          ArrayList<String> cursorItemLore = new ArrayList<String>();
          if (cursorItemMeta.hasLore()) {
            cursorItemLore = (ArrayList)cursorItemMeta.getLore();
          }
          cursorItemAmount--;
          cursorItem.setAmount(cursorItemAmount);
          cursorItemMeta.setLore(cursorItemLore);
          cursorItem.setItemMeta(cursorItemMeta);
          
          ItemStack newItem = e.getCurrentItem();
          ItemMeta newItemMeta = newItem.getItemMeta();
          ArrayList<String> newItemLore = new ArrayList<String>();
          if (newItemMeta.hasLore())
          {
            newItemLore = (ArrayList)newItemMeta.getLore();
            newItemLore.remove(ChatColor.translateAlternateColorCodes('&', this.plugin
              .getConfig().getString("ce9ItemLoreLevel1")));
            newItemLore.remove(ChatColor.translateAlternateColorCodes('&', this.plugin
              .getConfig().getString("ce9ItemLoreLevel2")));
            newItemLore.remove(ChatColor.translateAlternateColorCodes('&', this.plugin
              .getConfig().getString("ce9ItemLoreLevel3")));
            newItemLore.remove(ChatColor.translateAlternateColorCodes('&', this.plugin
              .getConfig().getString("ce9ItemLoreLevel4")));
          }
          newItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin
            .getConfig().getString("ce9ItemLoreLevel5")));
          
          newItemMeta.setLore(newItemLore);
          newItem.setItemMeta(newItemMeta);
          player.setItemOnCursor(cursorItem);
          e.setCancelled(true);
        }
      }
    }
  }
  
  /**
   * Merges two stacks of the same stackable book when one is placed on the other. An even total of
   * N and N gives (N+N)/2 books of level N+1 in the clicked inventory and clears the cursor. An
   * odd total plays the failure feedback and lets the placement go through unchanged.
   */
  @EventHandler
  public void onStack(InventoryClickEvent e)
  {
	if (this.plugin.getConfig().getBoolean("ce9Enabled"))
	{
      Player player = (Player)e.getWhoClicked();
      // Material.valueOf throws IllegalArgumentException if ce9ItemMaterial is not a Material
      // constant. This runs on every click while the enchant is enabled, before any action
      // filtering.
      Material item = Material.valueOf(this.plugin.getConfig().getString("ce9ItemMaterial"));
      ItemMeta bookMeta = e.getCursor().getItemMeta();
      // Only placing actions count. These happen when the cursor stack can join the slot's stack,
      // which requires the two items to be similar.
      if ((e.getAction() == InventoryAction.PLACE_ALL) || (e.getAction() == InventoryAction.PLACE_ONE) || (e.getAction() == InventoryAction.PLACE_SOME)) {
        if (e.getCursor() == null) {
          return;
        }
        if (e.getCurrentItem() == null) {
          return;
        }
        // The slot item must have meta, since its display name and lore are compared below.
        if (!e.getCurrentItem().hasItemMeta()) {
          return;
        }
        if (!e.getCursor().hasItemMeta() || !e.getCursor().getItemMeta().hasDisplayName()) {
          return;
        }
        // Both stacks must be stackable. This is the counterpart of the max-stack-size-of-1 test
        // in onUpgrade, so for any one click at most one of the two merge handlers can pass this
        // point.
        if ((e.getCurrentItem().getMaxStackSize() > 1) && (e.getCursor().getMaxStackSize() > 1)) {
          // A level-N merge is allowed only while ce9MaxLevel is above N. For example, with
          // ce9MaxLevel 3, level-1 and level-2 books merge but level-3 books do not. Besides the
          // name, the cursor must be the configured material and both items must have lore.
          if ((this.plugin.getConfig().getInt("ce9MaxLevel") > 1) && (bookMeta.getDisplayName().equals(
            ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", this.plugin
            .getConfig().getString("ce9BookName"))) + 
            ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", this.plugin
            .getConfig().getString("ce9Level1"))))) && (e.getCurrentItem().getItemMeta().hasLore()) && (e.getCursor().getItemMeta().hasLore()) && (e.getCursor().getType().equals(item)))
          {
            // Equal display names mean equal levels, because the level string is part of the name.
            if (bookMeta.getDisplayName().equals(e.getCurrentItem().getItemMeta().getDisplayName()))
            {
              int currentItemAmount = e.getCurrentItem().getAmount();
              int cursorItemAmount = e.getCursor().getAmount();
              // Two books make one of the next level, so an even total is required. For example, 3
              // in the slot plus 1 on the cursor gives 4, which passes; 3 plus 2 gives 5, which
              // fails.
              if ((currentItemAmount + cursorItemAmount) % 2 == 0)
              {
                // Halving the total gives the new count: 3 + 1 = 4 becomes 2 books of level 2.
                int newCursorItemAmount = (currentItemAmount + cursorItemAmount) / 2;
                player.playSound(player.getLocation(), Sound.valueOf(this.plugin.getConfig().getString("SuccessfulUpgradeSound")), this.plugin.getConfig().getInt("SuccessfulUpgradeSoundVolume"), this.plugin.getConfig().getInt("SuccessfulUpgradeSoundPitch"));
                
                // The new stack is built from scratch with the same name pattern used for
                // matching, so the result is recognised as level 2 by later merges and by onClick.
                ItemStack newCursorItem = new ItemStack(
                  Material.valueOf(this.plugin.getConfig().getString("ce9ItemMaterial")));
                ItemMeta newCursorItemMeta = newCursorItem.getItemMeta();
                newCursorItemMeta.setDisplayName(
                  ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", this.plugin
                  .getConfig().getString("ce9BookName"))) + 
                  ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", this.plugin
                  .getConfig().getString("ce9Level2"))));
                // Hides the item's attribute tooltip lines, as on every book this class creates.
                newCursorItemMeta.addItemFlags(new ItemFlag[] { ItemFlag.HIDE_ATTRIBUTES });
                
                // The six book lore lines are the same as those written by ce9GuiClick, so merged
                // books stay similar to purchased books of the same level and can still stack with
                // them.
                ArrayList<String> newCursorItemLore = new ArrayList<String>();
                newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore1")));
                newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore2")));
                newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore3")));
                newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore4")));
                newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore5")));
                newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore6")));
                
                newCursorItem.setAmount(newCursorItemAmount);
                newCursorItemMeta.setLore(newCursorItemLore);
                newCursorItem.setItemMeta(newCursorItemMeta);
                // Inventory.removeItem removes items similar to the given stack, up to its amount,
                // from wherever they sit in the inventory, not necessarily from the clicked slot.
                e.getClickedInventory().removeItem(new ItemStack[] { e.getCurrentItem() });
                // Clearing the cursor discards the cursor's books; their count is already included
                // in the new stack's amount.
                player.setItemOnCursor(null);
                // addItem places the new stack wherever the inventory has room, filling similar
                // stacks first. Anything that does not fit is returned by addItem and not used
                // here.
                e.getClickedInventory().addItem(new ItemStack[] { newCursorItem });
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("SuccessfulUpgradeMSG")));
                // Cancelling stops the vanilla placement from acting on stacks that have just been
                // replaced.
                e.setCancelled(true);
              }
              else
              {
                // The event is not cancelled on this path, so the original placement still happens
                // and the stacks simply combine.
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("FailedUpgradeMSG")));
                player.playSound(player.getLocation(), Sound.valueOf(this.plugin.getConfig().getString("FailedUpgradeSound")), this.plugin.getConfig().getInt("FailedUpgradeSoundVolume"), this.plugin.getConfig().getInt("FailedUpgradeSoundPitch"));
              }
            }
          }
          // Same merge one level up: two level-2 books become level 3, provided ce9MaxLevel is
          // above 2.
          if ((this.plugin.getConfig().getInt("ce9MaxLevel") > 2) && (bookMeta.getDisplayName().equals(
            ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", this.plugin
            .getConfig().getString("ce9BookName"))) + 
            ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", this.plugin
            .getConfig().getString("ce9Level2"))))) && (e.getCurrentItem().getItemMeta().hasLore()) && (e.getCursor().getItemMeta().hasLore()) && (e.getCursor().getType().equals(item)))
          {
            if (bookMeta.getDisplayName().equals(e.getCurrentItem().getItemMeta().getDisplayName()))
            {
              int currentItemAmount = e.getCurrentItem().getAmount();
              int cursorItemAmount = e.getCursor().getAmount();
              if ((currentItemAmount + cursorItemAmount) % 2 == 0)
              {
                int newCursorItemAmount = (currentItemAmount + cursorItemAmount) / 2;
                player.playSound(player.getLocation(), Sound.valueOf(this.plugin.getConfig().getString("SuccessfulUpgradeSound")), this.plugin.getConfig().getInt("SuccessfulUpgradeSoundVolume"), this.plugin.getConfig().getInt("SuccessfulUpgradeSoundPitch"));
                
                ItemStack newCursorItem = new ItemStack(
                  Material.valueOf(this.plugin.getConfig().getString("ce9ItemMaterial")));
                ItemMeta newCursorItemMeta = newCursorItem.getItemMeta();
                newCursorItemMeta.setDisplayName(
                  ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", this.plugin
                  .getConfig().getString("ce9BookName"))) + 
                  ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", this.plugin
                  .getConfig().getString("ce9Level3"))));
                newCursorItemMeta.addItemFlags(new ItemFlag[] { ItemFlag.HIDE_ATTRIBUTES });
                
                ArrayList<String> newCursorItemLore = new ArrayList<String>();
                newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore1")));
                newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore2")));
                newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore3")));
                newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore4")));
                newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore5")));
                newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore6")));
                
                newCursorItem.setAmount(newCursorItemAmount);
                newCursorItemMeta.setLore(newCursorItemLore);
                newCursorItem.setItemMeta(newCursorItemMeta);
                e.getClickedInventory().removeItem(new ItemStack[] { e.getCurrentItem() });
                player.setItemOnCursor(null);
                e.getClickedInventory().addItem(new ItemStack[] { newCursorItem });
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("SuccessfulUpgradeMSG")));
                e.setCancelled(true);
              }
              else
              {
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("FailedUpgradeMSG")));
                player.playSound(player.getLocation(), Sound.valueOf(this.plugin.getConfig().getString("FailedUpgradeSound")), this.plugin.getConfig().getInt("FailedUpgradeSoundVolume"), this.plugin.getConfig().getInt("FailedUpgradeSoundPitch"));
              }
            }
          }
          // Merges level 3 into level 4, provided ce9MaxLevel is above 3.
          if ((this.plugin.getConfig().getInt("ce9MaxLevel") > 3) && (bookMeta.getDisplayName().equals(
            ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", this.plugin
            .getConfig().getString("ce9BookName"))) + 
            ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", this.plugin
            .getConfig().getString("ce9Level3"))))) && (e.getCurrentItem().getItemMeta().hasLore()) && (e.getCursor().getItemMeta().hasLore()) && (e.getCursor().getType().equals(item)))
          {
            if (bookMeta.getDisplayName().equals(e.getCurrentItem().getItemMeta().getDisplayName()))
            {
              int currentItemAmount = e.getCurrentItem().getAmount();
              int cursorItemAmount = e.getCursor().getAmount();
              if ((currentItemAmount + cursorItemAmount) % 2 == 0)
              {
                int newCursorItemAmount = (currentItemAmount + cursorItemAmount) / 2;
                player.playSound(player.getLocation(), Sound.valueOf(this.plugin.getConfig().getString("SuccessfulUpgradeSound")), this.plugin.getConfig().getInt("SuccessfulUpgradeSoundVolume"), this.plugin.getConfig().getInt("SuccessfulUpgradeSoundPitch"));
                
                ItemStack newCursorItem = new ItemStack(
                  Material.valueOf(this.plugin.getConfig().getString("ce9ItemMaterial")));
                ItemMeta newCursorItemMeta = newCursorItem.getItemMeta();
                newCursorItemMeta.setDisplayName(
                  ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", this.plugin
                  .getConfig().getString("ce9BookName"))) + 
                  ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", this.plugin
                  .getConfig().getString("ce9Level4"))));
                newCursorItemMeta.addItemFlags(new ItemFlag[] { ItemFlag.HIDE_ATTRIBUTES });
                
                ArrayList<String> newCursorItemLore = new ArrayList<String>();
                newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore1")));
                newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore2")));
                newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore3")));
                newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore4")));
                newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore5")));
                newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore6")));
                
                newCursorItem.setAmount(newCursorItemAmount);
                newCursorItemMeta.setLore(newCursorItemLore);
                newCursorItem.setItemMeta(newCursorItemMeta);
                e.getClickedInventory().removeItem(new ItemStack[] { e.getCurrentItem() });
                player.setItemOnCursor(null);
                e.getClickedInventory().addItem(new ItemStack[] { newCursorItem });
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("SuccessfulUpgradeMSG")));
                e.setCancelled(true);
              }
              else
              {
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("FailedUpgradeMSG")));
                player.playSound(player.getLocation(), Sound.valueOf(this.plugin.getConfig().getString("FailedUpgradeSound")), this.plugin.getConfig().getInt("FailedUpgradeSoundVolume"), this.plugin.getConfig().getInt("FailedUpgradeSoundPitch"));
              }
            }
          }
          // Merges level 4 into level 5, the last tier. No block matches a level-5 name, so
          // level-5 stacks are never merged.
          if ((this.plugin.getConfig().getInt("ce9MaxLevel") > 4) && (bookMeta.getDisplayName().equals(
            ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", this.plugin
            .getConfig().getString("ce9BookName"))) + 
            ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", this.plugin
            .getConfig().getString("ce9Level4"))))) && (e.getCurrentItem().getItemMeta().hasLore()) && (e.getCursor().getItemMeta().hasLore()) && (e.getCursor().getType().equals(item)))
          {
            if (bookMeta.getDisplayName().equals(e.getCurrentItem().getItemMeta().getDisplayName()))
            {
              int currentItemAmount = e.getCurrentItem().getAmount();
              int cursorItemAmount = e.getCursor().getAmount();
              if ((currentItemAmount + cursorItemAmount) % 2 == 0)
              {
                int newCursorItemAmount = (currentItemAmount + cursorItemAmount) / 2;
                player.playSound(player.getLocation(), Sound.valueOf(this.plugin.getConfig().getString("SuccessfulUpgradeSound")), this.plugin.getConfig().getInt("SuccessfulUpgradeSoundVolume"), this.plugin.getConfig().getInt("SuccessfulUpgradeSoundPitch"));
                
                ItemStack newCursorItem = new ItemStack(
                  Material.valueOf(this.plugin.getConfig().getString("ce9ItemMaterial")));
                ItemMeta newCursorItemMeta = newCursorItem.getItemMeta();
                newCursorItemMeta.setDisplayName(
                  ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", this.plugin
                  .getConfig().getString("ce9BookName"))) + 
                  ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", this.plugin
                  .getConfig().getString("ce9Level5"))));
                newCursorItemMeta.addItemFlags(new ItemFlag[] { ItemFlag.HIDE_ATTRIBUTES });
                
                ArrayList<String> newCursorItemLore = new ArrayList<String>();
                newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore1")));
                newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore2")));
                newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore3")));
                newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore4")));
                newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore5")));
                newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore6")));
                
                newCursorItem.setAmount(newCursorItemAmount);
                newCursorItemMeta.setLore(newCursorItemLore);
                newCursorItem.setItemMeta(newCursorItemMeta);
                e.getClickedInventory().removeItem(new ItemStack[] { e.getCurrentItem() });
                player.setItemOnCursor(null);
                e.getClickedInventory().addItem(new ItemStack[] { newCursorItem });
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("SuccessfulUpgradeMSG")));
                e.setCancelled(true);
              }
              else
              {
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("FailedUpgradeMSG")));
                player.playSound(player.getLocation(), Sound.valueOf(this.plugin.getConfig().getString("FailedUpgradeSound")), this.plugin.getConfig().getInt("FailedUpgradeSoundVolume"), this.plugin.getConfig().getInt("FailedUpgradeSoundPitch"));
              }
            }
          }
        }
      }
	}
  }
  
  /**
   * Merges two unstackable books of the same level, one on the cursor and one in the clicked slot,
   * into a single book of the next level. Unlike onStack it does not filter by click action, so
   * any click that pairs two such books triggers it.
   */
  @EventHandler
  public void onUpgrade(InventoryClickEvent e)
  {
	if (this.plugin.getConfig().getBoolean("ce9Enabled"))
	{
      Player player = (Player)e.getWhoClicked();
      // Throws IllegalArgumentException when ce9ItemMaterial names no Material. Both item-type
      // checks below depend on this config value.
      Material item = Material.valueOf(this.plugin.getConfig().getString("ce9ItemMaterial"));
      ItemMeta bookMeta = e.getCursor().getItemMeta();
      if ((e.getCurrentItem() == null) || (e.getCursor() == null)) {
        return;
      }
      // The slot item must be the configured book material; other items are left to the other
      // handlers.
      if ((e.getCurrentItem() != null) && (!e.getCurrentItem().getType().equals(Material.valueOf(this.plugin.getConfig().getString("ce9ItemMaterial"))))) {
        return;
      }
      // The && binds first, so this returns when the cursor is a non-null item of another
      // material, or when the cursor's meta lacks a display name.
      if ((e.getCursor() != null) && (!e.getCursor().getType().equals(Material.valueOf(this.plugin.getConfig().getString("ce9ItemMaterial")))) || !e.getCursor().getItemMeta().hasDisplayName()) {
        return;
      }
      // Applies only when both items have a max stack size of 1. Stackable books are handled by
      // onStack through the placing actions instead.
      if ((e.getCurrentItem().getMaxStackSize() == 1) && (e.getCursor().getMaxStackSize() == 1))
      {
        // The level gate works as in onStack: level N merges only while ce9MaxLevel is above N.
        // With ce9MaxLevel 1 no merge block can fire.
        if ((this.plugin.getConfig().getInt("ce9MaxLevel") > 1) && (bookMeta.getDisplayName().equals(
          ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", this.plugin
          .getConfig().getString("ce9BookName"))) + 
          ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", this.plugin
          .getConfig().getString("ce9Level1"))))) && (e.getCurrentItem().getItemMeta().hasLore()) && (e.getCursor().getItemMeta().hasLore()) && (e.getCursor().getType().equals(item)))
        {
          // The slot book must carry exactly the same display name, which means the same level.
          if (bookMeta.getDisplayName().equals(e.getCurrentItem().getItemMeta().getDisplayName()))
          {
            player.playSound(player.getLocation(), Sound.valueOf(this.plugin.getConfig().getString("SuccessfulUpgradeSound")), this.plugin.getConfig().getInt("SuccessfulUpgradeSoundVolume"), this.plugin.getConfig().getInt("SuccessfulUpgradeSoundPitch"));
            
            ItemStack newCursorItem = new ItemStack(
              Material.valueOf(this.plugin.getConfig().getString("ce9ItemMaterial")));
            ItemMeta newCursorItemMeta = newCursorItem.getItemMeta();
            newCursorItemMeta.setDisplayName(
              ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", this.plugin
              .getConfig().getString("ce9BookName"))) + 
              ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", this.plugin
              .getConfig().getString("ce9Level2"))));
            newCursorItemMeta.addItemFlags(new ItemFlag[] { ItemFlag.HIDE_ATTRIBUTES });
            
            ArrayList<String> newCursorItemLore = new ArrayList<String>();
            newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore1")));
            newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore2")));
            newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore3")));
            newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore4")));
            newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore5")));
            newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore6")));
            
            // Two single books always yield one book. For example, level 1 plus level 1 gives one
            // level 2.
            newCursorItem.setAmount(1);
            newCursorItemMeta.setLore(newCursorItemLore);
            newCursorItem.setItemMeta(newCursorItemMeta);
            // removeItem matches by similarity, so a similar book elsewhere in the inventory could
            // be the one taken out. addItem then puts the new book in the first place with room.
            e.getClickedInventory().removeItem(new ItemStack[] { e.getCurrentItem() });
            player.setItemOnCursor(null);
            e.getClickedInventory().addItem(new ItemStack[] { newCursorItem });
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("SuccessfulUpgradeMSG")));
            // Cancelling prevents the vanilla click from swapping or picking up the stacks just
            // replaced.
            e.setCancelled(true);
          }
        }
        // Merges two level-2 books into one level 3 while ce9MaxLevel is above 2. bookMeta still
        // holds the old name after a level-1 merge, so this does not chain.
        if ((this.plugin.getConfig().getInt("ce9MaxLevel") > 2) && (bookMeta.getDisplayName().equals(
          ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", this.plugin
          .getConfig().getString("ce9BookName"))) + 
          ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", this.plugin
          .getConfig().getString("ce9Level2"))))) && (e.getCurrentItem().getItemMeta().hasLore()) && (e.getCursor().getItemMeta().hasLore()) && (e.getCursor().getType().equals(item)))
        {
          if (bookMeta.getDisplayName().equals(e.getCurrentItem().getItemMeta().getDisplayName()))
          {
            player.playSound(player.getLocation(), Sound.valueOf(this.plugin.getConfig().getString("SuccessfulUpgradeSound")), this.plugin.getConfig().getInt("SuccessfulUpgradeSoundVolume"), this.plugin.getConfig().getInt("SuccessfulUpgradeSoundPitch"));
            
            ItemStack newCursorItem = new ItemStack(
              Material.valueOf(this.plugin.getConfig().getString("ce9ItemMaterial")));
            ItemMeta newCursorItemMeta = newCursorItem.getItemMeta();
            newCursorItemMeta.setDisplayName(
              ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", this.plugin
              .getConfig().getString("ce9BookName"))) + 
              ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", this.plugin
              .getConfig().getString("ce9Level3"))));
            newCursorItemMeta.addItemFlags(new ItemFlag[] { ItemFlag.HIDE_ATTRIBUTES });
            
            ArrayList<String> newCursorItemLore = new ArrayList<String>();
            newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore1")));
            newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore2")));
            newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore3")));
            newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore4")));
            newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore5")));
            newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore6")));
            
            newCursorItem.setAmount(1);
            newCursorItemMeta.setLore(newCursorItemLore);
            newCursorItem.setItemMeta(newCursorItemMeta);
            e.getClickedInventory().removeItem(new ItemStack[] { e.getCurrentItem() });
            player.setItemOnCursor(null);
            e.getClickedInventory().addItem(new ItemStack[] { newCursorItem });
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("SuccessfulUpgradeMSG")));
            e.setCancelled(true);
          }
        }
        // Merges two level-3 books into one level 4 while ce9MaxLevel is above 3.
        if ((this.plugin.getConfig().getInt("ce9MaxLevel") > 3) && (bookMeta.getDisplayName().equals(
          ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", this.plugin
          .getConfig().getString("ce9BookName"))) + 
          ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", this.plugin
          .getConfig().getString("ce9Level3"))))) && (e.getCurrentItem().getItemMeta().hasLore()) && (e.getCursor().getItemMeta().hasLore()) && (e.getCursor().getType().equals(item)))
        {
          if (bookMeta.getDisplayName().equals(e.getCurrentItem().getItemMeta().getDisplayName()))
          {
            player.playSound(player.getLocation(), Sound.valueOf(this.plugin.getConfig().getString("SuccessfulUpgradeSound")), this.plugin.getConfig().getInt("SuccessfulUpgradeSoundVolume"), this.plugin.getConfig().getInt("SuccessfulUpgradeSoundPitch"));
            
            ItemStack newCursorItem = new ItemStack(
              Material.valueOf(this.plugin.getConfig().getString("ce9ItemMaterial")));
            ItemMeta newCursorItemMeta = newCursorItem.getItemMeta();
            newCursorItemMeta.setDisplayName(
              ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", this.plugin
              .getConfig().getString("ce9BookName"))) + 
              ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", this.plugin
              .getConfig().getString("ce9Level4"))));
            newCursorItemMeta.addItemFlags(new ItemFlag[] { ItemFlag.HIDE_ATTRIBUTES });
            
            ArrayList<String> newCursorItemLore = new ArrayList<String>();
            newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore1")));
            newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore2")));
            newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore3")));
            newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore4")));
            newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore5")));
            newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore6")));
            
            newCursorItem.setAmount(1);
            newCursorItemMeta.setLore(newCursorItemLore);
            newCursorItem.setItemMeta(newCursorItemMeta);
            e.getClickedInventory().removeItem(new ItemStack[] { e.getCurrentItem() });
            player.setItemOnCursor(null);
            e.getClickedInventory().addItem(new ItemStack[] { newCursorItem });
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("SuccessfulUpgradeMSG")));
            e.setCancelled(true);
          }
        }
        // Merges two level-4 books into one level 5 while ce9MaxLevel is above 4; level-5 books
        // are never merged.
        if ((this.plugin.getConfig().getInt("ce9MaxLevel") > 4) && (bookMeta.getDisplayName().equals(
          ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", this.plugin
          .getConfig().getString("ce9BookName"))) + 
          ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", this.plugin
          .getConfig().getString("ce9Level4"))))) && (e.getCurrentItem().getItemMeta().hasLore()) && (e.getCursor().getItemMeta().hasLore()) && (e.getCursor().getType().equals(item)))
        {
          if (bookMeta.getDisplayName().equals(e.getCurrentItem().getItemMeta().getDisplayName()))
          {
            player.playSound(player.getLocation(), Sound.valueOf(this.plugin.getConfig().getString("SuccessfulUpgradeSound")), this.plugin.getConfig().getInt("SuccessfulUpgradeSoundVolume"), this.plugin.getConfig().getInt("SuccessfulUpgradeSoundPitch"));
            
            ItemStack newCursorItem = new ItemStack(
              Material.valueOf(this.plugin.getConfig().getString("ce9ItemMaterial")));
            ItemMeta newCursorItemMeta = newCursorItem.getItemMeta();
            newCursorItemMeta.setDisplayName(
              ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", this.plugin
              .getConfig().getString("ce9BookName"))) + 
              ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", this.plugin
              .getConfig().getString("ce9Level5"))));
            newCursorItemMeta.addItemFlags(new ItemFlag[] { ItemFlag.HIDE_ATTRIBUTES });
            
            ArrayList<String> newCursorItemLore = new ArrayList<String>();
            newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore1")));
            newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore2")));
            newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore3")));
            newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore4")));
            newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore5")));
            newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore6")));
            
            newCursorItem.setAmount(1);
            newCursorItemMeta.setLore(newCursorItemLore);
            newCursorItem.setItemMeta(newCursorItemMeta);
            e.getClickedInventory().removeItem(new ItemStack[] { e.getCurrentItem() });
            player.setItemOnCursor(null);
            e.getClickedInventory().addItem(new ItemStack[] { newCursorItem });
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("SuccessfulUpgradeMSG")));
            e.setCancelled(true);
          }
        }
      }
	}
  }
  
  /**
   * Runs on every player movement and syncs the three configured effects with the enchant level on
   * the held item. The annotation silences deprecation warnings from the held-item and
   * effect-lookup calls used here.
   */
  @SuppressWarnings("deprecation")
@EventHandler
  public void onEquip(PlayerMoveEvent e)
  {
	// PlayerMoveEvent fires very often, so each pass reads several config keys and the held item's
	// lore; a disabled enchant skips all of it.
	if (this.plugin.getConfig().getBoolean("ce9Enabled"))
	{
      Player player = e.getPlayer();
      // An empty hand clears all three configured effects, whatever their source, so any
      // configured effect a player has from elsewhere is removed too.
      if (player.getInventory().getItemInHand().getType() == Material.AIR)
      {
        player.removePotionEffect(PotionEffectType
          .getByName(this.plugin.getConfig().getString("ce9PotionEffect1")));
        player.removePotionEffect(PotionEffectType
          .getByName(this.plugin.getConfig().getString("ce9PotionEffect2")));
        player.removePotionEffect(PotionEffectType
          .getByName(this.plugin.getConfig().getString("ce9PotionEffect3")));
        
        return;
      }
      // A held item without lore cannot carry a level line, so the effects are cleared and the
      // method returns.
      if (player.getInventory().getItemInHand().getItemMeta().getLore() == null)
      {
        player.removePotionEffect(PotionEffectType
          .getByName(this.plugin.getConfig().getString("ce9PotionEffect1")));
        player.removePotionEffect(PotionEffectType
          .getByName(this.plugin.getConfig().getString("ce9PotionEffect2")));
        player.removePotionEffect(PotionEffectType
          .getByName(this.plugin.getConfig().getString("ce9PotionEffect3")));
        
        return;
      }
      // Lore is known to be non-null by now. Each level is tested independently, from 5 down to 1.
      if ((player.getInventory().getItemInHand().getItemMeta() != null) && (player.getInventory().getItemInHand().getItemMeta().hasLore()))
      {
        List<String> ceItemLore = player.getInventory().getItemInHand().getItemMeta().getLore();
        // Level 5 uses amplifier 4. In the PotionEffect API, amplifier 0 is the first level of an
        // effect, so level N here passes amplifier N-1.
        if (ceItemLore.contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9ItemLoreLevel5"))))
        {
          // Duration is in ticks: 999999 ticks at 20 per second is about 13.9 hours, long enough
          // that the effect does not run out while the item is held. How Main.addPotionEffect
          // applies it is decided in Main.
          Main.addPotionEffect(player, new PotionEffect(
            PotionEffectType.getByName(this.plugin.getConfig().getString("ce9PotionEffect1")), 999999, 4));
          Main.addPotionEffect(player, new PotionEffect(
            PotionEffectType.getByName(this.plugin.getConfig().getString("ce9PotionEffect2")), 999999, 4));
          Main.addPotionEffect(player, new PotionEffect(
            PotionEffectType.getByName(this.plugin.getConfig().getString("ce9PotionEffect3")), 999999, 4));
        }
        // Level 4 passes amplifier 3. If the lore held several level lines, every matching block
        // would call Main.addPotionEffect, with the lowest level called last.
        if (ceItemLore.contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9ItemLoreLevel4"))))
        {
          Main.addPotionEffect(player, new PotionEffect(
            PotionEffectType.getByName(this.plugin.getConfig().getString("ce9PotionEffect1")), 999999, 3));
          Main.addPotionEffect(player, new PotionEffect(
            PotionEffectType.getByName(this.plugin.getConfig().getString("ce9PotionEffect2")), 999999, 3));
          Main.addPotionEffect(player, new PotionEffect(
            PotionEffectType.getByName(this.plugin.getConfig().getString("ce9PotionEffect3")), 999999, 3));
        }
        // Level 3 passes amplifier 2 for each of the three effects.
        if (ceItemLore.contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9ItemLoreLevel3"))))
        {
          Main.addPotionEffect(player, new PotionEffect(
            PotionEffectType.getByName(this.plugin.getConfig().getString("ce9PotionEffect1")), 999999, 2));
          Main.addPotionEffect(player, new PotionEffect(
            PotionEffectType.getByName(this.plugin.getConfig().getString("ce9PotionEffect2")), 999999, 2));
          Main.addPotionEffect(player, new PotionEffect(
            PotionEffectType.getByName(this.plugin.getConfig().getString("ce9PotionEffect3")), 999999, 2));
        }
        // Level 2 passes amplifier 1 for each of the three effects.
        if (ceItemLore.contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9ItemLoreLevel2"))))
        {
          Main.addPotionEffect(player, new PotionEffect(
            PotionEffectType.getByName(this.plugin.getConfig().getString("ce9PotionEffect1")), 999999, 1));
          Main.addPotionEffect(player, new PotionEffect(
            PotionEffectType.getByName(this.plugin.getConfig().getString("ce9PotionEffect2")), 999999, 1));
          Main.addPotionEffect(player, new PotionEffect(
            PotionEffectType.getByName(this.plugin.getConfig().getString("ce9PotionEffect3")), 999999, 1));
        }
        // Level 1 passes amplifier 0, the first level of each effect.
        if (ceItemLore.contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9ItemLoreLevel1"))))
        {
          Main.addPotionEffect(player, new PotionEffect(
            PotionEffectType.getByName(this.plugin.getConfig().getString("ce9PotionEffect1")), 999999, 0));
          Main.addPotionEffect(player, new PotionEffect(
            PotionEffectType.getByName(this.plugin.getConfig().getString("ce9PotionEffect2")), 999999, 0));
          Main.addPotionEffect(player, new PotionEffect(
            PotionEffectType.getByName(this.plugin.getConfig().getString("ce9PotionEffect3")), 999999, 0));
        }
      }
      // Handles a held item that has lore but no level line, such as a renamed or differently
      // enchanted tool. It strips the three effects so they stop once the enchanted tool leaves
      // the hand.
      if ((player.getInventory().getItemInHand().getItemMeta() != null) && (player.getInventory().getItemInHand().getItemMeta().hasLore()))
      {
        List<String> ceItemLore = player.getInventory().getItemInHand().getItemMeta().getLore();
        // All five lines must be absent. One matching line is enough to keep the effects just
        // applied above.
        if ((!ceItemLore.contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9ItemLoreLevel1")))) && (!ceItemLore.contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9ItemLoreLevel2")))) && (!ceItemLore.contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9ItemLoreLevel3")))) && (!ceItemLore.contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9ItemLoreLevel4")))) && (!ceItemLore.contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9ItemLoreLevel5")))))
        {
          player.removePotionEffect(PotionEffectType
            .getByName(this.plugin.getConfig().getString("ce9PotionEffect1")));
          player.removePotionEffect(PotionEffectType
            .getByName(this.plugin.getConfig().getString("ce9PotionEffect2")));
          player.removePotionEffect(PotionEffectType
            .getByName(this.plugin.getConfig().getString("ce9PotionEffect3")));
        }
      }
	}
  }
  
  /**
   * Sells books in the enchant menu. A click on the entry named ce9Name costs ce9CostXP experience
   * levels and gives one book at a uniformly random level from 1 to ce9MaxLevel, with a firework
   * at the player's position.
   */
  @EventHandler
  public void ce9GuiClick(InventoryClickEvent e)
  {
	if (this.plugin.getConfig().getBoolean("ce9Enabled"))
	{
	  Player player = (Player)e.getWhoClicked();
      // The clicked inventory decides whether this is the menu; a click outside any window gives
      // null and is ignored below.
      Inventory open = e.getClickedInventory();
      ItemStack item = e.getCurrentItem();
      // A new Random is created per click, which is enough for a single roll.
      Random random = new Random();
      
      // Declared once and reassigned in whichever level branch runs; no value carries over between
      // clicks.
      ItemStack ce91;
      ItemMeta ce9Meta;
      ArrayList<String> ce9Lore;
      Firework fw;
      FireworkMeta fwm;
      FireworkEffect effect;
      if (open == null) {
        return;
      }
      // The menu is recognised by title, either the colour-translated GUIName or a single space.
      // Inventory.getName belongs to the older Bukkit API that this code targets.
      if ((open.getName()
        .equals(ChatColor.translateAlternateColorCodes('&', "%GUIname%".replace("%GUIname%", this.plugin.getConfig().getString("GUIName")))
        )) || ((open.getName().equals(" ")) && (open.getName() != null)))
      {
        // Every click inside the menu is cancelled first, so items cannot be taken out of it even
        // when the checks below return early.
        e.setCancelled(true);
        if ((item == null) || (!item.hasItemMeta())) {
          return;
        }
        // firstEmpty returns -1 when no slot is free. The click then does nothing, which avoids
        // charging XP for a book that could not be stored.
        if (player.getInventory().firstEmpty() == -1) {
          return;
        }
        // Only the menu entry whose display name is the colour-translated ce9Name triggers a
        // purchase; other entries are ignored here.
        if (item.getItemMeta().getDisplayName()
          .equals(
          ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", this.plugin
          .getConfig().getString("ce9Name")))))
        {
          // getLevel returns experience levels, not points, so ce9CostXP is a count of levels. For
          // example, 30 levels with a cost of 10 leaves 20.
          int currentExp = player.getLevel();
          int costExp = this.plugin.getConfig().getInt("ce9CostXP");
          if (currentExp >= costExp)
          {
            // The cost is taken before the level is rolled.
            player.setLevel(currentExp - costExp);
            // nextInt(max) returns 0 to max-1, so adding 1 gives 1 to max; with ce9MaxLevel 3 the
            // result is 1, 2 or 3, each equally likely. nextInt throws if the bound is zero or
            // negative, so ce9MaxLevel must be positive.
            int level = random.nextInt(this.plugin.getConfig().getInt("ce9MaxLevel")) + 1;
            if (level == 1)
            {
              // The book is built with the same name and lore pattern that the apply and merge
              // handlers compare against, so a purchased book works with them directly.
              ce91 = new ItemStack(Material.valueOf(this.plugin.getConfig().getString("ce9ItemMaterial")));
              ce9Meta = ce91.getItemMeta();
              ce9Meta.setDisplayName(
                ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", this.plugin
                .getConfig().getString("ce9BookName"))) + 
                ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", this.plugin
                .getConfig().getString("ce9Level1"))));
              // Hides attribute tooltip lines on the purchased book, matching the books made by
              // the merge handlers.
              ce9Meta.addItemFlags(new ItemFlag[] { ItemFlag.HIDE_ATTRIBUTES });
              ce9Lore = new ArrayList<String>();
              ce9Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore1")));
              ce9Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore2")));
              ce9Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore3")));
              ce9Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore4")));
              ce9Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore5")));
              ce9Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore6")));
              ce9Meta.setLore(ce9Lore);
              ce91.setItemMeta(ce9Meta);
              // The free-slot check above means the new book has room here.
              player.getInventory().addItem(new ItemStack[] { ce91 });
              
              // Spawns a firework at the player's feet as purchase feedback; it does not affect
              // the items.
              fw = (Firework)player.getWorld().spawnEntity(player.getLocation(), EntityType.FIREWORK);
              fwm = fw.getFireworkMeta();
              // mixColors averages the RGB components of the colours involved. White (255,255,255)
              // with red (255,0,0) gives (255,127,127), and red mixed with that gives (255,63,63),
              // a light red that fades to maroon.
              effect = FireworkEffect.builder()
                .withColor(Color.RED.mixColors(new Color[] { Color.WHITE.mixColors(new Color[] { Color.RED }) }))
                .withFade(Color.MAROON).with(FireworkEffect.Type.BALL_LARGE).build();
              // Power 0 is the shortest flight, so the burst happens close to the player.
              fwm.setPower(0);
              fwm.addEffect(effect);
              fw.setFireworkMeta(fwm);
            }
            // Level 2 repeats the level-1 construction with the ce9Level2 string in the name.
            if (level == 2)
            {
              ce91 = new ItemStack(Material.valueOf(this.plugin.getConfig().getString("ce9ItemMaterial")));
              ce9Meta = ce91.getItemMeta();
              ce9Meta.setDisplayName(
                ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", this.plugin
                .getConfig().getString("ce9BookName"))) + 
                ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", this.plugin
                .getConfig().getString("ce9Level2"))));
              ce9Meta.addItemFlags(new ItemFlag[] { ItemFlag.HIDE_ATTRIBUTES });
              ce9Lore = new ArrayList<String>();
              ce9Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore1")));
              ce9Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore2")));
              ce9Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore3")));
              ce9Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore4")));
              ce9Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore5")));
              ce9Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore6")));
              ce9Meta.setLore(ce9Lore);
              ce91.setItemMeta(ce9Meta);
              player.getInventory().addItem(new ItemStack[] { ce91 });
              
              fw = (Firework)player.getWorld().spawnEntity(player.getLocation(), EntityType.FIREWORK);
              fwm = fw.getFireworkMeta();
              effect = FireworkEffect.builder()
                .withColor(Color.RED.mixColors(new Color[] { Color.WHITE.mixColors(new Color[] { Color.RED }) }))
                .withFade(Color.MAROON).with(FireworkEffect.Type.BALL_LARGE).build();
              fwm.setPower(0);
              fwm.addEffect(effect);
              fw.setFireworkMeta(fwm);
            }
            // Level 3 repeats the same construction with the ce9Level3 string.
            if (level == 3)
            {
              ce91 = new ItemStack(Material.valueOf(this.plugin.getConfig().getString("ce9ItemMaterial")));
              ce9Meta = ce91.getItemMeta();
              ce9Meta.setDisplayName(
                ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", this.plugin
                .getConfig().getString("ce9BookName"))) + 
                ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", this.plugin
                .getConfig().getString("ce9Level3"))));
              ce9Meta.addItemFlags(new ItemFlag[] { ItemFlag.HIDE_ATTRIBUTES });
              ce9Lore = new ArrayList<String>();
              ce9Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore1")));
              ce9Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore2")));
              ce9Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore3")));
              ce9Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore4")));
              ce9Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore5")));
              ce9Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore6")));
              ce9Meta.setLore(ce9Lore);
              ce91.setItemMeta(ce9Meta);
              player.getInventory().addItem(new ItemStack[] { ce91 });
              
              fw = (Firework)player.getWorld().spawnEntity(player.getLocation(), EntityType.FIREWORK);
              fwm = fw.getFireworkMeta();
              effect = FireworkEffect.builder()
                .withColor(Color.RED.mixColors(new Color[] { Color.WHITE.mixColors(new Color[] { Color.RED }) }))
                .withFade(Color.MAROON).with(FireworkEffect.Type.BALL_LARGE).build();
              fwm.setPower(0);
              fwm.addEffect(effect);
              fw.setFireworkMeta(fwm);
            }
            // Level 4 repeats the same construction with the ce9Level4 string.
            if (level == 4)
            {
              ce91 = new ItemStack(Material.valueOf(this.plugin.getConfig().getString("ce9ItemMaterial")));
              ce9Meta = ce91.getItemMeta();
              ce9Meta.setDisplayName(
                ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", this.plugin
                .getConfig().getString("ce9BookName"))) + 
                ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", this.plugin
                .getConfig().getString("ce9Level4"))));
              ce9Meta.addItemFlags(new ItemFlag[] { ItemFlag.HIDE_ATTRIBUTES });
              ce9Lore = new ArrayList<String>();
              ce9Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore1")));
              ce9Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore2")));
              ce9Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore3")));
              ce9Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore4")));
              ce9Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore5")));
              ce9Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore6")));
              ce9Meta.setLore(ce9Lore);
              ce91.setItemMeta(ce9Meta);
              player.getInventory().addItem(new ItemStack[] { ce91 });
              
              fw = (Firework)player.getWorld().spawnEntity(player.getLocation(), EntityType.FIREWORK);
              fwm = fw.getFireworkMeta();
              effect = FireworkEffect.builder()
                .withColor(Color.RED.mixColors(new Color[] { Color.WHITE.mixColors(new Color[] { Color.RED }) }))
                .withFade(Color.MAROON).with(FireworkEffect.Type.BALL_LARGE).build();
              fwm.setPower(0);
              fwm.addEffect(effect);
              fw.setFireworkMeta(fwm);
            }
            // Level 5 is the highest tier that has a name and lore template.
            if (level == 5)
            {
              ce91 = new ItemStack(Material.valueOf(this.plugin.getConfig().getString("ce9ItemMaterial")));
              ce9Meta = ce91.getItemMeta();
              ce9Meta.setDisplayName(
                ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", this.plugin
                .getConfig().getString("ce9BookName"))) + 
                ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", this.plugin
                .getConfig().getString("ce9Level5"))));
              ce9Meta.addItemFlags(new ItemFlag[] { ItemFlag.HIDE_ATTRIBUTES });
              ce9Lore = new ArrayList<String>();
              ce9Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore1")));
              ce9Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore2")));
              ce9Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore3")));
              ce9Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore4")));
              ce9Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore5")));
              ce9Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce9BookLore6")));
              ce9Meta.setLore(ce9Lore);
              ce91.setItemMeta(ce9Meta);
              player.getInventory().addItem(new ItemStack[] { ce91 });
              
              fw = (Firework)player.getWorld().spawnEntity(player.getLocation(), EntityType.FIREWORK);
              fwm = fw.getFireworkMeta();
              effect = FireworkEffect.builder()
                .withColor(Color.RED.mixColors(new Color[] { Color.WHITE.mixColors(new Color[] { Color.RED }) }))
                .withFade(Color.MAROON).with(FireworkEffect.Type.BALL_LARGE).build();
              fwm.setPower(0);
              fwm.addEffect(effect);
              fw.setFireworkMeta(fwm);
            }
          }
          else
          {
            // With too few levels, the menu is closed before the message is sent, and no XP or
            // items change.
            player.closeInventory();
            player.sendMessage(
              ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("InsufficientXPMSG")));
          }
        }
      }
	}
  }
}
