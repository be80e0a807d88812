/*
 * Implements one configurable helmet enchantment for a Bukkit server, with every name, lore line,
 * sound, cost and level limit read from the plugin config under keys prefixed ce8. Books are items
 * of the configured material whose display name is the translated book name followed by a
 * translated level suffix, and a helmet's enchant level is marked only by a lore line
 * ce8ItemLoreLevel1 to ce8ItemLoreLevel5. A GUI click sells a book of random level for experience
 * levels. Two click paths merge equal-level books into the next level: one for stackable materials
 * and one for single-item materials. Another click path writes a book's level onto a helmet, and
 * every player movement turns the helmet's lore into three potion effects. The handlers share no
 * fields beyond the plugin reference, so they are linked only through the names and lore lines
 * that one writes and the others compare.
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

/**
 * Registered as a listener, each handler below receives the same kinds of events independently and
 * decides from the item names and config on its own whether it applies, so adding or reordering
 * handlers does not change what the others see.
 */
public class ce8 implements Listener {
	/**
	 * Resolved once, when the listener is constructed, from the instance registered for Main, so
	 * Main must already be loaded at that point; all later config reads go through this reference.
	 */
	private Plugin plugin = Main.getPlugin(Main.class);
	
	/**
	 * Applies a book held on the cursor to a helmet in the clicked slot. It checks that the helmet
	 * is below the book's level, then takes one book off the cursor stack and adds the level's
	 * lore line to the helmet, removing any lower level line. Finally it cancels the click so the
	 * server does not perform the swap itself.
	 */
	@EventHandler
	public void onClick(InventoryClickEvent event) {
		
		// When the feature is switched off in config the handler does nothing at all, and the
		// click proceeds with vanilla behaviour.
		if (plugin.getConfig().getBoolean("ce8Enabled")) {
			// getWhoClicked returns a HumanEntity; the cast treats the clicker as a Player so that
			// messages, sounds and cursor changes can be sent to it.
			Player player = (Player) event.getWhoClicked();
			
			// Only these five helmet materials count as enchantable targets; another armour piece
			// or any other item is never given the lore by this handler.
			Material leather = Material.LEATHER_HELMET;
        	Material chain = Material.CHAINMAIL_HELMET;
        	Material gold = Material.GOLD_HELMET;
        	Material iron = Material.IRON_HELMET;
        	Material diamond = Material.DIAMOND_HELMET;
        	
        	// An empty slot click has no current item, and a click outside any inventory window
        	// has no clicked inventory; both end the handler before the item type is read.
        	if (event.getCurrentItem() == null) {
        		return;
        	}
        	if (event.getClickedInventory() == null) {
        		return;
        	}
        	
        	// True when the clicked slot holds one of the five helmets, for example an iron
        	// helmet; a chestplate or a book gives false.
        	boolean Helmet = event.getCurrentItem().getType().equals(leather) || event.getCurrentItem().getType().equals(chain) || event.getCurrentItem().getType().equals(gold) ||
        			event.getCurrentItem().getType().equals(iron) || event.getCurrentItem().getType().equals(diamond);
        	// True when the cursor itself is a helmet. The swap branch uses it to let ordinary
        	// helmet-for-helmet swaps pass through untouched.
        	boolean CursorHelmet = event.getCursor().getType().equals(leather) || event.getCursor().getType().equals(chain) || event.getCursor().getType().equals(gold) ||
        			event.getCursor().getType().equals(iron) || event.getCursor().getType().equals(diamond);
			
			// SWAP_WITH_CURSOR is the action when the cursor and the slot hold different items
			// that cannot merge, which is the case for a book dropped onto a helmet; placing into
			// an empty slot or onto an equal stack never reaches the enchant logic.
			if (event.getAction() == InventoryAction.SWAP_WITH_CURSOR) {
				if(event.getCursor() == null) {
		        	return;
		        }
				if(event.getCurrentItem() == null) {
					return;
				}
		        // A book is recognised only by its display name, so a cursor item with no meta or
		        // no custom name cannot be a book and the click is left alone.
		        if(!event.getCursor().hasItemMeta() || !event.getCursor().getItemMeta().hasDisplayName()) {
		        	return;
		        }
		        
		        // A helmet on the cursor is never treated as a book, even if its name happened to
		        // match, so normal armour swapping keeps working.
		        if (CursorHelmet) {
		        	return;
		        }
		        
		        // The target of the swap must be a helmet; dropping a book onto any other item
		        // does nothing here.
		        if (!Helmet) {
		        	return;
		        }
		        
		        // The cursor meta is read once and compared against each level's expected name in
		        // the five independent blocks below.
		        ItemMeta bookMeta = event.getCursor().getItemMeta();
		        
		        // The expected name is the translated ce8BookName concatenated with the translated
		        // ce8Level1 suffix; because each literal is just the placeholder, replace yields
		        // the config value itself. The blocks are separate ifs, not else-ifs, so the level
		        // suffixes must differ from each other or one click could run more than one block.
		        if (bookMeta.getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", plugin.getConfig().getString("ce8BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce8Level1")))) && Helmet) {
		        	// The check covers this level and every higher one: a helmet already carrying
		        	// level 1 to 5 refuses a level-1 book. The cancel keeps both items where they
		        	// were and the message explains why.
		        	if (event.getCurrentItem().getItemMeta().hasLore()) {
		        		if (event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8ItemLoreLevel1"))) ||
		        				event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8ItemLoreLevel2"))) ||
		        				event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8ItemLoreLevel3"))) ||
		        				event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8ItemLoreLevel4"))) ||
		        				event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8ItemLoreLevel5")))) {
		        			event.setCancelled(true);
		        			player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8AlreadyEnchanted")));
		        			return;
		        		}
		        	}
		        	
		        	// Played before any item changes. Sound.valueOf throws for a name that is not
		        	// a constant of the Sound enum, and volume and pitch are read as whole
		        	// numbers.
		        	player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("EnchantApplySound")), plugin.getConfig().getInt("EnchantApplySoundVolume"), plugin.getConfig().getInt("EnchantApplySoundPitch"));
		        	
		        	// The cursor stack is reduced by exactly one book; for a stack of 3 the cursor
		        	// ends with 2, and for a single book the amount drops to 0.
		        	ItemStack cursorItem = event.getCursor();
		        	ItemMeta cursorItemMeta = cursorItem.getItemMeta();
		        	int cursorItemAmount = event.getCursor().getAmount();
		        	// Starts as an empty list so that a book without lore is written back with an
		        	// empty lore; otherwise its existing lore is kept unchanged.
		        	ArrayList<String> cursorItemLore = new ArrayList<String>();
		        	
		        	if (cursorItemMeta.hasLore()) {
		        		cursorItemLore = (ArrayList<String>) cursorItemMeta.getLore();
		        	}
		        	
		        	cursorItemAmount = cursorItemAmount - 1;
		        	cursorItem.setAmount(cursorItemAmount);
		        	cursorItemMeta.setLore(cursorItemLore);
		        	cursorItem.setItemMeta(cursorItemMeta);
		        	
		        	
		        	// The clicked helmet is modified in place: its meta is read, the lore
		        	// extended, and the meta written back onto the same stack, so the helmet stays
		        	// in its slot.
		        	ItemStack newItem = event.getCurrentItem();
		        	ItemMeta newItemMeta = newItem.getItemMeta();
		        	ArrayList<String> newItemLore = new ArrayList<String>();
		        	
		        	if (newItemMeta.hasLore()) {
		        		newItemLore = (ArrayList<String>) newItemMeta.getLore();
		        	}
		        	
		        	// No lower level can exist below level 1, so the line is only appended; a
		        	// helmet with other lore keeps it all and gains this line at the end.
		        	newItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8ItemLoreLevel1")));
		        	newItemMeta.setLore(newItemLore);
		        	newItem.setItemMeta(newItemMeta);
		        	
		        	// The reduced book stack replaces the cursor, and the cancel stops the server
		        	// from performing the swap, which would otherwise move the helmet onto the
		        	// cursor and the book into the slot.
		        	player.setItemOnCursor(cursorItem);
		        	event.setCancelled(true);
		        }
		        
		        // Level-2 book. Same flow as level 1, but a helmet holding level 1 is accepted and
		        // upgraded rather than refused.
		        if (bookMeta.getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", plugin.getConfig().getString("ce8BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce8Level2")))) && Helmet) {
		        	// Only equal or higher levels block the book; a level-1 helmet passes and has
		        	// its old line replaced below.
		        	if (event.getCurrentItem().getItemMeta().hasLore()) {
		        		if (event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8ItemLoreLevel2"))) ||
		        				event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8ItemLoreLevel3"))) ||
		        				event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8ItemLoreLevel4"))) ||
		        				event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8ItemLoreLevel5")))) {
		        			event.setCancelled(true);
		        			player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8AlreadyEnchanted")));
		        			return;
		        		}
		        	}
		        	
		        	player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("EnchantApplySound")), plugin.getConfig().getInt("EnchantApplySoundVolume"), plugin.getConfig().getInt("EnchantApplySoundPitch"));
		        	
		        	ItemStack cursorItem = event.getCursor();
		        	ItemMeta cursorItemMeta = cursorItem.getItemMeta();
		        	int cursorItemAmount = event.getCursor().getAmount();
		        	ArrayList<String> cursorItemLore = new ArrayList<String>();
		        	
		        	if (cursorItemMeta.hasLore()) {
		        		cursorItemLore = (ArrayList<String>) cursorItemMeta.getLore();
		        	}
		        	
		        	cursorItemAmount = cursorItemAmount - 1;
		        	cursorItem.setAmount(cursorItemAmount);
		        	cursorItemMeta.setLore(cursorItemLore);
		        	cursorItem.setItemMeta(cursorItemMeta);
		        	
		        	
		        	ItemStack newItem = event.getCurrentItem();
		        	ItemMeta newItemMeta = newItem.getItemMeta();
		        	ArrayList<String> newItemLore = new ArrayList<String>();
		        	
		        	if (newItemMeta.hasLore()) {
		        		newItemLore = (ArrayList<String>) newItemMeta.getLore();
		        		// List.remove(Object) drops the first line equal to the level-1 lore, so
		        		// the helmet ends with exactly one level line; a helmet with no level-1
		        		// line is left as it was before the append.
		        		newItemLore.remove(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8ItemLoreLevel1")));
		        	}
		        	
		        	newItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8ItemLoreLevel2")));
		        	newItemMeta.setLore(newItemLore);
		        	newItem.setItemMeta(newItemMeta);
		        	
		        	player.setItemOnCursor(cursorItem);
		        	event.setCancelled(true);
		        }
		        
		        // Level-3 book: accepted on helmets with no level line or with level 1 or 2,
		        // refused on 3 to 5.
		        if (bookMeta.getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", plugin.getConfig().getString("ce8BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce8Level3")))) && Helmet) {
		        	if (event.getCurrentItem().getItemMeta().hasLore()) {
		        		if (event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8ItemLoreLevel3"))) ||
		        				event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8ItemLoreLevel4"))) ||
		        				event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8ItemLoreLevel5")))) {
		        			event.setCancelled(true);
		        			player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8AlreadyEnchanted")));
		        			return;
		        		}
		        	}
		        	
		        	player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("EnchantApplySound")), plugin.getConfig().getInt("EnchantApplySoundVolume"), plugin.getConfig().getInt("EnchantApplySoundPitch"));
		        	
		        	ItemStack cursorItem = event.getCursor();
		        	ItemMeta cursorItemMeta = cursorItem.getItemMeta();
		        	int cursorItemAmount = event.getCursor().getAmount();
		        	ArrayList<String> cursorItemLore = new ArrayList<String>();
		        	
		        	if (cursorItemMeta.hasLore()) {
		        		cursorItemLore = (ArrayList<String>) cursorItemMeta.getLore();
		        	}
		        	
		        	cursorItemAmount = cursorItemAmount - 1;
		        	cursorItem.setAmount(cursorItemAmount);
		        	cursorItemMeta.setLore(cursorItemLore);
		        	cursorItem.setItemMeta(cursorItemMeta);
		        	
		        	
		        	ItemStack newItem = event.getCurrentItem();
		        	ItemMeta newItemMeta = newItem.getItemMeta();
		        	ArrayList<String> newItemLore = new ArrayList<String>();
		        	
		        	// Both lower level lines are removed before the new one is added, so a helmet
		        	// at level 1 or at level 2 ends with only the level-3 line.
		        	if (newItemMeta.hasLore()) {
		        		newItemLore = (ArrayList<String>) newItemMeta.getLore();
		        		newItemLore.remove(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8ItemLoreLevel1")));
		        		newItemLore.remove(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8ItemLoreLevel2")));
		        	}
		        	
		        	newItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8ItemLoreLevel3")));
		        	newItemMeta.setLore(newItemLore);
		        	newItem.setItemMeta(newItemMeta);
		        	
		        	player.setItemOnCursor(cursorItem);
		        	event.setCancelled(true);

		        }
		        
		        // Level-4 book: accepted on helmets at levels 1 to 3 or with no level, refused at
		        // 4 and 5.
		        if (bookMeta.getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", plugin.getConfig().getString("ce8BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce8Level4")))) && Helmet) {
		        	if (event.getCurrentItem().getItemMeta().hasLore()) {
		        		if (event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8ItemLoreLevel4"))) ||
		        				event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8ItemLoreLevel5")))) {
		        			event.setCancelled(true);
		        			player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8AlreadyEnchanted")));
		        			return;
		        		}
		        	}
		        	
		        	player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("EnchantApplySound")), plugin.getConfig().getInt("EnchantApplySoundVolume"), plugin.getConfig().getInt("EnchantApplySoundPitch"));
		        	
		        	ItemStack cursorItem = event.getCursor();
		        	ItemMeta cursorItemMeta = cursorItem.getItemMeta();
		        	int cursorItemAmount = event.getCursor().getAmount();
		        	ArrayList<String> cursorItemLore = new ArrayList<String>();
		        	
		        	if (cursorItemMeta.hasLore()) {
		        		cursorItemLore = (ArrayList<String>) cursorItemMeta.getLore();
		        	}
		        	
		        	cursorItemAmount = cursorItemAmount - 1;
		        	cursorItem.setAmount(cursorItemAmount);
		        	cursorItemMeta.setLore(cursorItemLore);
		        	cursorItem.setItemMeta(cursorItemMeta);
		        	
		        	
		        	ItemStack newItem = event.getCurrentItem();
		        	ItemMeta newItemMeta = newItem.getItemMeta();
		        	ArrayList<String> newItemLore = new ArrayList<String>();
		        	
		        	// Removes the three lower level lines, whichever of them is present, before
		        	// the level-4 line is appended.
		        	if (newItemMeta.hasLore()) {
		        		newItemLore = (ArrayList<String>) newItemMeta.getLore();
		        		newItemLore.remove(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8ItemLoreLevel1")));
		        		newItemLore.remove(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8ItemLoreLevel2")));
		        		newItemLore.remove(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8ItemLoreLevel3")));
		        	}
		        	
		        	newItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8ItemLoreLevel4")));
		        	newItemMeta.setLore(newItemLore);
		        	newItem.setItemMeta(newItemMeta);
		        	
		        	player.setItemOnCursor(cursorItem);
		        	event.setCancelled(true);

		        }
		        
		        // Level-5 book: the highest level, refused only when the helmet already carries
		        // level 5.
		        if (bookMeta.getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", plugin.getConfig().getString("ce8BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce8Level5")))) && Helmet) {
		        	if (event.getCurrentItem().getItemMeta().hasLore()) {
		        		if (event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8ItemLoreLevel5")))) {
		        			event.setCancelled(true);
		        			player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8AlreadyEnchanted")));
		        			return;
		        		}
		        	}
		        	
		        	player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("EnchantApplySound")), plugin.getConfig().getInt("EnchantApplySoundVolume"), plugin.getConfig().getInt("EnchantApplySoundPitch"));
		        	
		        	ItemStack cursorItem = event.getCursor();
		        	ItemMeta cursorItemMeta = cursorItem.getItemMeta();
		        	int cursorItemAmount = event.getCursor().getAmount();
		        	ArrayList<String> cursorItemLore = new ArrayList<String>();
		        	
		        	if (cursorItemMeta.hasLore()) {
		        		cursorItemLore = (ArrayList<String>) cursorItemMeta.getLore();
		        	}
		        	
		        	cursorItemAmount = cursorItemAmount - 1;
		        	cursorItem.setAmount(cursorItemAmount);
		        	cursorItemMeta.setLore(cursorItemLore);
		        	cursorItem.setItemMeta(cursorItemMeta);
		        	
		        	
		        	ItemStack newItem = event.getCurrentItem();
		        	ItemMeta newItemMeta = newItem.getItemMeta();
		        	ArrayList<String> newItemLore = new ArrayList<String>();
		        	
		        	// All four lower level lines are removed, so for example a level-2 helmet
		        	// becomes a level-5 helmet with one level line.
		        	if (newItemMeta.hasLore()) {
		        		newItemLore = (ArrayList<String>) newItemMeta.getLore();
		        		newItemLore.remove(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8ItemLoreLevel1")));
		        		newItemLore.remove(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8ItemLoreLevel2")));
		        		newItemLore.remove(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8ItemLoreLevel3")));
		        		newItemLore.remove(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8ItemLoreLevel4")));
		        	}
		        	
		        	// The level-5 line is appended after any other lore the helmet had, so its
		        	// position in the lore can differ from where the removed line was.
		        	newItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8ItemLoreLevel5")));
		        	newItemMeta.setLore(newItemLore);
		        	newItem.setItemMeta(newItemMeta);
		        	
		        	player.setItemOnCursor(cursorItem);
		        	event.setCancelled(true);
		        }
			}
		}
	}
	
	/**
	 * Merges two stacks of the same-level book when one is placed on the other, for materials that
	 * stack above one. When the combined count is even it replaces them with half as many books of
	 * the next level; when it is odd it only reports failure.
	 */
	@EventHandler
	public void onStack(InventoryClickEvent event) {
		
		if (plugin.getConfig().getBoolean("ce8Enabled")) {
			Player player = (Player) event.getWhoClicked();
			// The configured book material; Material.valueOf throws when the config name is not a
			// Material constant.
			Material item = Material.valueOf(plugin.getConfig().getString("ce8ItemMaterial")); 
			ItemMeta bookMeta = event.getCursor().getItemMeta();
			
			// Only the three PLACE actions are handled, which occur when the cursor's items are
			// put into a slot holding an equal, mergeable item.
			if(event.getAction() == InventoryAction.PLACE_ALL || event.getAction() == InventoryAction.PLACE_ONE || event.getAction() == InventoryAction.PLACE_SOME) {
		        if(event.getCursor() == null) {
		        	return;
		        }
		        if(event.getCurrentItem() == null) {
		        	return;
		        }
		        // The clicked stack must carry meta, since its display name has to match the
		        // cursor's for a merge.
		        if (!event.getCurrentItem().hasItemMeta()) {
		        	return;
		        }
		        if(!event.getCursor().hasItemMeta() || !event.getCursor().getItemMeta().hasDisplayName()) {
		        	return;
		        }
		        
		        // Materials that stack to at most one are left to onUpgrade, which requires a max
		        // stack size of exactly 1, so for any book material only one of the two merge
		        // handlers can act.
		        if (event.getCurrentItem().getMaxStackSize() <= 1 || event.getCursor().getMaxStackSize() <= 1) {
		        	return;
		        }
		        
		        // Level 1 to 2 requires ce8MaxLevel above 1, the cursor named as a level-1 book,
		        // lore on both items, the configured material on the cursor, and the same display
		        // name on the slot item. A slot holding a level-2 book therefore never merges with
		        // a level-1 cursor.
		        if (plugin.getConfig().getInt("ce8MaxLevel") > 1 && bookMeta.getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", plugin.getConfig().getString("ce8BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce8Level1")))) && event.getCurrentItem().getItemMeta().hasLore() && event.getCursor().getItemMeta().hasLore() && event.getCursor().getType().equals(item) && bookMeta.getDisplayName().equals(event.getCurrentItem().getItemMeta().getDisplayName())) {
		        	int currentItemAmount = event.getCurrentItem().getAmount();
		        	int cursorItemAmount = event.getCursor().getAmount();
		        	
		        	// The books are paired two for one: 3 in the slot plus 1 on the cursor gives
		        	// 4, so 2 next-level books are produced. 3 plus 2 gives 5, which is odd, so
		        	// the branch fails.
		        	if ((currentItemAmount + cursorItemAmount) % 2 == 0) {
		        		// Successfully upgraded
		        		int newCursorItemAmount = (currentItemAmount + cursorItemAmount) / 2;
			        	player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("SuccessfulUpgradeSound")), plugin.getConfig().getInt("SuccessfulUpgradeSoundVolume"), plugin.getConfig().getInt("SuccessfulUpgradeSoundPitch"));
			        	
						
						// The upgraded book is built from scratch with the same material, a new
						// name, hidden attributes and the six configured book lore lines, rather
						// than by editing either source stack.
						ItemStack newCursorItem = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce8ItemMaterial")));
						ItemMeta newCursorItemMeta = newCursorItem.getItemMeta();
						// The lowercase placeholder here is replaced within its own literal just
						// as the mixed-case one is elsewhere, so the resulting name equals the
						// name the other handlers compare against for level 2.
						newCursorItemMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", plugin.getConfig().getString("ce8BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce8Level2"))));
						newCursorItemMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
						ArrayList<String> newCursorItemLore = new ArrayList<String>();
						newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore1")));
						newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore2")));
						newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore3")));
						newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore4")));
						newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore5")));
						newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore6")));
						// Half the combined count; with 4 books in total the new stack holds 2.
						newCursorItem.setAmount(newCursorItemAmount);
						newCursorItemMeta.setLore(newCursorItemLore);
						newCursorItem.setItemMeta(newCursorItemMeta);
						
						
						// Inventory.removeItem removes items similar to the clicked stack, up to
						// its amount, from wherever they are found in the clicked inventory. The
						// cursor is then emptied, and the new stack is added to the first slot
						// that can take it, which need not be the clicked slot.
						event.getClickedInventory().removeItem(event.getCurrentItem());
						player.setItemOnCursor(null);
						event.getClickedInventory().addItem(newCursorItem);
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("SuccessfulUpgradeMSG")));
						// Cancelling keeps the server from also carrying out the PLACE action with
						// the items that were just replaced.
						event.setCancelled(true);
		        	}
		        	else {
		        		// Failed to upgrade
		        		player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("FailedUpgradeMSG")));
			        	// On an odd total this handler does not cancel the event, so unless
			        	// another handler cancels it the normal placement of the cursor items
			        	// still goes ahead.
			        	player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("FailedUpgradeSound")), plugin.getConfig().getInt("FailedUpgradeSoundVolume"), plugin.getConfig().getInt("FailedUpgradeSoundPitch"));
		        	}
		        }
		        
		        // Level 2 to 3. bookMeta was captured before the level-1 block ran, so a stack
		        // just upgraded to level 2 does not match here in the same click; each click
		        // advances at most one level.
		        if (plugin.getConfig().getInt("ce8MaxLevel") > 2 && bookMeta.getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", plugin.getConfig().getString("ce8BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce8Level2")))) && event.getCurrentItem().getItemMeta().hasLore() && event.getCursor().getItemMeta().hasLore() && event.getCursor().getType().equals(item) && bookMeta.getDisplayName().equals(event.getCurrentItem().getItemMeta().getDisplayName())) {
		        	int currentItemAmount = event.getCurrentItem().getAmount();
		        	int cursorItemAmount = event.getCursor().getAmount();
		        	
		        	// Same parity rule: 2 level-2 books in the slot plus 2 on the cursor give 4,
		        	// which becomes 2 level-3 books.
		        	if ((currentItemAmount + cursorItemAmount) % 2 == 0) {
		        		// Successfully upgraded
		        		int newCursorItemAmount = (currentItemAmount + cursorItemAmount) / 2;
			        	player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("SuccessfulUpgradeSound")), plugin.getConfig().getInt("SuccessfulUpgradeSoundVolume"), plugin.getConfig().getInt("SuccessfulUpgradeSoundPitch"));
			        	
						
						ItemStack newCursorItem = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce8ItemMaterial")));
						ItemMeta newCursorItemMeta = newCursorItem.getItemMeta();
						newCursorItemMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", plugin.getConfig().getString("ce8BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce8Level3"))));
						newCursorItemMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
						ArrayList<String> newCursorItemLore = new ArrayList<String>();
						newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore1")));
						newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore2")));
						newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore3")));
						newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore4")));
						newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore5")));
						newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore6")));
						newCursorItem.setAmount(newCursorItemAmount);
						newCursorItemMeta.setLore(newCursorItemLore);
						newCursorItem.setItemMeta(newCursorItemMeta);
						
						
						event.getClickedInventory().removeItem(event.getCurrentItem());
						player.setItemOnCursor(null);
						event.getClickedInventory().addItem(newCursorItem);
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("SuccessfulUpgradeMSG")));
						event.setCancelled(true);
		        	}
		        	else {
		        		// Failed to upgrade
		        		player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("FailedUpgradeMSG")));
			        	player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("FailedUpgradeSound")), plugin.getConfig().getInt("FailedUpgradeSoundVolume"), plugin.getConfig().getInt("FailedUpgradeSoundPitch"));
		        	}
		        }
		        
		        // Level 3 to 4, available only when ce8MaxLevel is above 3.
		        if (plugin.getConfig().getInt("ce8MaxLevel") > 3 && bookMeta.getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", plugin.getConfig().getString("ce8BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce8Level3")))) && event.getCurrentItem().getItemMeta().hasLore() && event.getCursor().getItemMeta().hasLore() && event.getCursor().getType().equals(item)  && bookMeta.getDisplayName().equals(event.getCurrentItem().getItemMeta().getDisplayName())) {
		        	int currentItemAmount = event.getCurrentItem().getAmount();
		        	int cursorItemAmount = event.getCursor().getAmount();
		        	
		        	// An even total such as 6 yields 3 level-4 books; an odd total leaves both
		        	// stacks to the normal placement.
		        	if ((currentItemAmount + cursorItemAmount) % 2 == 0) {
		        		// Successfully upgraded
		        		int newCursorItemAmount = (currentItemAmount + cursorItemAmount) / 2;
			        	player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("SuccessfulUpgradeSound")), plugin.getConfig().getInt("SuccessfulUpgradeSoundVolume"), plugin.getConfig().getInt("SuccessfulUpgradeSoundPitch"));
			        	
						
						ItemStack newCursorItem = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce8ItemMaterial")));
						ItemMeta newCursorItemMeta = newCursorItem.getItemMeta();
						newCursorItemMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", plugin.getConfig().getString("ce8BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce8Level4"))));
						newCursorItemMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
						ArrayList<String> newCursorItemLore = new ArrayList<String>();
						newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore1")));
						newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore2")));
						newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore3")));
						newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore4")));
						newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore5")));
						newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore6")));
						newCursorItem.setAmount(newCursorItemAmount);
						newCursorItemMeta.setLore(newCursorItemLore);
						newCursorItem.setItemMeta(newCursorItemMeta);
						
						
						event.getClickedInventory().removeItem(event.getCurrentItem());
						player.setItemOnCursor(null);
						event.getClickedInventory().addItem(newCursorItem);
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("SuccessfulUpgradeMSG")));
						event.setCancelled(true);
		        	}
		        	else {
		        		// Failed to upgrade
		        		player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("FailedUpgradeMSG")));
			        	player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("FailedUpgradeSound")), plugin.getConfig().getInt("FailedUpgradeSoundVolume"), plugin.getConfig().getInt("FailedUpgradeSoundPitch"));
		        	}
		        }
		        
		        // Level 4 to 5, available only when ce8MaxLevel is above 4. No block merges
		        // level-5 books, so they never upgrade further.
		        if (plugin.getConfig().getInt("ce8MaxLevel") > 4 && bookMeta.getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", plugin.getConfig().getString("ce8BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce8Level4")))) && event.getCurrentItem().getItemMeta().hasLore() && event.getCursor().getItemMeta().hasLore() && event.getCursor().getType().equals(item)  && bookMeta.getDisplayName().equals(event.getCurrentItem().getItemMeta().getDisplayName())) {
		        	int currentItemAmount = event.getCurrentItem().getAmount();
		        	int cursorItemAmount = event.getCursor().getAmount();
		        	
		        	// As in the lower levels, for example 1 plus 1 becomes a single level-5 book.
		        	if ((currentItemAmount + cursorItemAmount) % 2 == 0) {
		        		// Successfully upgraded
		        		int newCursorItemAmount = (currentItemAmount + cursorItemAmount) / 2;
			        	player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("SuccessfulUpgradeSound")), plugin.getConfig().getInt("SuccessfulUpgradeSoundVolume"), plugin.getConfig().getInt("SuccessfulUpgradeSoundPitch"));
			        	
						
						ItemStack newCursorItem = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce8ItemMaterial")));
						ItemMeta newCursorItemMeta = newCursorItem.getItemMeta();
						newCursorItemMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", plugin.getConfig().getString("ce8BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce8Level5"))));
						newCursorItemMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
						ArrayList<String> newCursorItemLore = new ArrayList<String>();
						newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore1")));
						newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore2")));
						newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore3")));
						newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore4")));
						newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore5")));
						newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore6")));
						newCursorItem.setAmount(newCursorItemAmount);
						newCursorItemMeta.setLore(newCursorItemLore);
						newCursorItem.setItemMeta(newCursorItemMeta);
						
						
						event.getClickedInventory().removeItem(event.getCurrentItem());
						player.setItemOnCursor(null);
						event.getClickedInventory().addItem(newCursorItem);
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("SuccessfulUpgradeMSG")));
						event.setCancelled(true);
		        	}
		        	else {
		        		// Failed to upgrade
		        		player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("FailedUpgradeMSG")));
			        	player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("FailedUpgradeSound")), plugin.getConfig().getInt("FailedUpgradeSoundVolume"), plugin.getConfig().getInt("FailedUpgradeSoundPitch"));
		        	}
		        }
		        
			}
		}
	}
	
	/**
	 * Merges two single books of the same level when one is clicked onto the other, for book
	 * materials that stack to exactly one. Each side holds one item, so no parity check is needed,
	 * and one next-level book replaces the pair. No action type is checked, so any click that puts
	 * a matching cursor book on a matching slot book triggers it.
	 */
	@EventHandler
	public void onUpgrade(InventoryClickEvent event) {
		
		if (plugin.getConfig().getBoolean("ce8Enabled")) {
			Player player = (Player) event.getWhoClicked();
			Material item = Material.valueOf(plugin.getConfig().getString("ce8ItemMaterial")); 
			ItemMeta bookMeta = event.getCursor().getItemMeta();
			
			// Both the slot item and the cursor must be present before their types are compared.
			if (event.getCurrentItem() == null || event.getCursor() == null) {
				return;
			}
			
			// The clicked item must be of the configured book material; anything else ends the
			// handler.
			if (event.getCurrentItem() != null && !event.getCurrentItem().getType().equals(Material.valueOf(plugin.getConfig().getString("ce8ItemMaterial")))){
				return;
			}
			
			// Because && binds tighter than ||, this returns when the cursor is not the book
			// material or when the cursor meta has no display name.
			if (event.getCursor() != null && !event.getCursor().getType().equals(Material.valueOf(plugin.getConfig().getString("ce8ItemMaterial"))) || !event.getCursor().getItemMeta().hasDisplayName()){
				return;
			}
			
			// Only materials whose maximum stack size is exactly 1 are handled here; stackable
			// materials go through onStack instead.
			if (event.getCurrentItem().getMaxStackSize() != 1 || event.getCursor().getMaxStackSize() != 1) {
	        	return;
	        }
			
			// The conditions are the same as for the stackable merge: the level limit, the level-1
			// name on the cursor, lore on both items, and equal display names on cursor and slot.
			if (plugin.getConfig().getInt("ce8MaxLevel") > 1 && bookMeta.getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", plugin.getConfig().getString("ce8BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce8Level1")))) && event.getCurrentItem().getItemMeta().hasLore() && event.getCursor().getItemMeta().hasLore() && event.getCursor().getType().equals(item)  && bookMeta.getDisplayName().equals(event.getCurrentItem().getItemMeta().getDisplayName())) { 	
	        	player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("SuccessfulUpgradeSound")), plugin.getConfig().getInt("SuccessfulUpgradeSoundVolume"), plugin.getConfig().getInt("SuccessfulUpgradeSoundPitch"));
	        	
				ItemStack newCursorItem = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce8ItemMaterial")));
				ItemMeta newCursorItemMeta = newCursorItem.getItemMeta();
				newCursorItemMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", plugin.getConfig().getString("ce8BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce8Level2"))));
				newCursorItemMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
				ArrayList<String> newCursorItemLore = new ArrayList<String>();
				newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore1")));
				newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore2")));
				newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore3")));
				newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore4")));
				newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore5")));
				newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore6")));
				// Two single books always make one upgraded book, so the amount is fixed at 1
				// rather than computed.
				newCursorItem.setAmount(1);
				newCursorItemMeta.setLore(newCursorItemLore);
				newCursorItem.setItemMeta(newCursorItemMeta);
				
				
				// The pair is replaced: similar items matching the clicked book are removed from
				// the clicked inventory, the cursor is cleared, and the new book goes to the first
				// slot that accepts it.
				event.getClickedInventory().removeItem(event.getCurrentItem());
				player.setItemOnCursor(null);
				event.getClickedInventory().addItem(newCursorItem);
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("SuccessfulUpgradeMSG")));
				event.setCancelled(true);
	        }
	        
	        // Level 2 to 3. Because bookMeta still holds the original cursor name, a book just
	        // created at level 2 does not match again in this click.
	        if (plugin.getConfig().getInt("ce8MaxLevel") > 2 && bookMeta.getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", plugin.getConfig().getString("ce8BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce8Level2")))) && event.getCurrentItem().getItemMeta().hasLore() && event.getCursor().getItemMeta().hasLore() && event.getCursor().getType().equals(item)  && bookMeta.getDisplayName().equals(event.getCurrentItem().getItemMeta().getDisplayName())) {
	        	player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("SuccessfulUpgradeSound")), plugin.getConfig().getInt("SuccessfulUpgradeSoundVolume"), plugin.getConfig().getInt("SuccessfulUpgradeSoundPitch"));
	        	
				ItemStack newCursorItem = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce8ItemMaterial")));
				ItemMeta newCursorItemMeta = newCursorItem.getItemMeta();
				newCursorItemMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", plugin.getConfig().getString("ce8BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce8Level3"))));
				newCursorItemMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
				ArrayList<String> newCursorItemLore = new ArrayList<String>();
				newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore1")));
				newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore2")));
				newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore3")));
				newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore4")));
				newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore5")));
				newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore6")));
				newCursorItem.setAmount(1);
				newCursorItemMeta.setLore(newCursorItemLore);
				newCursorItem.setItemMeta(newCursorItemMeta);
				
				
				event.getClickedInventory().removeItem(event.getCurrentItem());
				player.setItemOnCursor(null);
				event.getClickedInventory().addItem(newCursorItem);
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("SuccessfulUpgradeMSG")));
				event.setCancelled(true);
	        }
	        
	        // Level 3 to 4, allowed only when ce8MaxLevel exceeds 3.
	        if (plugin.getConfig().getInt("ce8MaxLevel") > 3 && bookMeta.getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", plugin.getConfig().getString("ce8BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce8Level3")))) && event.getCurrentItem().getItemMeta().hasLore() && event.getCursor().getItemMeta().hasLore() && event.getCursor().getType().equals(item)  && bookMeta.getDisplayName().equals(event.getCurrentItem().getItemMeta().getDisplayName())) {
	        	player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("SuccessfulUpgradeSound")), plugin.getConfig().getInt("SuccessfulUpgradeSoundVolume"), plugin.getConfig().getInt("SuccessfulUpgradeSoundPitch"));
	        	
				ItemStack newCursorItem = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce8ItemMaterial")));
				ItemMeta newCursorItemMeta = newCursorItem.getItemMeta();
				newCursorItemMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", plugin.getConfig().getString("ce8BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce8Level4"))));
				newCursorItemMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
				ArrayList<String> newCursorItemLore = new ArrayList<String>();
				newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore1")));
				newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore2")));
				newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore3")));
				newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore4")));
				newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore5")));
				newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore6")));
				newCursorItem.setAmount(1);
				newCursorItemMeta.setLore(newCursorItemLore);
				newCursorItem.setItemMeta(newCursorItemMeta);
				
				
				event.getClickedInventory().removeItem(event.getCurrentItem());
				player.setItemOnCursor(null);
				event.getClickedInventory().addItem(newCursorItem);
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("SuccessfulUpgradeMSG")));
				event.setCancelled(true);
	        }
	        
	        // Level 4 to 5, the last step; two level-5 books have no matching block and are left
	        // to normal click handling.
	        if (plugin.getConfig().getInt("ce8MaxLevel") > 4 && bookMeta.getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", plugin.getConfig().getString("ce8BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce8Level4")))) && event.getCurrentItem().getItemMeta().hasLore() && event.getCursor().getItemMeta().hasLore() && event.getCursor().getType().equals(item)  && bookMeta.getDisplayName().equals(event.getCurrentItem().getItemMeta().getDisplayName())) {
	        	player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("SuccessfulUpgradeSound")), plugin.getConfig().getInt("SuccessfulUpgradeSoundVolume"), plugin.getConfig().getInt("SuccessfulUpgradeSoundPitch"));
	        	
				ItemStack newCursorItem = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce8ItemMaterial")));
				ItemMeta newCursorItemMeta = newCursorItem.getItemMeta();
				newCursorItemMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", plugin.getConfig().getString("ce8BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce8Level5"))));
				newCursorItemMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
				ArrayList<String> newCursorItemLore = new ArrayList<String>();
				newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore1")));
				newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore2")));
				newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore3")));
				newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore4")));
				newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore5")));
				newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore6")));
				newCursorItem.setAmount(1);
				newCursorItemMeta.setLore(newCursorItemLore);
				newCursorItem.setItemMeta(newCursorItemMeta);
				
				
				event.getClickedInventory().removeItem(event.getCurrentItem());
				player.setItemOnCursor(null);
				event.getClickedInventory().addItem(newCursorItem);
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("SuccessfulUpgradeMSG")));
				event.setCancelled(true);
	        }
		}
	}
	
	/**
	 * Runs on every player movement and keeps the three configured potion effects in line with the
	 * helmet being worn. It removes them when there is no enchanted helmet and passes them to
	 * Main.addPotionEffect at the strength given by the helmet's level line.
	 */
	@EventHandler
	public void onEquip(PlayerMoveEvent event) {
		if (plugin.getConfig().getBoolean("ce8Enabled")) {
			Player player = event.getPlayer();
			
			// An empty helmet slot returns null, and in that case all three effects are removed,
			// so taking the helmet off ends the effects at the player's next move.
			if (player.getInventory().getHelmet() == null) {
				player.removePotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce8PotionEffect1")));
				player.removePotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce8PotionEffect2")));
				player.removePotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce8PotionEffect3")));
				return;
			}
			
			// A worn helmet without lore cannot carry a level line, so the effects are removed and
			// the rest of the method is skipped.
			if (player.getInventory().getHelmet().getItemMeta().getLore() == null) {
				player.removePotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce8PotionEffect1")));
				player.removePotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce8PotionEffect2")));
				player.removePotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce8PotionEffect3")));
				return;
			}
			
			// The level blocks run from highest to lowest, each with amplifier equal to level
			// minus one, since amplifiers are zero-based; level 3 gives amplifier 2, shown in game
			// as III. The duration is 999999 ticks, about 13.9 hours at 20 ticks per second, and
			// the effects are handed over again on each move.
			if (player.getInventory().getHelmet().getItemMeta() != null && player.getInventory().getHelmet().getItemMeta().hasLore()) {
				List<String> ceItemLore = player.getInventory().getHelmet().getItemMeta().getLore();
				
				if (ceItemLore.contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8ItemLoreLevel5")))) {
					Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce8PotionEffect1")), 999999, 4));
					Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce8PotionEffect2")), 999999, 4));
					Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce8PotionEffect3")), 999999, 4));
				}
				// Since applying a book removes lower level lines, a helmet normally matches just
				// one of these blocks; if several lines were present, each matching block would
				// run in turn.
				if (ceItemLore.contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8ItemLoreLevel4")))) {
					Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce8PotionEffect1")), 999999, 3));
					Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce8PotionEffect2")), 999999, 3));
					Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce8PotionEffect3")), 999999, 3));
				}
				if (ceItemLore.contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8ItemLoreLevel3")))) {
					Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce8PotionEffect1")), 999999, 2));
					Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce8PotionEffect2")), 999999, 2));
					Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce8PotionEffect3")), 999999, 2));
				}
				if (ceItemLore.contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8ItemLoreLevel2")))) {
					Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce8PotionEffect1")), 999999, 1));
					Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce8PotionEffect2")), 999999, 1));
					Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce8PotionEffect3")), 999999, 1));
				}
				// Level 1 uses amplifier 0, the weakest strength of each effect.
				if (ceItemLore.contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8ItemLoreLevel1")))) {
					Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce8PotionEffect1")), 999999, 0));
					Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce8PotionEffect2")), 999999, 0));
					Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce8PotionEffect3")), 999999, 0));
				}
			}
			
			// A helmet that has lore but none of the five level lines, such as a plain renamed
			// helmet with a description, also loses the three effects.
			if (player.getInventory().getHelmet().getItemMeta() != null && player.getInventory().getHelmet().getItemMeta().hasLore()) {
				List<String> ceItemLore = player.getInventory().getHelmet().getItemMeta().getLore();
				
				if (!ceItemLore.contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8ItemLoreLevel1"))) &&
						!ceItemLore.contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8ItemLoreLevel2"))) &&
						!ceItemLore.contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8ItemLoreLevel3"))) &&
						!ceItemLore.contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8ItemLoreLevel4"))) &&
						!ceItemLore.contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8ItemLoreLevel5")))) {
					player.removePotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce8PotionEffect1")));
					player.removePotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce8PotionEffect2")));
					player.removePotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce8PotionEffect3")));
				}
			}
		}
	}
	
	/**
	 * Handles clicks in the enchanting GUI. It cancels every click in the GUI so items cannot be
	 * taken out. When the clicked icon's name equals ce8Name it charges ce8CostXP experience
	 * levels, rolls a level from 1 to ce8MaxLevel, and gives the player a book of that level with
	 * a firework.
	 */
	@EventHandler
    public void ce8GuiClick(InventoryClickEvent event) {
		
		if (plugin.getConfig().getBoolean("ce8Enabled")) {
			Player player = (Player) event.getWhoClicked();
			
			Inventory open = event.getClickedInventory();
	        ItemStack item = event.getCurrentItem();
	        // A new Random is created for each click and is used only for the level roll below.
	        Random random = new Random();
	        
	        // Clicks outside any inventory window have no clicked inventory and are ignored before
	        // the title is read.
	        if (open == null) {
	        	return;
	        }
	        // && binds tighter than ||, so this matches when the title equals the translated
	        // GUIName or when it is a single space. Cancelling first means that even the early
	        // returns below leave GUI items in place.
	        if (open.getName().equals(ChatColor.translateAlternateColorCodes('&', "%GUIname%".replace("%GUIname%", plugin.getConfig().getString("GUIName")))) || open.getName().equals(" ") && open.getName() != null) {
	        	event.setCancelled(true);
	        	// Clicks on empty or unnamed slots of the GUI do nothing beyond the cancel.
	        	if (item == null || !item.hasItemMeta()) {
	        		return;
	        	}	
	        	// firstEmpty returns -1 when every storage slot is filled; the handler then
	        	// returns before any experience is charged, so a full inventory never pays for a
	        	// book it cannot receive.
	        	if (player.getInventory().firstEmpty() == -1) {
	        		return;
	        	}
	        	if (item.getItemMeta().getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", plugin.getConfig().getString("ce8Name"))))) {
	        		// getLevel counts experience levels, not experience points, so the cost is a
	        		// number of levels; with 30 levels and a cost of 10 the player keeps 20.
	        		int currentExp = player.getLevel();
					int costExp = plugin.getConfig().getInt("ce8CostXP");
					if (currentExp >= costExp) {
						player.setLevel(currentExp - costExp);
						// nextInt(n) returns 0 to n-1, and adding 1 shifts that to 1 to n; with
						// ce8MaxLevel 5 each level from 1 to 5 has equal chance. ce8MaxLevel must
						// be positive, since nextInt throws for zero or a negative bound.
						int level = random.nextInt(plugin.getConfig().getInt("ce8MaxLevel")) + 1;
						
						if (level == 1) {
							// The book is built the same way as in the merge handlers, with the
							// same name and lore, so the merge and apply handlers recognise it by
							// name.
							ItemStack ce8 = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce8ItemMaterial")));
							ItemMeta ce8Meta = ce8.getItemMeta();
							ce8Meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", plugin.getConfig().getString("ce8BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce8Level1"))));
							ce8Meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
							ArrayList<String> ce8Lore = new ArrayList<String>();
							ce8Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore1")));
							ce8Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore2")));
							ce8Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore3")));
							ce8Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore4")));
							ce8Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore5")));
							ce8Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore6")));
							ce8Meta.setLore(ce8Lore);
							ce8.setItemMeta(ce8Meta);
							// The earlier firstEmpty check leaves at least one free slot, so the
							// single new book fits.
							player.getInventory().addItem(ce8);
							
							// The firework is spawned at the player's position as a visual reward.
							// Power 0 gives the shortest flight, and the colour is a blend of red
							// and white that fades to maroon.
							Firework fw = (Firework) player.getWorld().spawnEntity(player.getLocation(), EntityType.FIREWORK);
						    FireworkMeta fwm = fw.getFireworkMeta();
						    FireworkEffect effect = FireworkEffect.builder().withColor(Color.RED.mixColors(Color.WHITE.mixColors(Color.RED))).withFade(Color.MAROON).with(FireworkEffect.Type.BALL_LARGE).build();

						    fwm.setPower(0);
						    fwm.addEffect(effect);

						    fw.setFireworkMeta(fwm);
						}
						// Level 2 result: identical to level 1 apart from the ce8Level2 suffix in
						// the name.
						if (level == 2) {
							ItemStack ce8 = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce8ItemMaterial")));
							ItemMeta ce8Meta = ce8.getItemMeta();
							ce8Meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", plugin.getConfig().getString("ce8BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce8Level2"))));
							ce8Meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
							ArrayList<String> ce8Lore = new ArrayList<String>();
							ce8Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore1")));
							ce8Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore2")));
							ce8Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore3")));
							ce8Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore4")));
							ce8Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore5")));
							ce8Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore6")));
							ce8Meta.setLore(ce8Lore);
							ce8.setItemMeta(ce8Meta);
							player.getInventory().addItem(ce8);
							
							Firework fw = (Firework) player.getWorld().spawnEntity(player.getLocation(), EntityType.FIREWORK);
						    FireworkMeta fwm = fw.getFireworkMeta();
						    FireworkEffect effect = FireworkEffect.builder().withColor(Color.RED.mixColors(Color.WHITE.mixColors(Color.RED))).withFade(Color.MAROON).with(FireworkEffect.Type.BALL_LARGE).build();

						    fwm.setPower(0);
						    fwm.addEffect(effect);

						    fw.setFireworkMeta(fwm);
						}
						// Level 3 result, named with the ce8Level3 suffix; lore, flags and
						// firework match the other levels.
						if (level == 3) {
							ItemStack ce8 = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce8ItemMaterial")));
							ItemMeta ce8Meta = ce8.getItemMeta();
							ce8Meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", plugin.getConfig().getString("ce8BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce8Level3"))));
							ce8Meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
							ArrayList<String> ce8Lore = new ArrayList<String>();
							ce8Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore1")));
							ce8Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore2")));
							ce8Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore3")));
							ce8Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore4")));
							ce8Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore5")));
							ce8Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore6")));
							ce8Meta.setLore(ce8Lore);
							ce8.setItemMeta(ce8Meta);
							player.getInventory().addItem(ce8);
							
							Firework fw = (Firework) player.getWorld().spawnEntity(player.getLocation(), EntityType.FIREWORK);
						    FireworkMeta fwm = fw.getFireworkMeta();
						    FireworkEffect effect = FireworkEffect.builder().withColor(Color.RED.mixColors(Color.WHITE.mixColors(Color.RED))).withFade(Color.MAROON).with(FireworkEffect.Type.BALL_LARGE).build();

						    fwm.setPower(0);
						    fwm.addEffect(effect);

						    fw.setFireworkMeta(fwm);
						}
						// Level 4 result, named with the ce8Level4 suffix.
						if (level == 4) {
							ItemStack ce8 = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce8ItemMaterial")));
							ItemMeta ce8Meta = ce8.getItemMeta();
							ce8Meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", plugin.getConfig().getString("ce8BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce8Level4"))));
							ce8Meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
							ArrayList<String> ce8Lore = new ArrayList<String>();
							ce8Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore1")));
							ce8Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore2")));
							ce8Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore3")));
							ce8Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore4")));
							ce8Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore5")));
							ce8Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore6")));
							ce8Meta.setLore(ce8Lore);
							ce8.setItemMeta(ce8Meta);
							player.getInventory().addItem(ce8);
							
							Firework fw = (Firework) player.getWorld().spawnEntity(player.getLocation(), EntityType.FIREWORK);
						    FireworkMeta fwm = fw.getFireworkMeta();
						    FireworkEffect effect = FireworkEffect.builder().withColor(Color.RED.mixColors(Color.WHITE.mixColors(Color.RED))).withFade(Color.MAROON).with(FireworkEffect.Type.BALL_LARGE).build();

						    fwm.setPower(0);
						    fwm.addEffect(effect);

						    fw.setFireworkMeta(fwm);
						}
						// Level 5 result, named with the ce8Level5 suffix; this is the highest
						// roll when ce8MaxLevel is 5.
						if (level == 5) {
							ItemStack ce8 = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce8ItemMaterial")));
							ItemMeta ce8Meta = ce8.getItemMeta();
							ce8Meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", plugin.getConfig().getString("ce8BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce8Level5"))));
							ce8Meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
							ArrayList<String> ce8Lore = new ArrayList<String>();
							ce8Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore1")));
							ce8Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore2")));
							ce8Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore3")));
							ce8Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore4")));
							ce8Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore5")));
							ce8Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce8BookLore6")));
							ce8Meta.setLore(ce8Lore);
							ce8.setItemMeta(ce8Meta);
							player.getInventory().addItem(ce8);
							
							Firework fw = (Firework) player.getWorld().spawnEntity(player.getLocation(), EntityType.FIREWORK);
						    FireworkMeta fwm = fw.getFireworkMeta();
						    FireworkEffect effect = FireworkEffect.builder().withColor(Color.RED.mixColors(Color.WHITE.mixColors(Color.RED))).withFade(Color.MAROON).with(FireworkEffect.Type.BALL_LARGE).build();

						    fwm.setPower(0);
						    fwm.addEffect(effect);

						    fw.setFireworkMeta(fwm);
						}
					}
					else {
						// Without enough levels nothing is deducted and no roll is made; the GUI
						// is closed before the message so the player sees it in chat.
						player.closeInventory();
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("InsufficientXPMSG")));
					}
	        	}
	        }
		}
    }
}
