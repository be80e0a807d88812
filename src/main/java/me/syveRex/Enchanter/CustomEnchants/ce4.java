/*
 * Implements a custom enchantment for leggings as a Bukkit listener driven entirely by config keys
 * prefixed ce4. Players buy random-level enchant books from a GUI for XP levels, merge matching
 * books into higher levels, and apply a book to leggings, which writes a level lore line into
 * them; wearing such leggings then grants potion effects. Books and enchanted items are recognised
 * only by text: a book's display name is the translated ce4BookName followed by the translated
 * ce4LevelN, and an enchanted item carries the translated ce4ItemLoreLevelN line, so every handler
 * must build these strings the same way. Data moves from ce4GuiClick (book created) through
 * onStack or onUpgrade (books combined) to onClick (book consumed onto leggings), and ce4onEquip
 * reads the resulting lore on each move. The class keeps no state beyond the plugin reference,
 * re-reads every value from the plugin config on each event, and each handler does nothing while
 * ce4Enabled is false.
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

public class ce4 implements Listener {
	
	/**
	 * Looked up once per listener instance through JavaPlugin.getPlugin. Handlers call getConfig()
	 * on it at every event, so they always read the configuration the plugin currently holds.
	 */
	private Plugin plugin = Main.getPlugin(Main.class);
	
	/**
	 * Applies an enchant book held on the cursor to a leggings item by swapping them in a slot.
	 * The book's level N is read from its display name. If the leggings already carry level N or
	 * higher, the click is cancelled and the ce4AlreadyEnchanted message is sent. Otherwise the
	 * cursor stack loses one book, the leggings drop any lower level lore lines and gain the level
	 * N line, and the click is cancelled so the vanilla swap does not also move the items.
	 */
	@EventHandler
	public void onClick(InventoryClickEvent e) {
		// Master switch for this enchantment. When it is false the click passes through untouched.
		if (plugin.getConfig().getBoolean("ce4Enabled")) {
			// The clicker is cast to Player. The handler relies on every inventory clicker being a
			// player.
			Player player = (Player) e.getWhoClicked();
			// Only these five vanilla leggings materials can receive the enchant. The list is
			// fixed in code, not read from config.
			Material leather = Material.LEATHER_LEGGINGS;
			Material chain = Material.CHAINMAIL_LEGGINGS;
			Material gold = Material.GOLD_LEGGINGS;
			Material iron = Material.IRON_LEGGINGS;
			Material diamond = Material.DIAMOND_LEGGINGS;
			// Clicks on empty space or outside any inventory stop here, before the item's type or
			// meta is read.
			if (e.getCurrentItem() == null) {
				return;
			}
			if (e.getClickedInventory() == null) {
				return;
			}
			// True when the clicked slot holds any of the five leggings types.
			boolean leggings = e.getCurrentItem().getType().equals(leather)
					|| e.getCurrentItem().getType().equals(chain)
					|| e.getCurrentItem().getType().equals(gold)
					|| e.getCurrentItem().getType().equals(iron)
					|| e.getCurrentItem().getType().equals(diamond);
			// True when the cursor itself holds leggings. That case is rejected further down, so
			// leggings can never act as the book.
			boolean cursorLeggings = e.getCursor().getType().equals(leather)
					|| e.getCursor().getType().equals(chain)
					|| e.getCursor().getType().equals(gold)
					|| e.getCursor().getType().equals(iron)
					|| e.getCursor().getType().equals(diamond);
			// A book dropped on leggings produces SWAP_WITH_CURSOR because the two stacks cannot
			// merge. Every other action falls through and this handler does nothing with it.
			if (e.getAction() == InventoryAction.SWAP_WITH_CURSOR) {
				if (e.getCursor() == null) {
					return;
				}
				if (e.getCurrentItem() == null) {
					return;
				}
				// A book is identified only by its display name, so a cursor item without meta or
				// without a name cannot be one.
				if (!e.getCursor().hasItemMeta() || !e.getCursor().getItemMeta().hasDisplayName()) {
					return;
				}
				// Rejects a swap in which the cursor holds leggings, for example one pair of
				// leggings swapped for another.
				if (cursorLeggings) {
					return;
				}
				// The target slot must hold leggings, otherwise nothing is enchanted.
				if (!leggings) {
					return;
				}
				// Each level branch below compares this name to the config-built name for its
				// level. When the five level strings differ, at most one branch matches a given
				// book.
				ItemMeta bookMeta = e.getCursor().getItemMeta();
				// Level 1 book. Its name is ce4BookName plus ce4Level1, each translated from &
				// colour codes separately and then joined, the same form ce4GuiClick and the
				// upgrade handlers use when creating books.
				if (bookMeta.getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", plugin.getConfig().getString("ce4BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce4Level1")))) && leggings) {
					// Any existing level from 1 to 5 blocks a level 1 book, so applying the same
					// level twice or downgrading is refused. Only leggings with none of the five
					// lines reach the code below, which is why this branch removes no old line.
					if (e.getCurrentItem().getItemMeta().hasLore() && (e.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4ItemLoreLevel1"))) || e.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4ItemLoreLevel2"))) || e.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4ItemLoreLevel3"))) || e.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4ItemLoreLevel4"))) || e.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4ItemLoreLevel5"))))) {
						e.setCancelled(true);
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4AlreadyEnchanted")));
						return;
					}
					// The sound name must match a Sound enum constant. Sound.valueOf throws
					// IllegalArgumentException for any other string, and then nothing below runs.
					// Volume and pitch are read as whole numbers.
					player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("EnchantApplySound")), plugin.getConfig().getInt("EnchantApplySoundVolume"), plugin.getConfig().getInt("EnchantApplySoundPitch"));
					// The book stack on the cursor is edited in place and then put back on the
					// cursor, so one book is consumed from a stack of several.
					ItemStack cursorItem = e.getCursor();
					ItemMeta cursorItemMeta = cursorItem.getItemMeta();
					int cursorItemAmount = e.getCursor().getAmount();
					ArrayList<String> cursorItemLore = new ArrayList<String>();
					// Existing book lore is reused as a list. A book without lore gets an empty
					// list, which setLore below then writes back.
					if (cursorItemMeta.hasLore()) {
						cursorItemLore = (ArrayList<String>) cursorItemMeta.getLore();
					}
					// One book is consumed. For example, a cursor stack of 3 becomes 2, and a
					// stack of 1 becomes 0.
					cursorItemAmount--;
					cursorItem.setAmount(cursorItemAmount);
					cursorItemMeta.setLore(cursorItemLore);
					cursorItem.setItemMeta(cursorItemMeta);
					// The clicked leggings stack is edited in place, and setItemMeta writes the
					// new lore back onto it.
					ItemStack newItem = e.getCurrentItem();
					ItemMeta newItemMeta = newItem.getItemMeta();
					// Leggings without lore start from an empty list, so the level line becomes
					// their only line.
					ArrayList<String> newItemLore = new ArrayList<String>();
					if (newItemMeta.hasLore()) {
						newItemLore = (ArrayList<String>) newItemMeta.getLore();
					}
					// The lore line is the marker ce4onEquip and the later checks look for, so it
					// must stay byte-identical to the translated config value.
					newItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4ItemLoreLevel1")));
					newItemMeta.setLore(newItemLore);
					newItem.setItemMeta(newItemMeta);
					// Reapplying the decremented stack makes the reduced count visible on the
					// cursor.
					player.setItemOnCursor(cursorItem);
					// Cancelling stops the vanilla swap. Without it the book and the leggings
					// would trade places after being edited.
					e.setCancelled(true);
				}
				// Level 2 book. It follows the same steps as level 1, with the ce4Level2 name.
				if (bookMeta.getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", plugin.getConfig().getString("ce4BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce4Level2")))) && leggings) {
					// Levels 2 to 5 block a level 2 book. Leggings that hold only the level 1 line
					// pass on and are upgraded.
					if (e.getCurrentItem().getItemMeta().hasLore() && (e.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4ItemLoreLevel2"))) || e.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4ItemLoreLevel3"))) || e.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4ItemLoreLevel4"))) || e.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4ItemLoreLevel5"))))) {
						e.setCancelled(true);
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4AlreadyEnchanted")));
						return;
					}
					player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("EnchantApplySound")), plugin.getConfig().getInt("EnchantApplySoundVolume"), plugin.getConfig().getInt("EnchantApplySoundPitch"));
					ItemStack cursorItem = e.getCursor();
					ItemMeta cursorItemMeta = cursorItem.getItemMeta();
					int cursorItemAmount = e.getCursor().getAmount();
					ArrayList<String> cursorItemLore = new ArrayList<String>();
					if (cursorItemMeta.hasLore()) {
						cursorItemLore = (ArrayList<String>) cursorItemMeta.getLore();
					}
					cursorItemAmount--;
					cursorItem.setAmount(cursorItemAmount);
					cursorItemMeta.setLore(cursorItemLore);
					cursorItem.setItemMeta(cursorItemMeta);
					ItemStack newItem = e.getCurrentItem();
					ItemMeta newItemMeta = newItem.getItemMeta();
					ArrayList<String> newItemLore = new ArrayList<String>();
					// Example: leggings with the level 1 line and a level 2 book lose that line
					// and gain the level 2 line below, so one level line remains. List.remove
					// deletes only the first equal entry.
					if (newItemMeta.hasLore()) {
						newItemLore = (ArrayList<String>) newItemMeta.getLore();
						newItemLore.remove(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4ItemLoreLevel1")));
					}
					newItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4ItemLoreLevel2")));
					newItemMeta.setLore(newItemLore);
					newItem.setItemMeta(newItemMeta);
					player.setItemOnCursor(cursorItem);
					e.setCancelled(true);
				}
				// Level 3 book. It follows the same steps, with the ce4Level3 name.
				if (bookMeta.getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", plugin.getConfig().getString("ce4BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce4Level3")))) && leggings) {
					// Levels 3 to 5 block a level 3 book, while a level 1 or 2 line is replaced.
					if (e.getCurrentItem().getItemMeta().hasLore() && (e.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4ItemLoreLevel3"))) || e.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4ItemLoreLevel4"))) || e.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4ItemLoreLevel5"))))) {
						e.setCancelled(true);
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4AlreadyEnchanted")));
						return;
					}
					player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("EnchantApplySound")), plugin.getConfig().getInt("EnchantApplySoundVolume"), plugin.getConfig().getInt("EnchantApplySoundPitch"));
					ItemStack cursorItem = e.getCursor();
					ItemMeta cursorItemMeta = cursorItem.getItemMeta();
					int cursorItemAmount = e.getCursor().getAmount();
					ArrayList<String> cursorItemLore = new ArrayList<String>();
					if (cursorItemMeta.hasLore()) {
						cursorItemLore = (ArrayList<String>) cursorItemMeta.getLore();
					}
					cursorItemAmount--;
					cursorItem.setAmount(cursorItemAmount);
					cursorItemMeta.setLore(cursorItemLore);
					cursorItem.setItemMeta(cursorItemMeta);
					ItemStack newItem = e.getCurrentItem();
					ItemMeta newItemMeta = newItem.getItemMeta();
					ArrayList<String> newItemLore = new ArrayList<String>();
					// Both lower lines are removed, whichever of them is present. Removing a line
					// that is absent leaves the list unchanged.
					if (newItemMeta.hasLore()) {
						newItemLore = (ArrayList<String>) newItemMeta.getLore();
						newItemLore.remove(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4ItemLoreLevel1")));
						newItemLore.remove(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4ItemLoreLevel2")));
					}
					newItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4ItemLoreLevel3")));
					newItemMeta.setLore(newItemLore);
					newItem.setItemMeta(newItemMeta);
					player.setItemOnCursor(cursorItem);
					e.setCancelled(true);
				}
				// Level 4 book. It follows the same steps, with the ce4Level4 name.
				if (bookMeta.getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", plugin.getConfig().getString("ce4BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce4Level4")))) && leggings) {
					// Only level 4 or 5 blocks it. Example: leggings at level 2 pass this check,
					// lose the level 2 line below, and end with only the level 4 line.
					if (e.getCurrentItem().getItemMeta().hasLore() && (e.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4ItemLoreLevel4"))) || e.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4ItemLoreLevel5"))))) {
						e.setCancelled(true);
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4AlreadyEnchanted")));
						return;
					}
					player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("EnchantApplySound")), plugin.getConfig().getInt("EnchantApplySoundVolume"), plugin.getConfig().getInt("EnchantApplySoundPitch"));
					ItemStack cursorItem = e.getCursor();
					ItemMeta cursorItemMeta = cursorItem.getItemMeta();
					int cursorItemAmount = e.getCursor().getAmount();
					ArrayList<String> cursorItemLore = new ArrayList<String>();
					if (cursorItemMeta.hasLore()) {
						cursorItemLore = (ArrayList<String>) cursorItemMeta.getLore();
					}
					cursorItemAmount--;
					cursorItem.setAmount(cursorItemAmount);
					cursorItemMeta.setLore(cursorItemLore);
					cursorItem.setItemMeta(cursorItemMeta);
					ItemStack newItem = e.getCurrentItem();
					ItemMeta newItemMeta = newItem.getItemMeta();
					ArrayList<String> newItemLore = new ArrayList<String>();
					// Lines for levels 1 to 3 are cleared before the level 4 line is appended.
					if (newItemMeta.hasLore()) {
						newItemLore = (ArrayList<String>) newItemMeta.getLore();
						newItemLore.remove(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4ItemLoreLevel1")));
						newItemLore.remove(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4ItemLoreLevel2")));
						newItemLore.remove(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4ItemLoreLevel3")));
					}
					newItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4ItemLoreLevel4")));
					newItemMeta.setLore(newItemLore);
					newItem.setItemMeta(newItemMeta);
					player.setItemOnCursor(cursorItem);
					e.setCancelled(true);
				}
				// Level 5 book, the highest level with a branch. It follows the same steps, with
				// the ce4Level5 name.
				if (bookMeta.getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", plugin.getConfig().getString("ce4BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce4Level5")))) && leggings) {
					// Only an existing level 5 line blocks it. Any lower level is replaced.
					if (e.getCurrentItem().getItemMeta().hasLore() && e.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4ItemLoreLevel5")))) {
						e.setCancelled(true);
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4AlreadyEnchanted")));
						return;
					}
					player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("EnchantApplySound")), plugin.getConfig().getInt("EnchantApplySoundVolume"), plugin.getConfig().getInt("EnchantApplySoundPitch"));
					ItemStack cursorItem = e.getCursor();
					ItemMeta cursorItemMeta = cursorItem.getItemMeta();
					int cursorItemAmount = e.getCursor().getAmount();
					ArrayList<String> cursorItemLore = new ArrayList<String>();
					if (cursorItemMeta.hasLore()) {
						cursorItemLore = (ArrayList<String>) cursorItemMeta.getLore();
					}
					cursorItemAmount--;
					cursorItem.setAmount(cursorItemAmount);
					cursorItemMeta.setLore(cursorItemLore);
					cursorItem.setItemMeta(cursorItemMeta);
					ItemStack newItem = e.getCurrentItem();
					ItemMeta newItemMeta = newItem.getItemMeta();
					ArrayList<String> newItemLore = new ArrayList<String>();
					// All four lower level lines are removed, so the leggings end with the single
					// level 5 line plus any unrelated lore.
					if (newItemMeta.hasLore()) {
						newItemLore = (ArrayList<String>) newItemMeta.getLore();
						newItemLore.remove(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4ItemLoreLevel1")));
						newItemLore.remove(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4ItemLoreLevel2")));
						newItemLore.remove(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4ItemLoreLevel3")));
						newItemLore.remove(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4ItemLoreLevel4")));
					}
					// The level 5 line is what ce4onEquip maps to amplifier 4.
					newItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4ItemLoreLevel5")));
					newItemMeta.setLore(newItemLore);
					newItem.setItemMeta(newItemMeta);
					player.setItemOnCursor(cursorItem);;
					e.setCancelled(true);
				}
			}
		}
	}
	
	/**
	 * Merges stackable books. When the cursor holds books of level N and the player places them
	 * onto a slot holding books with the same display name, an even combined count turns both
	 * stacks into half as many books of level N+1. Only levels 1 to 4 can be merged, and only
	 * while ce4MaxLevel exceeds N. An odd total sends the failure message and sound, and leaves
	 * the click uncancelled.
	 */
	@EventHandler
	public void onStack(InventoryClickEvent e) {
		// Nothing happens while the enchantment is disabled.
		if (plugin.getConfig().getBoolean("ce4Enabled")) {
			Player player = (Player) e.getWhoClicked();
			// The configured book material. Material.valueOf throws IllegalArgumentException when
			// ce4ItemMaterial does not name a Material constant.
			Material item = Material.valueOf(plugin.getConfig().getString("ce4ItemMaterial"));
			// The cursor's meta is read here, before the action and null checks below.
			ItemMeta bookMeta = e.getCursor().getItemMeta();
			// Only place actions qualify, the ones Bukkit reports when the cursor stack is dropped
			// onto a matching stack in a slot.
			if (e.getAction() == InventoryAction.PLACE_ALL || e.getAction() == InventoryAction.PLACE_ONE || e.getAction() == InventoryAction.PLACE_SOME) {
				if (e.getCursor() == null) {
					return;
				}
				if (e.getCurrentItem() == null) {
					return;
				}
				// The slot item must carry meta, because its display name is compared with the
				// book name.
				if (!e.getCurrentItem().hasItemMeta()) {
					return;
				}
				// The cursor must be a named item, since the level is read from its display name.
				if (!e.getCursor().hasItemMeta() || !e.getCursor().getItemMeta().hasDisplayName()) {
					return;
				}
				// This handler covers only stackable materials. onUpgrade handles the same merge
				// for materials with a maximum stack size of 1, so for any given material only one
				// of the two applies.
				if (e.getCurrentItem().getMaxStackSize() > 1 && e.getCursor().getMaxStackSize() > 1) {
					// A level 1 merge needs ce4MaxLevel of at least 2, a level 1 name on the
					// cursor, lore on both stacks, the configured material on the cursor, and
					// identical display names on both stacks. The last check is what makes the
					// slot stack level 1 as well.
					if (plugin.getConfig().getInt("ce4MaxLevel") > 1 && bookMeta.getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", plugin.getConfig().getString("ce4BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce4Level1")))) && e.getCurrentItem().getItemMeta().hasLore() && e.getCursor().getItemMeta().hasLore() && e.getCursor().getType().equals(item) && bookMeta.getDisplayName().equals(e.getCurrentItem().getItemMeta().getDisplayName())) {
						// Both amounts are read before any inventory change.
						int currentItemAmount = e.getCurrentItem().getAmount();
						int cursorItemAmount = e.getCursor().getAmount();
						// Two books make one book of the next level, so the combined count must be
						// even. Example: 3 in the slot plus 1 on the cursor is 4, which passes,
						// while 2 plus 1 is 3, which fails.
						if ((currentItemAmount + cursorItemAmount) % 2 == 0) {
							// Example: 3 plus 1 gives 4, divided by 2 gives 2 level 2 books.
							int newCursorItemAmount = (currentItemAmount + cursorItemAmount) / 2;
							player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("SuccessfulUpgradeSound")), plugin.getConfig().getInt("SuccessfulUpgradeSoundVolume"), plugin.getConfig().getInt("SuccessfulUpgradeSoundPitch"));
							// A fresh stack is built rather than editing either input, so the new
							// book carries exactly the standard name, flags and lore.
							ItemStack newCursorItem = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce4ItemMaterial")));
							ItemMeta newCursorItemMeta = newCursorItem.getItemMeta();
							// The name is built the same way onClick matches it: translated
							// ce4BookName followed by the translated ce4Level2.
							newCursorItemMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", plugin.getConfig().getString("ce4BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce4Level2"))));
							// Hides the item's attribute tooltip lines, matching books created in
							// ce4GuiClick.
							newCursorItemMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
							// The six ce4BookLore lines are added in the same order ce4GuiClick
							// uses, so merged books look identical to bought ones.
							ArrayList<String> newCursorItemLore = new ArrayList<String>();
							newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore1")));
							newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore2")));
							newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore3")));
							newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore4")));
							newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore5")));
							newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore6")));
							// The count is set before the meta is applied. Both calls act on the
							// same stack, so their order does not matter here.
							newCursorItem.setAmount(newCursorItemAmount);
							newCursorItemMeta.setLore(newCursorItemLore);
							newCursorItem.setItemMeta(newCursorItemMeta);
							// removeItem takes items similar to the clicked stack, up to its
							// amount, out of the clicked inventory. It matches by item rather than
							// by slot.
							e.getClickedInventory().removeItem(e.getCurrentItem());
							// The cursor books are consumed with the slot books, so the cursor is
							// cleared rather than decremented.
							player.setItemOnCursor(null);
							// The merged stack goes wherever addItem places it in the clicked
							// inventory, which need not be the slot that was clicked.
							e.getClickedInventory().addItem(newCursorItem);
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("SuccessfulUpgradeMSG")));
							// Cancelling stops the vanilla place action, which would otherwise
							// move the cursor stack, already cleared above, onto the slot.
							e.setCancelled(true);
						}
						else {
							// On an odd total the event is left uncancelled, so the vanilla place
							// proceeds and the stacks combine without upgrading.
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("FailedUpgradeMSG")));
							player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("FailedUpgradeSound")), plugin.getConfig().getInt("FailedUpgradeSoundVolume"), plugin.getConfig().getInt("FailedUpgradeSoundPitch"));
						}
					}
					// Level 2 to 3 merge. It needs ce4MaxLevel of at least 3 and otherwise uses
					// the same rules and steps as the level 1 merge.
					if (plugin.getConfig().getInt("ce4MaxLevel") > 2 && bookMeta.getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", plugin.getConfig().getString("ce4BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce4Level2")))) && e.getCurrentItem().getItemMeta().hasLore() && e.getCursor().getItemMeta().hasLore() && e.getCursor().getType().equals(item) && bookMeta.getDisplayName().equals(e.getCurrentItem().getItemMeta().getDisplayName())) {
						int currentItemAmount = e.getCurrentItem().getAmount();
						int cursorItemAmount = e.getCursor().getAmount();
						if ((currentItemAmount + cursorItemAmount) % 2 == 0) {
							int newCursorItemAmount = (currentItemAmount + cursorItemAmount) / 2;
							player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("SuccessfulUpgradeSound")), plugin.getConfig().getInt("SuccessfulUpgradeSoundVolume"), plugin.getConfig().getInt("SuccessfulUpgradeSoundPitch"));
							ItemStack newCursorItem = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce4ItemMaterial")));
							ItemMeta newCursorItemMeta = newCursorItem.getItemMeta();
							newCursorItemMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", plugin.getConfig().getString("ce4BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce4Level3"))));
							newCursorItemMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
							ArrayList<String> newCursorItemLore = new ArrayList<String>();
							newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore1")));
							newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore2")));
							newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore3")));
							newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore4")));
							newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore5")));
							newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore6")));
							newCursorItem.setAmount(newCursorItemAmount);
							newCursorItemMeta.setLore(newCursorItemLore);
							newCursorItem.setItemMeta(newCursorItemMeta);
							e.getClickedInventory().removeItem(e.getCurrentItem());
							player.setItemOnCursor(null);
							e.getClickedInventory().addItem(newCursorItem);
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("SuccessfulUpgradeMSG")));
							e.setCancelled(true);
						}
						else {
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("FailedUpgradeMSG")));
							player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("FailedUpgradeSound")), plugin.getConfig().getInt("FailedUpgradeSoundVolume"), plugin.getConfig().getInt("FailedUpgradeSoundPitch"));
						}
					}
					// Level 3 to 4 merge. It needs ce4MaxLevel of at least 4 and otherwise matches
					// the branches above.
					if (plugin.getConfig().getInt("ce4MaxLevel") > 3 && bookMeta.getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", plugin.getConfig().getString("ce4BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce4Level3")))) && e.getCurrentItem().getItemMeta().hasLore() && e.getCursor().getItemMeta().hasLore() && e.getCursor().getType().equals(item) && bookMeta.getDisplayName().equals(e.getCurrentItem().getItemMeta().getDisplayName())) {
						int currentItemAmount = e.getCurrentItem().getAmount();
						int cursorItemAmount = e.getCursor().getAmount();
						if ((currentItemAmount + cursorItemAmount) % 2 == 0) {
							int newCursorItemAmount = (currentItemAmount + cursorItemAmount) / 2;
							player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("SuccessfulUpgradeSound")), plugin.getConfig().getInt("SuccessfulUpgradeSoundVolume"), plugin.getConfig().getInt("SuccessfulUpgradeSoundPitch"));
							ItemStack newCursorItem = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce4ItemMaterial")));
							ItemMeta newCursorItemMeta = newCursorItem.getItemMeta();
							newCursorItemMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", plugin.getConfig().getString("ce4BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce4Level4"))));
							newCursorItemMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
							ArrayList<String> newCursorItemLore = new ArrayList<String>();
							newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore1")));
							newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore2")));
							newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore3")));
							newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore4")));
							newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore5")));
							newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore6")));
							newCursorItem.setAmount(newCursorItemAmount);
							newCursorItemMeta.setLore(newCursorItemLore);
							newCursorItem.setItemMeta(newCursorItemMeta);
							e.getClickedInventory().removeItem(e.getCurrentItem());
							player.setItemOnCursor(null);
							e.getClickedInventory().addItem(newCursorItem);
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("SuccessfulUpgradeMSG")));
							e.setCancelled(true);
						}
						else {
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("FailedUpgradeMSG")));
							player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("FailedUpgradeSound")), plugin.getConfig().getInt("FailedUpgradeSoundVolume"), plugin.getConfig().getInt("FailedUpgradeSoundPitch"));
						}
					}
					// Level 4 to 5 merge. It needs ce4MaxLevel of at least 5. A level 5 book has
					// no merge branch, so level 5 is the top.
					if (plugin.getConfig().getInt("ce4MaxLevel") > 4 && bookMeta.getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", plugin.getConfig().getString("ce4BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce4Level4")))) && e.getCurrentItem().getItemMeta().hasLore() && e.getCursor().getItemMeta().hasLore() && e.getCursor().getType().equals(item) && bookMeta.getDisplayName().equals(e.getCurrentItem().getItemMeta().getDisplayName())) {
						int currentItemAmount = e.getCurrentItem().getAmount();
						int cursorItemAmount = e.getCursor().getAmount();
						if ((currentItemAmount + cursorItemAmount) % 2 == 0) {
							int newCursorItemAmount = (currentItemAmount + cursorItemAmount) / 2;
							player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("SuccessfulUpgradeSound")), plugin.getConfig().getInt("SuccessfulUpgradeSoundVolume"), plugin.getConfig().getInt("SuccessfulUpgradeSoundPitch"));
							ItemStack newCursorItem = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce4ItemMaterial")));
							ItemMeta newCursorItemMeta = newCursorItem.getItemMeta();
							newCursorItemMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", plugin.getConfig().getString("ce4BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce4Level5"))));
							newCursorItemMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
							ArrayList<String> newCursorItemLore = new ArrayList<String>();
							newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore1")));
							newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore2")));
							newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore3")));
							newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore4")));
							newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore5")));
							newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore6")));
							newCursorItem.setAmount(newCursorItemAmount);
							newCursorItemMeta.setLore(newCursorItemLore);
							newCursorItem.setItemMeta(newCursorItemMeta);
							e.getClickedInventory().removeItem(e.getCurrentItem());
							player.setItemOnCursor(null);
							e.getClickedInventory().addItem(newCursorItem);
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("SuccessfulUpgradeMSG")));
							e.setCancelled(true);
						}
						else {
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("FailedUpgradeMSG")));
							player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("FailedUpgradeSound")), plugin.getConfig().getInt("FailedUpgradeSoundVolume"), plugin.getConfig().getInt("FailedUpgradeSoundPitch"));
						}
					}
				}
			}
		}
	}
	
	/**
	 * Merges unstackable books one to one. A level N book on the cursor clicked onto a level N
	 * book in a slot yields one level N+1 book, with no parity rule because each stack holds a
	 * single item. The click action is not checked. The ce4MaxLevel gates and name rules match
	 * onStack.
	 */
	@EventHandler
	public void onUpgrade(InventoryClickEvent e) {
		if (plugin.getConfig().getBoolean("ce4Enabled")) {
			Player player = (Player) e.getWhoClicked();
			// The configured book material. Both the slot item and the cursor item must be of this
			// type.
			Material item = Material.valueOf(plugin.getConfig().getString("ce4ItemMaterial"));		
			ItemMeta bookMeta = e.getCursor().getItemMeta();
			// Both the slot and the cursor must hold something. The checks below then read types
			// and meta.
			if (e.getCurrentItem() == null || e.getCursor() == null) {
				return;
			}
			// Any slot item of a different material ends the handler, so clicks on ordinary items
			// never reach the upgrade branches.
			if (e.getCurrentItem() != null) {
				if (!e.getCurrentItem().getType().equals(Material.valueOf(plugin.getConfig().getString("ce4ItemMaterial")))) {
					return;
				}
			}
			// The cursor must hold the book material with a display name, because the level is
			// read from that name.
			if (e.getCursor() != null) {
				if (!e.getCursor().getType().equals(Material.valueOf(plugin.getConfig().getString("ce4ItemMaterial"))) || !e.getCursor().getItemMeta().hasDisplayName()) {
					return;
				}
			}
			// This handler applies only when both stacks are limited to one item. Stackable book
			// materials are handled by onStack.
			if (e.getCurrentItem().getMaxStackSize() == 1 && e.getCursor().getMaxStackSize() == 1) {
				// Level 1 plus level 1 gives level 2, allowed only when ce4MaxLevel is at least 2.
				// Equal display names on both books guarantee they are the same level.
				if (plugin.getConfig().getInt("ce4MaxLevel") > 1 && bookMeta.getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", plugin.getConfig().getString("ce4BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce4Level1")))) && e.getCurrentItem().getItemMeta().hasLore() && e.getCursor().getItemMeta().hasLore() && e.getCursor().getType().equals(item) && bookMeta.getDisplayName().equals(e.getCurrentItem().getItemMeta().getDisplayName())) {
					player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("SuccessfulUpgradeSound")), plugin.getConfig().getInt("SuccessfulUpgradeSoundVolume"), plugin.getConfig().getInt("SuccessfulUpgradeSoundPitch"));
					ItemStack newCursorItem = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce4ItemMaterial")));
					ItemMeta newCursorItemMeta = newCursorItem.getItemMeta();
					newCursorItemMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", plugin.getConfig().getString("ce4BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce4Level2"))));
					newCursorItemMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
					ArrayList<String> newCursorItemLore = new ArrayList<String>();
					newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore1")));
					newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore2")));
					newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore3")));
					newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore4")));
					newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore5")));
					newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore6")));
					// Exactly one result book, since two single books were combined.
					newCursorItem.setAmount(1);
					newCursorItemMeta.setLore(newCursorItemLore);
					newCursorItem.setItemMeta(newCursorItemMeta);
					// Removes the slot book from the clicked inventory by matching it. The cursor
					// book is then cleared and the new book is added wherever addItem places it.
					e.getClickedInventory().removeItem(e.getCurrentItem());
					player.setItemOnCursor(null);
					e.getClickedInventory().addItem(newCursorItem);
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("SuccessfulUpgradeMSG")));
					e.setCancelled(true);
				}
				// Level 2 to 3, allowed only when ce4MaxLevel is at least 3. It follows the same
				// steps as above.
				if (plugin.getConfig().getInt("ce4MaxLevel") > 2 && bookMeta.getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", plugin.getConfig().getString("ce4BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce4Level2")))) && e.getCurrentItem().getItemMeta().hasLore() && e.getCursor().getItemMeta().hasLore() && e.getCursor().getType().equals(item) && bookMeta.getDisplayName().equals(e.getCurrentItem().getItemMeta().getDisplayName())) {
					player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("SuccessfulUpgradeSound")), plugin.getConfig().getInt("SuccessfulUpgradeSoundVolume"), plugin.getConfig().getInt("SuccessfulUpgradeSoundPitch"));
					ItemStack newCursorItem = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce4ItemMaterial")));
					ItemMeta newCursorItemMeta = newCursorItem.getItemMeta();
					newCursorItemMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", plugin.getConfig().getString("ce4BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce4Level3"))));
					newCursorItemMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
					ArrayList<String> newCursorItemLore = new ArrayList<String>();
					newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore1")));
					newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore2")));
					newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore3")));
					newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore4")));
					newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore5")));
					newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore6")));
					newCursorItem.setAmount(1);
					newCursorItemMeta.setLore(newCursorItemLore);
					newCursorItem.setItemMeta(newCursorItemMeta);
					e.getClickedInventory().removeItem(e.getCurrentItem());
					player.setItemOnCursor(null);
					e.getClickedInventory().addItem(newCursorItem);
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("SuccessfulUpgradeMSG")));
					e.setCancelled(true);
				}
				// Level 3 to 4, allowed only when ce4MaxLevel is at least 4.
				if (plugin.getConfig().getInt("ce4MaxLevel") > 3 && bookMeta.getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", plugin.getConfig().getString("ce4BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce4Level3")))) && e.getCurrentItem().getItemMeta().hasLore() && e.getCursor().getItemMeta().hasLore() && e.getCursor().getType().equals(item) && bookMeta.getDisplayName().equals(e.getCurrentItem().getItemMeta().getDisplayName())) {
					player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("SuccessfulUpgradeSound")), plugin.getConfig().getInt("SuccessfulUpgradeSoundVolume"), plugin.getConfig().getInt("SuccessfulUpgradeSoundPitch"));
					ItemStack newCursorItem = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce4ItemMaterial")));
					ItemMeta newCursorItemMeta = newCursorItem.getItemMeta();
					newCursorItemMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", plugin.getConfig().getString("ce4BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce4Level4"))));
					newCursorItemMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
					ArrayList<String> newCursorItemLore = new ArrayList<String>();
					newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore1")));
					newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore2")));
					newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore3")));
					newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore4")));
					newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore5")));
					newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore6")));
					newCursorItem.setAmount(1);
					newCursorItemMeta.setLore(newCursorItemLore);
					newCursorItem.setItemMeta(newCursorItemMeta);
					e.getClickedInventory().removeItem(e.getCurrentItem());
					player.setItemOnCursor(null);
					e.getClickedInventory().addItem(newCursorItem);
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("SuccessfulUpgradeMSG")));
					e.setCancelled(true);
				}
				// Level 4 to 5, allowed only when ce4MaxLevel is at least 5. This is the last
				// upgrade, because no branch starts from a level 5 name.
				if (plugin.getConfig().getInt("ce4MaxLevel") > 4 && bookMeta.getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", plugin.getConfig().getString("ce4BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce4Level4")))) && e.getCurrentItem().getItemMeta().hasLore() && e.getCursor().getItemMeta().hasLore() && e.getCursor().getType().equals(item) && bookMeta.getDisplayName().equals(e.getCurrentItem().getItemMeta().getDisplayName())) {
					player.playSound(player.getLocation(), Sound.valueOf(plugin.getConfig().getString("SuccessfulUpgradeSound")), plugin.getConfig().getInt("SuccessfulUpgradeSoundVolume"), plugin.getConfig().getInt("SuccessfulUpgradeSoundPitch"));
					ItemStack newCursorItem = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce4ItemMaterial")));
					ItemMeta newCursorItemMeta = newCursorItem.getItemMeta();
					newCursorItemMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", plugin.getConfig().getString("ce4BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce4Level5"))));
					newCursorItemMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
					ArrayList<String> newCursorItemLore = new ArrayList<String>();
					newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore1")));
					newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore2")));
					newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore3")));
					newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore4")));
					newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore5")));
					newCursorItemLore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore6")));
					newCursorItem.setAmount(1);
					newCursorItemMeta.setLore(newCursorItemLore);
					newCursorItem.setItemMeta(newCursorItemMeta);
					e.getClickedInventory().removeItem(e.getCurrentItem());
					player.setItemOnCursor(null);
					e.getClickedInventory().addItem(newCursorItem);
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("SuccessfulUpgradeMSG")));
					e.setCancelled(true);
				}
			}
		}
	}
	
	/**
	 * Grants or strips the three configured potion effects on every player move, according to the
	 * enchant line in the worn leggings. No leggings, no lore, or lore without any ce4 level line
	 * removes all three effects. Each level line present applies all three effects with amplifier
	 * level minus 1. Deprecation warnings are suppressed for PotionEffectType.getByName, which
	 * maps the configured effect names to types.
	 */
	@SuppressWarnings("deprecation")
	@EventHandler
	public void ce4onEquip(PlayerMoveEvent e) {
		// Runs on every PlayerMoveEvent, so effects track the leggings within a move of them
		// changing, at the cost of config lookups on each move.
		if (plugin.getConfig().getBoolean("ce4Enabled")) {
			Player player = e.getPlayer();
			// An empty leggings slot removes all three effects, so taking the leggings off ends
			// the enchant.
			if (player.getInventory().getLeggings() == null) {
				player.removePotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce4PotionEffect1")));
				player.removePotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce4PotionEffect2")));
				player.removePotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce4PotionEffect3")));
				return;
			}
			// Leggings whose meta has no lore cannot carry a level line, so the effects are
			// removed.
			if (player.getInventory().getLeggings().getItemMeta().getLore() == null) {
				player.removePotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce4PotionEffect1")));
				player.removePotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce4PotionEffect2")));
				player.removePotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce4PotionEffect3")));
				return;
			}
			// Reads the worn lore once and checks each level line from 5 down to 1.
			if (player.getInventory().getLeggings().getItemMeta() != null && player.getInventory().getLeggings().getItemMeta().hasLore()) {
				List<String> ceItemLore = player.getInventory().getLeggings().getItemMeta().getLore();
				// Level 5 uses amplifier 4, the game's level V. The duration of 999999 ticks, at
				// the standard 20 ticks per second, is about 13.9 hours, so the effect lasts as
				// long as the leggings stay on and is refreshed on each move.
				if (ceItemLore.contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4ItemLoreLevel5")))) {
					// Each effect is handed to Main.addPotionEffect rather than added directly on
					// the player.
					Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce4PotionEffect1")), 999999, 4));
					Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce4PotionEffect2")), 999999, 4));
					Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce4PotionEffect3")), 999999, 4));
				}
				// Level 4 uses amplifier 3. Every level line present is handled, in the order 5
				// down to 1.
				if (ceItemLore.contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4ItemLoreLevel4")))) {
					Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce4PotionEffect1")), 999999, 3));
					Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce4PotionEffect2")), 999999, 3));
					Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce4PotionEffect3")), 999999, 3));
				}
				if (ceItemLore.contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4ItemLoreLevel3")))) {
					Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce4PotionEffect1")), 999999, 2));
					Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce4PotionEffect2")), 999999, 2));
					Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce4PotionEffect3")), 999999, 2));
				}
				if (ceItemLore.contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4ItemLoreLevel2")))) {
					Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce4PotionEffect1")), 999999, 1));
					Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce4PotionEffect2")), 999999, 1));
					Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce4PotionEffect3")), 999999, 1));
				}
				// Level 1 uses amplifier 0, the base strength of the effect.
				if (ceItemLore.contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4ItemLoreLevel1")))) {
					Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce4PotionEffect1")), 999999, 0));
					Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce4PotionEffect2")), 999999, 0));
					Main.addPotionEffect(player, new PotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce4PotionEffect3")), 999999, 0));
				}
			}
			// Leggings that carry lore but none of the five level lines, such as other enchanted
			// or renamed leggings, also lose the effects. This covers replacing enchanted leggings
			// with unenchanted ones.
			if (player.getInventory().getLeggings().getItemMeta() != null && player.getInventory().getLeggings().getItemMeta().hasLore()) {
				List<String> ceItemLore = player.getInventory().getLeggings().getItemMeta().getLore();
				// Effects are removed only when all five level lines are absent.
				if (!ceItemLore.contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4ItemLoreLevel1"))) && !ceItemLore.contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4ItemLoreLevel2"))) && !ceItemLore.contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4ItemLoreLevel3"))) && !ceItemLore.contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4ItemLoreLevel4"))) && !ceItemLore.contains(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4ItemLoreLevel5")))) {
					player.removePotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce4PotionEffect1")));
					player.removePotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce4PotionEffect2")));
					player.removePotionEffect(PotionEffectType.getByName(plugin.getConfig().getString("ce4PotionEffect3")));
				}
			}
		}
	}
	
	/**
	 * Sells an enchant book from the plugin's GUI. Clicking the item whose display name is the
	 * translated ce4Name costs ce4CostXP experience levels and gives one book of a random level
	 * from 1 to ce4MaxLevel, together with a firework at the player. Every click in that GUI is
	 * cancelled so its items cannot be taken. A player without enough levels has the inventory
	 * closed and is sent InsufficientXPMSG.
	 */
	@EventHandler
	public void ce4GuiClick(InventoryClickEvent e) {
		if (plugin.getConfig().getBoolean("ce4Enabled")) {
			Player player = (Player) e.getWhoClicked();
			// The clicked inventory, which is null when the click lands outside any window.
			Inventory open = e.getClickedInventory();
			ItemStack item = e.getCurrentItem();
			Random random = new Random();
			// Clicks outside any inventory end here, before its name is read.
			if (open == null) {
				return;
			}
			// The GUI is recognised by the clicked inventory's title matching the translated
			// GUIName.
			if (open.getName().equals(ChatColor.translateAlternateColorCodes('&', "%GUIname%".replace("%GUIname%", plugin.getConfig().getString("GUIName")))) || open.getName().equals(ChatColor.translateAlternateColorCodes(' ', " ")) && open.getName() != null) {
				// Cancelled before any other check, so even failed purchases or clicks on empty
				// slots cannot move items in the GUI.
				e.setCancelled(true);
				// Empty slots and unnamed decoration items cannot be purchase buttons.
				if (item == null || item.hasItemMeta() == false) {
					return;
				}
				// firstEmpty returns -1 when the player's inventory has no free slot. The purchase
				// is then skipped before any XP is taken, so the book cannot be lost.
				if (player.getInventory().firstEmpty() == -1) {
					return;
				}
				// Only the button named after ce4Name buys this enchantment. Other buttons in the
				// same GUI are left to other listeners.
				if (item.getItemMeta().getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", plugin.getConfig().getString("ce4Name"))))) {
					// The cost is in experience levels, not experience points.
					int currentExp = player.getLevel();
					int costExp = plugin.getConfig().getInt("ce4CostXP");
					// Example: 30 levels and a cost of 25 leaves the player with 5 levels, while
					// 20 levels and a cost of 25 goes to the else branch.
					if (currentExp >= costExp) {
						player.setLevel(currentExp - costExp);
						// nextInt(n) returns 0 to n-1, so adding 1 gives 1 to n. For example,
						// ce4MaxLevel 5 gives levels 1 to 5. nextInt throws
						// IllegalArgumentException unless the bound is positive, so ce4MaxLevel
						// must be at least 1.
						int level = random.nextInt(plugin.getConfig().getInt("ce4MaxLevel")) + 1;
						// Each level branch builds the same book and differs only in the ce4LevelN
						// suffix of its name.
						if (level == 1) {
							ItemStack ce41 = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce4ItemMaterial")));
							ItemMeta ce4Meta = ce41.getItemMeta();
							ce4Meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", plugin.getConfig().getString("ce4BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce4Level1"))));
							ce4Meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
							ArrayList<String> ce4Lore = new ArrayList<>();
							ce4Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore1")));
							ce4Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore2")));
							ce4Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore3")));
							ce4Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore4")));
							ce4Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore5")));
							ce4Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore6")));
							ce4Meta.setLore(ce4Lore);
							ce41.setItemMeta(ce4Meta);
							// The free slot was checked above, so addItem has room for the book.
							player.getInventory().addItem(ce41);
							// The firework is spawned at the player's feet as a visual signal of
							// the purchase.
							Firework fw = (Firework) player.getWorld().spawnEntity(player.getLocation(), EntityType.FIREWORK);
							FireworkMeta fwm = fw.getFireworkMeta();
							// The same large-ball red and white effect with a maroon fade is used
							// for every level.
							FireworkEffect effect = FireworkEffect.builder().withColor(Color.RED.mixColors(Color.WHITE.mixColors(Color.RED))).withFade(Color.MAROON).with(FireworkEffect.Type.BALL_LARGE).build();
							// Power 0 is the shortest flight, so the burst stays close to the
							// player.
							fwm.setPower(0);
							fwm.addEffect(effect);
							fw.setFireworkMeta(fwm);
						}
						// Level 2 book, with the ce4Level2 suffix. Otherwise identical to level 1.
						if (level == 2) {
							ItemStack ce41 = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce4ItemMaterial")));
							ItemMeta ce4Meta = ce41.getItemMeta();
							ce4Meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", plugin.getConfig().getString("ce4BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce4Level2"))));
							ce4Meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
							ArrayList<String> ce4Lore = new ArrayList<>();
							ce4Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore1")));
							ce4Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore2")));
							ce4Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore3")));
							ce4Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore4")));
							ce4Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore5")));
							ce4Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore6")));
							ce4Meta.setLore(ce4Lore);
							ce41.setItemMeta(ce4Meta);
							player.getInventory().addItem(ce41);
							Firework fw = (Firework) player.getWorld().spawnEntity(player.getLocation(), EntityType.FIREWORK);
							FireworkMeta fwm = fw.getFireworkMeta();
							FireworkEffect effect = FireworkEffect.builder().withColor(Color.RED.mixColors(Color.WHITE.mixColors(Color.RED))).withFade(Color.MAROON).with(FireworkEffect.Type.BALL_LARGE).build();
							fwm.setPower(0);
							fwm.addEffect(effect);
							fw.setFireworkMeta(fwm);
						}
						if (level == 3) {
							ItemStack ce41 = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce4ItemMaterial")));
							ItemMeta ce4Meta = ce41.getItemMeta();
							ce4Meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", plugin.getConfig().getString("ce4BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce4Level3"))));
							ce4Meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
							ArrayList<String> ce4Lore = new ArrayList<>();
							ce4Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore1")));
							ce4Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore2")));
							ce4Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore3")));
							ce4Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore4")));
							ce4Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore5")));
							ce4Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore6")));
							ce4Meta.setLore(ce4Lore);
							ce41.setItemMeta(ce4Meta);
							player.getInventory().addItem(ce41);
							Firework fw = (Firework) player.getWorld().spawnEntity(player.getLocation(), EntityType.FIREWORK);
							FireworkMeta fwm = fw.getFireworkMeta();
							FireworkEffect effect = FireworkEffect.builder().withColor(Color.RED.mixColors(Color.WHITE.mixColors(Color.RED))).withFade(Color.MAROON).with(FireworkEffect.Type.BALL_LARGE).build();
							fwm.setPower(0);
							fwm.addEffect(effect);
							fw.setFireworkMeta(fwm);
						}
						if (level == 4) {
							ItemStack ce41 = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce4ItemMaterial")));
							ItemMeta ce4Meta = ce41.getItemMeta();
							ce4Meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", plugin.getConfig().getString("ce4BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce4Level4"))));
							ce4Meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
							ArrayList<String> ce4Lore = new ArrayList<>();
							ce4Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore1")));
							ce4Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore2")));
							ce4Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore3")));
							ce4Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore4")));
							ce4Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore5")));
							ce4Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore6")));
							ce4Meta.setLore(ce4Lore);
							ce41.setItemMeta(ce4Meta);
							player.getInventory().addItem(ce41);
							Firework fw = (Firework) player.getWorld().spawnEntity(player.getLocation(), EntityType.FIREWORK);
							FireworkMeta fwm = fw.getFireworkMeta();
							FireworkEffect effect = FireworkEffect.builder().withColor(Color.RED.mixColors(Color.WHITE.mixColors(Color.RED))).withFade(Color.MAROON).with(FireworkEffect.Type.BALL_LARGE).build();
							fwm.setPower(0);
							fwm.addEffect(effect);
							fw.setFireworkMeta(fwm);
						}
						// Level 5 book, the highest level with a branch.
						if (level == 5) {
							ItemStack ce41 = new ItemStack(Material.valueOf(plugin.getConfig().getString("ce4ItemMaterial")));
							ItemMeta ce4Meta = ce41.getItemMeta();
							ce4Meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", plugin.getConfig().getString("ce4BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce4Level5"))));
							ce4Meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
							ArrayList<String> ce4Lore = new ArrayList<>();
							ce4Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore1")));
							ce4Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore2")));
							ce4Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore3")));
							ce4Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore4")));
							ce4Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore5")));
							ce4Lore.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ce4BookLore6")));
							ce4Meta.setLore(ce4Lore);
							ce41.setItemMeta(ce4Meta);
							player.getInventory().addItem(ce41);
							Firework fw = (Firework) player.getWorld().spawnEntity(player.getLocation(), EntityType.FIREWORK);
							FireworkMeta fwm = fw.getFireworkMeta();
							FireworkEffect effect = FireworkEffect.builder().withColor(Color.RED.mixColors(Color.WHITE.mixColors(Color.RED))).withFade(Color.MAROON).with(FireworkEffect.Type.BALL_LARGE).build();
							fwm.setPower(0);
							fwm.addEffect(effect);
							fw.setFireworkMeta(fwm);
						}
					}
					else {
						// Closing the GUI gives the player feedback together with the message. No
						// XP has been taken at this point.
						player.closeInventory();
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("InsufficientXPMSG")));
					}
				}
			}
		}
	}
}
