/*
 * Implements the second custom enchantment as a set of Bukkit event handlers. They share one
 * plugin handle, read every name, lore line, sound and limit from its config, and do nothing
 * unless ce2Enabled is true. A player buys a book of the configured material at a random level
 * from a GUI (ce2GuiClick), merges two equal books into the next level (onStack when the material
 * stacks, onUpgrade when it does not), and swaps a book onto boots to write a level lore line on
 * them (onClick). On every move, onEquip reads that line from the worn boots and grants or removes
 * three configured potion effects. Levels are recognised only by exact matches against translated
 * config text, so the book name, level suffixes and item lore lines must not change between
 * creating an item and checking it.
 */
package me.syveRex.Enchanter.CustomEnchants;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.syveRex.Enchanter.Main;

import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.FireworkEffect.Type;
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

public class ce2 implements Listener{

	/**
	 * Looked up once, when this listener is constructed, and used only to reach the plugin's
	 * config. Every setting is read from the config inside the handlers on each event rather than
	 * being cached in fields.
	 */
	private Plugin plugin = Main.getPlugin(Main.class);

	
	/**
	 * Applies a book to boots. When the player swaps a named book on the cursor with a pair of
	 * boots in a slot, the book's display name is compared with each level's name, one book is
	 * consumed, and that level's lore line is written on the boots. The level blocks are separate
	 * if statements that all test the same bookMeta, so a given book matches only one block as
	 * long as the configured level suffixes differ.
	 */
	@EventHandler
	public void onClick(InventoryClickEvent event)	{
		
		// The whole handler is skipped when the enchant is turned off in config.
		if(plugin.getConfig().getBoolean("ce2Enabled"))	{
			
			// getWhoClicked returns a HumanEntity; the cast gives access to Player-only calls such
			// as playSound.
			Player player = (Player) event.getWhoClicked();
			
			
			// The five boot materials an enchant can go on. Both boolean checks below compare
			// against this fixed set, so no other item type is treated as boots.
			Material leather = Material.LEATHER_BOOTS;
			Material chain = Material.CHAINMAIL_BOOTS;
			Material gold = Material.GOLD_BOOTS;
			Material iron = Material.IRON_BOOTS;
			Material diamond = Material.DIAMOND_BOOTS;
			
			
			//Critical null checks
			
			//Item in slot should not be null
			if(event.getCurrentItem() == null) {
				
				// A click on an empty slot has nothing to enchant.
				return;
				
			}
			
			//You technically shouldn't need this
			if(event.getClickedInventory() == null) {
				
				// Clicks that land outside any inventory, for example outside the window, have no
				// clicked inventory and are ignored.
				return;
				
			}
			
			
			//Material checks
			
			boolean boots = event.getCurrentItem().getType().equals(leather) || event.getCurrentItem().getType().equals(chain) || event.getCurrentItem().getType().equals(gold) || event.getCurrentItem().getType().equals(iron) || event.getCurrentItem().getType().equals(diamond);
			// Together with the boots flag just above, this sets the direction of the swap: the
			// clicked slot must hold boots and the cursor must not. A pair of boots dropped onto a
			// book is therefore not treated as applying that book.
			boolean cursorBoots = event.getCursor().getType().equals(leather) || event.getCursor().getType().equals(chain) || event.getCursor().getType().equals(gold) || event.getCursor().getType().equals(iron) || event.getCursor().getType().equals(diamond) ;
			
			
			//Only applies when the cursor item is swapped onto the clicked item
			if(event.getAction() == InventoryAction.SWAP_WITH_CURSOR) {
				
				//Critical null checks
				
				//If your cursor's item is null, return. Nothing should happen.
				if(event.getCursor() == null) {
					
					return;
					
				}
				
				
				//If the clicked slot is empty, return. Nothing should happen.
				if(event.getCurrentItem() == null) {
					
					return;
					
				}
				
				
				//If your cursor's item has no meta, then return. Nothing should happen.
				if(!event.getCursor().hasItemMeta() || !event.getCursor().getItemMeta().hasDisplayName()) {
					
					// A book is recognised only by its display name, so an item without meta or
					// without a custom name can never match any level below.
					return;
					
				}
				
				
				//Material checks
				
				//If the cursor holds boots, return.
				if(cursorBoots) {
					
					return;
					
				}
				
				
				//If the clicked item is not boots, return.
				if(!boots) {
					
					// From here on the clicked item is known to be boots, which is why the inner
					// boots test in each level block always passes.
					return;
					
				}
				
				
				//Book initiation
				ItemMeta bookMeta = event.getCursor().getItemMeta();
				
				
				//Home for all of CE2.1 
				if(bookMeta.getDisplayName().equals("" + ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", plugin.getConfig().getString("ce2BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce2Level1")))))	{
					
					

					// Reached only when the cursor name equals the translated ce2BookName followed
					// by the translated ce2Level1 suffix. A level-1 book is refused if the boots
					// already carry any of the five level lines, so it can neither lower nor
					// duplicate an existing enchant.
					if(boots)	{
					
						//Checks whether the boots already have this enchant at this level or higher.
						if(event.getCurrentItem().getItemMeta().hasLore() && (event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2ItemLoreLevel1"))) || event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2ItemLoreLevel2"))) || event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2ItemLoreLevel3"))) || event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2ItemLoreLevel4"))) || event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2ItemLoreLevel5")))))	{
							
							
							
							// Cancelling keeps the book on the cursor and the boots in the slot.
							// Without it, the vanilla swap would still exchange the two items even
							// though nothing was applied.
							event.setCancelled(true);
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2AlreadyEnchanted")));
							return;
							
						}	else	{
							
							
							
							//Success Feedback
							player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("EnchantApplySound")), plugin.getConfig().getInt("EnchantApplySoundVolume"), plugin.getConfig().getInt("EnchantApplySoundPitch"));
							
							//Remove book from stack
							ItemStack cursorItem = event.getCursor();
							// The cursor stack is edited in place. One book is taken off, and the
							// same meta and lore are written back, so the remaining books stay
							// identical and still match the level name.
							ItemMeta cursorItemMeta = cursorItem.getItemMeta();
							int cursorItemAmount = event.getCursor().getAmount();
							ArrayList<String> cursorItemLore = new ArrayList<String>();

							// A book without lore gets an empty list written back in place of its
							// missing lore.
							if(cursorItemMeta.hasLore())	{
								
								cursorItemLore = (ArrayList<String>) cursorItemMeta.getLore();
								
							}
							
							// Worked example: a cursor stack of 3 books becomes 2. A single book
							// becomes an amount of 0.
							cursorItemAmount--;
							
							cursorItem.setAmount(cursorItemAmount);
							cursorItemMeta.setLore(cursorItemLore);
							cursorItem.setItemMeta(cursorItemMeta);
							
							
							// Also edited in place: the boots in the clicked slot keep their
							// existing lore with the level line appended, and setItemMeta below
							// stores the changed meta back on that same stack.
							ItemStack newItem = event.getCurrentItem();
							ItemMeta newItemMeta = newItem.getItemMeta();
							ArrayList<String> newItemLore = new ArrayList<String>();
							
							if(newItemMeta.hasLore())	{
								
								newItemLore = (ArrayList<String>) newItemMeta.getLore();
								
							}
							
							// Appended after any other lore the boots already have. onEquip looks
							// for this exact line anywhere in the boots' lore.
							newItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2ItemLoreLevel1")));
							newItemMeta.setLore(newItemLore);
							newItem.setItemMeta(newItemMeta);
							
							
							// The changed cursor stack is pushed back explicitly. The event is
							// cancelled so that the vanilla swap does not also exchange the book
							// and the boots.
							player.setItemOnCursor(cursorItem);
							event.setCancelled(true);
							
							
						}
						
					}
					
					
					
				}
					
				if(bookMeta.getDisplayName().equals("" + ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", plugin.getConfig().getString("ce2BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce2Level2")))))	{
					
					


					// Level-2 book: refused if the boots already have level 2 or higher, while a
					// level-1 line is accepted and replaced. Example: boots carrying one unrelated
					// lore line plus the level-1 line end up with the unrelated line followed by
					// the level-2 line.
					if(boots)	{
					
						//Checks whether the boots already have this enchant at this level or higher.
						if(event.getCurrentItem().getItemMeta().hasLore() && (event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2ItemLoreLevel2"))) || event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2ItemLoreLevel3"))) || event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2ItemLoreLevel4"))) || event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2ItemLoreLevel5")))))	{
							
							
							
							// Nothing is consumed on refusal; the player keeps the book and only
							// gets the already-enchanted message.
							event.setCancelled(true);
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2AlreadyEnchanted")));
							return;
							
						}	else	{
							
							
							
							//Success Feedback
							player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("EnchantApplySound")), plugin.getConfig().getInt("EnchantApplySoundVolume"), plugin.getConfig().getInt("EnchantApplySoundPitch"));
							
							//Remove book from stack
							ItemStack cursorItem = event.getCursor();
							ItemMeta cursorItemMeta = cursorItem.getItemMeta();
							int cursorItemAmount = event.getCursor().getAmount();
							ArrayList<String> cursorItemLore = new ArrayList<String>();

							if(cursorItemMeta.hasLore())	{
								
								cursorItemLore = (ArrayList<String>) cursorItemMeta.getLore();
								
							}
							
							cursorItemAmount--;
							
							cursorItem.setAmount(cursorItemAmount);
							cursorItemMeta.setLore(cursorItemLore);
							cursorItem.setItemMeta(cursorItemMeta);
							
							
							ItemStack newItem = event.getCurrentItem();
							ItemMeta newItemMeta = newItem.getItemMeta();
							ArrayList<String> newItemLore = new ArrayList<String>();
							
							if(newItemMeta.hasLore())	{
								
								newItemLore = (ArrayList<String>) newItemMeta.getLore();
								// Only the lower level's line is removed before the new one is
								// added, so the boots carry a single level line afterwards.
								// List.remove drops only the first entry that equals the given
								// string.
								newItemLore.remove(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2ItemLoreLevel1")));
								
							}
							
							// Goes at the end of the lore, after any non-enchant lines the boots
							// kept.
							newItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2ItemLoreLevel2")));
							newItemMeta.setLore(newItemLore);
							newItem.setItemMeta(newItemMeta);
							
							
							player.setItemOnCursor(cursorItem);
							event.setCancelled(true);
							
							
						}
						
						
					}



					
				}
					
				if(bookMeta.getDisplayName().equals("" + ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", plugin.getConfig().getString("ce2BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce2Level3")))))	{
					
					


					// Level-3 book: accepted over boots with no level line, level 1 or level 2,
					// and refused over level 3 to 5.
					if(boots)	{
					
						//Checks whether the boots already have this enchant at this level or higher.
						if(event.getCurrentItem().getItemMeta().hasLore() && (event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2ItemLoreLevel3"))) || event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2ItemLoreLevel4"))) || event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2ItemLoreLevel5")))))	{
							
							
							
							event.setCancelled(true);
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2AlreadyEnchanted")));
							return;
							
						}	else	{
							
							
							
							//Success Feedback
							player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("EnchantApplySound")), plugin.getConfig().getInt("EnchantApplySoundVolume"), plugin.getConfig().getInt("EnchantApplySoundPitch"));
							
							//Remove book from stack
							ItemStack cursorItem = event.getCursor();
							ItemMeta cursorItemMeta = cursorItem.getItemMeta();
							int cursorItemAmount = event.getCursor().getAmount();
							ArrayList<String> cursorItemLore = new ArrayList<String>();

							if(cursorItemMeta.hasLore())	{
								
								cursorItemLore = (ArrayList<String>) cursorItemMeta.getLore();
								
							}
							
							cursorItemAmount--;
							
							cursorItem.setAmount(cursorItemAmount);
							cursorItemMeta.setLore(cursorItemLore);
							cursorItem.setItemMeta(cursorItemMeta);
							
							
							ItemStack newItem = event.getCurrentItem();
							ItemMeta newItemMeta = newItem.getItemMeta();
							ArrayList<String> newItemLore = new ArrayList<String>();
							
							if(newItemMeta.hasLore())	{
								
								newItemLore = (ArrayList<String>) newItemMeta.getLore();
								// Both lower lines are removed because the boots may hold either
								// one when this book is applied; removing a line that is absent
								// leaves the list unchanged.
								newItemLore.remove(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2ItemLoreLevel1")));
								newItemLore.remove(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2ItemLoreLevel2")));
								
							}
							
							// Example: boots with only the level-2 line lose it and end up with
							// the level-3 line alone.
							newItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2ItemLoreLevel3")));
							newItemMeta.setLore(newItemLore);
							newItem.setItemMeta(newItemMeta);
							
							
							player.setItemOnCursor(cursorItem);
							event.setCancelled(true);
							
							
						}
						
						
					}



					
				}
					
				if(bookMeta.getDisplayName().equals("" + ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", plugin.getConfig().getString("ce2BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce2Level4")))))	{
					
					


					// Level-4 book: refused only over level 4 or level 5, so it can raise boots
					// from nothing or from levels 1 to 3 in one step.
					if(boots)	{
					
						//Checks whether the boots already have this enchant at this level or higher.
						if(event.getCurrentItem().getItemMeta().hasLore() && (event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2ItemLoreLevel4"))) || event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2ItemLoreLevel5")))))	{
							
							
							
							event.setCancelled(true);
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2AlreadyEnchanted")));
							return;
							
						}	else	{
							
							
							
							//Success Feedback
							player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("EnchantApplySound")), plugin.getConfig().getInt("EnchantApplySoundVolume"), plugin.getConfig().getInt("EnchantApplySoundPitch"));
							
							//Remove book from stack
							ItemStack cursorItem = event.getCursor();
							ItemMeta cursorItemMeta = cursorItem.getItemMeta();
							int cursorItemAmount = event.getCursor().getAmount();
							ArrayList<String> cursorItemLore = new ArrayList<String>();

							if(cursorItemMeta.hasLore())	{
								
								cursorItemLore = (ArrayList<String>) cursorItemMeta.getLore();
								
							}
							
							cursorItemAmount--;
							
							cursorItem.setAmount(cursorItemAmount);
							cursorItemMeta.setLore(cursorItemLore);
							cursorItem.setItemMeta(cursorItemMeta);
							
							
							ItemStack newItem = event.getCurrentItem();
							ItemMeta newItemMeta = newItem.getItemMeta();
							ArrayList<String> newItemLore = new ArrayList<String>();
							
							if(newItemMeta.hasLore())	{
								
								newItemLore = (ArrayList<String>) newItemMeta.getLore();
								// The three lower lines are all stripped, since a level-4 book can
								// replace any of them directly.
								newItemLore.remove(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2ItemLoreLevel1")));
								newItemLore.remove(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2ItemLoreLevel2")));
								newItemLore.remove(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2ItemLoreLevel3")));
								
							}
							
							// Example: boots with the level-1 line go straight to level 4; the
							// level-2 and level-3 removals find nothing and change nothing.
							newItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2ItemLoreLevel4")));
							newItemMeta.setLore(newItemLore);
							newItem.setItemMeta(newItemMeta);
							
							
							player.setItemOnCursor(cursorItem);
							event.setCancelled(true);
							
							
						}
						
						
					}



					
				}
					
				if(bookMeta.getDisplayName().equals("" + ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", plugin.getConfig().getString("ce2BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce2Level5")))))	{
					
					


					// The top level is refused only when the level-5 line is already present, so
					// it can raise boots from any lower level or from none.
					if(boots)	{
					
						//Checks whether the boots already have this enchant at this level.
						if(event.getCurrentItem().getItemMeta().hasLore() && event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2ItemLoreLevel5"))))	{
							
							
							
							event.setCancelled(true);
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2AlreadyEnchanted")));
							return;
							
						}	else	{
							
							
							
							//Success Feedback
							player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("EnchantApplySound")), plugin.getConfig().getInt("EnchantApplySoundVolume"), plugin.getConfig().getInt("EnchantApplySoundPitch"));
							
							//Remove book from stack
							ItemStack cursorItem = event.getCursor();
							ItemMeta cursorItemMeta = cursorItem.getItemMeta();
							int cursorItemAmount = event.getCursor().getAmount();
							ArrayList<String> cursorItemLore = new ArrayList<String>();

							if(cursorItemMeta.hasLore())	{
								
								cursorItemLore = (ArrayList<String>) cursorItemMeta.getLore();
								
							}
							
							cursorItemAmount--;
							
							cursorItem.setAmount(cursorItemAmount);
							cursorItemMeta.setLore(cursorItemLore);
							cursorItem.setItemMeta(cursorItemMeta);
							
							
							ItemStack newItem = event.getCurrentItem();
							ItemMeta newItemMeta = newItem.getItemMeta();
							ArrayList<String> newItemLore = new ArrayList<String>();
							
							if(newItemMeta.hasLore())	{
								
								newItemLore = (ArrayList<String>) newItemMeta.getLore();
								// All four lower lines are stripped, which leaves level 5 as the
								// only level line on the boots.
								newItemLore.remove(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2ItemLoreLevel1")));
								newItemLore.remove(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2ItemLoreLevel2")));
								newItemLore.remove(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2ItemLoreLevel3")));
								newItemLore.remove(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2ItemLoreLevel4")));
								
							}
							
							newItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2ItemLoreLevel5")));
							newItemMeta.setLore(newItemLore);
							newItem.setItemMeta(newItemMeta);
							
							
							player.setItemOnCursor(cursorItem);
							// As in every level block, cancelling stops the vanilla swap after the
							// book has been consumed and the boots rewritten by hand.
							event.setCancelled(true);
							
							
						}
						
						
					}



					
				}
				
				
			}	else	{
				
				// Any other click action, such as placing or picking up, is left to the other
				// handlers and to vanilla behaviour.
				return;
				
			}
			
			
		}
		
		
	}
	
	
	/**
	 * Merges two equal stacks of books into the next level when the book material can stack.
	 * Placing a cursor stack of level-N books onto a slot holding the same level-N books turns the
	 * pair into half as many level-(N+1) books. Each tier is guarded by ce2MaxLevel, so no merge
	 * can produce a level above it, and the highest tier block produces level 5.
	 */
	@EventHandler
	public void onStack(InventoryClickEvent event)	{
		
		if(plugin.getConfig().getBoolean("ce2Enabled"))	{
			
			
			Player player = (Player) event.getWhoClicked();


			// Material.valueOf throws IllegalArgumentException when ce2ItemMaterial is not the
			// exact name of an enum constant. This runs on every click while the enchant is
			// enabled, before the action is checked.
			Material item = Material.valueOf(plugin.getConfig().getString("ce2ItemMaterial"));

			

			
			//Book initiation
			ItemMeta bookMeta = event.getCursor().getItemMeta();
			
			// Only the three place actions can merge books. Swaps and pickups are left to onClick,
			// onUpgrade and vanilla handling.
			if(event.getAction() == InventoryAction.PLACE_ALL || event.getAction() == InventoryAction.PLACE_ONE || event.getAction() == InventoryAction.PLACE_SOME)	{
				
				
				//Null checks
				
				//If your cursor's item is null, return. Nothing should happen.
				if(event.getCursor() == null) {
					
					return;
					
				}
				
				
				//If your inventory's item is null, return. Nothing should happen.
				if(event.getCurrentItem() == null) {
					
					return;
					
				}
				
				
				//If your inventory's item has no meta, then return.
				if(!event.getCurrentItem().hasItemMeta()) {
					
					// The slot item needs meta because its display name is compared with the
					// book's name in the tier blocks.
					return;
					
				}
				
				
				//If your cursor's item has no meta, then return.
				if(!event.getCursor().hasItemMeta() || !event.getCursor().getItemMeta().hasDisplayName()) {
					
					return;
					
				}
				
				
				//Only stackable items are merged here.
				if(event.getCurrentItem().getMaxStackSize() > 1 && event.getCursor().getMaxStackSize() > 1) {
					
					
					/*
					 * Only when the max level allows an upgrade past level 1.
					 */
					if(plugin.getConfig().getInt("ce2MaxLevel") > 1)	{

						//If the item's display name is the same as the book's display name and if they are both level 1
						if(bookMeta.getDisplayName().equals("" + ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", plugin.getConfig().getString("ce2BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce2Level1")))) && event.getCurrentItem().getItemMeta().hasLore() && event.getCursor().getItemMeta().hasLore())	{

							// Both items must be the configured book material and carry the exact
							// same display name, which also shows that the slot book has the same
							// level as the cursor book. The enclosing test has already required
							// lore on both items.
							if(event.getCursor().getType().equals(item) && bookMeta.getDisplayName().equals(event.getCurrentItem().getItemMeta().getDisplayName()))	{
								
								// Amounts are read before anything is changed, because the new
								// stack size is derived from both of them.
								int currentItemAmount = event.getCurrentItem().getAmount();
								
								int cursorItemAmount = event.getCursor().getAmount();



								// The two stacks together must form whole pairs. Example: 3 in the
								// slot and 1 on the cursor give 4, an even total, and become 4 / 2
								// = 2 level-2 books. 3 and 2 give 5, which is refused.
								if((currentItemAmount+cursorItemAmount)%2 == 0)	{

									// Integer division is exact here because the total is known to
									// be even.
									int newCursorItemAmount = ((currentItemAmount + cursorItemAmount)/2);
									
									//Success Feedback
									player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("SuccessfulUpgradeSound")), plugin.getConfig().getInt("SuccessfulUpgradeSoundVolume"), plugin.getConfig().getInt("SuccessfulUpgradeSoundPitch"));


									
									// A fresh stack is built rather than either existing one being
									// edited, so its name, flags and lore all come from config and
									// carry nothing over from the inputs.
									ItemStack newCursorItem = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce2ItemMaterial")));
									ItemMeta newCursorItemMeta = newCursorItem.getItemMeta();
									// The name is built the way every check expects it, book name
									// then level suffix, here the level-2 suffix. This lets the
									// result be merged again or applied to boots.
									newCursorItemMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", plugin.getConfig().getString("ce2BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce2Level2"))));
									// HIDE_ATTRIBUTES keeps the material's attribute lines out of
									// the item tooltip.
									newCursorItemMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);


									// The six book lore lines are the same at every level; only
									// the display name tells the levels apart.
									ArrayList<String> newCursorItemLore = new ArrayList<String>();

									newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore1")));
									newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore2")));
									newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore3")));
									newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore4")));
									newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore5")));
									newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore6")));

									// The new amount is applied before the meta is set on the
									// stack.
									newCursorItem.setAmount(newCursorItemAmount);
									newCursorItemMeta.setLore(newCursorItemLore);
									newCursorItem.setItemMeta(newCursorItemMeta);

									// removeItem takes items matching the clicked stack out of the
									// clicked inventory. This happens before the cursor is cleared
									// and the new stack is added, so the old books are gone before
									// the merged ones arrive.
									event.getClickedInventory().removeItem(event.getCurrentItem());

									// Clearing the cursor consumes the cursor's books, which were
									// already counted into the new amount.
									player.setItemOnCursor(null);

									// addItem puts the new books wherever the inventory has room,
									// which need not be the slot that was clicked.
									event.getClickedInventory().addItem(newCursorItem);

									player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("SuccessfulUpgradeMSG")));

									// Cancelled so that the vanilla place action does not also
									// drop the old cursor stack into the slot.
									event.setCancelled(true);

								}	else	{

									// With an odd total the event is not cancelled, so the vanilla
									// place still goes ahead after this message and sound.
									player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("FailedUpgradeMSG")));
									//Fail Feedback
									player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("FailedUpgradeSound")), plugin.getConfig().getInt("FailedUpgradeSoundVolume"), plugin.getConfig().getInt("FailedUpgradeSoundPitch"));
									

								}	

							}

						}
						
					}
					
					// Tier 2 to 3, available when ce2MaxLevel is at least 3. bookMeta still holds
					// the cursor's original name, so a book just produced by the tier above does
					// not also pass this block's name test, as long as the level suffixes differ.
					if(plugin.getConfig().getInt("ce2MaxLevel") > 2)	{
						
						if(bookMeta.getDisplayName().equals("" + ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", plugin.getConfig().getString("ce2BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce2Level2")))) && event.getCurrentItem().getItemMeta().hasLore() && event.getCursor().getItemMeta().hasLore())	{

							if(event.getCursor().getType().equals(item) && bookMeta.getDisplayName().equals(event.getCurrentItem().getItemMeta().getDisplayName()))	{
								
								int currentItemAmount = event.getCurrentItem().getAmount();
								
								int cursorItemAmount = event.getCursor().getAmount();



								// Same pairing rule as tier 1. Example: 2 in the slot plus 2 on
								// the cursor give 4, which makes 2 level-3 books.
								if((currentItemAmount+cursorItemAmount)%2 == 0)	{

									int newCursorItemAmount = ((currentItemAmount + cursorItemAmount)/2);
									
									//Success Feedback
									player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("SuccessfulUpgradeSound")), plugin.getConfig().getInt("SuccessfulUpgradeSoundVolume"), plugin.getConfig().getInt("SuccessfulUpgradeSoundPitch"));


									
									ItemStack newCursorItem = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce2ItemMaterial")));
									ItemMeta newCursorItemMeta = newCursorItem.getItemMeta();
									// The result carries the level-3 suffix, one step above the
									// inputs.
									newCursorItemMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", plugin.getConfig().getString("ce2BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce2Level3"))));
									newCursorItemMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);


									ArrayList<String> newCursorItemLore = new ArrayList<String>();

									newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore1")));
									newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore2")));
									newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore3")));
									newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore4")));
									newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore5")));
									newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore6")));


									newCursorItem.setAmount(newCursorItemAmount);
									newCursorItemMeta.setLore(newCursorItemLore);
									newCursorItem.setItemMeta(newCursorItemMeta);

									// As in tier 1, the old slot stack and cursor stack are both
									// consumed before the merged stack is added.
									event.getClickedInventory().removeItem(event.getCurrentItem());

									player.setItemOnCursor(null);

									event.getClickedInventory().addItem(newCursorItem);

									player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("SuccessfulUpgradeMSG")));

									event.setCancelled(true);

								}	else	{

									player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("FailedUpgradeMSG")));
									//Fail Feedback
									player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("FailedUpgradeSound")), plugin.getConfig().getInt("FailedUpgradeSoundVolume"), plugin.getConfig().getInt("FailedUpgradeSoundPitch"));
									

								}	

							}
							
						}
						
					}
					
					// Tier 3 to 4, available when ce2MaxLevel is at least 4.
					if(plugin.getConfig().getInt("ce2MaxLevel") > 3)	{

						if(bookMeta.getDisplayName().equals("" + ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", plugin.getConfig().getString("ce2BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce2Level3")))) && event.getCurrentItem().getItemMeta().hasLore() && event.getCursor().getItemMeta().hasLore())	{

							if(event.getCursor().getType().equals(item) && bookMeta.getDisplayName().equals(event.getCurrentItem().getItemMeta().getDisplayName()))	{
								
								int currentItemAmount = event.getCurrentItem().getAmount();
								
								int cursorItemAmount = event.getCursor().getAmount();



								// Example: 1 in the slot plus 1 on the cursor give 2, which makes
								// a single level-4 book.
								if((currentItemAmount+cursorItemAmount)%2 == 0)	{

									int newCursorItemAmount = ((currentItemAmount + cursorItemAmount)/2);
									
									//Success Feedback
									player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("SuccessfulUpgradeSound")), plugin.getConfig().getInt("SuccessfulUpgradeSoundVolume"), plugin.getConfig().getInt("SuccessfulUpgradeSoundPitch"));


									
									ItemStack newCursorItem = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce2ItemMaterial")));
									ItemMeta newCursorItemMeta = newCursorItem.getItemMeta();
									// The result carries the level-4 suffix.
									newCursorItemMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", plugin.getConfig().getString("ce2BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce2Level4"))));
									newCursorItemMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);


									ArrayList<String> newCursorItemLore = new ArrayList<String>();

									newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore1")));
									newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore2")));
									newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore3")));
									newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore4")));
									newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore5")));
									newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore6")));


									newCursorItem.setAmount(newCursorItemAmount);
									newCursorItemMeta.setLore(newCursorItemLore);
									newCursorItem.setItemMeta(newCursorItemMeta);

									event.getClickedInventory().removeItem(event.getCurrentItem());

									player.setItemOnCursor(null);

									event.getClickedInventory().addItem(newCursorItem);

									player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("SuccessfulUpgradeMSG")));

									event.setCancelled(true);

								}	else	{

									player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("FailedUpgradeMSG")));
									//Fail Feedback
									player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("FailedUpgradeSound")), plugin.getConfig().getInt("FailedUpgradeSoundVolume"), plugin.getConfig().getInt("FailedUpgradeSoundPitch"));
									

								}	

							}
							
						}
						
					}
					
					// Last tier, 4 to 5, available when ce2MaxLevel is 5 or more. No block merges
					// level-5 books, so level 5 is the highest a merge can produce whatever the
					// config says.
					if(plugin.getConfig().getInt("ce2MaxLevel") > 4)	{

						if(bookMeta.getDisplayName().equals("" + ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", plugin.getConfig().getString("ce2BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce2Level4")))) && event.getCurrentItem().getItemMeta().hasLore() && event.getCursor().getItemMeta().hasLore())	{

							if(event.getCursor().getType().equals(item) && bookMeta.getDisplayName().equals(event.getCurrentItem().getItemMeta().getDisplayName()))	{
								
								int currentItemAmount = event.getCurrentItem().getAmount();
								
								int cursorItemAmount = event.getCursor().getAmount();



								// Example: 5 + 3 = 8 makes 4 level-5 books, while 5 + 4 = 9 is
								// refused with the failure message and sound.
								if((currentItemAmount+cursorItemAmount)%2 == 0)	{

									int newCursorItemAmount = ((currentItemAmount + cursorItemAmount)/2);
									
									//Success Feedback
									player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("SuccessfulUpgradeSound")), plugin.getConfig().getInt("SuccessfulUpgradeSoundVolume"), plugin.getConfig().getInt("SuccessfulUpgradeSoundPitch"));


									
									ItemStack newCursorItem = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce2ItemMaterial")));
									ItemMeta newCursorItemMeta = newCursorItem.getItemMeta();
									// The result carries the level-5 suffix.
									newCursorItemMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", plugin.getConfig().getString("ce2BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce2Level5"))));
									newCursorItemMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);


									ArrayList<String> newCursorItemLore = new ArrayList<String>();

									newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore1")));
									newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore2")));
									newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore3")));
									newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore4")));
									newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore5")));
									newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore6")));


									newCursorItem.setAmount(newCursorItemAmount);
									newCursorItemMeta.setLore(newCursorItemLore);
									newCursorItem.setItemMeta(newCursorItemMeta);

									event.getClickedInventory().removeItem(event.getCurrentItem());

									player.setItemOnCursor(null);

									event.getClickedInventory().addItem(newCursorItem);

									player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("SuccessfulUpgradeMSG")));

									event.setCancelled(true);

								}	else	{

									player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("FailedUpgradeMSG")));
									//Fail Feedback
									player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("FailedUpgradeSound")), plugin.getConfig().getInt("FailedUpgradeSoundVolume"), plugin.getConfig().getInt("FailedUpgradeSoundPitch"));
									

								}	

							}
							
						}
						
					}
					
					
				}
				
			}
			
			
		}
		
		
	}
	

	

	/**
	 * Merges two single level-N books into one level-(N+1) book when the book material does not
	 * stack, the case that onStack skips. It reacts to any click action in which the slot and the
	 * cursor both hold the book material, and each tier is gated by ce2MaxLevel just as in
	 * onStack.
	 */
	@EventHandler

	public void onUpgrade(InventoryClickEvent event)	{
		if(plugin.getConfig().getBoolean("ce2Enabled"))	{
			

			Player player = (Player) event.getWhoClicked();


			// Used in the tier blocks' type test; the early checks below parse the same setting
			// again.
			Material item = Material.valueOf(plugin.getConfig().getString("ce2ItemMaterial"));

			

			
			//Book initiation
			ItemMeta bookMeta = event.getCursor().getItemMeta();
			
			
			//Null checks
			
			//If you are trying to select nothing, return.
			if(event.getCurrentItem() == null || event.getCursor() == null) {
				
				return;
				
			}
			
			
			//If the clicked item is not of the book material, return.
			if(event.getCurrentItem() != null && !event.getCurrentItem().getType().equals(Material.valueOf(plugin.getConfig().getString("ce2ItemMaterial")))) {
				
				// Only clicks where a book-material item sits in the slot continue.
				return;
				
			}
			
			
			//If the cursor item is not of the book material, return.
			if(event.getCursor() != null && !event.getCursor().getType().equals(Material.valueOf(plugin.getConfig().getString("ce2ItemMaterial"))) || !event.getCursor().getItemMeta().hasDisplayName()) {
				
				// Because && binds tighter than ||, this returns when the cursor is not the book
				// material or when its meta has no display name.
				return;
				
			}
			
			
			// Both stacks hold at most one item, so the pair is always exactly two books and the
			// result is always one, with no even-total check. Stackable book material is handled
			// by onStack instead.
			if(event.getCurrentItem().getMaxStackSize() == 1 && event.getCursor().getMaxStackSize() == 1)	{

				/*
				 * Only when the max level allows an upgrade past level 1.
				 */
				if(plugin.getConfig().getInt("ce2MaxLevel") > 1)	{

					//If the item's display name is the same as the book's display name and if they are both level 1
					if(bookMeta.getDisplayName().equals("" + ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", plugin.getConfig().getString("ce2BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce2Level1")))) && event.getCurrentItem().getItemMeta().hasLore() && event.getCursor().getItemMeta().hasLore())	{

						// As in onStack, the slot book must be the book material with the same
						// display name as the cursor book, which means the same level.
						if(event.getCursor().getType().equals(item) && bookMeta.getDisplayName().equals(event.getCurrentItem().getItemMeta().getDisplayName()))	{



							

								//Success Feedback
								player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("SuccessfulUpgradeSound")), plugin.getConfig().getInt("SuccessfulUpgradeSoundVolume"), plugin.getConfig().getInt("SuccessfulUpgradeSoundPitch"));


								
								// A brand-new level-2 book built from config text; neither input
								// item is reused.
								ItemStack newCursorItem = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce2ItemMaterial")));
								ItemMeta newCursorItemMeta = newCursorItem.getItemMeta();
								newCursorItemMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", plugin.getConfig().getString("ce2BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce2Level2"))));
								newCursorItemMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);


								ArrayList<String> newCursorItemLore = new ArrayList<String>();

								newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore1")));
								newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore2")));
								newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore3")));
								newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore4")));
								newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore5")));
								newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore6")));

								// Always a single book, because two single books merge into one.
								newCursorItem.setAmount(1);
								newCursorItemMeta.setLore(newCursorItemLore);
								newCursorItem.setItemMeta(newCursorItemMeta);

								// The slot book is removed, the cursor book is dropped, and the
								// new book goes wherever addItem finds room in the clicked
								// inventory.
								event.getClickedInventory().removeItem(event.getCurrentItem());

								player.setItemOnCursor(null);

								event.getClickedInventory().addItem(newCursorItem);

								player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("SuccessfulUpgradeMSG")));
								// Cancelled so that the vanilla click does not also move or swap
								// the old cursor book.
								event.setCancelled(true);



						}

					}
					
				}
				
				// Tier 2 to 3 for single books, available when ce2MaxLevel is at least 3. bookMeta
				// keeps the original cursor name, so a book just made by the tier above does not
				// match here.
				if(plugin.getConfig().getInt("ce2MaxLevel") > 2)	{
					
					if(bookMeta.getDisplayName().equals("" + ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", plugin.getConfig().getString("ce2BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce2Level2")))) && event.getCurrentItem().getItemMeta().hasLore() && event.getCursor().getItemMeta().hasLore())	{

						if(event.getCursor().getType().equals(item) && bookMeta.getDisplayName().equals(event.getCurrentItem().getItemMeta().getDisplayName()))	{



							

								//Success Feedback
								player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("SuccessfulUpgradeSound")), plugin.getConfig().getInt("SuccessfulUpgradeSoundVolume"), plugin.getConfig().getInt("SuccessfulUpgradeSoundPitch"));


								
								ItemStack newCursorItem = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce2ItemMaterial")));
								ItemMeta newCursorItemMeta = newCursorItem.getItemMeta();
								// Named with the level-3 suffix.
								newCursorItemMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", plugin.getConfig().getString("ce2BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce2Level3"))));
								newCursorItemMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);


								ArrayList<String> newCursorItemLore = new ArrayList<String>();

								newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore1")));
								newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore2")));
								newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore3")));
								newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore4")));
								newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore5")));
								newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore6")));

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
				
				// Tier 3 to 4 for single books, available when ce2MaxLevel is at least 4.
				if(plugin.getConfig().getInt("ce2MaxLevel") > 3)	{

					if(bookMeta.getDisplayName().equals("" + ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", plugin.getConfig().getString("ce2BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce2Level3")))) && event.getCurrentItem().getItemMeta().hasLore() && event.getCursor().getItemMeta().hasLore())	{

						if(event.getCursor().getType().equals(item) && bookMeta.getDisplayName().equals(event.getCurrentItem().getItemMeta().getDisplayName()))	{



							

								//Success Feedback
								player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("SuccessfulUpgradeSound")), plugin.getConfig().getInt("SuccessfulUpgradeSoundVolume"), plugin.getConfig().getInt("SuccessfulUpgradeSoundPitch"));


								
								ItemStack newCursorItem = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce2ItemMaterial")));
								ItemMeta newCursorItemMeta = newCursorItem.getItemMeta();
								// Named with the level-4 suffix.
								newCursorItemMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", plugin.getConfig().getString("ce2BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce2Level4"))));
								newCursorItemMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);


								ArrayList<String> newCursorItemLore = new ArrayList<String>();

								newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore1")));
								newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore2")));
								newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore3")));
								newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore4")));
								newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore5")));
								newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore6")));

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
				
				// Tier 4 to 5 for single books, the highest merge, available when ce2MaxLevel is 5
				// or more.
				if(plugin.getConfig().getInt("ce2MaxLevel") > 4)	{

					if(bookMeta.getDisplayName().equals("" + ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", plugin.getConfig().getString("ce2BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce2Level4")))) && event.getCurrentItem().getItemMeta().hasLore() && event.getCursor().getItemMeta().hasLore())	{

						if(event.getCursor().getType().equals(item) && bookMeta.getDisplayName().equals(event.getCurrentItem().getItemMeta().getDisplayName()))	{



							

								//Success Feedback
								player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("SuccessfulUpgradeSound")), plugin.getConfig().getInt("SuccessfulUpgradeSoundVolume"), plugin.getConfig().getInt("SuccessfulUpgradeSoundPitch"));


								
								ItemStack newCursorItem = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce2ItemMaterial")));
								ItemMeta newCursorItemMeta = newCursorItem.getItemMeta();
								// Named with the level-5 suffix.
								newCursorItemMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", plugin.getConfig().getString("ce2BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce2Level5"))));
								newCursorItemMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);


								ArrayList<String> newCursorItemLore = new ArrayList<String>();

								newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore1")));
								newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore2")));
								newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore3")));
								newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore4")));
								newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore5")));
								newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore6")));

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
				

			}


		}
		
	}
	
	
	
	/**
	 * Keeps the enchant's potion effects in line with the boots the player wears, checked on every
	 * move event. The level comes from which level lore line the boots carry. The three configured
	 * effect types are given with amplifier level minus one, or removed when no boots or no level
	 * line is present.
	 */
	@EventHandler
	public void onEquip(PlayerMoveEvent event)	{
		
		if(plugin.getConfig().getBoolean("ce2Enabled"))	{
			
		Player player = event.getPlayer();
		
		
			// With no boots worn, any active effect of the three configured types is removed,
			// whatever gave it.
			if(player.getInventory().getBoots() == null)	{

				player.removePotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce2PotionEffect1")));
				player.removePotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce2PotionEffect2")));
				player.removePotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce2PotionEffect3")));

				return;

			}	
			
			// Boots without lore cannot carry a level line, so the effects are removed in the same
			// way.
			if(player.getInventory().getBoots().getItemMeta().getLore() == null)	{
				
				player.removePotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce2PotionEffect1")));
				player.removePotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce2PotionEffect2")));
				player.removePotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce2PotionEffect3")));
				
				return;
				
			}
			
			
				// Each level line is tested separately, highest first. If several lines were
				// present, every matching block would run and pass Main.addPotionEffect its own
				// amplifier.
				if(player.getInventory().getBoots().getItemMeta() != null && player.getInventory().getBoots().getItemMeta().hasLore())	{
				
					List<String> ceItemLore = player.getInventory().getBoots().getItemMeta().getLore();
					

					
					// Level 5 uses amplifier 4, because amplifiers are zero-based and 0 stands for
					// effect level I.
					if(ceItemLore.contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2ItemLoreLevel5"))))	{
						
						// 999999 ticks is about 13.9 hours of game time at 20 ticks per second.
						Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce2PotionEffect1")), 999999, 4));
						Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce2PotionEffect2")), 999999, 4));
						Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce2PotionEffect3")), 999999, 4));
						
						
						
					}
					
					
					// Level 4 maps to amplifier 3.
					if(ceItemLore.contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2ItemLoreLevel4"))))	{
						
						Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce2PotionEffect1")), 999999, 3));
						Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce2PotionEffect2")), 999999, 3));
						Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce2PotionEffect3")), 999999, 3));
						
						
						
					}
					
					

					// Level 3 maps to amplifier 2.
					if(ceItemLore.contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2ItemLoreLevel3"))))	{
						
						Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce2PotionEffect1")), 999999, 2));
						Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce2PotionEffect2")), 999999, 2));
						Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce2PotionEffect3")), 999999, 2));
						
						
						
					}
					
					// Level 2 maps to amplifier 1.
					if(ceItemLore.contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2ItemLoreLevel2"))))	{
						
						Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce2PotionEffect1")), 999999, 1));
						Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce2PotionEffect2")), 999999, 1));
						Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce2PotionEffect3")), 999999, 1));
						
						
						
					}
					
										
					// Level 1 maps to amplifier 0, the effect's base strength.
					if(ceItemLore.contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2ItemLoreLevel1"))))	{
						
						Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce2PotionEffect1")), 999999, 0));
						Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce2PotionEffect2")), 999999, 0));
						Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce2PotionEffect3")), 999999, 0));
						
						
						
					}
					
					
			
			
		}
				
				
				// Boots that have lore but none of the five level lines, such as lore from some
				// other source, get the three effects removed.
				if(player.getInventory().getBoots().getItemMeta() != null && player.getInventory().getBoots().getItemMeta().hasLore()) {
					
					List<String> ceItemLore = player.getInventory().getBoots().getItemMeta().getLore();

					if(!ceItemLore.contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2ItemLoreLevel1"))) && !ceItemLore.contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2ItemLoreLevel2"))) && !ceItemLore.contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2ItemLoreLevel3"))) && !ceItemLore.contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2ItemLoreLevel4"))) && !ceItemLore.contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2ItemLoreLevel5"))))	{
						
						player.removePotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce2PotionEffect1")));
						player.removePotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce2PotionEffect2")));
						player.removePotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce2PotionEffect3")));
						
						
						
					}
					
					
				}
			
		
		}
	
	}
	
/**
 * Sells a random-level book from the enchanter GUI in exchange for experience levels. Any click in
 * an inventory titled with the configured GUI name, or titled with a single space, is cancelled so
 * that nothing can be taken out. A click on the item named ce2Name then charges ce2CostXP levels
 * and gives one book.
 */
@EventHandler
	
	public void ce2GuiClick(InventoryClickEvent event)	{
		
		
		if(plugin.getConfig().getBoolean("ce2Enabled"))	{
		
		Player player = (Player) event.getWhoClicked();
		Inventory open = event.getClickedInventory();
		ItemStack item = event.getCurrentItem();
		// A new generator is made on each click, and it is used only for the level roll.
		Random random = new Random();


		if(open == null) {
			
			return;
			
		}
		
		// Menus are recognised by their inventory title alone, so any other inventory showing one
		// of these titles is locked in the same way.
		if(open.getName().equals(ChatColor.translateAlternateColorCodes('&', "%GUIname%".replace("%GUIname%", plugin.getConfig().getString("GUIName")))) || open.getName().equals(" ") && open.getName() != null)	{
			
			
			// Cancelled before the other checks, so every click in the menu, even on an empty
			// slot, leaves the menu's items where they are.
			event.setCancelled(true);
			
			
			//If the slot is empty, return. Nothing will happen.
			if(item == null || !item.hasItemMeta())	{
				
				return;
				
			}
				
			// firstEmpty returns -1 when the player's inventory has no free slot. In that case the
			// purchase stops before any XP is taken.
			if(event.getWhoClicked().getInventory().firstEmpty() == -1) {
				
				return;
				
			}
			
			
			
			
			// Only the shop icon named with the translated ce2Name starts a purchase; other items
			// in the menu only get the cancel above.
			if(item.getItemMeta().getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", plugin.getConfig().getString("ce2Name")))))	{
				
				
				
				// getLevel returns the player's experience level count, not total experience
				// points, so ce2CostXP is a cost in levels.
				int currentExp = player.getLevel();
				int costExp = plugin.getConfig().getInt("ce2CostXP");
				

				// A player with exactly the cost can pay: 30 levels against a cost of 30 leaves 0.
				if(currentExp >= costExp)	{
					
					player.setLevel(currentExp - costExp);
					
					// nextInt(n) returns 0 to n-1, so adding 1 gives a level from 1 to
					// ce2MaxLevel, each equally likely. With ce2MaxLevel 5, a roll of 2 yields a
					// level-3 book. nextInt throws IllegalArgumentException when ce2MaxLevel is 0
					// or less.
					int level = random.nextInt(plugin.getConfig().getInt("ce2MaxLevel")) + 1;
					

					// Each level block builds the same book the merge handlers build, differing
					// only in the level suffix of the name, so a bought book can later be merged
					// or applied to boots.
					if(level == 1)	{
					
					ItemStack ce21 = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce2ItemMaterial")));
					ItemMeta ce2Meta = ce21.getItemMeta();
					ce2Meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", plugin.getConfig().getString("ce2BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce2Level1"))));
					ce2Meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
					
					ArrayList<String> ce2Lore = new ArrayList<String>();
					
					ce2Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore1")));
					ce2Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore2")));
					ce2Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore3")));
					ce2Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore4")));
					ce2Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore5")));
					ce2Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore6")));
					
					ce2Meta.setLore(ce2Lore);
					
					ce21.setItemMeta(ce2Meta);
					
					// A free slot was confirmed above, so the single new book has an empty slot to
					// go into.
					player.getInventory().addItem(ce21);
					
					
					//Firework feedback for success.
					Firework fw = (Firework) player.getWorld().spawnEntity(player.getLocation(), EntityType.FIREWORK);
					FireworkMeta fwm = fw.getFireworkMeta();
					// A large-ball burst in mixed red and white that fades to maroon, spawned at
					// the player's position as purchase feedback.
					FireworkEffect effect = FireworkEffect.builder().withColor(Color.RED.mixColors(Color.WHITE.mixColors(Color.RED))).withFade(Color.MAROON).with(Type.BALL_LARGE).build();
					// Power 0 is the shortest firework flight, so the burst happens close to the
					// player.
					fwm.setPower(0);
					fwm.addEffect(effect);
					fw.setFireworkMeta(fwm);
					
					}
					
					// Level 2: the same book and firework, named with the ce2Level2 suffix.
					if(level == 2)	{
						
						ItemStack ce21 = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce2ItemMaterial")));
						ItemMeta ce2Meta = ce21.getItemMeta();
						ce2Meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", plugin.getConfig().getString("ce2BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce2Level2"))));
						ce2Meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
						
						ArrayList<String> ce2Lore = new ArrayList<String>();
						
						ce2Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore1")));
						ce2Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore2")));
						ce2Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore3")));
						ce2Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore4")));
						ce2Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore5")));
						ce2Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore6")));
						
						ce2Meta.setLore(ce2Lore);
						
						ce21.setItemMeta(ce2Meta);
						
						player.getInventory().addItem(ce21);
						
						Firework fw = (Firework) player.getWorld().spawnEntity(player.getLocation(), EntityType.FIREWORK);
						FireworkMeta fwm = fw.getFireworkMeta();
						FireworkEffect effect = FireworkEffect.builder().withColor(Color.RED.mixColors(Color.WHITE.mixColors(Color.RED))).withFade(Color.MAROON).with(Type.BALL_LARGE).build();
						fwm.setPower(0);
						fwm.addEffect(effect);
						fw.setFireworkMeta(fwm);
						
						
					}
					
					// Level 3, named with the ce2Level3 suffix.
					if(level == 3)	{
						
						ItemStack ce21 = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce2ItemMaterial")));
						ItemMeta ce2Meta = ce21.getItemMeta();
						ce2Meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", plugin.getConfig().getString("ce2BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce2Level3"))));
						ce2Meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
						
						ArrayList<String> ce2Lore = new ArrayList<String>();
						
						ce2Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore1")));
						ce2Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore2")));
						ce2Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore3")));
						ce2Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore4")));
						ce2Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore5")));
						ce2Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore6")));
						ce2Meta.setLore(ce2Lore);
						
						ce21.setItemMeta(ce2Meta);
						
						player.getInventory().addItem(ce21);
						
						Firework fw = (Firework) player.getWorld().spawnEntity(player.getLocation(), EntityType.FIREWORK);
						FireworkMeta fwm = fw.getFireworkMeta();
						FireworkEffect effect = FireworkEffect.builder().withColor(Color.RED.mixColors(Color.WHITE.mixColors(Color.RED))).withFade(Color.MAROON).with(Type.BALL_LARGE).build();
						fwm.setPower(0);
						fwm.addEffect(effect);
						fw.setFireworkMeta(fwm);
						
						
					}
					// Level 4, named with the ce2Level4 suffix.
					if(level == 4)	{
						
						ItemStack ce21 = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce2ItemMaterial")));
						ItemMeta ce2Meta = ce21.getItemMeta();
						ce2Meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", plugin.getConfig().getString("ce2BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce2Level4"))));
						ce2Meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
						
						ArrayList<String> ce2Lore = new ArrayList<String>();
						
						ce2Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore1")));
						ce2Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore2")));
						ce2Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore3")));
						ce2Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore4")));
						ce2Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore5")));
						ce2Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore6")));
						ce2Meta.setLore(ce2Lore);
						
						ce21.setItemMeta(ce2Meta);
						
						player.getInventory().addItem(ce21);
						
						Firework fw = (Firework) player.getWorld().spawnEntity(player.getLocation(), EntityType.FIREWORK);
						FireworkMeta fwm = fw.getFireworkMeta();
						FireworkEffect effect = FireworkEffect.builder().withColor(Color.RED.mixColors(Color.WHITE.mixColors(Color.RED))).withFade(Color.MAROON).with(Type.BALL_LARGE).build();
						fwm.setPower(0);
						fwm.addEffect(effect);
						fw.setFireworkMeta(fwm);
						
						
					}
					// Level 5, named with the ce2Level5 suffix.
					if(level == 5)	{
						
						ItemStack ce21 = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce2ItemMaterial")));
						ItemMeta ce2Meta = ce21.getItemMeta();
						ce2Meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", plugin.getConfig().getString("ce2BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce2Level5"))));
						ce2Meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
						
						ArrayList<String> ce2Lore = new ArrayList<String>();
						
						ce2Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore1")));
						ce2Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore2")));
						ce2Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore3")));
						ce2Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore4")));
						ce2Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore5")));
						ce2Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce2BookLore6")));
						ce2Meta.setLore(ce2Lore);
						
						ce21.setItemMeta(ce2Meta);
						
						player.getInventory().addItem(ce21);
						
						Firework fw = (Firework) player.getWorld().spawnEntity(player.getLocation(), EntityType.FIREWORK);
						FireworkMeta fwm = fw.getFireworkMeta();
						FireworkEffect effect = FireworkEffect.builder().withColor(Color.RED.mixColors(Color.WHITE.mixColors(Color.RED))).withFade(Color.MAROON).with(Type.BALL_LARGE).build();
						fwm.setPower(0);
						fwm.addEffect(effect);
						fw.setFireworkMeta(fwm);
						
						
					}
					
					}	else	{
					
					// With too few levels, the menu is closed and no XP is taken; the message
					// explains why.
					player.closeInventory();
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("InsufficientXPMSG")));
					
					}


			}
			
			
			
		}
		
		return;
		
		}
		
	}
	
	
}
