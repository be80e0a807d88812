/*
 * Implements one configurable helmet enchantment, driven entirely by strings in the plugin
 * configuration. A click in the menu spends experience levels on a book of random level. Two books
 * of equal level merge into one book of the next level, either by placing a stackable stack onto
 * another or by clicking one single book onto another. Swapping a book onto a helmet writes that
 * level's lore line onto the helmet. On every player move, the worn helmet's lore decides at which
 * strength three configured potion effects are given, and books and levels are recognised only by
 * exact comparison of colour-translated names and lore lines.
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
 * The only field is the plugin handle, and every handler re-reads the configuration on each event,
 * so names, levels, sounds and effects come from the ce7 keys plus a few shared keys. Several
 * handlers listen to the same InventoryClickEvent, and each of them runs on every click and
 * filters by its own conditions.
 */
public class ce7 implements Listener {
	// Obtain intance of main class.
	private Plugin plugin = Main.getPlugin(Main.class);
	// Create the events and methods for custom enchant.
	@SuppressWarnings("deprecation")
	@EventHandler
	public void onClick(InventoryClickEvent event){
		// CE Enabled Check //
		if(plugin.getConfig().getBoolean("ce7Enabled") == false){
			// With the enchant switched off the method leaves without cancelling, so the click
			// behaves as it would without this handler.
			return;
		}
		// Create a player variable.
		Player player = (Player)event.getWhoClicked();
		// Material constants.
		Material Leather_Helmet = Material.LEATHER_HELMET;
		// Only these five helmet materials can receive the enchant, and any other item is rejected
		// by the checks below.
		Material Chain_Helmet = Material.CHAINMAIL_HELMET;
		Material Gold_Helmet = Material.GOLD_HELMET;
		Material Iron_Helmet = Material.IRON_HELMET;
		Material Diamond_Helmet = Material.DIAMOND_HELMET;
		// Prevent null object errors.
		if(event.getCurrentItem() == null){
			// An empty slot has no current item, and the material tests below read its type, so
			// the handler stops here.
			return;
		}
		// A click outside the inventory window has no clicked inventory, and such clicks are
		// ignored.
		if(event.getClickedInventory() == null){
			return;
		}
		// Obtain event item data.
		boolean CurrentEvent_Helmet = ((((event.getCurrentItem().getType().equals(Leather_Helmet)) || (event.getCurrentItem().getType().equals(Chain_Helmet))) || (event.getCurrentItem().getType().equals(Gold_Helmet))) || (event.getCurrentItem().getType().equals(Iron_Helmet))) || (event.getCurrentItem().getType().equals(Diamond_Helmet));
		// True when the player holds a helmet on the cursor. It is used below to stop a helmet
		// from being applied to another helmet as if it were a book. Both flags are computed for
		// every click, before the action is checked.
		boolean CursorEvent_Helmet = ((((event.getCursor().getType().equals(Leather_Helmet)) || (event.getCursor().getType().equals(Chain_Helmet))) || (event.getCursor().getType().equals(Gold_Helmet))) || (event.getCursor().getType().equals(Iron_Helmet))) || (event.getCursor().getType().equals(Diamond_Helmet));
		// Check inventory action.
		if(event.getAction() == InventoryAction.SWAP_WITH_CURSOR){
			// NULL Objects //
			if(event.getCursor() == null){
				return;
			}
			if(event.getCurrentItem() == null){
				return;
			}
			// Item meta check.
			if(event.getCursor().hasItemMeta() == false || event.getCursor().getItemMeta().hasDisplayName() == false){
				// A book's level is read only from its display name, so a cursor item without a
				// custom name can never be a book. The material is not checked here, so any named
				// item reaches the name comparison.
				return;
			}
			// Cursor event items.
			if(CursorEvent_Helmet == true){
				// A helmet on the cursor is not a book, so rejecting it leaves the normal swap of
				// two helmets untouched.
				return;
			}
			// Current event items.
			if(CurrentEvent_Helmet == false){
				// The target slot must hold one of the five helmets, and anything else is left to
				// the normal swap.
				return;
			}
			// Get item meta from book.
			ItemMeta CeBookMeta = event.getCursor().getItemMeta();
			// Create the expected book names for each level.
			String CeLevel1 = (ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", plugin.getConfig().getString("ce7BookName")))) + (ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce7Level1"))));
			// Each expected name is the translated book name followed by the translated level
			// suffix. Replacing a literal that holds only the placeholder returns the config value
			// itself, so the result is translate(ce7BookName) + translate(ce7LevelN). For example,
			// '&bBook ' and '&7III' give '§bBook §7III', which is compared with the cursor's
			// display name character for character. These strings must equal what the menu and
			// merge handlers write, or books will not apply.
			String CeLevel2 = (ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", plugin.getConfig().getString("ce7BookName")))) + (ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce7Level2"))));
			String CeLevel3 = (ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", plugin.getConfig().getString("ce7BookName")))) + (ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce7Level3"))));
			String CeLevel4 = (ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", plugin.getConfig().getString("ce7BookName")))) + (ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce7Level4"))));
			String CeLevel5 = (ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", plugin.getConfig().getString("ce7BookName")))) + (ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce7Level5"))));
			// Start custom enchant application.
			if((CeBookMeta.getDisplayName()).equals(CeLevel1) && (CurrentEvent_Helmet == true)){
				// A level-1 book is refused when the helmet already shows any of the five level
				// lines, so it can neither repeat itself nor lower a higher level. List.contains
				// compares whole lore lines with equals, so a line matches only if its colour
				// codes and spacing are identical to the translated config value.
				if(event.getCurrentItem().getItemMeta().hasLore() && ((((((event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7ItemLoreLevel1")))) || (event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7ItemLoreLevel2"))))) || (event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7ItemLoreLevel3"))))) || (event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7ItemLoreLevel4"))))) || (event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7ItemLoreLevel5"))))))){
					// Cancelling keeps both items in place: the book stays on the cursor and the
					// helmet stays in its slot.
					event.setCancelled(true);
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7AlreadyEnchanted")));
					return;
				}
				// Play sound.
				player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("EnchantApplySound")), plugin.getConfig().getInt("EnchantApplySoundVolume"), plugin.getConfig().getInt("EnchantApplySoundPitch"));
				// Handle book.
				ItemStack CeBook = event.getCursor();
				// The book stack loses exactly one book per application, and its lore is read and
				// written back unchanged.
				ItemMeta CeBookMetaD = CeBook.getItemMeta();
				int CeBookAmount = event.getCursor().getAmount();
				ArrayList<String> CeBookLoreD = new ArrayList<String>();
				// A book without lore keeps an empty list, so setting the lore below adds nothing
				// to it.
				if(CeBookMetaD.hasLore()){
					CeBookLoreD = (ArrayList<String>) CeBookMetaD.getLore();
				}
	            // With three books on the cursor two remain; with one, the amount becomes 0.
	            CeBookAmount--;
				CeBook.setAmount(CeBookAmount);
				CeBookMetaD.setLore(CeBookLoreD);
				// The meta is written back after the amount change, and the display name is
				// untouched, so any remaining books keep their level.
				CeBook.setItemMeta(CeBookMetaD);
				// The helmet's lore is extended rather than replaced, so lines it already had stay
				// ahead of the new level line.
				ItemStack ClickedItem = event.getCurrentItem();
				ItemMeta ClickedItemMeta = ClickedItem.getItemMeta();
				ArrayList<String> ClickedItemLore = new ArrayList<String>();
				if(ClickedItemMeta.hasLore()){
					ClickedItemLore = (ArrayList<String>) ClickedItemMeta.getLore();
				}
				// A helmet with no lore starts from an empty list and ends with this single line.
				ClickedItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7ItemLoreLevel1")));
				ClickedItemMeta.setLore(ClickedItemLore);
				ClickedItem.setItemMeta(ClickedItemMeta);
				// The reduced book stack is put back on the cursor explicitly, because the swap
				// itself is cancelled.
				player.setItemOnCursor(CeBook);
				// Cancelling stops the normal swap, which would otherwise put the book into the
				// helmet's slot and the helmet on the cursor.
				event.setCancelled(true);
			}
			// The five level branches are separate if statements, not an else chain. Only the
			// branch whose name equals the book's display name runs, as long as the five
			// configured suffixes differ from one another.
			if((CeBookMeta.getDisplayName()).equals(CeLevel2) && (CurrentEvent_Helmet == true)){
				// A level-2 book may replace level 1 but is refused when level 2 or any higher
				// level is present, so this path only ever raises the level.
				if(event.getCurrentItem().getItemMeta().hasLore() && (((((event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7ItemLoreLevel2")))) || (event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7ItemLoreLevel3"))))) || (event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7ItemLoreLevel4"))))) || (event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7ItemLoreLevel5"))))))){
					event.setCancelled(true);
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7AlreadyEnchanted")));
					return;
				}
				// Play sound.
				player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("EnchantApplySound")), plugin.getConfig().getInt("EnchantApplySoundVolume"), plugin.getConfig().getInt("EnchantApplySoundPitch"));
				// Handle book.
				ItemStack CeBook = event.getCursor();
				ItemMeta CeBookMetaD = CeBook.getItemMeta();
				int CeBookAmount = event.getCursor().getAmount();
				ArrayList<String> CeBookLoreD = new ArrayList<String>();
				if(CeBookMetaD.hasLore()){
					CeBookLoreD = (ArrayList<String>) CeBookMetaD.getLore();
				}
	            CeBookAmount--;
				CeBook.setAmount(CeBookAmount);
				CeBookMetaD.setLore(CeBookLoreD);
				CeBook.setItemMeta(CeBookMetaD);
				ItemStack ClickedItem = event.getCurrentItem();
				ItemMeta ClickedItemMeta = ClickedItem.getItemMeta();
				ArrayList<String> ClickedItemLore = new ArrayList<String>();
				if(ClickedItemMeta.hasLore()){
					ClickedItemLore = (ArrayList<String>) ClickedItemMeta.getLore();
					// The lower line is removed before the new one is added. List.remove(Object)
					// drops only the first equal entry, so a helmet that carried the same line
					// twice keeps one copy.
					ClickedItemLore.remove(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7ItemLoreLevel1")));
				}
				// Example: lore ['x', L1] becomes ['x', L2], where L1 and L2 are the translated
				// level lines.
				ClickedItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7ItemLoreLevel2")));
				ClickedItemMeta.setLore(ClickedItemLore);
				ClickedItem.setItemMeta(ClickedItemMeta);
				// The cursor receives the stack with one book fewer, as in the level-1 branch.
				player.setItemOnCursor(CeBook);
				event.setCancelled(true);
			}
			// Level 3 replaces levels 1 and 2 and is blocked by 3, 4 or 5 already on the helmet.
			if((CeBookMeta.getDisplayName()).equals(CeLevel3) && (CurrentEvent_Helmet == true)){
				if(event.getCurrentItem().getItemMeta().hasLore() && ((((event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7ItemLoreLevel3")))) || (event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7ItemLoreLevel4"))))) || (event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7ItemLoreLevel5"))))))){
					event.setCancelled(true);
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7AlreadyEnchanted")));
					return;
				}
				// Play sound.
				player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("EnchantApplySound")), plugin.getConfig().getInt("EnchantApplySoundVolume"), plugin.getConfig().getInt("EnchantApplySoundPitch"));
				// Handle book.
				ItemStack CeBook = event.getCursor();
				ItemMeta CeBookMetaD = CeBook.getItemMeta();
				int CeBookAmount = event.getCursor().getAmount();
				ArrayList<String> CeBookLoreD = new ArrayList<String>();
				if(CeBookMetaD.hasLore()){
					CeBookLoreD = (ArrayList<String>) CeBookMetaD.getLore();
				}
	            CeBookAmount--;
				CeBook.setAmount(CeBookAmount);
				CeBookMetaD.setLore(CeBookLoreD);
				CeBook.setItemMeta(CeBookMetaD);
				ItemStack ClickedItem = event.getCurrentItem();
				ItemMeta ClickedItemMeta = ClickedItem.getItemMeta();
				ArrayList<String> ClickedItemLore = new ArrayList<String>();
				if(ClickedItemMeta.hasLore()){
					ClickedItemLore = (ArrayList<String>) ClickedItemMeta.getLore();
					// Both lower lines are removed, and removing a line that is absent leaves the
					// list unchanged.
					ClickedItemLore.remove(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7ItemLoreLevel1")));
					ClickedItemLore.remove(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7ItemLoreLevel2")));
				}
				ClickedItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7ItemLoreLevel3")));
				ClickedItemMeta.setLore(ClickedItemLore);
				ClickedItem.setItemMeta(ClickedItemMeta);
				player.setItemOnCursor(CeBook);
				event.setCancelled(true);
			}
			// Level 4 replaces levels 1 to 3 and is refused only when level 4 or 5 is already
			// there.
			if((CeBookMeta.getDisplayName()).equals(CeLevel4) && (CurrentEvent_Helmet == true)){
				if(event.getCurrentItem().getItemMeta().hasLore() && (((event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7ItemLoreLevel4")))) || (event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7ItemLoreLevel5"))))))){
					event.setCancelled(true);
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7AlreadyEnchanted")));
					return;
				}
				// Play sound.
				player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("EnchantApplySound")), plugin.getConfig().getInt("EnchantApplySoundVolume"), plugin.getConfig().getInt("EnchantApplySoundPitch"));
				// Handle book.
				ItemStack CeBook = event.getCursor();
				ItemMeta CeBookMetaD = CeBook.getItemMeta();
				int CeBookAmount = event.getCursor().getAmount();
				ArrayList<String> CeBookLoreD = new ArrayList<String>();
				if(CeBookMetaD.hasLore()){
					CeBookLoreD = (ArrayList<String>) CeBookMetaD.getLore();
				}
	            CeBookAmount--;
				CeBook.setAmount(CeBookAmount);
				CeBookMetaD.setLore(CeBookLoreD);
				CeBook.setItemMeta(CeBookMetaD);
				ItemStack ClickedItem = event.getCurrentItem();
				ItemMeta ClickedItemMeta = ClickedItem.getItemMeta();
				ArrayList<String> ClickedItemLore = new ArrayList<String>();
				if(ClickedItemMeta.hasLore()){
					ClickedItemLore = (ArrayList<String>) ClickedItemMeta.getLore();
					// Every lower line is stripped so the helmet ends with a single level line,
					// which the move handler relies on to apply one strength.
					ClickedItemLore.remove(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7ItemLoreLevel1")));
					ClickedItemLore.remove(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7ItemLoreLevel2")));
					ClickedItemLore.remove(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7ItemLoreLevel3")));
				}
				ClickedItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7ItemLoreLevel4")));
				ClickedItemMeta.setLore(ClickedItemLore);
				ClickedItem.setItemMeta(ClickedItemMeta);
				player.setItemOnCursor(CeBook);
				event.setCancelled(true);
			}
			// The top branch is blocked only when level 5 is already present, and it strips every
			// lower level line before adding its own.
			if((CeBookMeta.getDisplayName()).equals(CeLevel5) && (CurrentEvent_Helmet == true)){
				if(event.getCurrentItem().getItemMeta().hasLore() && ((event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7ItemLoreLevel5")))))){
					event.setCancelled(true);
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7AlreadyEnchanted")));
					return;
				}
				// Play sound.
				player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("EnchantApplySound")), plugin.getConfig().getInt("EnchantApplySoundVolume"), plugin.getConfig().getInt("EnchantApplySoundPitch"));
				// Handle book.
				ItemStack CeBook = event.getCursor();
				ItemMeta CeBookMetaD = CeBook.getItemMeta();
				int CeBookAmount = event.getCursor().getAmount();
				ArrayList<String> CeBookLoreD = new ArrayList<String>();
				if(CeBookMetaD.hasLore()){
					CeBookLoreD = (ArrayList<String>) CeBookMetaD.getLore();
				}
	            CeBookAmount--;
				CeBook.setAmount(CeBookAmount);
				CeBookMetaD.setLore(CeBookLoreD);
				CeBook.setItemMeta(CeBookMetaD);
				ItemStack ClickedItem = event.getCurrentItem();
				ItemMeta ClickedItemMeta = ClickedItem.getItemMeta();
				ArrayList<String> ClickedItemLore = new ArrayList<String>();
				if(ClickedItemMeta.hasLore()){
					ClickedItemLore = (ArrayList<String>) ClickedItemMeta.getLore();
					ClickedItemLore.remove(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7ItemLoreLevel1")));
					ClickedItemLore.remove(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7ItemLoreLevel2")));
					ClickedItemLore.remove(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7ItemLoreLevel3")));
					// Example: lore ['x', L2] is unchanged by the removals of L1, L3 and L4, loses
					// L2 here, then gains L5 and ends as ['x', L5].
					ClickedItemLore.remove(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7ItemLoreLevel4")));
				}
				ClickedItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7ItemLoreLevel5")));
				ClickedItemMeta.setLore(ClickedItemLore);
				ClickedItem.setItemMeta(ClickedItemMeta);
				player.setItemOnCursor(CeBook);
				// As in every branch, cancelling keeps the book from being swapped into the
				// helmet's slot.
				event.setCancelled(true);
			}
		}
	}
	/**
	 * Merges two stacks of stackable books of equal level into half as many books of the next
	 * level when the cursor stack is placed onto the slot stack. The pooled count must be even,
	 * and each step from level N to N+1 is offered only while ce7MaxLevel is greater than N.
	 */
	@EventHandler
	public void onStack(InventoryClickEvent event){
		// CE Enabled Check //
		if(plugin.getConfig().getBoolean("ce7Enabled") == false){
			return;
		}
		// Create a player variable.
		Player player = (Player)event.getWhoClicked();
		// Material constants.
		Material Item = Material.valueOf(plugin.getConfig().getString("ce7ItemMaterial"));
		// Obtain event item data.
		ItemMeta CursorItemMeta = event.getCursor().getItemMeta();
		// Check inventory action.
		InventoryAction ceStack = event.getAction();
		// Only placing actions reach the merge logic; swaps belong to the application handler, and
		// other actions are ignored.
		if((ceStack == InventoryAction.PLACE_ALL) || (ceStack == InventoryAction.PLACE_ONE) || (ceStack == InventoryAction.PLACE_SOME)){
			// NULL Objects //
			if(event.getCursor() == null){
				return;
			}
			if(event.getCurrentItem() == null){
				return;
			}
			// Item meta check.
			if(event.getCurrentItem().hasItemMeta() == false){
				// The slot item must carry meta, because its display name and lore are compared
				// with the cursor's below.
				return;
			}
			if(event.getCursor().hasItemMeta() == false || event.getCursor().getItemMeta().hasDisplayName() == false){
				// A cursor item without a display name cannot match any book name.
				return;
			}
			// Verify that items can stack.
			if((event.getCurrentItem().getMaxStackSize() <= 1) || (event.getCursor().getMaxStackSize() <= 1)){
				// Materials that stack to at most one are left to the single-book merge handler,
				// which applies the opposite test.
				return;
			}
			// Check for upgrading books to level 2.
			if(plugin.getConfig().getInt("ce7MaxLevel") > 1){
				// Level 1 to 2: the cursor must carry the level-1 book name and the configured
				// book material, both items need lore, and the slot item must have the same
				// display name. The slot's material is not tested on its own; its equal name and
				// its lore are what tie it to the cursor book.
				if((CursorItemMeta.getDisplayName()).equals((ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", plugin.getConfig().getString("ce7BookName")))) + (ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce7Level1"))))) && (event.getCurrentItem().getItemMeta().hasLore()) && (event.getCursor().getItemMeta().hasLore()) && (event.getCursor().getType().equals(Item)) && (CursorItemMeta.getDisplayName().equals(event.getCurrentItem().getItemMeta().getDisplayName()))){
					// Counts come from both stacks, so the books in the slot and on the cursor are
					// pooled.
					int BookAmount = event.getCurrentItem().getAmount();
					int CursorBookAmount = event.getCursor().getAmount();
					// Two level-N books make one level-N+1 book, so an odd total cannot be split
					// and is refused.
					if(((BookAmount + CursorBookAmount) % 2) == 0){
						// Example: 3 in the slot plus 1 on the cursor gives 4, which is even, so 2
						// upgraded books are made; 3 plus 2 gives 5 and is refused.
						int NewBookAmount = (BookAmount + CursorBookAmount) / 2;
						// Play sound.
						player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("SuccessfulUpgradeSound")), plugin.getConfig().getInt("SuccessfulUpgradeSoundVolume"), plugin.getConfig().getInt("SuccessfulUpgradeSoundPitch"));
						// The upgraded stack is built from scratch with the same recipe the menu
						// uses: the configured material, a name from the book name and the next
						// level's suffix, hidden attributes and six configured lore lines. The
						// lowercase placeholder makes no difference, because the literal is
						// replaced by the whole config value either way.
						ItemStack CursorItem = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce7ItemMaterial")));
						ItemMeta CursorItemMeta1 = CursorItem.getItemMeta();
						CursorItemMeta1.setDisplayName((ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", plugin.getConfig().getString("ce7BookName")))) + (ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce7Level2")))));
						// HIDE_ATTRIBUTES keeps the attribute modifiers of the chosen material out
						// of the tooltip.
						CursorItemMeta1.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
						ArrayList<String> CursorItemLore = new ArrayList<String>();
						CursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore1")));
						CursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore2")));
						CursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore3")));
						CursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore4")));
						CursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore5")));
						CursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore6")));
						// The amount is the halved pooled count from above.
						CursorItem.setAmount(NewBookAmount);
						CursorItemMeta1.setLore(CursorItemLore);
						CursorItem.setItemMeta(CursorItemMeta1);
						// removeItem matches items by similarity and amount rather than by slot,
						// so it takes that many equal books out of the clicked inventory.
						event.getClickedInventory().removeItem(event.getCurrentItem());
						// The cursor books are used up by the merge, so the cursor is emptied.
						player.setItemOnCursor(null);
						// addItem puts the new stack into the first place in the clicked inventory
						// where it fits, which need not be the clicked slot.
						event.getClickedInventory().addItem(CursorItem);
						player.sendMessage(ChatColor.translateAlternateColorCodes('&',plugin.getConfig().getString("SuccessfulUpgradeMSG")));
						// Cancelling keeps the normal placement from also acting on this click.
						event.setCancelled(true);
					}
					else{
						// On an odd total the event is not cancelled, so after the message and the
						// sound the normal placement still happens.
						player.sendMessage(ChatColor.translateAlternateColorCodes('&',plugin.getConfig().getString("FailedUpgradeMSG")));
						// Play sound.
						player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("FailedUpgradeSound")), plugin.getConfig().getInt("FailedUpgradeSoundVolume"), plugin.getConfig().getInt("FailedUpgradeSoundPitch"));
					}
				}
			}
			// Check for upgrading books to level 3.
			if(plugin.getConfig().getInt("ce7MaxLevel") > 2){
				// Level 2 to 3, with the same pooling and parity rules. CursorItemMeta holds the
				// cursor name read before any block ran, and each block compares it with a
				// different level's name, so at most one block acts per click when the suffixes
				// differ.
				if((CursorItemMeta.getDisplayName()).equals((ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", plugin.getConfig().getString("ce7BookName")))) + (ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce7Level2"))))) && (event.getCurrentItem().getItemMeta().hasLore()) && (event.getCursor().getItemMeta().hasLore()) && (event.getCursor().getType().equals(Item)) && (CursorItemMeta.getDisplayName().equals(event.getCurrentItem().getItemMeta().getDisplayName()))){
					int BookAmount = event.getCurrentItem().getAmount();
					int CursorBookAmount = event.getCursor().getAmount();
					// Example: 2 plus 2 level-2 books become 2 level-3 books.
					if(((BookAmount + CursorBookAmount) % 2) == 0){
						int NewBookAmount = (BookAmount + CursorBookAmount) / 2;
						// Play sound.
						player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("SuccessfulUpgradeSound")), plugin.getConfig().getInt("SuccessfulUpgradeSoundVolume"), plugin.getConfig().getInt("SuccessfulUpgradeSoundPitch"));
						ItemStack CursorItem = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce7ItemMaterial")));
						ItemMeta CursorItemMeta1 = CursorItem.getItemMeta();
						// Named with the level-3 suffix; the lore lines are the same for every
						// level, so only the display name tells levels apart.
						CursorItemMeta1.setDisplayName((ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", plugin.getConfig().getString("ce7BookName")))) + (ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce7Level3")))));
						CursorItemMeta1.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
						ArrayList<String> CursorItemLore = new ArrayList<String>();
						CursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore1")));
						CursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore2")));
						CursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore3")));
						CursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore4")));
						CursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore5")));
						CursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore6")));
						CursorItem.setAmount(NewBookAmount);
						CursorItemMeta1.setLore(CursorItemLore);
						CursorItem.setItemMeta(CursorItemMeta1);
						// As in the level-2 block, the slot books and cursor books are replaced by
						// the single new stack.
						event.getClickedInventory().removeItem(event.getCurrentItem());
						player.setItemOnCursor(null);
						event.getClickedInventory().addItem(CursorItem);
						player.sendMessage(ChatColor.translateAlternateColorCodes('&',plugin.getConfig().getString("SuccessfulUpgradeMSG")));
						event.setCancelled(true);
					}
					else{
						// Refusal again leaves the event uncancelled, so the stacks simply combine
						// as normal.
						player.sendMessage(ChatColor.translateAlternateColorCodes('&',plugin.getConfig().getString("FailedUpgradeMSG")));
						// Play sound.
						player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("FailedUpgradeSound")), plugin.getConfig().getInt("FailedUpgradeSoundVolume"), plugin.getConfig().getInt("FailedUpgradeSoundPitch"));
					}
				}
			}
			// Check for upgrading books to level 4.
			if(plugin.getConfig().getInt("ce7MaxLevel") > 3){
				// Level 3 to 4; with ce7MaxLevel set to 3 this block is skipped, so level-3 books
				// do not merge.
				if((CursorItemMeta.getDisplayName()).equals((ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", plugin.getConfig().getString("ce7BookName")))) + (ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce7Level3"))))) && (event.getCurrentItem().getItemMeta().hasLore()) && (event.getCursor().getItemMeta().hasLore()) && (event.getCursor().getType().equals(Item)) && (CursorItemMeta.getDisplayName().equals(event.getCurrentItem().getItemMeta().getDisplayName()))){
					int BookAmount = event.getCurrentItem().getAmount();
					int CursorBookAmount = event.getCursor().getAmount();
					// Example: 1 plus 1 level-3 book gives 2, which makes 1 level-4 book.
					if(((BookAmount + CursorBookAmount) % 2) == 0){
						int NewBookAmount = (BookAmount + CursorBookAmount) / 2;
						// Play sound.
						player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("SuccessfulUpgradeSound")), plugin.getConfig().getInt("SuccessfulUpgradeSoundVolume"), plugin.getConfig().getInt("SuccessfulUpgradeSoundPitch"));
						ItemStack CursorItem = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce7ItemMaterial")));
						ItemMeta CursorItemMeta1 = CursorItem.getItemMeta();
						// Named with the level-4 suffix, so the application handler will match it
						// against CeLevel4.
						CursorItemMeta1.setDisplayName((ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", plugin.getConfig().getString("ce7BookName")))) + (ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce7Level4")))));
						CursorItemMeta1.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
						ArrayList<String> CursorItemLore = new ArrayList<String>();
						CursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore1")));
						CursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore2")));
						CursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore3")));
						CursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore4")));
						CursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore5")));
						CursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore6")));
						CursorItem.setAmount(NewBookAmount);
						CursorItemMeta1.setLore(CursorItemLore);
						CursorItem.setItemMeta(CursorItemMeta1);
						event.getClickedInventory().removeItem(event.getCurrentItem());
						player.setItemOnCursor(null);
						event.getClickedInventory().addItem(CursorItem);
						player.sendMessage(ChatColor.translateAlternateColorCodes('&',plugin.getConfig().getString("SuccessfulUpgradeMSG")));
						event.setCancelled(true);
					}
					else{
						player.sendMessage(ChatColor.translateAlternateColorCodes('&',plugin.getConfig().getString("FailedUpgradeMSG")));
						// Play sound.
						player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("FailedUpgradeSound")), plugin.getConfig().getInt("FailedUpgradeSoundVolume"), plugin.getConfig().getInt("FailedUpgradeSoundPitch"));
					}
				}
			}
			// Check for upgrading books to level 5.
			if(plugin.getConfig().getInt("ce7MaxLevel") > 4){
				// Level 4 to 5 is the last step: no block merges level-5 books, so they never go
				// higher.
				if((CursorItemMeta.getDisplayName()).equals((ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", plugin.getConfig().getString("ce7BookName")))) + (ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce7Level4"))))) && (event.getCurrentItem().getItemMeta().hasLore()) && (event.getCursor().getItemMeta().hasLore()) && (event.getCursor().getType().equals(Item)) && (CursorItemMeta.getDisplayName().equals(event.getCurrentItem().getItemMeta().getDisplayName()))){
					int BookAmount = event.getCurrentItem().getAmount();
					int CursorBookAmount = event.getCursor().getAmount();
					// Example: 5 plus 3 level-4 books gives 8, which makes 4 level-5 books.
					if(((BookAmount + CursorBookAmount) % 2) == 0){
						int NewBookAmount = (BookAmount + CursorBookAmount) / 2;
						// Play sound.
						player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("SuccessfulUpgradeSound")), plugin.getConfig().getInt("SuccessfulUpgradeSoundVolume"), plugin.getConfig().getInt("SuccessfulUpgradeSoundPitch"));
						ItemStack CursorItem = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce7ItemMaterial")));
						ItemMeta CursorItemMeta1 = CursorItem.getItemMeta();
						// Named with the level-5 suffix; this is the highest name any merge can
						// produce.
						CursorItemMeta1.setDisplayName((ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", plugin.getConfig().getString("ce7BookName")))) + (ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce7Level5")))));
						CursorItemMeta1.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
						ArrayList<String> CursorItemLore = new ArrayList<String>();
						CursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore1")));
						CursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore2")));
						CursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore3")));
						CursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore4")));
						CursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore5")));
						CursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore6")));
						CursorItem.setAmount(NewBookAmount);
						CursorItemMeta1.setLore(CursorItemLore);
						CursorItem.setItemMeta(CursorItemMeta1);
						event.getClickedInventory().removeItem(event.getCurrentItem());
						player.setItemOnCursor(null);
						event.getClickedInventory().addItem(CursorItem);
						player.sendMessage(ChatColor.translateAlternateColorCodes('&',plugin.getConfig().getString("SuccessfulUpgradeMSG")));
						event.setCancelled(true);
					}
					else{
						player.sendMessage(ChatColor.translateAlternateColorCodes('&',plugin.getConfig().getString("FailedUpgradeMSG")));
						// Play sound.
						player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("FailedUpgradeSound")), plugin.getConfig().getInt("FailedUpgradeSoundVolume"), plugin.getConfig().getInt("FailedUpgradeSoundPitch"));
					}
				}
			}
		}
	}
	// Upgrade non-stackable books by combining two of the same level.
	@EventHandler
	public void onUpgrade(InventoryClickEvent event){
		// CE Enabled Check //
		if(plugin.getConfig().getBoolean("ce7Enabled") == false){
			// Combines two single books, one on the cursor and one in the clicked slot, into one
			// book of the next level, under the same ce7MaxLevel gating as the stacking merge.
			return;
		}
		// Create a player variable.
		Player player = (Player)event.getWhoClicked();
		// Material constants.
		Material Item = Material.valueOf(plugin.getConfig().getString("ce7ItemMaterial"));
		// Obtain event item data.
		ItemMeta CursorItemMeta = event.getCursor().getItemMeta();
		// NULL Objects //
		if(event.getCurrentItem() == null || event.getCursor() == null){
			// Both the slot and the cursor must hold an item before their materials and meta are
			// read.
			return;
		}
		// Check only for book items in event.
		if((event.getCurrentItem() != null) && !(event.getCurrentItem().getType().equals(Material.valueOf(plugin.getConfig().getString("ce7ItemMaterial"))))){
			// The clicked slot must hold the configured book material.
			return;
		}
		// The cursor must also be that material and carry a display name, or it cannot be a book.
		if((event.getCursor() != null) && !(event.getCursor().getType().equals(Material.valueOf(plugin.getConfig().getString("ce7ItemMaterial")))) || (event.getCursor().getItemMeta().hasDisplayName() == false)){
			return;
		}
		// Verify that items can not stack.
		if((event.getCurrentItem().getMaxStackSize() != 1) || (event.getCursor().getMaxStackSize() != 1)){
			// Only a max stack size of exactly 1 passes; sizes above 1 go to the stacking merge
			// instead, so each book material is handled by just one of the two merge handlers.
			return;
		}
		// Check for upgrading books to level 2.
		if(plugin.getConfig().getInt("ce7MaxLevel") > 1){
			// Level 1 to 2 for single books. Neither the action type nor a count is checked, so
			// any click holding a matching level-1 book over another matching level-1 book turns
			// the pair into one level-2 book.
			if((CursorItemMeta.getDisplayName()).equals((ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", plugin.getConfig().getString("ce7BookName")))) + (ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce7Level1"))))) && (event.getCurrentItem().getItemMeta().hasLore()) && (event.getCursor().getItemMeta().hasLore()) && (event.getCursor().getType().equals(Item)) && (CursorItemMeta.getDisplayName().equals(event.getCurrentItem().getItemMeta().getDisplayName()))){
				// Play sound.
				player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("SuccessfulUpgradeSound")), plugin.getConfig().getInt("SuccessfulUpgradeSoundVolume"), plugin.getConfig().getInt("SuccessfulUpgradeSoundPitch"));
				ItemStack CursorItem = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce7ItemMaterial")));
				ItemMeta CursorItemMeta1 = CursorItem.getItemMeta();
				CursorItemMeta1.setDisplayName((ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", plugin.getConfig().getString("ce7BookName")))) + (ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce7Level2")))));
				CursorItemMeta1.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
				ArrayList<String> CursorItemLore = new ArrayList<String>();
				CursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore1")));
				CursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore2")));
				CursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore3")));
				CursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore4")));
				CursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore5")));
				CursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore6")));
				// The result is always one book, because each side held one.
				CursorItem.setAmount(1);
				CursorItemMeta1.setLore(CursorItemLore);
				CursorItem.setItemMeta(CursorItemMeta1);
				// The slot book is removed by similarity from the clicked inventory and the cursor
				// is cleared, so both inputs are used up.
				event.getClickedInventory().removeItem(event.getCurrentItem());
				player.setItemOnCursor(null);
				// The new book goes into the first place in the clicked inventory where it fits.
				event.getClickedInventory().addItem(CursorItem);
				player.sendMessage(ChatColor.translateAlternateColorCodes('&',plugin.getConfig().getString("SuccessfulUpgradeMSG")));
				// Cancelling keeps the normal click from swapping or moving the books that were
				// just replaced.
				event.setCancelled(true);
			}
		}
		// Check for upgrading books to level 3.
		if(plugin.getConfig().getInt("ce7MaxLevel") > 2){
			// Level 2 to 3, offered when ce7MaxLevel exceeds 2. The cursor name read at the start
			// keeps a book just made in the block above from triggering this one on the same
			// click.
			if((CursorItemMeta.getDisplayName()).equals((ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", plugin.getConfig().getString("ce7BookName")))) + (ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce7Level2"))))) && (event.getCurrentItem().getItemMeta().hasLore()) && (event.getCursor().getItemMeta().hasLore()) && (event.getCursor().getType().equals(Item)) && (CursorItemMeta.getDisplayName().equals(event.getCurrentItem().getItemMeta().getDisplayName()))){
				// Play sound.
				player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("SuccessfulUpgradeSound")), plugin.getConfig().getInt("SuccessfulUpgradeSoundVolume"), plugin.getConfig().getInt("SuccessfulUpgradeSoundPitch"));
				ItemStack CursorItem = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce7ItemMaterial")));
				ItemMeta CursorItemMeta1 = CursorItem.getItemMeta();
				CursorItemMeta1.setDisplayName((ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", plugin.getConfig().getString("ce7BookName")))) + (ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce7Level3")))));
				CursorItemMeta1.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
				ArrayList<String> CursorItemLore = new ArrayList<String>();
				CursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore1")));
				CursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore2")));
				CursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore3")));
				CursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore4")));
				CursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore5")));
				CursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore6")));
				CursorItem.setAmount(1);
				CursorItemMeta1.setLore(CursorItemLore);
				CursorItem.setItemMeta(CursorItemMeta1);
				event.getClickedInventory().removeItem(event.getCurrentItem());
				player.setItemOnCursor(null);
				event.getClickedInventory().addItem(CursorItem);
				player.sendMessage(ChatColor.translateAlternateColorCodes('&',plugin.getConfig().getString("SuccessfulUpgradeMSG")));
				event.setCancelled(true);
			}
		}
		// Check for upgrading books to level 4.
		if(plugin.getConfig().getInt("ce7MaxLevel") > 3){
			// Level 3 to 4, offered when ce7MaxLevel exceeds 3.
			if((CursorItemMeta.getDisplayName()).equals((ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", plugin.getConfig().getString("ce7BookName")))) + (ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce7Level3"))))) && (event.getCurrentItem().getItemMeta().hasLore()) && (event.getCursor().getItemMeta().hasLore()) && (event.getCursor().getType().equals(Item)) && (CursorItemMeta.getDisplayName().equals(event.getCurrentItem().getItemMeta().getDisplayName()))){
				// Play sound.
				player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("SuccessfulUpgradeSound")), plugin.getConfig().getInt("SuccessfulUpgradeSoundVolume"), plugin.getConfig().getInt("SuccessfulUpgradeSoundPitch"));
				ItemStack CursorItem = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce7ItemMaterial")));
				ItemMeta CursorItemMeta1 = CursorItem.getItemMeta();
				CursorItemMeta1.setDisplayName((ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", plugin.getConfig().getString("ce7BookName")))) + (ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce7Level4")))));
				CursorItemMeta1.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
				ArrayList<String> CursorItemLore = new ArrayList<String>();
				CursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore1")));
				CursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore2")));
				CursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore3")));
				CursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore4")));
				CursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore5")));
				CursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore6")));
				CursorItem.setAmount(1);
				CursorItemMeta1.setLore(CursorItemLore);
				CursorItem.setItemMeta(CursorItemMeta1);
				event.getClickedInventory().removeItem(event.getCurrentItem());
				player.setItemOnCursor(null);
				event.getClickedInventory().addItem(CursorItem);
				player.sendMessage(ChatColor.translateAlternateColorCodes('&',plugin.getConfig().getString("SuccessfulUpgradeMSG")));
				event.setCancelled(true);
			}
		}
		// Check for upgrading books to level 5.
		if(plugin.getConfig().getInt("ce7MaxLevel") > 4){
			// Level 4 to 5, offered when ce7MaxLevel exceeds 4; level-5 books have no further
			// merge.
			if((CursorItemMeta.getDisplayName()).equals((ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", plugin.getConfig().getString("ce7BookName")))) + (ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce7Level4"))))) && (event.getCurrentItem().getItemMeta().hasLore()) && (event.getCursor().getItemMeta().hasLore()) && (event.getCursor().getType().equals(Item)) && (CursorItemMeta.getDisplayName().equals(event.getCurrentItem().getItemMeta().getDisplayName()))){
				// Play sound.
				player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("SuccessfulUpgradeSound")), plugin.getConfig().getInt("SuccessfulUpgradeSoundVolume"), plugin.getConfig().getInt("SuccessfulUpgradeSoundPitch"));
				ItemStack CursorItem = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce7ItemMaterial")));
				ItemMeta CursorItemMeta1 = CursorItem.getItemMeta();
				// The level-5 suffix marks the highest book, which the application handler's last
				// branch matches.
				CursorItemMeta1.setDisplayName((ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", plugin.getConfig().getString("ce7BookName")))) + (ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce7Level5")))));
				CursorItemMeta1.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
				ArrayList<String> CursorItemLore = new ArrayList<String>();
				CursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore1")));
				CursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore2")));
				CursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore3")));
				CursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore4")));
				CursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore5")));
				CursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore6")));
				CursorItem.setAmount(1);
				CursorItemMeta1.setLore(CursorItemLore);
				CursorItem.setItemMeta(CursorItemMeta1);
				event.getClickedInventory().removeItem(event.getCurrentItem());
				player.setItemOnCursor(null);
				event.getClickedInventory().addItem(CursorItem);
				player.sendMessage(ChatColor.translateAlternateColorCodes('&',plugin.getConfig().getString("SuccessfulUpgradeMSG")));
				event.setCancelled(true);
			}
		}
	}
	// Create the event and methods for custom enchant on equip.
	@EventHandler
	public void onEquip(PlayerMoveEvent event){
		// CE Enabled Check //
		if(plugin.getConfig().getBoolean("ce7Enabled") == false){
			// With the enchant switched off, effects the enchant already gave are neither
			// refreshed nor removed here.
			return;
		}
		// The player who moved.
		Player player = event.getPlayer();
		// Null helmet inventory slot.
		if(player.getInventory().getHelmet() == null){
			// With no helmet worn, all three configured effect types are removed whatever their
			// source, so effects of the same type from elsewhere are cleared as well.
			player.removePotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce7PotionEffect1")));
			player.removePotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce7PotionEffect2")));
			player.removePotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce7PotionEffect3")));
			return;
		}
		else{
			// A helmet without lore cannot carry a level line, so the effects are cleared the same
			// way.
			if(player.getInventory().getHelmet().getItemMeta().getLore() == null){
				player.removePotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce7PotionEffect1")));
				player.removePotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce7PotionEffect2")));
				player.removePotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce7PotionEffect3")));
				return;
			}
		}
		// Check for custom enchantment level 5.
		if(((player.getInventory().getHelmet().getItemMeta() != null) && (player.getInventory().getHelmet().getItemMeta().hasLore()))){
			List<String> CeItemLore = player.getInventory().getHelmet().getItemMeta().getLore();
			// The lore line is rebuilt from config on every move, so it must match exactly what
			// the application handler wrote onto the helmet.
			String CEApplied5 = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7ItemLoreLevel5"));
			if(CeItemLore.contains(CEApplied5)){
				// The amplifier is the level minus one, so level 5 gives amplifier 4, shown in
				// game as V. 999999 ticks is about 13.9 hours at 20 ticks per second, and the
				// effect is applied again on every move through Main.addPotionEffect.
				Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce7PotionEffect1")), 999999, 4));
				Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce7PotionEffect2")), 999999, 4));
				Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce7PotionEffect3")), 999999, 4));
			}
			// Check for custom enchantment level 4.
			String CEApplied4 = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7ItemLoreLevel4"));
			if(CeItemLore.contains(CEApplied4)){
				// Level 4 uses amplifier 3.
				Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce7PotionEffect1")), 999999, 3));
				Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce7PotionEffect2")), 999999, 3));
				Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce7PotionEffect3")), 999999, 3));
			}
			// Check for custom enchantment level 3.
			String CEApplied3 = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7ItemLoreLevel3"));
			if(CeItemLore.contains(CEApplied3)){
				// Level 3 uses amplifier 2.
				Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce7PotionEffect1")), 999999, 2));
				Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce7PotionEffect2")), 999999, 2));
				Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce7PotionEffect3")), 999999, 2));
			}
			// Check for custom enchantment level 2.
			String CEApplied2 = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7ItemLoreLevel2"));
			if(CeItemLore.contains(CEApplied2)){
				// Level 2 uses amplifier 1.
				Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce7PotionEffect1")), 999999, 1));
				Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce7PotionEffect2")), 999999, 1));
				Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce7PotionEffect3")), 999999, 1));
			}
			// Check for custom enchantment level 1.
			String CEApplied1 = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7ItemLoreLevel1"));
			if(CeItemLore.contains(CEApplied1)){
				// Level 1 uses amplifier 0, the base strength of each effect.
				Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce7PotionEffect1")), 999999, 0));
				Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce7PotionEffect2")), 999999, 0));
				Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce7PotionEffect3")), 999999, 0));
			}
		}
		// A second pass covers a helmet that has lore but no level line, and it clears the three
		// effects.
		if(((player.getInventory().getHelmet().getItemMeta() != null) && (player.getInventory().getHelmet().getItemMeta().hasLore()))){
			List<String> CeItemLore = player.getInventory().getHelmet().getItemMeta().getLore();
			// Check to remove custom enchantment when enchant is removed.
			String CEApplied1 = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7ItemLoreLevel1"));
			String CEApplied2 = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7ItemLoreLevel2"));
			String CEApplied3 = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7ItemLoreLevel3"));
			String CEApplied4 = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7ItemLoreLevel4"));
			String CEApplied5 = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7ItemLoreLevel5"));
			// The effects are removed only when all five level lines are absent; any one present
			// line keeps them.
			if((!CeItemLore.contains(CEApplied1)) && (!CeItemLore.contains(CEApplied2)) && (!CeItemLore.contains(CEApplied3)) && (!CeItemLore.contains(CEApplied4)) && (!CeItemLore.contains(CEApplied5))){
				// Removal is by effect type, as in the empty-helmet case above.
				player.removePotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce7PotionEffect1")));
				player.removePotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce7PotionEffect2")));
				player.removePotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce7PotionEffect3")));
			}
		}
	}
	// Create the events and methods for custom enchant GUI.
	@EventHandler
    public void ce7GuiClick(InventoryClickEvent event){
		// CE Enabled Check //
		if(plugin.getConfig().getBoolean("ce7Enabled") == false){
			// Disabled means the menu click is not even cancelled by this handler.
			return;
		}
		// Create a player variable.
		Player player = (Player)event.getWhoClicked();
        // The inventory the click landed in is the one whose title is checked below.
        Inventory open = event.getClickedInventory();
		ItemStack item = event.getCurrentItem();
		// A new Random is made on each click and is used only to pick the book's level.
		Random random = new Random();
		if(open == null){
			// Clicks outside the window have no clicked inventory.
			return;
		}
		// The menu is recognised by its title: the translated GUIName value, or a title that is a
		// single space.
		if((open.getName().equals(ChatColor.translateAlternateColorCodes('&', "%GUIname%".replace("%GUIname%", plugin.getConfig().getString("GUIName")))) || (open.getName().equals(" ") && open.getName() != null))){
			// Every click inside the menu is cancelled first, so its icons can never be taken out,
			// even when no purchase follows.
			event.setCancelled(true);
			if(item == null || !item.hasItemMeta()){
				// Empty slots and items without meta cannot be bought.
				return;
			}
			// firstEmpty returns -1 when every storage slot is filled. The purchase stops before
			// any experience is taken, so the new book has a free slot to go into.
			if(player.getInventory().firstEmpty() == -1){
				return;
			}
			// The icon is identified by its display name equalling the translated ce7Name value;
			// any other icon is ignored here.
			if(item.getItemMeta().getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", plugin.getConfig().getString("ce7Name"))))){
				// The cost is counted in experience levels, not experience points.
				int currentExp = player.getLevel();
				int costExp = plugin.getConfig().getInt("ce7CostXP");
				if(currentExp >= costExp){
					// Example: a player at level 30 buying at a cost of 10 drops to level 20
					// before the book is made.
					player.setLevel(currentExp - costExp);
					// nextInt(max) returns 0 to max−1, so adding 1 gives an even chance of each
					// level from 1 to ce7MaxLevel; with a maximum of 3, levels 1, 2 and 3 each
					// have a one-in-three chance.
					int level = random.nextInt(plugin.getConfig().getInt("ce7MaxLevel")) + 1;
					if(level == 1){
						// The book uses the same material, name, flag and lore recipe as the merge
						// handlers, so its name matches what the application handler compares
						// against.
						ItemStack CE71 = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce7ItemMaterial")));
					    ItemMeta CE7Meta = CE71.getItemMeta();
					    CE7Meta.setDisplayName((ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", plugin.getConfig().getString("ce7BookName")))) + (ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce7Level1")))));
					    CE7Meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
					    ArrayList<String> CE7Lore = new ArrayList<String>();
					    CE7Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore1")));
					    CE7Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore2")));
					    CE7Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore3")));
					    CE7Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore4")));
					    CE7Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore5")));
					    CE7Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore6")));
					    CE7Meta.setLore(CE7Lore);
					    CE71.setItemMeta(CE7Meta);
						// addItem stacks the book onto a matching stack where it can, or else uses
						// the free slot confirmed above.
						player.getInventory().addItem(CE71);
						// A firework is spawned at the player's position to mark the purchase.
						Firework fw = (Firework) player.getWorld().spawnEntity(player.getLocation(), EntityType.FIREWORK);
						FireworkMeta fwm = fw.getFireworkMeta();
						// mixColors averages colours channel by channel: white mixed with red
						// gives (255,127,127), and red mixed with that gives (255,63,63), a light
						// red burst that fades to maroon.
						FireworkEffect effect = FireworkEffect.builder().withColor(Color.RED.mixColors(Color.WHITE.mixColors(Color.RED))).withFade(Color.MAROON).with(FireworkEffect.Type.BALL_LARGE).build();
						// Power 0 is the lowest flight power, giving the shortest flight.
						fwm.setPower(0);
						fwm.addEffect(effect);
						// The edited meta is set back on the entity so the effect and power apply
						// to it.
						fw.setFireworkMeta(fwm);
					}
					// Level 2 differs from level 1 only in the suffix used for the display name.
					if(level == 2){
						ItemStack CE71 = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce7ItemMaterial")));
					    ItemMeta CE7Meta = CE71.getItemMeta();
					    CE7Meta.setDisplayName((ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", plugin.getConfig().getString("ce7BookName")))) + (ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce7Level2")))));
					    CE7Meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
					    ArrayList<String> CE7Lore = new ArrayList<String>();
					    CE7Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore1")));
					    CE7Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore2")));
					    CE7Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore3")));
					    CE7Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore4")));
					    CE7Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore5")));
					    CE7Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore6")));
					    CE7Meta.setLore(CE7Lore);
					    CE71.setItemMeta(CE7Meta);
						// The book goes to the player even though the menu stays open, because
						// only the click was cancelled.
						player.getInventory().addItem(CE71);
						Firework fw = (Firework) player.getWorld().spawnEntity(player.getLocation(), EntityType.FIREWORK);
						FireworkMeta fwm = fw.getFireworkMeta();
						FireworkEffect effect = FireworkEffect.builder().withColor(Color.RED.mixColors(Color.WHITE.mixColors(Color.RED))).withFade(Color.MAROON).with(FireworkEffect.Type.BALL_LARGE).build();
						fwm.setPower(0);
						fwm.addEffect(effect);
						fw.setFireworkMeta(fwm);
					}
					// Level 3 book, built the same way with the level-3 suffix.
					if(level == 3){
						ItemStack CE71 = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce7ItemMaterial")));
					    ItemMeta CE7Meta = CE71.getItemMeta();
					    CE7Meta.setDisplayName((ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", plugin.getConfig().getString("ce7BookName")))) + (ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce7Level3")))));
					    CE7Meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
					    ArrayList<String> CE7Lore = new ArrayList<String>();
					    CE7Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore1")));
					    CE7Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore2")));
					    CE7Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore3")));
					    CE7Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore4")));
					    CE7Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore5")));
					    CE7Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore6")));
					    CE7Meta.setLore(CE7Lore);
					    CE71.setItemMeta(CE7Meta);
						player.getInventory().addItem(CE71);
						Firework fw = (Firework) player.getWorld().spawnEntity(player.getLocation(), EntityType.FIREWORK);
						FireworkMeta fwm = fw.getFireworkMeta();
						FireworkEffect effect = FireworkEffect.builder().withColor(Color.RED.mixColors(Color.WHITE.mixColors(Color.RED))).withFade(Color.MAROON).with(FireworkEffect.Type.BALL_LARGE).build();
						fwm.setPower(0);
						fwm.addEffect(effect);
						fw.setFireworkMeta(fwm);
					}
					// Level 4 book, reachable only when ce7MaxLevel is at least 4.
					if(level == 4){
						ItemStack CE71 = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce7ItemMaterial")));
					    ItemMeta CE7Meta = CE71.getItemMeta();
					    CE7Meta.setDisplayName((ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", plugin.getConfig().getString("ce7BookName")))) + (ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce7Level4")))));
					    CE7Meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
					    ArrayList<String> CE7Lore = new ArrayList<String>();
					    CE7Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore1")));
					    CE7Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore2")));
					    CE7Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore3")));
					    CE7Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore4")));
					    CE7Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore5")));
					    CE7Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore6")));
					    CE7Meta.setLore(CE7Lore);
					    CE71.setItemMeta(CE7Meta);
						player.getInventory().addItem(CE71);
						Firework fw = (Firework) player.getWorld().spawnEntity(player.getLocation(), EntityType.FIREWORK);
						FireworkMeta fwm = fw.getFireworkMeta();
						FireworkEffect effect = FireworkEffect.builder().withColor(Color.RED.mixColors(Color.WHITE.mixColors(Color.RED))).withFade(Color.MAROON).with(FireworkEffect.Type.BALL_LARGE).build();
						fwm.setPower(0);
						fwm.addEffect(effect);
						fw.setFireworkMeta(fwm);
					}
					// Level 5 book, reachable only when ce7MaxLevel is at least 5.
					if(level == 5){
						ItemStack CE71 = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce7ItemMaterial")));
					    ItemMeta CE7Meta = CE71.getItemMeta();
					    CE7Meta.setDisplayName((ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", plugin.getConfig().getString("ce7BookName")))) + (ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce7Level5")))));
					    CE7Meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
					    ArrayList<String> CE7Lore = new ArrayList<String>();
					    CE7Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore1")));
					    CE7Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore2")));
					    CE7Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore3")));
					    CE7Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore4")));
					    CE7Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore5")));
					    CE7Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce7BookLore6")));
					    CE7Meta.setLore(CE7Lore);
					    CE71.setItemMeta(CE7Meta);
						player.getInventory().addItem(CE71);
						Firework fw = (Firework) player.getWorld().spawnEntity(player.getLocation(), EntityType.FIREWORK);
						FireworkMeta fwm = fw.getFireworkMeta();
						// Every level uses the same firework, so the burst does not reveal which
						// level was drawn.
						FireworkEffect effect = FireworkEffect.builder().withColor(Color.RED.mixColors(Color.WHITE.mixColors(Color.RED))).withFade(Color.MAROON).with(FireworkEffect.Type.BALL_LARGE).build();
						fwm.setPower(0);
						fwm.addEffect(effect);
						fw.setFireworkMeta(fwm);
					}
				}
				else{
					// Without enough levels the menu is closed and a message is sent; no
					// experience is taken and no book is given.
					player.closeInventory();
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("InsufficientXPMSG")));
				}
			}
		}
	}
}
