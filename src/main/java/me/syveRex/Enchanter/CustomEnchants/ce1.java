/*
 * Runs a five-level boot enchantment whose names, lore lines, costs, sounds and effects all come
 * from the plugin config, and keeps each level only as text in item names and lore. A click in the
 * configured shop inventory spends experience levels on a book of random level. Swapping that book
 * onto boots writes one level lore line and spends one book. Two equal books combine into the next
 * level, either by halving a stackable pile or by merging two single books. On every move the
 * boots' lore line selects three configured potion effects and their strength; all four click
 * handlers receive each click, in an order this code does not set.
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
 * Keeps no state of its own beyond the plugin handle: the level of a book or of boots is known
 * only by comparing its display name or lore with the configured strings, so the five level texts
 * and five lore lines in the config must differ from one another for each name or line to map back
 * to a single level.
 */
public class ce1 implements Listener {
	/**
	 * Handle through which every handler reads the config, fetched on each event rather than
	 * cached here, so values loaded into that config apply to the next click or move without
	 * rebuilding this listener.
	 */
	private Plugin plugin = Main.getPlugin(Main.class);
	/**
	 * Applies a book to boots when the player swaps a book on the cursor with boots in a slot. For
	 * a book of level N the boots are refused if their lore already holds level N or any higher
	 * line; otherwise lower level lines are removed, the level N line is appended, the book stack
	 * loses one and the click is cancelled so the swap itself never happens.
	 */
	@EventHandler
	public void onClick(InventoryClickEvent event) {
	// The whole handler is gated on ce1Enabled; when it is false every click passes through
	// untouched.
	if(plugin.getConfig().getBoolean("ce1Enabled")) {
			// getWhoClicked returns a HumanEntity, and the cast assumes the clicker is a player.
			Player player = (Player)event.getWhoClicked();
			// The five boot materials accepted as targets; any other item in the slot ends the
			// handler below before anything is changed.
			Material leather = Material.LEATHER_BOOTS;
			Material chain = Material.CHAINMAIL_BOOTS;
			Material gold = Material.GOLD_BOOTS;
			Material iron = Material.IRON_BOOTS;			
			Material diamond = Material.DIAMOND_BOOTS;						
			
			// Both null checks come before the material tests below, which call getType on the
			// current item.
			if(event.getCurrentItem() == null) return;
			if(event.getClickedInventory() == null) return;
	
			
			// True only when the slot item is one of the five boot types.
			boolean boots = (event.getCurrentItem().getType().equals(leather) || event.getCurrentItem().getType().equals(chain) || event.getCurrentItem().getType().equals(gold) || event.getCurrentItem().getType().equals(iron) || event.getCurrentItem().getType().equals(diamond));
			// True when the cursor itself holds boots, in which case the swap is an ordinary
			// armour swap and is left alone.
			boolean cursorBoots = (event.getCursor().getType().equals(leather) || event.getCursor().getType().equals(chain) || event.getCursor().getType().equals(gold) || event.getCursor().getType().equals(iron) || event.getCursor().getType().equals(diamond));
			
			// Only swap clicks count, so dropping a book into an empty slot or onto a matching
			// stack is ignored by this handler and left to the others.
			if(event.getAction() == InventoryAction.SWAP_WITH_CURSOR) {
				if(event.getCursor() == null) return;
				if(event.getCurrentItem() == null) return;
				// A cursor item without a display name cannot match any level name, so it returns
				// before the name comparisons.
				if(!event.getCursor().hasItemMeta() || !event.getCursor().getItemMeta().hasDisplayName()) return;
				if(cursorBoots) return;
				if(!boots) return;
				// The book's display name read here is the only thing used to decide its level in
				// the five blocks below.
				ItemMeta bookMeta = event.getCursor().getItemMeta();
				
				// The expected name is the translated book name followed by the translated level
				// text; replacing a placeholder in a template that consists only of that
				// placeholder yields the config string itself. For example, book name "&bSwift "
				// and level text "&7I" give "§bSwift §7I", which must equal the cursor's name
				// exactly, colour codes included.
				if(bookMeta.getDisplayName().equals("" + ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", plugin.getConfig().getString("ce1BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce1Level1")))) && boots) {
					// A level 1 book is refused when any of the five level lines is present, so a
					// lower book can never replace a higher level. The cancel keeps the server
					// from swapping, so the refused book stays on the cursor and the boots stay in
					// the slot.
					if(event.getCurrentItem().getItemMeta().hasLore() && (event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1ItemLoreLevel1"))) || event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1ItemLoreLevel2"))) || event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1ItemLoreLevel3"))) || event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1ItemLoreLevel4"))) || event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1ItemLoreLevel5"))))){
						event.setCancelled(true);
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1AlreadyEnchanted")));
						return;
					}
					// Sound name, volume and pitch come from the config; Sound.valueOf throws for
					// a name that is not a constant of the server's Sound enum, and volume and
					// pitch are read as whole numbers.
					player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("EnchantApplySound")), plugin.getConfig().getInt("EnchantApplySoundVolume"), plugin.getConfig().getInt("EnchantApplySoundPitch"));
					ItemStack cursorItem = event.getCursor();
					ItemMeta cursorItemMeta = cursorItem.getItemMeta();
					// The amount is read before the decrement, so a stack of 3 books ends with 2
					// and a single book ends with an amount of 0.
					int cursorItemAmount = event.getCursor().getAmount();
					ArrayList<String> cursorItemLore = new ArrayList<String>();
					if(cursorItemMeta.hasLore()) {
						cursorItemLore = (ArrayList<String>)cursorItemMeta.getLore();
					}
					cursorItemAmount--;
					cursorItem.setAmount(cursorItemAmount); 	//Sets item amount to whatever the value was changed to a line up args: cursor item amount - 1
					cursorItemMeta.setLore(cursorItemLore);		//Sets the lore to the lore that the enchantment book had, found above
					cursorItem.setItemMeta(cursorItemMeta);		//Writes the meta back onto the book
					// The slot item is edited where it lies: its lore is rebuilt, then setItemMeta
					// writes the new meta back onto the boots.
					ItemStack newItem = event.getCurrentItem();
					ItemMeta newItemMeta = newItem.getItemMeta();
					ArrayList<String> newItemLore = new ArrayList<String>();
					if(newItemMeta.hasLore()) {
						newItemLore = (ArrayList<String>)newItemMeta.getLore();
					}
					// Level 1 appends its line without removing anything, since the refusal check
					// above has already ensured no level line exists.
					newItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1ItemLoreLevel1")));
					newItemMeta.setLore(newItemLore);
					newItem.setItemMeta(newItemMeta);
					// The reduced book stack is written back explicitly because the swap is
					// cancelled and the cursor would otherwise show the stack as it was.
					player.setItemOnCursor(cursorItem); 		//Puts the reduced book stack back on the cursor
					// Cancelling stops the server from performing the swap while keeping the lore
					// and amount changes made above.
					event.setCancelled(true);
				}
				// Level 2 block: refused when the boots hold level 2 through 5, accepted for boots
				// with a level 1 line or none. Trace: lore ending in the level 1 line loses that
				// line and gains the level 2 line, leaving one level line.
				if(bookMeta.getDisplayName().equals("" + ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", plugin.getConfig().getString("ce1BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce1Level2")))) && boots) {
					if(event.getCurrentItem().getItemMeta().hasLore() && (event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1ItemLoreLevel2"))) || event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1ItemLoreLevel3"))) || event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1ItemLoreLevel4"))) || event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1ItemLoreLevel5"))))) {
						event.setCancelled(true);
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1AlreadyEnchanted")));
						return;
					}
					// Played only after the refusal check, so a refused book gives a message and
					// no sound.
					player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("EnchantApplySound")), plugin.getConfig().getInt("EnchantApplySoundVolume"), plugin.getConfig().getInt("EnchantApplySoundPitch"));
					ItemStack cursorItem = event.getCursor();
					ItemMeta cursorItemMeta = cursorItem.getItemMeta();
					int cursorItemAmount = event.getCursor().getAmount();
					ArrayList<String> cursorItemLore = new ArrayList<String>();
					if(cursorItemMeta.hasLore()) {
						cursorItemLore = (ArrayList<String>)cursorItemMeta.getLore();
					}
					cursorItemAmount--;						 	//Sets amount that the cursor item is to one less than it was previously. meaning that if its 8, it will set it to 7
					cursorItem.setAmount(cursorItemAmount);
					cursorItemMeta.setLore(cursorItemLore);
					cursorItem.setItemMeta(cursorItemMeta);
					// Same in-place edit of the boots as in the level 1 block, with the lower line
					// removed first.
					ItemStack newItem = event.getCurrentItem();
					ItemMeta newItemMeta = newItem.getItemMeta();
					ArrayList<String> newItemLore = new ArrayList<String>();
					if(newItemMeta.hasLore()) {
						newItemLore = (ArrayList<String>)newItemMeta.getLore();
						// List.remove deletes only the first line equal to the given text; the
						// refusal check and the single-line additions keep at most one copy in
						// lore written by this handler.
						newItemLore.remove(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1ItemLoreLevel1")));
					}
					newItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1ItemLoreLevel2")));
					newItemMeta.setLore(newItemLore);
					newItem.setItemMeta(newItemMeta);
					// The cursor now holds the book stack with one fewer book; the swap
					// cancellation below keeps the boots in their slot.
					player.setItemOnCursor(cursorItem);
					event.setCancelled(true);
				}
				// Level 3 block: refused at level 3 or higher; boots carrying level 1 or 2 have
				// those lines removed before the level 3 line is appended at the end of the lore.
				if(bookMeta.getDisplayName().equals("" + ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", plugin.getConfig().getString("ce1BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce1Level3")))) && boots) {
					if(event.getCurrentItem().getItemMeta().hasLore() && (event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1ItemLoreLevel3"))) || event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1ItemLoreLevel4"))) || event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1ItemLoreLevel5"))))) {
						event.setCancelled(true);
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1AlreadyEnchanted")));
						return;
					}
					// Same configured apply sound as the other levels; the sound does not vary by
					// level.
					player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("EnchantApplySound")), plugin.getConfig().getInt("EnchantApplySoundVolume"), plugin.getConfig().getInt("EnchantApplySoundPitch"));
					ItemStack cursorItem = event.getCursor();
					ItemMeta cursorItemMeta = cursorItem.getItemMeta();
					int cursorItemAmount = event.getCursor().getAmount();
					ArrayList<String> cursorItemLore = new ArrayList<String>();
					if(cursorItemMeta.hasLore()) {
						cursorItemLore = (ArrayList<String>)cursorItemMeta.getLore();
					}
					cursorItemAmount--;
					cursorItem.setAmount(cursorItemAmount);
					cursorItemMeta.setLore(cursorItemLore);
					cursorItem.setItemMeta(cursorItemMeta);
					ItemStack newItem = event.getCurrentItem();
					ItemMeta newItemMeta = newItem.getItemMeta();
					ArrayList<String> newItemLore = new ArrayList<String>();
					// Removals run only when the boots already have lore; boots with no lore start
					// from an empty list and receive only the level line.
					if(newItemMeta.hasLore()) {
						newItemLore = (ArrayList<String>)newItemMeta.getLore();
						newItemLore.remove(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1ItemLoreLevel1")));
						newItemLore.remove(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1ItemLoreLevel2")));
					}	
					// The new line always goes at the end of the lore, after any non-enchantment
					// lines the boots already carried.
					newItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1ItemLoreLevel3")));
					newItemMeta.setLore(newItemLore);
					newItem.setItemMeta(newItemMeta);
					player.setItemOnCursor(cursorItem);
					event.setCancelled(true);
				}
				// Level 4 block: refused only for level 4 or 5 lines; levels 1 to 3 are stripped
				// before the level 4 line is added.
				if(bookMeta.getDisplayName().equals("" + ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", plugin.getConfig().getString("ce1BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce1Level4")))) && boots) {
					if(event.getCurrentItem().getItemMeta().hasLore() && (event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1ItemLoreLevel4"))) || event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1ItemLoreLevel5"))))) {
						event.setCancelled(true);
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1AlreadyEnchanted")));
						return;
					}
					player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("EnchantApplySound")), plugin.getConfig().getInt("EnchantApplySoundVolume"), plugin.getConfig().getInt("EnchantApplySoundPitch"));
					ItemStack cursorItem = event.getCursor();
					ItemMeta cursorItemMeta = cursorItem.getItemMeta();
					int cursorItemAmount = event.getCursor().getAmount();
					ArrayList<String> cursorItemLore = new ArrayList<String>();
					if(cursorItemMeta.hasLore()) {
						cursorItemLore = (ArrayList<String>)cursorItemMeta.getLore();
					}
					// One book spent per application, whatever the level; a stack of 5 level 4
					// books can enchant five pairs of boots.
					cursorItemAmount--;
					cursorItem.setAmount(cursorItemAmount);
					cursorItemMeta.setLore(cursorItemLore);
					cursorItem.setItemMeta(cursorItemMeta);
					ItemStack newItem = event.getCurrentItem();
					ItemMeta newItemMeta = newItem.getItemMeta();
					ArrayList<String> newItemLore = new ArrayList<String>();
					// Three lower lines are removed here so the move handler's scan finds a single
					// level line on upgraded boots.
					if(newItemMeta.hasLore()) {
						newItemLore = (ArrayList<String>)newItemMeta.getLore();
						newItemLore.remove(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1ItemLoreLevel1")));	
						newItemLore.remove(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1ItemLoreLevel2")));
						newItemLore.remove(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1ItemLoreLevel3")));
					}
					newItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1ItemLoreLevel4")));
					newItemMeta.setLore(newItemLore);
					newItem.setItemMeta(newItemMeta);
					player.setItemOnCursor(cursorItem);
					event.setCancelled(true);
				}
				// Level 5 block: with no higher level, the only refusal is boots that already
				// carry the level 5 line.
				if(bookMeta.getDisplayName().equals("" + ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", plugin.getConfig().getString("ce1BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce1Level5")))) && boots) {
					if(event.getCurrentItem().getItemMeta().hasLore() && event.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1ItemLoreLevel5")))) {
						event.setCancelled(true);
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1AlreadyEnchanted")));
						return;
					}
					player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("EnchantApplySound")), plugin.getConfig().getInt("EnchantApplySoundVolume"), plugin.getConfig().getInt("EnchantApplySoundPitch"));
					ItemStack cursorItem = event.getCursor();
					ItemMeta cursorItemMeta = cursorItem.getItemMeta();
					int cursorItemAmount = event.getCursor().getAmount();
					ArrayList<String> cursorItemLore = new ArrayList<String>();
					if(cursorItemMeta.hasLore()) {
						cursorItemLore = (ArrayList<String>)cursorItemMeta.getLore();
					}
					cursorItemAmount--;
					cursorItem.setAmount(cursorItemAmount);
					cursorItemMeta.setLore(cursorItemLore);
					cursorItem.setItemMeta(cursorItemMeta);
					ItemStack newItem = event.getCurrentItem();
					ItemMeta newItemMeta = newItem.getItemMeta();
					ArrayList<String> newItemLore = new ArrayList<String>();
					// All four lower lines are removed, so boots upgraded straight from any lower
					// level end with the level 5 line alone.
					if(newItemMeta.hasLore()) {
						newItemLore = (ArrayList<String>)newItemMeta.getLore();
						newItemLore.remove(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1ItemLoreLevel1")));	
						newItemLore.remove(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1ItemLoreLevel2")));
						newItemLore.remove(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1ItemLoreLevel3")));
						newItemLore.remove(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1ItemLoreLevel4")));
					}
					newItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1ItemLoreLevel5")));
					newItemMeta.setLore(newItemLore);
					newItem.setItemMeta(newItemMeta);
					player.setItemOnCursor(cursorItem);
					// As in every level block, the cancellation is what keeps the boots in the
					// slot and the shortened book stack on the cursor.
					event.setCancelled(true);
				} 
			
			}
		}
	}
	/**
	 * Combines a stackable pile of books placed onto a slot holding books of the same name. The
	 * two amounts must add to an even number; half of it becomes a new stack one level higher and
	 * both originals are consumed. Example: 3 in the slot plus 5 on the cursor is 8, giving 4
	 * books of the next level; 3 plus 4 is 7, which sends the failure message and sound and leaves
	 * the click uncancelled, so the ordinary placement goes ahead.
	 */
	@EventHandler
	public void onStack(InventoryClickEvent event) {
		if(plugin.getConfig().getBoolean("ce1Enabled")) {
			Player player = (Player)event.getWhoClicked();
			// Material.valueOf throws when the configured name is not a Material constant, and
			// this line runs on every click while the enchantment is enabled.
			Material item = Material.valueOf(plugin.getConfig().getString("ce1ItemMaterial"));
			// The cursor's display name read here is what every level block below compares, both
			// with the configured level names and with the slot item's name.
			ItemMeta bookMeta = event.getCursor().getItemMeta();
			
			// Only placement actions qualify, that is, putting cursor items into a slot whose
			// contents can stack with them.
			if(event.getAction() == InventoryAction.PLACE_ALL || event.getAction() == InventoryAction.PLACE_ONE || event.getAction() == InventoryAction.PLACE_SOME) {
				if(event.getCursor() == null) return;
				if(event.getCurrentItem() == null) return;
				// The slot item must have meta because its display name is compared further down.
				if(!event.getCurrentItem().hasItemMeta()) return;
				if(!event.getCursor().hasItemMeta() || !event.getCursor().getItemMeta().hasDisplayName()) return;
				// This path handles only book materials that stack; unstackable books are left to
				// onUpgrade, which requires a maximum stack size of exactly 1.
				if(event.getCurrentItem().getMaxStackSize() <= 1 || event.getCursor().getMaxStackSize() <= 1) return;
				// Upgrading from level N requires ce1MaxLevel above N, so with a maximum of 3 only
				// the level 1 and level 2 blocks can fire and level 3 books never combine.
				if(plugin.getConfig().getInt("ce1MaxLevel") > 1) {
					if(bookMeta.getDisplayName().equals("" + ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", plugin.getConfig().getString("ce1BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce1Level1"))))) {
						// The cursor must be the configured material and both items must have
						// lore; the slot item's material is not tested directly, but its display
						// name must equal the cursor's exactly, which also pins it to the same
						// level.
						if(event.getCurrentItem().getItemMeta().hasLore() && event.getCursor().getItemMeta().hasLore() && event.getCursor().getType().equals(item)) {
							if(bookMeta.getDisplayName().equals(event.getCurrentItem().getItemMeta().getDisplayName())){
								int currentItemAmount = event.getCurrentItem().getAmount();
								int cursorItemAmount = event.getCursor().getAmount();	
								// Parity decides the outcome: two halves of an even total convert
								// exactly, while an odd total would leave a book over, so it is
								// rejected.
								if((currentItemAmount + cursorItemAmount) % 2 == 0) {
									// Exact because the sum is even; for 6 plus 2 the new stack
									// holds 4.
									int newCursorItemAmount = ((currentItemAmount + cursorItemAmount) / 2);
									player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("SuccessfulUpgradeSound")), plugin.getConfig().getInt("SuccessfulUpgradeSoundVolume"), plugin.getConfig().getInt("SuccessfulUpgradeSoundPitch"));
									// The new stack is built from the config rather than from
									// either input book, so its name and six lore lines are the
									// same as those the shop handler gives to a book of that
									// level.
									ItemStack newCursorItem = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce1ItemMaterial")));
									ItemMeta newCursorItemMeta = newCursorItem.getItemMeta();
									// The lowercase placeholder gives the same result as
									// elsewhere, because the template consists only of the
									// placeholder that is replaced.
									newCursorItemMeta.setDisplayName("" + ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", plugin.getConfig().getString("ce1BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce1Level2"))));
									// Hides the item's attribute lines in its tooltip, as on books
									// from the shop.
									newCursorItemMeta.addItemFlags(new ItemFlag[] { ItemFlag.HIDE_ATTRIBUTES });
									ArrayList<String> newCursorItemLore = new ArrayList<String>();
									newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore1")));
									newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore2")));
									newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore3")));
									newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore4")));
									newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore5")));
									newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore6")));
									// Amount set to half the combined total, e.g. 4 for 3 plus 5.
									newCursorItem.setAmount(newCursorItemAmount);
									newCursorItemMeta.setLore(newCursorItemLore);
									newCursorItem.setItemMeta(newCursorItemMeta); 
									// removeItem takes up to the slot stack's amount of matching
									// items, searching the inventory from the start rather than
									// only the clicked slot; the cursor is emptied separately, and
									// addItem puts the result into the first slots with room, not
									// necessarily the clicked one.
									event.getClickedInventory().removeItem(new ItemStack[] { event.getCurrentItem() });
									player.setItemOnCursor(null);
									event.getClickedInventory().addItem(new ItemStack[] { newCursorItem });
									player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("SuccessfulUpgradeMSG")));
									// Cancelling keeps the server from applying the original
									// placement on top of the contents rebuilt above.
									event.setCancelled(true);
								}else {
									// On an odd total only a message and sound are sent; the event
									// stays uncancelled, so the cursor items are placed normally.
									player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("FailedUpgradeMSG")));
									player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("FailedUpgradeSound")), plugin.getConfig().getInt("FailedUpgradeSoundVolume"), plugin.getConfig().getInt("FailedUpgradeSoundPitch"));
								}
							}
						}
					}
					
				}
				// Level 2 to 3, needing ce1MaxLevel above 2. bookMeta still holds the name read at
				// the start, so a stack just created at level 2 by the block above does not match
				// here and one click raises at most one level.
				if(plugin.getConfig().getInt("ce1MaxLevel") > 2) {
					if(bookMeta.getDisplayName().equals("" + ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", plugin.getConfig().getString("ce1BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce1Level2"))))) {
						if(event.getCurrentItem().getItemMeta().hasLore() && event.getCursor().getItemMeta().hasLore() && event.getCursor().getType().equals(item)) {
							if(bookMeta.getDisplayName().equals(event.getCurrentItem().getItemMeta().getDisplayName())){
							    int currentItemAmount = event.getCurrentItem().getAmount();
							    int cursorItemAmount = event.getCursor().getAmount();   
							    // Same parity rule as level 1: 2 plus 2 gives 2 books of level 3,
							    // 2 plus 1 fails.
							    if((currentItemAmount + cursorItemAmount) % 2 == 0) {
							        int newCursorItemAmount = ((currentItemAmount + cursorItemAmount) / 2);
							        player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("SuccessfulUpgradeSound")), plugin.getConfig().getInt("SuccessfulUpgradeSoundVolume"), plugin.getConfig().getInt("SuccessfulUpgradeSoundPitch"));
							        ItemStack newCursorItem = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce1ItemMaterial")));
							        ItemMeta newCursorItemMeta = newCursorItem.getItemMeta();
							        newCursorItemMeta.setDisplayName("" + ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", plugin.getConfig().getString("ce1BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce1Level3"))));
							        newCursorItemMeta.addItemFlags(new ItemFlag[] { ItemFlag.HIDE_ATTRIBUTES });
							        ArrayList<String> newCursorItemLore = new ArrayList<String>();
							        newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore1")));
							        newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore2")));
							        newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore3")));
							        newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore4")));
							        newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore5")));
							        newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore6")));
							        newCursorItem.setAmount(newCursorItemAmount);
							        newCursorItemMeta.setLore(newCursorItemLore);
							        newCursorItem.setItemMeta(newCursorItemMeta); 
							        // Same removal, cursor clear and add sequence as at level 1,
							        // yielding the level 3 stack.
							        event.getClickedInventory().removeItem(new ItemStack[] { event.getCurrentItem() });
							        player.setItemOnCursor(null);
							        event.getClickedInventory().addItem(new ItemStack[] { newCursorItem });
							        player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("SuccessfulUpgradeMSG")));
									event.setCancelled(true);
							    }else {
							        player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("FailedUpgradeMSG")));
							        player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("FailedUpgradeSound")), plugin.getConfig().getInt("FailedUpgradeSoundVolume"), plugin.getConfig().getInt("FailedUpgradeSoundPitch"));
							    }
							}
						}
					}
					
				}
				// Level 3 to 4, needing ce1MaxLevel above 3; the name test, lore test and material
				// test repeat those of the lower levels.
				if(plugin.getConfig().getInt("ce1MaxLevel") > 3) {
					if(bookMeta.getDisplayName().equals("" + ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", plugin.getConfig().getString("ce1BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce1Level3"))))) {
						if(event.getCurrentItem().getItemMeta().hasLore() && event.getCursor().getItemMeta().hasLore() && event.getCursor().getType().equals(item)) {
							if(bookMeta.getDisplayName().equals(event.getCurrentItem().getItemMeta().getDisplayName())){
							    int currentItemAmount = event.getCurrentItem().getAmount();
							    int cursorItemAmount = event.getCursor().getAmount();   
							    if((currentItemAmount + cursorItemAmount) % 2 == 0) {
							        // For example 1 plus 3 gives 2 books of level 4.
							        int newCursorItemAmount = ((currentItemAmount + cursorItemAmount) / 2);
							        player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("SuccessfulUpgradeSound")), plugin.getConfig().getInt("SuccessfulUpgradeSoundVolume"), plugin.getConfig().getInt("SuccessfulUpgradeSoundPitch"));
							        ItemStack newCursorItem = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce1ItemMaterial")));
							        ItemMeta newCursorItemMeta = newCursorItem.getItemMeta();
							        newCursorItemMeta.setDisplayName("" + ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", plugin.getConfig().getString("ce1BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce1Level4"))));
							        newCursorItemMeta.addItemFlags(new ItemFlag[] { ItemFlag.HIDE_ATTRIBUTES });
							        ArrayList<String> newCursorItemLore = new ArrayList<String>();
							        newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore1")));
							        newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore2")));
							        newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore3")));
							        newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore4")));
							        newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore5")));
							        newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore6")));
							        newCursorItem.setAmount(newCursorItemAmount);
							        newCursorItemMeta.setLore(newCursorItemLore);
							        newCursorItem.setItemMeta(newCursorItemMeta); 
							        event.getClickedInventory().removeItem(new ItemStack[] { event.getCurrentItem() });
							        player.setItemOnCursor(null);
							        event.getClickedInventory().addItem(new ItemStack[] { newCursorItem });
							        player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("SuccessfulUpgradeMSG")));
									event.setCancelled(true);
							    }else {
							        player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("FailedUpgradeMSG")));
							        player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("FailedUpgradeSound")), plugin.getConfig().getInt("FailedUpgradeSoundVolume"), plugin.getConfig().getInt("FailedUpgradeSoundPitch"));
							    }
							}
						}
					}
					
				}
				// Level 4 to 5, needing ce1MaxLevel above 4; there is no block for level 5, so
				// level 5 books never combine here.
				if(plugin.getConfig().getInt("ce1MaxLevel") > 4) {
					if(bookMeta.getDisplayName().equals("" + ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", plugin.getConfig().getString("ce1BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce1Level4"))))) {
						if(event.getCurrentItem().getItemMeta().hasLore() && event.getCursor().getItemMeta().hasLore() && event.getCursor().getType().equals(item)) {
							if(bookMeta.getDisplayName().equals(event.getCurrentItem().getItemMeta().getDisplayName())){
							    int currentItemAmount = event.getCurrentItem().getAmount();
							    int cursorItemAmount = event.getCursor().getAmount();   
							    // Two single level 4 books, 1 plus 1, give one level 5 book.
							    if((currentItemAmount + cursorItemAmount) % 2 == 0) {
							        int newCursorItemAmount = ((currentItemAmount + cursorItemAmount) / 2);
							        player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("SuccessfulUpgradeSound")), plugin.getConfig().getInt("SuccessfulUpgradeSoundVolume"), plugin.getConfig().getInt("SuccessfulUpgradeSoundPitch"));
							        ItemStack newCursorItem = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce1ItemMaterial")));
							        ItemMeta newCursorItemMeta = newCursorItem.getItemMeta();
							        newCursorItemMeta.setDisplayName("" + ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", plugin.getConfig().getString("ce1BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce1Level5"))));
							        newCursorItemMeta.addItemFlags(new ItemFlag[] { ItemFlag.HIDE_ATTRIBUTES });
							        ArrayList<String> newCursorItemLore = new ArrayList<String>();
							        newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore1")));
							        newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore2")));
							        newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore3")));
							        newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore4")));
							        newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore5")));
							        newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore6")));
							        newCursorItem.setAmount(newCursorItemAmount);
							        newCursorItemMeta.setLore(newCursorItemLore);
							        newCursorItem.setItemMeta(newCursorItemMeta); 
							        event.getClickedInventory().removeItem(new ItemStack[] { event.getCurrentItem() });
							        player.setItemOnCursor(null);
							        event.getClickedInventory().addItem(new ItemStack[] { newCursorItem });
							        player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("SuccessfulUpgradeMSG")));
									// The cancel comes last, after the inventory has been rebuilt
									// and the success message sent.
									event.setCancelled(true);
							    }else {
							        player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("FailedUpgradeMSG")));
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
	 * Merges two unstackable books of identical name: clicking a level N book on the cursor onto
	 * another one in a slot replaces them with a single level N+1 book and empties the cursor.
	 * There is no action check and no parity check, so any click that pairs two equal books this
	 * way upgrades them.
	 */
	@EventHandler
	public void onUpgrade(InventoryClickEvent event) {
		if(plugin.getConfig().getBoolean("ce1Enabled")) {
			Player player = (Player)event.getWhoClicked();
			Material item = Material.valueOf(plugin.getConfig().getString("ce1ItemMaterial"));
			// Read before the null checks below and used as the name source for every level
			// comparison in this method.
			ItemMeta bookMeta = event.getCursor().getItemMeta();
			// Stops when either side is missing before any material is read.
			if(event.getCurrentItem() == null || event.getCursor() == null) return;
			// The slot item must be the configured book material.
			if(event.getCurrentItem() != null && !event.getCurrentItem().getType().equals(Material.valueOf(plugin.getConfig().getString("ce1ItemMaterial")))) return;
			// Since && binds tighter than ||, the display name test stands on its own: a cursor
			// without a display name always returns here, whatever its material.
			if(event.getCursor() != null && !event.getCursor().getType().equals(Material.valueOf(plugin.getConfig().getString("ce1ItemMaterial"))) || !event.getCursor().getItemMeta().hasDisplayName()) return;
			// Only book materials with a maximum stack size of exactly 1 are merged here, which is
			// the opposite case to onStack.
			if(event.getCurrentItem().getMaxStackSize() != 1 || event.getCursor().getMaxStackSize() != 1) return;
			// Same max level gate as onStack: merging level N books needs ce1MaxLevel above N.
			if(plugin.getConfig().getInt("ce1MaxLevel") > 1) {
				if(bookMeta.getDisplayName().equals("" + ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", plugin.getConfig().getString("ce1BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce1Level1"))))) {
					if(event.getCurrentItem().getItemMeta().hasLore() && event.getCursor().getItemMeta().hasLore() && event.getCursor().getType().equals(item)) {
						if(bookMeta.getDisplayName().equals(event.getCurrentItem().getItemMeta().getDisplayName())){
							// Without a parity test, two level 1 books always become one level 2
							// book; the sound plays before the inventory changes.
							player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("SuccessfulUpgradeSound")), plugin.getConfig().getInt("SuccessfulUpgradeSoundVolume"), plugin.getConfig().getInt("SuccessfulUpgradeSoundPitch"));
							ItemStack newCursorItem = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce1ItemMaterial")));
							ItemMeta newCursorItemMeta = newCursorItem.getItemMeta();
							newCursorItemMeta.setDisplayName("" + ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", plugin.getConfig().getString("ce1BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce1Level2"))));
							newCursorItemMeta.addItemFlags(new ItemFlag[] { ItemFlag.HIDE_ATTRIBUTES });
							ArrayList<String> newCursorItemLore = new ArrayList<String>();
							newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore1")));
							newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore2")));
							newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore3")));
							newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore4")));
							newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore5")));
							newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore6")));
							// The result is always a single book, since both inputs were single
							// books.
							newCursorItem.setAmount(1);
							newCursorItemMeta.setLore(newCursorItemLore);
							newCursorItem.setItemMeta(newCursorItemMeta); 
							// Removes a matching book from the clicked inventory, empties the
							// cursor, then adds the new book to the first slot with room.
							event.getClickedInventory().removeItem(new ItemStack[] { event.getCurrentItem() });
							player.setItemOnCursor(null);
							event.getClickedInventory().addItem(new ItemStack[] { newCursorItem });
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("SuccessfulUpgradeMSG")));
							event.setCancelled(true);
						}
					}
				}
				
			}
			// Level 2 to 3, needing ce1MaxLevel above 2; bookMeta still has the level 2 name read
			// at the start, so a book made by the block above is not upgraded again in this click.
			if(plugin.getConfig().getInt("ce1MaxLevel") > 2) {
				if(bookMeta.getDisplayName().equals("" + ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", plugin.getConfig().getString("ce1BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce1Level2"))))) {
					if(event.getCurrentItem().getItemMeta().hasLore() && event.getCursor().getItemMeta().hasLore() && event.getCursor().getType().equals(item)) {
						if(bookMeta.getDisplayName().equals(event.getCurrentItem().getItemMeta().getDisplayName())){
							player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("SuccessfulUpgradeSound")), plugin.getConfig().getInt("SuccessfulUpgradeSoundVolume"), plugin.getConfig().getInt("SuccessfulUpgradeSoundPitch"));
							ItemStack newCursorItem = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce1ItemMaterial")));
							ItemMeta newCursorItemMeta = newCursorItem.getItemMeta();
							newCursorItemMeta.setDisplayName("" + ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", plugin.getConfig().getString("ce1BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce1Level3"))));
							newCursorItemMeta.addItemFlags(new ItemFlag[] { ItemFlag.HIDE_ATTRIBUTES });
							ArrayList<String> newCursorItemLore = new ArrayList<String>();
							newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore1")));
							newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore2")));
							newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore3")));
							newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore4")));
							newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore5")));
							newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore6")));
							newCursorItem.setAmount(1);
							newCursorItemMeta.setLore(newCursorItemLore);
							newCursorItem.setItemMeta(newCursorItemMeta); 
							event.getClickedInventory().removeItem(new ItemStack[] { event.getCurrentItem() });
							player.setItemOnCursor(null);
							event.getClickedInventory().addItem(new ItemStack[] { newCursorItem });
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("SuccessfulUpgradeMSG")));
							event.setCancelled(true);
						}
					}
				}
				
			}
			// Level 3 to 4, needing ce1MaxLevel above 3.
			if(plugin.getConfig().getInt("ce1MaxLevel") > 3) {
				if(bookMeta.getDisplayName().equals("" + ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", plugin.getConfig().getString("ce1BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce1Level3"))))) {
					if(event.getCurrentItem().getItemMeta().hasLore() && event.getCursor().getItemMeta().hasLore() && event.getCursor().getType().equals(item)) {
						if(bookMeta.getDisplayName().equals(event.getCurrentItem().getItemMeta().getDisplayName())){
							player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("SuccessfulUpgradeSound")), plugin.getConfig().getInt("SuccessfulUpgradeSoundVolume"), plugin.getConfig().getInt("SuccessfulUpgradeSoundPitch"));
							ItemStack newCursorItem = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce1ItemMaterial")));
							ItemMeta newCursorItemMeta = newCursorItem.getItemMeta();
							newCursorItemMeta.setDisplayName("" + ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", plugin.getConfig().getString("ce1BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce1Level4"))));
							newCursorItemMeta.addItemFlags(new ItemFlag[] { ItemFlag.HIDE_ATTRIBUTES });
							ArrayList<String> newCursorItemLore = new ArrayList<String>();
							newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore1")));
							newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore2")));
							newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore3")));
							newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore4")));
							newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore5")));
							newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore6")));
							newCursorItem.setAmount(1);
							newCursorItemMeta.setLore(newCursorItemLore);
							newCursorItem.setItemMeta(newCursorItemMeta); 
							event.getClickedInventory().removeItem(new ItemStack[] { event.getCurrentItem() });
							player.setItemOnCursor(null);
							event.getClickedInventory().addItem(new ItemStack[] { newCursorItem });
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("SuccessfulUpgradeMSG")));
							event.setCancelled(true);
						}
					}
				}
				
			}
			// Level 4 to 5, needing ce1MaxLevel above 4; level 5 books match no block and are left
			// as they are.
			if(plugin.getConfig().getInt("ce1MaxLevel") > 4) {
				if(bookMeta.getDisplayName().equals("" + ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", plugin.getConfig().getString("ce1BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce1Level4"))))) {
					if(event.getCurrentItem().getItemMeta().hasLore() && event.getCursor().getItemMeta().hasLore() && event.getCursor().getType().equals(item)) {
						if(bookMeta.getDisplayName().equals(event.getCurrentItem().getItemMeta().getDisplayName())){
							player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("SuccessfulUpgradeSound")), plugin.getConfig().getInt("SuccessfulUpgradeSoundVolume"), plugin.getConfig().getInt("SuccessfulUpgradeSoundPitch"));
							ItemStack newCursorItem = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce1ItemMaterial")));
							ItemMeta newCursorItemMeta = newCursorItem.getItemMeta();
							newCursorItemMeta.setDisplayName("" + ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", plugin.getConfig().getString("ce1BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce1Level5"))));
							newCursorItemMeta.addItemFlags(new ItemFlag[] { ItemFlag.HIDE_ATTRIBUTES });
							ArrayList<String> newCursorItemLore = new ArrayList<String>();
							newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore1")));
							newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore2")));
							newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore3")));
							newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore4")));
							newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore5")));
							newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore6")));
							newCursorItem.setAmount(1);
							newCursorItemMeta.setLore(newCursorItemLore);
							newCursorItem.setItemMeta(newCursorItemMeta); 
							event.getClickedInventory().removeItem(new ItemStack[] { event.getCurrentItem() });
							player.setItemOnCursor(null);
							event.getClickedInventory().addItem(new ItemStack[] { newCursorItem });
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("SuccessfulUpgradeMSG")));
							// The cancel stops the server from swapping the two books after they
							// have been replaced.
							event.setCancelled(true);
						}
					}
				}
			}
		}
	}
	/**
	 * Recomputes the enchantment's potion effects on every player move from the lore of the worn
	 * boots. Empty boots slot, or boots without lore, removes all three configured effect types.
	 * Otherwise each level line found adds the three effects at amplifier level minus one, and
	 * boots with lore but no level line lose all three effects.
	 */
	@EventHandler
	public void onEquip(PlayerMoveEvent event) {
		if(plugin.getConfig().getBoolean("ce1Enabled")) {
			// The move event fires often, so these config reads and lore scans run on each of them
			// while the enchantment is enabled.
			Player player = event.getPlayer();
			// No boots worn: all three configured effect types are removed, whatever gave them.
			if(player.getInventory().getBoots() == null) {
				player.removePotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce1PotionEffect1")));
				player.removePotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce1PotionEffect2")));
				player.removePotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce1PotionEffect3")));
				return;
			}
			// Boots whose meta has no lore are treated like no boots at all.
			if(player.getInventory().getBoots().getItemMeta().getLore() == null) {
				player.removePotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce1PotionEffect1")));
				player.removePotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce1PotionEffect2")));
				player.removePotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce1PotionEffect3")));
				return;
			}
			// Guarded again here because the level scan below reads the lore list directly.
			if(player.getInventory().getBoots().getItemMeta() != null && player.getInventory().getBoots().getItemMeta().hasLore()) {
				List<String> ceItemLore = player.getInventory().getBoots().getItemMeta().getLore();
				// The level tests are separate ifs from 5 down to 1, so boots carrying more than
				// one level line get every matching call; onClick removes lower lines so boots it
				// enchants carry one.
				if(ceItemLore.contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1ItemLoreLevel5")))) {
					// Amplifier 4 is the fifth potion level; 999999 ticks at 20 ticks a second is
					// about 13.9 hours, so the effect lasts until removed or reapplied.
					Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce1PotionEffect1")), 999999, 4));
					Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce1PotionEffect2")), 999999, 4));
					Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce1PotionEffect3")), 999999, 4));
				}
				if(ceItemLore.contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1ItemLoreLevel4")))) {
					// Level 4 maps to amplifier 3, shown in game as level IV.
					Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce1PotionEffect1")), 999999, 3));
					Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce1PotionEffect2")), 999999, 3));
					Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce1PotionEffect3")), 999999, 3));
				}
				if(ceItemLore.contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1ItemLoreLevel3")))) {
					// Level 3 maps to amplifier 2.
					Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce1PotionEffect1")), 999999, 2));
					Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce1PotionEffect2")), 999999, 2));
					Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce1PotionEffect3")), 999999, 2));
				}
				if(ceItemLore.contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1ItemLoreLevel2")))) {
					// Level 2 maps to amplifier 1.
					Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce1PotionEffect1")), 999999, 1));
					Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce1PotionEffect2")), 999999, 1));
					Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce1PotionEffect3")), 999999, 1));
				}
				if(ceItemLore.contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1ItemLoreLevel1")))) {
					// Level 1 maps to amplifier 0, the base strength of each effect.
					Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce1PotionEffect1")), 999999, 0));
					Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce1PotionEffect2")), 999999, 0));
					Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce1PotionEffect3")), 999999, 0));
				}
			}
			// Boots with lore but none of the five level lines, such as boots carrying other lore,
			// lose the three effects here.
			if(player.getInventory().getBoots().getItemMeta() != null && player.getInventory().getBoots().getItemMeta().hasLore()) {
				List<String> ceItemLore = player.getInventory().getBoots().getItemMeta().getLore();
				// All five tests must fail for the removal to run; a single level line keeps the
				// effects given above.
				if(!ceItemLore.contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1ItemLoreLevel1"))) && !ceItemLore.contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1ItemLoreLevel2"))) && !ceItemLore.contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1ItemLoreLevel3"))) && !ceItemLore.contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1ItemLoreLevel4"))) && !ceItemLore.contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1ItemLoreLevel5")))) {
					player.removePotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce1PotionEffect1")));
					player.removePotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce1PotionEffect2")));
					player.removePotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce1PotionEffect3")));
				}
			}
		}
	}
	/**
	 * Sells a random-level book from the configured shop inventory. Every click inside an
	 * inventory with that title is cancelled; clicking the icon whose name matches ce1Name, with a
	 * free inventory slot and enough experience levels, takes ce1CostXP levels, gives a book of
	 * random level from 1 to ce1MaxLevel and launches a firework at the player, and too few levels
	 * closes the inventory with a message.
	 */
	@EventHandler
	public void ce1GuiClick(InventoryClickEvent event)
	{
		if(plugin.getConfig().getBoolean("ce1Enabled")) {
			Player player = (Player) event.getWhoClicked();
			Inventory open = event.getClickedInventory();
			ItemStack item = event.getCurrentItem();
			// A new Random is made on each click and used for only one draw.
			Random random = new Random();
	
			// A click outside any inventory has no clicked inventory and is ignored.
			if(open == null) return;
			// The clicked inventory's title must equal the translated GUIName or be a single
			// space; any other inventory is left to the other handlers.
			if(!open.getName().equals(ChatColor.translateAlternateColorCodes('&', "%GUIname%".replace("%GUIname%", plugin.getConfig().getString("GUIName")))) && !(open.getName().equals(" ") && open.getName() != null)) return;
			// Cancelled before the item checks, so every click in the shop inventory, even on an
			// empty slot, moves nothing in or out.
			event.setCancelled(true);
	
			if(item == null) return;
			if(!item.hasItemMeta()) return;
			// firstEmpty returns -1 when the player's inventory has no free slot, and then nothing
			// is charged or given.
			if(event.getWhoClicked().getInventory().firstEmpty() == -1) return;
			// The shop icon is recognised only by its display name, the translated ce1Name, which
			// is separate from the book name given to the books.
			if(item.getItemMeta().getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", plugin.getConfig().getString("ce1Name"))))) {
				// getLevel is whole experience levels, not points; 30 levels with a cost of 25
				// leaves 5.
				int currentExp = player.getLevel();
				int costExp = plugin.getConfig().getInt("ce1CostXP");						
				if(currentExp >= costExp) {
					player.setLevel(currentExp - costExp);
					// nextInt(max) returns 0 to max minus 1, so adding 1 gives 1 to max; with
					// ce1MaxLevel 3 the draw is 1, 2 or 3 with equal chance, and ce1MaxLevel must
					// be at least 1 since nextInt rejects a bound of zero or less.
					int level = (random.nextInt(plugin.getConfig().getInt("ce1MaxLevel")) + 1);
					if(level == 1) {
						// Built exactly as the combining handlers build a book of this level, so
						// its name matches the level comparisons in onClick.
						ItemStack ce11 = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce1ItemMaterial")));
						ItemMeta ce1Meta = ce11.getItemMeta();
						ce1Meta.setDisplayName("" + ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", plugin.getConfig().getString("ce1BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce1Level1"))));
						ce1Meta.addItemFlags(new ItemFlag[] { ItemFlag.HIDE_ATTRIBUTES });
						ArrayList<String> ce1Lore = new ArrayList<String>();
						ce1Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore1")));
						ce1Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore2")));
						ce1Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore3")));
						ce1Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore4")));
						ce1Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore5")));
						ce1Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore6")));
						ce1Meta.setLore(ce1Lore);
						ce11.setItemMeta(ce1Meta);
						// Goes into the player's own inventory, where a free slot was confirmed
						// above.
						player.getInventory().addItem(new ItemStack[] { ce11 });
						// A firework spawned at the player's location marks the purchase; power 0
						// gives the shortest flight before it bursts.
						Firework fw = (Firework) player.getWorld().spawnEntity(player.getLocation(), EntityType.FIREWORK);
						FireworkMeta fwm = fw.getFireworkMeta();
						FireworkEffect effect = FireworkEffect.builder()
								.withColor(Color.RED.mixColors(Color.WHITE.mixColors(Color.RED))).withFade(Color.MAROON)
								.with(FireworkEffect.Type.BALL_LARGE).build();
						// Power is set before the effect is added and the meta written back to the
						// entity.
						fwm.setPower(0);
						fwm.addEffect(effect);
						fw.setFireworkMeta(fwm);
					}
					// Level 2 draw: same book build and firework, with the level 2 name.
					if(level == 2) {
						ItemStack ce11 = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce1ItemMaterial")));
						ItemMeta ce1Meta = ce11.getItemMeta();
						ce1Meta.setDisplayName("" + ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", plugin.getConfig().getString("ce1BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce1Level2"))));
						ce1Meta.addItemFlags(new ItemFlag[] { ItemFlag.HIDE_ATTRIBUTES });
						ArrayList<String> ce1Lore = new ArrayList<String>();
						ce1Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore1")));
						ce1Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore2")));
						ce1Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore3")));
						ce1Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore4")));
						ce1Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore5")));
						ce1Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore6")));
						ce1Meta.setLore(ce1Lore);
						ce11.setItemMeta(ce1Meta);
						player.getInventory().addItem(new ItemStack[] { ce11 });
						Firework fw = (Firework) player.getWorld().spawnEntity(player.getLocation(), EntityType.FIREWORK);
						FireworkMeta fwm = fw.getFireworkMeta();
						FireworkEffect effect = FireworkEffect.builder()
								.withColor(Color.RED.mixColors(Color.WHITE.mixColors(Color.RED))).withFade(Color.MAROON)
								.with(FireworkEffect.Type.BALL_LARGE).build();
						fwm.setPower(0);
						fwm.addEffect(effect);
						fw.setFireworkMeta(fwm);
					}
					// Level 3 draw, using the level 3 text.
					if(level == 3) {
						ItemStack ce11 = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce1ItemMaterial")));
						ItemMeta ce1Meta = ce11.getItemMeta();
						ce1Meta.setDisplayName("" + ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", plugin.getConfig().getString("ce1BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce1Level3"))));
						ce1Meta.addItemFlags(new ItemFlag[] { ItemFlag.HIDE_ATTRIBUTES });
						ArrayList<String> ce1Lore = new ArrayList<String>();
						ce1Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore1")));
						ce1Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore2")));
						ce1Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore3")));
						ce1Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore4")));
						ce1Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore5")));
						ce1Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore6")));
						ce1Meta.setLore(ce1Lore);
						ce11.setItemMeta(ce1Meta);
						player.getInventory().addItem(new ItemStack[] { ce11 });
						Firework fw = (Firework) player.getWorld().spawnEntity(player.getLocation(), EntityType.FIREWORK);
						FireworkMeta fwm = fw.getFireworkMeta();
						FireworkEffect effect = FireworkEffect.builder()
								.withColor(Color.RED.mixColors(Color.WHITE.mixColors(Color.RED))).withFade(Color.MAROON)
								.with(FireworkEffect.Type.BALL_LARGE).build();
						fwm.setPower(0);
						fwm.addEffect(effect);
						fw.setFireworkMeta(fwm);
					}
					// Level 4 draw, using the level 4 text.
					if(level == 4) {
						ItemStack ce11 = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce1ItemMaterial")));
						ItemMeta ce1Meta = ce11.getItemMeta();
						ce1Meta.setDisplayName("" + ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", plugin.getConfig().getString("ce1BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce1Level4"))));
						ce1Meta.addItemFlags(new ItemFlag[] { ItemFlag.HIDE_ATTRIBUTES });
						ArrayList<String> ce1Lore = new ArrayList<String>();
						ce1Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore1")));
						ce1Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore2")));
						ce1Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore3")));
						ce1Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore4")));
						ce1Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore5")));
						ce1Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore6")));
						ce1Meta.setLore(ce1Lore);
						ce11.setItemMeta(ce1Meta);
						player.getInventory().addItem(new ItemStack[] { ce11 });
						Firework fw = (Firework) player.getWorld().spawnEntity(player.getLocation(), EntityType.FIREWORK);
						FireworkMeta fwm = fw.getFireworkMeta();
						FireworkEffect effect = FireworkEffect.builder()
								.withColor(Color.RED.mixColors(Color.WHITE.mixColors(Color.RED))).withFade(Color.MAROON)
								.with(FireworkEffect.Type.BALL_LARGE).build();
						fwm.setPower(0);
						fwm.addEffect(effect);
						fw.setFireworkMeta(fwm);
					}
					// Level 5 draw, the highest book the shop can give.
					if(level == 5) {
						ItemStack ce11 = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce1ItemMaterial")));
						ItemMeta ce1Meta = ce11.getItemMeta();
						ce1Meta.setDisplayName("" + ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", plugin.getConfig().getString("ce1BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce1Level5"))));
						ce1Meta.addItemFlags(new ItemFlag[] { ItemFlag.HIDE_ATTRIBUTES });
						ArrayList<String> ce1Lore = new ArrayList<String>();
						ce1Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore1")));
						ce1Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore2")));
						ce1Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore3")));
						ce1Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore4")));
						ce1Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore5")));
						ce1Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce1BookLore6")));
						ce1Meta.setLore(ce1Lore);
						ce11.setItemMeta(ce1Meta);
						player.getInventory().addItem(new ItemStack[] { ce11 });
						Firework fw = (Firework) player.getWorld().spawnEntity(player.getLocation(), EntityType.FIREWORK);
						FireworkMeta fwm = fw.getFireworkMeta();
						FireworkEffect effect = FireworkEffect.builder()
								.withColor(Color.RED.mixColors(Color.WHITE.mixColors(Color.RED))).withFade(Color.MAROON)
								.with(FireworkEffect.Type.BALL_LARGE).build();
						fwm.setPower(0);
						fwm.addEffect(effect);
						fw.setFireworkMeta(fwm);
					}
					
				}else{
					// Too few levels: the inventory is closed and the message sent, and no levels
					// are taken.
					player.closeInventory();
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("InsufficientXPMSG")));
				}
			}
		}
	}
}
