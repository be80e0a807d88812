/*
 * Turns config-defined books into a chestplate enchantment: clicks let players buy random-level
 * books for XP, merge equal books into the next level, and swap a book onto a chestplate, while
 * movement keeps potion effects in step with the worn chestplate. Every handler first checks the
 * "ce6Enabled" flag and reads all names, lore lines, sounds and messages from the plugin config on
 * each event, so the config is the only shared state. Books are recognised only by their display
 * name, which is the colour-translated "ce6BookName" followed by the colour-translated level
 * string. Chestplates are recognised only by a per-level lore line. The GUI handler and both merge
 * handlers build books with that same name, which lets the apply handler and the effect handler
 * find them later. Three separate InventoryClickEvent handlers see each click and tell the apply,
 * stack-merge and single-merge cases apart by action, stack size and material.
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

public class ce6 implements Listener {
	/**
	 * Main.getPlugin(Main.class) returns the loaded instance of the Main plugin. getConfig() is
	 * called on it at every use rather than cached, so each event sees the config object the
	 * plugin currently holds.
	 */
	private Plugin plugin = Main.getPlugin(Main.class);

	/**
	 * Applies an enchantment book held on the cursor to a chestplate it is swapped onto.
	 * Gear that already has this or a higher level is refused.
	 * */
	@EventHandler
	public void onClick(InventoryClickEvent e) {
		// The whole handler is off when the flag is false or absent, because getBoolean gives
		// false for a missing key.
		if (!(plugin.getConfig().getBoolean("ce6Enabled"))) {
			return;
		}
		// The clicker is cast to Player so it can receive messages, sounds and a new cursor item.
		Player p = (Player) e.getWhoClicked();
		// These five chestplate materials are the only gear this handler accepts; other armour
		// pieces and all other items are ignored.
		Material leather = Material.LEATHER_CHESTPLATE;
		Material chain = Material.CHAINMAIL_CHESTPLATE;
		Material gold = Material.GOLD_CHESTPLATE;
		Material iron = Material.IRON_CHESTPLATE;
		Material diamond = Material.DIAMOND_CHESTPLATE;
		// A null slot item means there is nothing to enchant, and returning here keeps the getType
		// calls below from running on null.
		if (e.getCurrentItem() == null) {
			return;
		}
		// getClickedInventory is null when the click lands outside any inventory window.
		if (e.getClickedInventory() == null) {
			return;
		}
		// True when the clicked slot holds one of the five chestplates.
		boolean isGear = e.getCurrentItem().getType().equals(leather) || e.getCurrentItem().getType().equals(chain) || e.getCurrentItem().getType().equals(gold) || e.getCurrentItem().getType().equals(iron) || e.getCurrentItem().getType().equals(diamond);
		// True when the cursor itself holds a chestplate; that case is rejected below, so swapping
		// two chestplates never counts as an apply.
		boolean gearOnCursor = e.getCursor().getType().equals(leather) || e.getCursor().getType().equals(chain) || e.getCursor().getType().equals(gold) || e.getCursor().getType().equals(iron) || e.getCursor().getType().equals(diamond);
		// Only SWAP_WITH_CURSOR is handled: the cursor and the slot both hold items that cannot
		// stack together, which is what happens when a book is dropped onto a chestplate. Placing
		// into an empty slot or picking up passes through untouched.
		if (e.getAction() != InventoryAction.SWAP_WITH_CURSOR) {
			return;
		}
		if (e.getCursor() == null) {
			return;
		}
		if (e.getCurrentItem() == null) {
			return;
		}
		// Without a display name the cursor item cannot be one of the books, because the level is
		// read only from the name.
		if (!(e.getCursor().hasItemMeta()) || !(e.getCursor().getItemMeta().hasDisplayName())) {
			return;
		}
		if (gearOnCursor) {
			return;
		}
		if (!(isGear)) {
			return;
		}
		// The name is read once. Each of the five level checks below compares this same string, so
		// one click applies at most one level as long as the configured level names differ.
		ItemMeta m = e.getCursor().getItemMeta();
		String displayName = m.getDisplayName();
		// A level 1 book's name is the colour-translated "ce6BookName" followed directly by the
		// colour-translated "ce6Level1", with no separator. For example, a book name "&bBook " and
		// a level "I" give "§bBook I". Replacing the placeholder with the whole config string just
		// yields that string.
		if (displayName.equals((ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", this.plugin.getConfig().getString("ce6BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", this.plugin.getConfig().getString("ce6Level1"))))) && isGear) {
			// A level 1 book is refused when the chestplate's lore already holds any level line
			// from 1 to 5, so a chestplate can only go up in level.
			if (((e.getCurrentItem().getItemMeta().hasLore()) && ((e.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6ItemLoreLevel1")))) || (e.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6ItemLoreLevel2")))) || (e.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6ItemLoreLevel3")))) || (e.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6ItemLoreLevel4")))) || (e.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6ItemLoreLevel5"))))))) {
				// Cancelling stops the swap, so the book stays on the cursor and the chestplate
				// stays in its slot; the return skips the higher-level checks.
				e.setCancelled(true);
				// The refusal text is "ce6AlreadyEnchanted" with its & colour codes turned into
				// section-sign codes.
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6AlreadyEnchanted")));
				return;
			} else {
				//If new enchant is successfully placed
				p.playSound(p.getLocation(), Sound.valueOf(plugin.getConfig().getString("EnchantApplySound")), plugin.getConfig().getInt("EnchantApplySoundVolume"), plugin.getConfig().getInt("EnchantApplySoundPitch"));
				// book is the cursor stack itself; its amount is lowered and it is put back on the
				// cursor below, which is how one book is used up.
				ItemStack book = e.getCursor();
				ItemMeta bookMeta = book.getItemMeta();
				// One book is spent per apply: a stack of 3 becomes 2, and a single book becomes
				// amount 0.
				int bookAmount = e.getCursor().getAmount();
				ArrayList<String> bookLore = new ArrayList<String>();
				// The book's lore is read and written back unchanged, so only the amount of the
				// book changes.
				if (bookMeta.hasLore()) {
					bookLore = (ArrayList<String>) bookMeta.getLore();
				}
				bookAmount = bookAmount - 1;
				book.setAmount(bookAmount);
				bookMeta.setLore(bookLore);
				book.setItemMeta(bookMeta);
				/*--------------- This part below enchants the clicked chestplate -----------------*/
				ItemStack gears = e.getCurrentItem();
				// gearsMeta is the clicked chestplate's meta; the level line is added to its lore
				// and the meta is written back with setItemMeta.
				ItemMeta gearsMeta = gears.getItemMeta();
				ArrayList<String> gearLore = new ArrayList<String>();
				// Existing lore lines on the chestplate are kept, and a chestplate without lore
				// starts from an empty list.
				if (gearsMeta.hasLore()) {
					gearLore = (ArrayList<String>) gearsMeta.getLore();
				}
				// No lower line needs removing for level 1, because the refusal above has already
				// ruled out any level line on this chestplate.
				gearLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6ItemLoreLevel1")));
				gearsMeta.setLore(gearLore);
				gears.setItemMeta(gearsMeta);
				// The shrunk book goes back on the cursor and the event is cancelled, so the swap
				// never happens and the enchanted chestplate stays where it was.
				p.setItemOnCursor(book);
				e.setCancelled(true);
			}
		}
		// Same name rule as level 1 but with "ce6Level2". This is a separate if, not an else, so
		// it is also reached after a level 1 apply; there it fails because displayName still holds
		// the level 1 name.
		if (displayName.equals((ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", this.plugin.getConfig().getString("ce6BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", this.plugin.getConfig().getString("ce6Level2"))))) && isGear) {
			// Level 2 is refused only when the chestplate already has level 2 or higher, so a
			// level 1 chestplate can be raised.
			if (((e.getCurrentItem().getItemMeta().hasLore()) && ((e.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6ItemLoreLevel2")))) || (e.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6ItemLoreLevel3")))) || (e.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6ItemLoreLevel4")))) || (e.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6ItemLoreLevel5"))))))) {
				e.setCancelled(true);
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6AlreadyEnchanted")));
				return;
			} else {
				//If new enchant is successfully placed
				p.playSound(p.getLocation(), Sound.valueOf(plugin.getConfig().getString("EnchantApplySound")), plugin.getConfig().getInt("EnchantApplySoundVolume"), plugin.getConfig().getInt("EnchantApplySoundPitch"));
				// The book is used the same way as for level 1: the cursor stack loses one book
				// and keeps its name and lore.
				ItemStack book = e.getCursor();
				ItemMeta bookMeta = book.getItemMeta();
				int bookAmount = e.getCursor().getAmount();
				ArrayList<String> bookLore = new ArrayList<String>();
				if (bookMeta.hasLore()) {
					bookLore = (ArrayList<String>) bookMeta.getLore();
				}
				bookAmount = bookAmount - 1;
				book.setAmount(bookAmount);
				bookMeta.setLore(bookLore);
				book.setItemMeta(bookMeta);
				/*--------------- This part below enchants the clicked chestplate -----------------*/
				ItemStack gears = e.getCurrentItem();
				// The chestplate's lore is rebuilt so that it ends with the new level line in
				// place of the old one.
				ItemMeta gearsMeta = gears.getItemMeta();
				ArrayList<String> gearLore = new ArrayList<String>();
				if (gearsMeta.hasLore()) {
					gearLore = (ArrayList<String>) gearsMeta.getLore();
					// The level 1 line is dropped before level 2 is added. List.remove(Object)
					// removes only the first equal line and does nothing when there is none. For
					// example, lore [Tough, L1] becomes [Tough] and then [Tough, L2].
					gearLore.remove(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6ItemLoreLevel1")));
				}
				// The new level line is appended at the end, whatever position the removed line
				// had.
				gearLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6ItemLoreLevel2")));
				gearsMeta.setLore(gearLore);
				gears.setItemMeta(gearsMeta);
				// As for level 1, cancelling keeps the chestplate in its slot while the cursor
				// takes the reduced book stack.
				p.setItemOnCursor(book);
				e.setCancelled(true);
			}
		}
		// The level 3 check, with the name built from "ce6Level3" in the same way.
		if (displayName.equals((ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", this.plugin.getConfig().getString("ce6BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", this.plugin.getConfig().getString("ce6Level3"))))) && isGear) {
			// Refused when level 3, 4 or 5 is present; chestplates at level 1 or 2 are upgraded.
			if (((e.getCurrentItem().getItemMeta().hasLore()) && ((e.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6ItemLoreLevel3")))) || (e.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6ItemLoreLevel4")))) || (e.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6ItemLoreLevel5"))))))) {
				e.setCancelled(true);
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6AlreadyEnchanted")));
				return;
			} else {
				//If new enchant is successfully placed
				p.playSound(p.getLocation(), Sound.valueOf(plugin.getConfig().getString("EnchantApplySound")), plugin.getConfig().getInt("EnchantApplySoundVolume"), plugin.getConfig().getInt("EnchantApplySoundPitch"));
				// One book from the cursor stack is consumed, as in the lower levels.
				ItemStack book = e.getCursor();
				ItemMeta bookMeta = book.getItemMeta();
				int bookAmount = e.getCursor().getAmount();
				ArrayList<String> bookLore = new ArrayList<String>();
				if (bookMeta.hasLore()) {
					bookLore = (ArrayList<String>) bookMeta.getLore();
				}
				bookAmount = bookAmount - 1;
				book.setAmount(bookAmount);
				bookMeta.setLore(bookLore);
				book.setItemMeta(bookMeta);
				/*--------------- This part below enchants the clicked chestplate -----------------*/
				ItemStack gears = e.getCurrentItem();
				ItemMeta gearsMeta = gears.getItemMeta();
				ArrayList<String> gearLore = new ArrayList<String>();
				if (gearsMeta.hasLore()) {
					gearLore = (ArrayList<String>) gearsMeta.getLore();
					// Both lower lines are removed, so a chestplate raised from level 1 or from
					// level 2 ends with only the level 3 line.
					gearLore.remove(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6ItemLoreLevel1")));
					gearLore.remove(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6ItemLoreLevel2")));
				}
				// The level 3 line added here is what the movement handler later reads to give
				// amplifier 2.
				gearLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6ItemLoreLevel3")));
				gearsMeta.setLore(gearLore);
				gears.setItemMeta(gearsMeta);
				p.setItemOnCursor(book);
				e.setCancelled(true);
			}
		}
		// The level 4 check, with the name built from "ce6Level4".
		if (displayName.equals((ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", this.plugin.getConfig().getString("ce6BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", this.plugin.getConfig().getString("ce6Level4"))))) && isGear) {
			// Only an existing level 4 or 5 line blocks this book.
			if (((e.getCurrentItem().getItemMeta().hasLore()) && ((e.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6ItemLoreLevel4")))) || (e.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6ItemLoreLevel5"))))))) {
				e.setCancelled(true);
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6AlreadyEnchanted")));
				return;
			} else {
				//If new enchant is successfully placed
				p.playSound(p.getLocation(), Sound.valueOf(plugin.getConfig().getString("EnchantApplySound")), plugin.getConfig().getInt("EnchantApplySoundVolume"), plugin.getConfig().getInt("EnchantApplySoundPitch"));
				// The same one-book consumption from the cursor stack.
				ItemStack book = e.getCursor();
				ItemMeta bookMeta = book.getItemMeta();
				int bookAmount = e.getCursor().getAmount();
				ArrayList<String> bookLore = new ArrayList<String>();
				if (bookMeta.hasLore()) {
					bookLore = (ArrayList<String>) bookMeta.getLore();
				}
				bookAmount = bookAmount - 1;
				book.setAmount(bookAmount);
				bookMeta.setLore(bookLore);
				book.setItemMeta(bookMeta);
				/*--------------- This part below enchants the clicked chestplate -----------------*/
				ItemStack gears = e.getCurrentItem();
				ItemMeta gearsMeta = gears.getItemMeta();
				ArrayList<String> gearLore = new ArrayList<String>();
				if (gearsMeta.hasLore()) {
					gearLore = (ArrayList<String>) gearsMeta.getLore();
					// Lines for levels 1 to 3 are cleared, which covers a jump from any lower
					// level, for example level 2 straight to level 4.
					gearLore.remove(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6ItemLoreLevel1")));
					gearLore.remove(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6ItemLoreLevel2")));
					gearLore.remove(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6ItemLoreLevel3")));
				}
				// Appended after the removals, so the chestplate carries level 4 as its level
				// line.
				gearLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6ItemLoreLevel4")));
				gearsMeta.setLore(gearLore);
				gears.setItemMeta(gearsMeta);
				p.setItemOnCursor(book);
				e.setCancelled(true);
			}
		}
		// Level 5 is the highest name this handler checks. A named item that matches none of the
		// five names leaves the event uncancelled, so the normal swap goes ahead.
		if (displayName.equals((ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", this.plugin.getConfig().getString("ce6BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", this.plugin.getConfig().getString("ce6Level5"))))) && isGear) {
			// Only an existing level 5 line refuses a level 5 book; every lower level can be
			// raised to it.
			if (((e.getCurrentItem().getItemMeta().hasLore()) && (e.getCurrentItem().getItemMeta().getLore().contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6ItemLoreLevel5"))))))  {
				e.setCancelled(true);
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6AlreadyEnchanted")));
				return;
			} else {
				//If new enchant is successfully placed
				p.playSound(p.getLocation(), Sound.valueOf(plugin.getConfig().getString("EnchantApplySound")), plugin.getConfig().getInt("EnchantApplySoundVolume"), plugin.getConfig().getInt("EnchantApplySoundPitch"));
				// One book is used, as above.
				ItemStack book = e.getCursor();
				ItemMeta bookMeta = book.getItemMeta();
				int bookAmount = e.getCursor().getAmount();
				ArrayList<String> bookLore = new ArrayList<String>();
				if (bookMeta.hasLore()) {
					bookLore = (ArrayList<String>) bookMeta.getLore();
				}
				bookAmount = bookAmount - 1;
				book.setAmount(bookAmount);
				bookMeta.setLore(bookLore);
				book.setItemMeta(bookMeta);
				/*--------------- This part below enchants the clicked chestplate -----------------*/
				ItemStack gears = e.getCurrentItem();
				ItemMeta gearsMeta = gears.getItemMeta();
				ArrayList<String> gearLore = new ArrayList<String>();
				if (gearsMeta.hasLore()) {
					gearLore = (ArrayList<String>) gearsMeta.getLore();
					// All four lower lines are removed, leaving the level 5 line as the
					// chestplate's only level line.
					gearLore.remove(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6ItemLoreLevel1")));
					gearLore.remove(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6ItemLoreLevel2")));
					gearLore.remove(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6ItemLoreLevel3")));
					gearLore.remove(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6ItemLoreLevel4")));
				}
				gearLore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6ItemLoreLevel5")));
				gearsMeta.setLore(gearLore);
				gears.setItemMeta(gearsMeta);
				p.setItemOnCursor(book);
				// Cancelling here ends the apply; no check follows in this method.
				e.setCancelled(true);
			}
		}
	}

	/**
	 * Combines stackable books of the same level into books of the next level.
	 * */
	@EventHandler
	public void onStack(InventoryClickEvent e) {
		// The whole handler is off unless "ce6Enabled" is true.
		if (!(plugin.getConfig().getBoolean("ce6Enabled"))) {
			return;
		}
		Player p = (Player) e.getWhoClicked();
		// The configured book material. Material.valueOf throws IllegalArgumentException for a
		// name that is not a Material constant, so an unknown "ce6ItemMaterial" makes this handler
		// throw on every click that reaches this line.
		Material item = Material.valueOf(this.plugin.getConfig().getString("ce6ItemMaterial"));
		// The cursor meta is taken once. Every level check below compares this name, so after one
		// merge the later checks still see the old level and do not merge again on the same click.
		ItemMeta m = e.getCursor().getItemMeta();
		// Only place actions are handled: putting all, one or some of the cursor stack into the
		// slot, which is what happens when a stack is dropped onto a matching stack.
		if (e.getAction() == InventoryAction.PLACE_ALL || e.getAction() == InventoryAction.PLACE_ONE || e.getAction() == InventoryAction.PLACE_SOME) {
			if (e.getCursor() == null) {
				return;
			}
			if (e.getCurrentItem() == null) {
				return;
			}
			// The slot item needs meta, so an empty slot or a plain item ends the handler here.
			if (!(e.getCurrentItem().hasItemMeta())) {
				return;
			}
			// The cursor must carry a display name, because the level is read from it.
			if (!(e.getCursor().hasItemMeta()) || !(e.getCursor().getItemMeta().hasDisplayName())) {
				return;
			}
			// This handler covers stackable book materials only; unstackable ones are handled by
			// onUpgrade.
			if ((e.getCurrentItem().getMaxStackSize() > 1) && (e.getCursor().getMaxStackSize() > 1)) {
				// Level 1 books merge only when "ce6MaxLevel" is above 1, so the max level caps
				// how high merging can go. The cursor must also carry the level 1 book name.
				if ((this.plugin.getConfig().getInt("ce6MaxLevel") > 1) && (m.getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", this.plugin.getConfig().getString("ce6BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", this.plugin.getConfig().getString("ce6Level1")))))) {
					// Both stacks need lore, the cursor must be the configured material, and the
					// two names must be equal, so only two stacks of level 1 books merge here.
					if ((e.getCurrentItem().getItemMeta().hasLore()) && ((e.getCursor().getItemMeta().hasLore())) && ((e.getCursor().getType().equals(item))) && ((m.getDisplayName().equals(e.getCurrentItem().getItemMeta().getDisplayName())))) {
						int itemAmount = e.getCurrentItem().getAmount();
						int cursorAmount = e.getCursor().getAmount();
						// Two books make one, so the combined count must be even. For example, 3
						// in the slot plus 5 on the cursor is 8 and gives 4 books of the next
						// level, while 3 plus 4 is 7 and fails.
						if ((itemAmount + cursorAmount) % 2 == 0) {
							// Halving an even sum is exact; 8 gives 4.
							int result = (itemAmount + cursorAmount) / 2;
							// The sound name must be a Sound constant, or Sound.valueOf throws;
							// volume and pitch are read from the config as ints.
							p.playSound(p.getLocation(), Sound.valueOf(plugin.getConfig().getString("SuccessfulUpgradeSound")), plugin.getConfig().getInt("SuccessfulUpgradeSoundVolume"), plugin.getConfig().getInt("SuccessfulUpgradeSoundPitch"));
							
							// The next-level book is built from scratch with the same material,
							// name pattern and six lore lines that the GUI uses, so the apply
							// handler recognises it. Its placeholder is spelled in lowercase here,
							// which makes no difference because the whole literal is replaced.
							ItemStack upgrade = new ItemStack(Material.valueOf(this.plugin.getConfig().getString("ce6ItemMaterial")));
							ItemMeta meta = upgrade.getItemMeta();
							meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", this.plugin.getConfig().getString("ce6BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", this.plugin.getConfig().getString("ce6Level2"))));
							// HIDE_ATTRIBUTES keeps the material's attribute lines out of the
							// book's tooltip.
							meta.addItemFlags(new ItemFlag[]{ItemFlag.HIDE_ATTRIBUTES});
							ArrayList<String> lore = new ArrayList<String>();
							lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore1")));
							lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore2")));
							lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore3")));
							lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore4")));
							lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore5")));
							lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore6")));
							// The new stack holds half the combined count; 8 books give 4.
							upgrade.setAmount(result);
							meta.setLore(lore);
							upgrade.setItemMeta(meta);
							// removeItem takes books similar to the clicked stack, up to the
							// clicked stack's amount, out of the clicked inventory; it matches by
							// similarity and amount rather than by slot.
							e.getClickedInventory().removeItem(new ItemStack[]{e.getCurrentItem()});
							// The cursor stack is consumed whole, so with the slot stack removed
							// as well, both inputs are gone before the result is added.
							p.setItemOnCursor(null);
							// addItem puts the new stack into the first slots of the clicked
							// inventory that can take it.
							e.getClickedInventory().addItem(new ItemStack[]{upgrade});
							p.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("SuccessfulUpgradeMSG")));
							// Cancelling stops the normal placement, which would otherwise put the
							// cursor books into the slot as well.
							e.setCancelled(true);
						} else {
							// On an odd count the player gets the failure message and sound, but
							// the event is not cancelled, so the normal placement of the cursor
							// books goes ahead.
							p.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("FailedUpgradeMSG")));
							p.playSound(p.getLocation(), Sound.valueOf(plugin.getConfig().getString("FailedUpgradeSound")), plugin.getConfig().getInt("FailedUpgradeSoundVolume"), plugin.getConfig().getInt("FailedUpgradeSoundPitch"));
						}
					}
				}
				// Level 2 to level 3, allowed only when "ce6MaxLevel" is above 2; the rest of the
				// block matches the level 1 merge.
				if ((this.plugin.getConfig().getInt("ce6MaxLevel") > 2) && (m.getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", this.plugin.getConfig().getString("ce6BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", this.plugin.getConfig().getString("ce6Level2")))))) {
					if ((e.getCurrentItem().getItemMeta().hasLore()) && ((e.getCursor().getItemMeta().hasLore())) && ((e.getCursor().getType().equals(item))) && ((m.getDisplayName().equals(e.getCurrentItem().getItemMeta().getDisplayName())))) {
						int itemAmount = e.getCurrentItem().getAmount();
						int cursorAmount = e.getCursor().getAmount();
						// The same even-count rule: 2 plus 4 level 2 books give 3 level 3 books.
						if ((itemAmount + cursorAmount) % 2 == 0) {
							int result = (itemAmount + cursorAmount) / 2;
							p.playSound(p.getLocation(), Sound.valueOf(plugin.getConfig().getString("SuccessfulUpgradeSound")), plugin.getConfig().getInt("SuccessfulUpgradeSoundVolume"), plugin.getConfig().getInt("SuccessfulUpgradeSoundPitch"));
							
							ItemStack upgrade = new ItemStack(Material.valueOf(this.plugin.getConfig().getString("ce6ItemMaterial")));
							ItemMeta meta = upgrade.getItemMeta();
							// The upgraded stack is named with "ce6Level3".
							meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", this.plugin.getConfig().getString("ce6BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", this.plugin.getConfig().getString("ce6Level3"))));
							meta.addItemFlags(new ItemFlag[]{ItemFlag.HIDE_ATTRIBUTES});
							ArrayList<String> lore = new ArrayList<String>();
							lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore1")));
							lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore2")));
							lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore3")));
							lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore4")));
							lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore5")));
							lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore6")));
							upgrade.setAmount(result);
							meta.setLore(lore);
							upgrade.setItemMeta(meta);
							e.getClickedInventory().removeItem(new ItemStack[]{e.getCurrentItem()});
							p.setItemOnCursor(null);
							e.getClickedInventory().addItem(new ItemStack[]{upgrade});
							p.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("SuccessfulUpgradeMSG")));
							e.setCancelled(true);
						} else {
							// Odd totals fail in the same way as for level 1.
							p.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("FailedUpgradeMSG")));
							p.playSound(p.getLocation(), Sound.valueOf(plugin.getConfig().getString("FailedUpgradeSound")), plugin.getConfig().getInt("FailedUpgradeSoundVolume"), plugin.getConfig().getInt("FailedUpgradeSoundPitch"));
						}
					}
				}
				// Level 3 to level 4, which needs "ce6MaxLevel" above 3.
				if ((this.plugin.getConfig().getInt("ce6MaxLevel") > 3) && (m.getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", this.plugin.getConfig().getString("ce6BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", this.plugin.getConfig().getString("ce6Level3")))))) {
					if ((e.getCurrentItem().getItemMeta().hasLore()) && ((e.getCursor().getItemMeta().hasLore())) && ((e.getCursor().getType().equals(item))) && ((m.getDisplayName().equals(e.getCurrentItem().getItemMeta().getDisplayName())))) {
						int itemAmount = e.getCurrentItem().getAmount();
						int cursorAmount = e.getCursor().getAmount();
						// For example, 1 plus 1 level 3 books give one level 4 book.
						if ((itemAmount + cursorAmount) % 2 == 0) {
							int result = (itemAmount + cursorAmount) / 2;
							p.playSound(p.getLocation(), Sound.valueOf(plugin.getConfig().getString("SuccessfulUpgradeSound")), plugin.getConfig().getInt("SuccessfulUpgradeSoundVolume"), plugin.getConfig().getInt("SuccessfulUpgradeSoundPitch"));
							
							ItemStack upgrade = new ItemStack(Material.valueOf(this.plugin.getConfig().getString("ce6ItemMaterial")));
							ItemMeta meta = upgrade.getItemMeta();
							// The upgraded stack is named with "ce6Level4".
							meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", this.plugin.getConfig().getString("ce6BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", this.plugin.getConfig().getString("ce6Level4"))));
							meta.addItemFlags(new ItemFlag[]{ItemFlag.HIDE_ATTRIBUTES});
							ArrayList<String> lore = new ArrayList<String>();
							lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore1")));
							lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore2")));
							lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore3")));
							lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore4")));
							lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore5")));
							lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore6")));
							upgrade.setAmount(result);
							meta.setLore(lore);
							upgrade.setItemMeta(meta);
							e.getClickedInventory().removeItem(new ItemStack[]{e.getCurrentItem()});
							p.setItemOnCursor(null);
							e.getClickedInventory().addItem(new ItemStack[]{upgrade});
							p.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("SuccessfulUpgradeMSG")));
							e.setCancelled(true);
						} else {
							p.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("FailedUpgradeMSG")));
							p.playSound(p.getLocation(), Sound.valueOf(plugin.getConfig().getString("FailedUpgradeSound")), plugin.getConfig().getInt("FailedUpgradeSoundVolume"), plugin.getConfig().getInt("FailedUpgradeSoundPitch"));
						}
					}
				}
				// Level 4 to level 5, which needs "ce6MaxLevel" above 4. No block handles level 5
				// books, so they stack by the normal rules and never merge further.
				if ((this.plugin.getConfig().getInt("ce6MaxLevel") > 4) && (m.getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", this.plugin.getConfig().getString("ce6BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", this.plugin.getConfig().getString("ce6Level4")))))) {
					if ((e.getCurrentItem().getItemMeta().hasLore()) && ((e.getCursor().getItemMeta().hasLore())) && ((e.getCursor().getType().equals(item))) && ((m.getDisplayName().equals(e.getCurrentItem().getItemMeta().getDisplayName())))) {
						int itemAmount = e.getCurrentItem().getAmount();
						int cursorAmount = e.getCursor().getAmount();
						// For example, 6 plus 6 is 12 and gives 6 level 5 books; 6 plus 5 fails.
						if ((itemAmount + cursorAmount) % 2 == 0) {
							int result = (itemAmount + cursorAmount) / 2;
							p.playSound(p.getLocation(), Sound.valueOf(plugin.getConfig().getString("SuccessfulUpgradeSound")), plugin.getConfig().getInt("SuccessfulUpgradeSoundVolume"), plugin.getConfig().getInt("SuccessfulUpgradeSoundPitch"));
							
							ItemStack upgrade = new ItemStack(Material.valueOf(this.plugin.getConfig().getString("ce6ItemMaterial")));
							ItemMeta meta = upgrade.getItemMeta();
							// The upgraded stack is named with "ce6Level5", the highest name this
							// class builds.
							meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", this.plugin.getConfig().getString("ce6BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", this.plugin.getConfig().getString("ce6Level5"))));
							meta.addItemFlags(new ItemFlag[]{ItemFlag.HIDE_ATTRIBUTES});
							ArrayList<String> lore = new ArrayList<String>();
							lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore1")));
							lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore2")));
							lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore3")));
							lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore4")));
							lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore5")));
							lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore6")));
							upgrade.setAmount(result);
							meta.setLore(lore);
							upgrade.setItemMeta(meta);
							e.getClickedInventory().removeItem(new ItemStack[]{e.getCurrentItem()});
							p.setItemOnCursor(null);
							e.getClickedInventory().addItem(new ItemStack[]{upgrade});
							p.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("SuccessfulUpgradeMSG")));
							e.setCancelled(true);
						} else {
							p.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("FailedUpgradeMSG")));
							p.playSound(p.getLocation(), Sound.valueOf(plugin.getConfig().getString("FailedUpgradeSound")), plugin.getConfig().getInt("FailedUpgradeSoundVolume"), plugin.getConfig().getInt("FailedUpgradeSoundPitch"));
						}
					}
				}
			}
		}
	}

	/**
	 * Combines two unstackable books of the same level into one book of the next level.
	 * */
	@EventHandler
	public void onUpgrade(InventoryClickEvent e) {
		// The whole handler is off unless "ce6Enabled" is true.
		if (!(plugin.getConfig().getBoolean("ce6Enabled"))) {
			return;
		}
		Player p = (Player) e.getWhoClicked();
		// The configured book material; the checks below look it up again by name.
		Material item = Material.valueOf(plugin.getConfig().getString("ce6ItemMaterial"));
		// The cursor meta is read once. As in onStack, every level check compares this fixed name,
		// so one click merges at most once when the level names differ.
		ItemMeta bookMeta = e.getCursor().getItemMeta();
		// Both the slot and the cursor must hold something.
		if (e.getCurrentItem() == null || e.getCursor() == null) {
			return;
		}
		// The slot item must be the configured book material.
		if ((e.getCurrentItem() != null) && (!(e.getCurrentItem().getType().equals(Material.valueOf(plugin.getConfig().getString("ce6ItemMaterial")))))) {
			return;
		}
		// Because && binds tighter than ||, this returns when the cursor is not the book material,
		// and also whenever the cursor's meta has no display name.
		if ((e.getCursor() != null) && (!(e.getCursor().getType().equals(Material.valueOf(plugin.getConfig().getString("ce6ItemMaterial"))))) || !(e.getCursor().getItemMeta().hasDisplayName())) {
			return;
		}
		// Only unstackable materials are handled here. Books that cannot share a slot are merged
		// by any click that puts one book onto another, whatever the click action; stackable books
		// go to onStack.
		if ((e.getCurrentItem().getMaxStackSize() == 1) && (e.getCursor().getMaxStackSize() == 1)) {
			// A level 1 book on the cursor over a level 1 book in the slot gives one level 2 book,
			// allowed only when "ce6MaxLevel" is above 1.
			if ((this.plugin.getConfig().getInt("ce6MaxLevel") > 1) && (bookMeta.getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", this.plugin.getConfig().getString("ce6BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", this.plugin.getConfig().getString("ce6Level1")))))) {
				// Both books need lore and equal names; the material check repeats the one above.
				if ((e.getCurrentItem().getItemMeta().hasLore()) && ((e.getCursor().getItemMeta().hasLore())) && ((e.getCursor().getType().equals(item))) && ((bookMeta.getDisplayName().equals(e.getCurrentItem().getItemMeta().getDisplayName())))) {
					// The success sound comes from the same config keys that the stack merge uses.
					p.playSound(p.getLocation(), Sound.valueOf(plugin.getConfig().getString("SuccessfulUpgradeSound")), plugin.getConfig().getInt("SuccessfulUpgradeSoundVolume"), plugin.getConfig().getInt("SuccessfulUpgradeSoundPitch"));

					// Built with the same name, flag and six lore lines as the other book builders
					// in this class.
					ItemStack upgrade = new ItemStack(Material.valueOf(this.plugin.getConfig().getString("ce6ItemMaterial")));
					ItemMeta meta = upgrade.getItemMeta();
					meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", this.plugin.getConfig().getString("ce6BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", this.plugin.getConfig().getString("ce6Level2"))));
					meta.addItemFlags(new ItemFlag[]{ItemFlag.HIDE_ATTRIBUTES});
					ArrayList<String> lore = new ArrayList<String>();
					lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore1")));
					lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore2")));
					lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore3")));
					lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore4")));
					lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore5")));
					lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore6")));
					// Two unstackable books always make exactly one, so there is no even-count
					// rule here; each side holds a single book.
					upgrade.setAmount(1);
					meta.setLore(lore);
					upgrade.setItemMeta(meta);
					// One book similar to the clicked one is removed from the clicked inventory,
					// then the cursor is cleared, so both inputs are gone.
					e.getClickedInventory().removeItem(new ItemStack[]{e.getCurrentItem()});
					p.setItemOnCursor(null);
					// The new book goes into the first slot of the clicked inventory that can take
					// it.
					e.getClickedInventory().addItem(new ItemStack[]{upgrade});
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("SuccessfulUpgradeMSG")));
					// Cancelling prevents the normal swap of the cursor and slot books.
					e.setCancelled(true);
				}
			}
			// A pair of level 2 books becomes one level 3 book, allowed when the max level is
			// above 2.
			if ((this.plugin.getConfig().getInt("ce6MaxLevel") > 2) && (bookMeta.getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", this.plugin.getConfig().getString("ce6BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", this.plugin.getConfig().getString("ce6Level2")))))) {
				if ((e.getCurrentItem().getItemMeta().hasLore()) && ((e.getCursor().getItemMeta().hasLore())) && ((e.getCursor().getType().equals(item))) && ((bookMeta.getDisplayName().equals(e.getCurrentItem().getItemMeta().getDisplayName())))) {
					p.playSound(p.getLocation(), Sound.valueOf(plugin.getConfig().getString("SuccessfulUpgradeSound")), plugin.getConfig().getInt("SuccessfulUpgradeSoundVolume"), plugin.getConfig().getInt("SuccessfulUpgradeSoundPitch"));

					ItemStack upgrade = new ItemStack(Material.valueOf(this.plugin.getConfig().getString("ce6ItemMaterial")));
					ItemMeta meta = upgrade.getItemMeta();
					// The new book is named with "ce6Level3".
					meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", this.plugin.getConfig().getString("ce6BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", this.plugin.getConfig().getString("ce6Level3"))));
					meta.addItemFlags(new ItemFlag[]{ItemFlag.HIDE_ATTRIBUTES});
					ArrayList<String> lore = new ArrayList<String>();
					lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore1")));
					lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore2")));
					lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore3")));
					lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore4")));
					lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore5")));
					lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore6")));
					upgrade.setAmount(1);
					meta.setLore(lore);
					upgrade.setItemMeta(meta);
					e.getClickedInventory().removeItem(new ItemStack[]{e.getCurrentItem()});
					p.setItemOnCursor(null);
					e.getClickedInventory().addItem(new ItemStack[]{upgrade});
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("SuccessfulUpgradeMSG")));
					e.setCancelled(true);
				}
			}
			// A pair of level 3 books becomes one level 4 book, which needs the max level above 3.
			if ((this.plugin.getConfig().getInt("ce6MaxLevel") > 3) && (bookMeta.getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", this.plugin.getConfig().getString("ce6BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", this.plugin.getConfig().getString("ce6Level3")))))) {
				if ((e.getCurrentItem().getItemMeta().hasLore()) && ((e.getCursor().getItemMeta().hasLore())) && ((e.getCursor().getType().equals(item))) && ((bookMeta.getDisplayName().equals(e.getCurrentItem().getItemMeta().getDisplayName())))) {
					p.playSound(p.getLocation(), Sound.valueOf(plugin.getConfig().getString("SuccessfulUpgradeSound")), plugin.getConfig().getInt("SuccessfulUpgradeSoundVolume"), plugin.getConfig().getInt("SuccessfulUpgradeSoundPitch"));

					ItemStack upgrade = new ItemStack(Material.valueOf(this.plugin.getConfig().getString("ce6ItemMaterial")));
					ItemMeta meta = upgrade.getItemMeta();
					// The new book is named with "ce6Level4".
					meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", this.plugin.getConfig().getString("ce6BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", this.plugin.getConfig().getString("ce6Level4"))));
					meta.addItemFlags(new ItemFlag[]{ItemFlag.HIDE_ATTRIBUTES});
					ArrayList<String> lore = new ArrayList<String>();
					lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore1")));
					lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore2")));
					lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore3")));
					lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore4")));
					lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore5")));
					lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore6")));
					upgrade.setAmount(1);
					meta.setLore(lore);
					upgrade.setItemMeta(meta);
					e.getClickedInventory().removeItem(new ItemStack[]{e.getCurrentItem()});
					p.setItemOnCursor(null);
					e.getClickedInventory().addItem(new ItemStack[]{upgrade});
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("SuccessfulUpgradeMSG")));
					e.setCancelled(true);
				}
			}
			// A pair of level 4 books becomes one level 5 book, which needs the max level above 4.
			// Level 5 books have no block, so clicking one onto another swaps them normally.
			if ((this.plugin.getConfig().getInt("ce6MaxLevel") > 4) && (bookMeta.getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", this.plugin.getConfig().getString("ce6BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", this.plugin.getConfig().getString("ce6Level4")))))) {
				if ((e.getCurrentItem().getItemMeta().hasLore()) && ((e.getCursor().getItemMeta().hasLore())) && ((e.getCursor().getType().equals(item))) && ((bookMeta.getDisplayName().equals(e.getCurrentItem().getItemMeta().getDisplayName())))) {
					p.playSound(p.getLocation(), Sound.valueOf(plugin.getConfig().getString("SuccessfulUpgradeSound")), plugin.getConfig().getInt("SuccessfulUpgradeSoundVolume"), plugin.getConfig().getInt("SuccessfulUpgradeSoundPitch"));

					ItemStack upgrade = new ItemStack(Material.valueOf(this.plugin.getConfig().getString("ce6ItemMaterial")));
					ItemMeta meta = upgrade.getItemMeta();
					// The new book is named with "ce6Level5".
					meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", this.plugin.getConfig().getString("ce6BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", this.plugin.getConfig().getString("ce6Level5"))));
					meta.addItemFlags(new ItemFlag[]{ItemFlag.HIDE_ATTRIBUTES});
					ArrayList<String> lore = new ArrayList<String>();
					lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore1")));
					lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore2")));
					lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore3")));
					lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore4")));
					lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore5")));
					lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore6")));
					upgrade.setAmount(1);
					meta.setLore(lore);
					upgrade.setItemMeta(meta);
					e.getClickedInventory().removeItem(new ItemStack[]{e.getCurrentItem()});
					p.setItemOnCursor(null);
					e.getClickedInventory().addItem(new ItemStack[]{upgrade});
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("SuccessfulUpgradeMSG")));
					e.setCancelled(true);
				}
			}
		}
	}

	/**
	 * PlayerMoveEvent fires for every change of position or head rotation, so this handler
	 * reapplies or clears the effects very often while the player moves.
	 */
	@EventHandler
	/**
	 * Applies the potion effects matching the enchant level on the worn chestplate, and removes them when it is missing or unenchanted.
	 * */
	public void ce6onEquip(PlayerMoveEvent e) {
		// The whole handler is off unless "ce6Enabled" is true.
		if (!(plugin.getConfig().getBoolean("ce6Enabled"))) {
			return;
		}
		Player p = e.getPlayer();
		// With no chestplate worn, the three configured effect types are removed.
		if (p.getInventory().getChestplate() == null) {
			// removePotionEffect clears any active effect of that type, whatever gave it to the
			// player.
			p.removePotionEffect(PotionEffectType.getByName(this.plugin.getConfig().getString("ce6PotionEffect1")));
			p.removePotionEffect(PotionEffectType.getByName(this.plugin.getConfig().getString("ce6PotionEffect2")));
			p.removePotionEffect(PotionEffectType.getByName(this.plugin.getConfig().getString("ce6PotionEffect3")));
			return;
		}
		// A worn chestplate without lore cannot carry a level line, so the effects are cleared in
		// the same way.
		if (p.getInventory().getChestplate().getItemMeta().getLore() == null) {
			p.removePotionEffect(PotionEffectType.getByName(this.plugin.getConfig().getString("ce6PotionEffect1")));
			p.removePotionEffect(PotionEffectType.getByName(this.plugin.getConfig().getString("ce6PotionEffect2")));
			p.removePotionEffect(PotionEffectType.getByName(this.plugin.getConfig().getString("ce6PotionEffect3")));
			return;
		}
		// When lore is present, the level lines decide which amplifier the three effects get.
		if ((p.getInventory().getChestplate().getItemMeta() != null) && (p.getInventory().getChestplate().getItemMeta().hasLore())) {
			List<String> chestLore = p.getInventory().getChestplate().getItemMeta().getLore();
			// Levels are checked from 5 down to 1, and each check is separate, so a chestplate
			// with several level lines gets every matching call in turn. The apply handler removes
			// lower lines, so normally only one check matches.
			if (chestLore.contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6ItemLoreLevel5")))) {
				// The duration is 999999 ticks and is refreshed on movement. The amplifier is
				// zero-based, so 4 here is effect level V for enchant level 5.
				Main.addPotionEffect(p, new PotionEffect(PotionEffectType.getByName(this.plugin.getConfig().getString("ce6PotionEffect1")), 999999, 4));
				Main.addPotionEffect(p, new PotionEffect(PotionEffectType.getByName(this.plugin.getConfig().getString("ce6PotionEffect2")), 999999, 4));
				Main.addPotionEffect(p, new PotionEffect(PotionEffectType.getByName(this.plugin.getConfig().getString("ce6PotionEffect3")), 999999, 4));
			}
			if (chestLore.contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6ItemLoreLevel4")))) {
				// Level 4 gives amplifier 3, shown as effect level IV.
				Main.addPotionEffect(p, new PotionEffect(PotionEffectType.getByName(this.plugin.getConfig().getString("ce6PotionEffect1")), 999999, 3));
				Main.addPotionEffect(p, new PotionEffect(PotionEffectType.getByName(this.plugin.getConfig().getString("ce6PotionEffect2")), 999999, 3));
				Main.addPotionEffect(p, new PotionEffect(PotionEffectType.getByName(this.plugin.getConfig().getString("ce6PotionEffect3")), 999999, 3));
			}
			if (chestLore.contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6ItemLoreLevel3")))) {
				// Level 3 gives amplifier 2.
				Main.addPotionEffect(p, new PotionEffect(PotionEffectType.getByName(this.plugin.getConfig().getString("ce6PotionEffect1")), 999999, 2));
				Main.addPotionEffect(p, new PotionEffect(PotionEffectType.getByName(this.plugin.getConfig().getString("ce6PotionEffect2")), 999999, 2));
				Main.addPotionEffect(p, new PotionEffect(PotionEffectType.getByName(this.plugin.getConfig().getString("ce6PotionEffect3")), 999999, 2));
			}
			if (chestLore.contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6ItemLoreLevel2")))) {
				// Level 2 gives amplifier 1.
				Main.addPotionEffect(p, new PotionEffect(PotionEffectType.getByName(this.plugin.getConfig().getString("ce6PotionEffect1")), 999999, 1));
				Main.addPotionEffect(p, new PotionEffect(PotionEffectType.getByName(this.plugin.getConfig().getString("ce6PotionEffect2")), 999999, 1));
				Main.addPotionEffect(p, new PotionEffect(PotionEffectType.getByName(this.plugin.getConfig().getString("ce6PotionEffect3")), 999999, 1));
			}
			if (chestLore.contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6ItemLoreLevel1")))) {
				// Level 1 gives amplifier 0, the base strength of each effect.
				Main.addPotionEffect(p, new PotionEffect(PotionEffectType.getByName(this.plugin.getConfig().getString("ce6PotionEffect1")), 999999, 0));
				Main.addPotionEffect(p, new PotionEffect(PotionEffectType.getByName(this.plugin.getConfig().getString("ce6PotionEffect2")), 999999, 0));
				Main.addPotionEffect(p, new PotionEffect(PotionEffectType.getByName(this.plugin.getConfig().getString("ce6PotionEffect3")), 999999, 0));
			}
		}
		// A second pass over the same lore. When none of the five level lines is present, for
		// example on a chestplate whose lore holds only other text, the effects are cleared.
		if ((p.getInventory().getChestplate().getItemMeta() != null) && (p.getInventory().getChestplate().getItemMeta().hasLore())) {
			List<String> chestLore = p.getInventory().getChestplate().getItemMeta().getLore();
			if (!(chestLore.contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6ItemLoreLevel1")))) && (!(chestLore.contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6ItemLoreLevel2"))))) && (!(chestLore.contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6ItemLoreLevel3"))))) && (!(chestLore.contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6ItemLoreLevel4"))))) && (!(chestLore.contains(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6ItemLoreLevel5")))))) {
				p.removePotionEffect(PotionEffectType.getByName(this.plugin.getConfig().getString("ce6PotionEffect1")));
				p.removePotionEffect(PotionEffectType.getByName(this.plugin.getConfig().getString("ce6PotionEffect2")));
				p.removePotionEffect(PotionEffectType.getByName(this.plugin.getConfig().getString("ce6PotionEffect3")));
			}
		}
	}
	
	/**
	 * Sells a book of random level from the enchanter GUI; "ce6CostXP" sets how many XP levels it costs.
	 */
	@EventHandler
	public void ce6GuiClick(InventoryClickEvent e) {
		// The whole handler is off unless "ce6Enabled" is true.
		if (!(plugin.getConfig().getBoolean("ce6Enabled"))) {
			return;
		}
		Player p = (Player) e.getWhoClicked();
		// The inventory the click landed in; it is null for clicks outside the window.
		Inventory gui = e.getClickedInventory();
		ItemStack item = e.getCurrentItem();
		// A new Random on each click supplies the book level.
		Random rand = new Random();	
		if (gui == null) {
			return;
		}
		// The GUI is recognised by its title: the colour-translated "GUIName", or a title that is
		// a single space. Every click inside such an inventory is cancelled, so its items cannot
		// be taken out.
		if (gui.getName().equals(ChatColor.translateAlternateColorCodes('&', "%GUIname%".replace("%GUIname%", plugin.getConfig().getString("GUIName"))))  || (gui.getName().equals(" ") && !(gui.getName() == null))) {
			e.setCancelled(true);
			// Empty slots and items without meta do nothing beyond the cancel.
			if (item == null || (!(item.hasItemMeta()))) {
				return;
			}
			// firstEmpty returns -1 for a full inventory. The purchase is skipped before any XP is
			// taken, so a bought book always has a slot to go to.
			if (p.getInventory().firstEmpty() == -1) {
				return;
			}
			// The shop icon is matched by the translated "ce6Name", not by the book name that the
			// purchase produces.
			if (item.getItemMeta().getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', "%bookName%".replace("%bookName%", plugin.getConfig().getString("ce6Name"))))) {
				// getLevel is the player's count of XP levels, not XP points.
				int currentExp = p.getLevel();
				int costExp = plugin.getConfig().getInt("ce6CostXP");
				// With 30 levels and a cost of 20, the player drops to 10; with 15 levels the else
				// branch runs instead.
				if (currentExp >= costExp) {
					p.setLevel(currentExp - costExp);
					//Give a book of random level
					int level = rand.nextInt(plugin.getConfig().getInt("ce6MaxLevel")) + 1;
					if (level == 1) {
						// The level 1 book: the configured material, the same name pattern the
						// apply handler matches, hidden attributes and six lore lines.
						ItemStack ce61 = new ItemStack(Material.valueOf(this.plugin.getConfig().getString("ce6ItemMaterial")));
						ItemMeta ce6Meta = ce61.getItemMeta();
						ce6Meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", plugin.getConfig().getString("ce6BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce6Level1"))));
						ce6Meta.addItemFlags(new ItemFlag[]{ItemFlag.HIDE_ATTRIBUTES});
						ArrayList<String> ce6Lore = new ArrayList<String>();
						ce6Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore1")));
						ce6Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore2")));
						ce6Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore3")));
						ce6Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore4")));
						ce6Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore5")));
						ce6Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore6")));
						ce6Meta.setLore(ce6Lore);
						ce61.setItemMeta(ce6Meta);	
						// The book goes into the player's own inventory; the free-slot check above
						// leaves room for it.
						p.getInventory().addItem(new ItemStack[] {ce61});
						// A firework is spawned at the player's location as a visual reward.
						Firework fw = (Firework) p.getWorld().spawnEntity(p.getLocation(), EntityType.FIREWORK);
						FireworkMeta fwm = fw.getFireworkMeta();
						// A single large-ball effect, with one colour mixed from red and white,
						// fading to maroon.
						FireworkEffect effect = FireworkEffect.builder().withColor(Color.RED.mixColors(new Color[] { Color.WHITE.mixColors(new Color[] { Color.RED }) })).withFade(Color.MAROON).with(FireworkEffect.Type.BALL_LARGE).build();
						// Power 0 is the shortest flight a firework can have.
						fwm.setPower(0);
						fwm.addEffect(effect);
						fw.setFireworkMeta(fwm);
					}
					// The level 2 book; its only difference from the level 1 branch is "ce6Level2"
					// in the name.
					if (level == 2) {
						ItemStack ce61 = new ItemStack(Material.valueOf(this.plugin.getConfig().getString("ce6ItemMaterial")));
						ItemMeta ce6Meta = ce61.getItemMeta();
						ce6Meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", plugin.getConfig().getString("ce6BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce6Level2"))));
						ce6Meta.addItemFlags(new ItemFlag[]{ItemFlag.HIDE_ATTRIBUTES});
						ArrayList<String> ce6Lore = new ArrayList<String>();
						ce6Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore1")));
						ce6Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore2")));
						ce6Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore3")));
						ce6Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore4")));
						ce6Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore5")));
						ce6Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore6")));
						ce6Meta.setLore(ce6Lore);
						ce61.setItemMeta(ce6Meta);	
						p.getInventory().addItem(new ItemStack[] {ce61});
						Firework fw = (Firework) p.getWorld().spawnEntity(p.getLocation(), EntityType.FIREWORK);
						FireworkMeta fwm = fw.getFireworkMeta();
						FireworkEffect effect = FireworkEffect.builder().withColor(Color.RED.mixColors(new Color[] { Color.WHITE.mixColors(new Color[] { Color.RED }) })).withFade(Color.MAROON).with(FireworkEffect.Type.BALL_LARGE).build();
						fwm.setPower(0);
						fwm.addEffect(effect);
						fw.setFireworkMeta(fwm);
					}
					// The level 3 book, named with "ce6Level3"; the firework is the same.
					if (level == 3) {
						ItemStack ce61 = new ItemStack(Material.valueOf(this.plugin.getConfig().getString("ce6ItemMaterial")));
						ItemMeta ce6Meta = ce61.getItemMeta();
						ce6Meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", plugin.getConfig().getString("ce6BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce6Level3"))));
						ce6Meta.addItemFlags(new ItemFlag[]{ItemFlag.HIDE_ATTRIBUTES});
						ArrayList<String> ce6Lore = new ArrayList<String>();
						ce6Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore1")));
						ce6Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore2")));
						ce6Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore3")));
						ce6Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore4")));
						ce6Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore5")));
						ce6Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore6")));
						ce6Meta.setLore(ce6Lore);
						ce61.setItemMeta(ce6Meta);	
						p.getInventory().addItem(new ItemStack[] {ce61});
						Firework fw = (Firework) p.getWorld().spawnEntity(p.getLocation(), EntityType.FIREWORK);
						FireworkMeta fwm = fw.getFireworkMeta();
						FireworkEffect effect = FireworkEffect.builder().withColor(Color.RED.mixColors(new Color[] { Color.WHITE.mixColors(new Color[] { Color.RED }) })).withFade(Color.MAROON).with(FireworkEffect.Type.BALL_LARGE).build();
						fwm.setPower(0);
						fwm.addEffect(effect);
						fw.setFireworkMeta(fwm);
					}
					// The level 4 book, named with "ce6Level4".
					if (level == 4) {
						ItemStack ce61 = new ItemStack(Material.valueOf(this.plugin.getConfig().getString("ce6ItemMaterial")));
						ItemMeta ce6Meta = ce61.getItemMeta();
						ce6Meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", plugin.getConfig().getString("ce6BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce6Level4"))));
						ce6Meta.addItemFlags(new ItemFlag[]{ItemFlag.HIDE_ATTRIBUTES});
						ArrayList<String> ce6Lore = new ArrayList<String>();
						ce6Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore1")));
						ce6Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore2")));
						ce6Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore3")));
						ce6Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore4")));
						ce6Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore5")));
						ce6Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore6")));
						ce6Meta.setLore(ce6Lore);
						ce61.setItemMeta(ce6Meta);
						p.getInventory().addItem(new ItemStack[] {ce61});
						Firework fw = (Firework) p.getWorld().spawnEntity(p.getLocation(), EntityType.FIREWORK);
						FireworkMeta fwm = fw.getFireworkMeta();
						FireworkEffect effect = FireworkEffect.builder().withColor(Color.RED.mixColors(new Color[] { Color.WHITE.mixColors(new Color[] { Color.RED }) })).withFade(Color.MAROON).with(FireworkEffect.Type.BALL_LARGE).build();
						fwm.setPower(0);
						fwm.addEffect(effect);
						fw.setFireworkMeta(fwm);
					}
					// The level 5 book, named with "ce6Level5".
					if (level == 5) {
						ItemStack ce61 = new ItemStack(Material.valueOf(this.plugin.getConfig().getString("ce6ItemMaterial")));
						ItemMeta ce6Meta = ce61.getItemMeta();
						ce6Meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "%bookname%".replace("%bookname%", plugin.getConfig().getString("ce6BookName"))) + ChatColor.translateAlternateColorCodes('&', "%level%".replace("%level%", plugin.getConfig().getString("ce6Level5"))));
						ce6Meta.addItemFlags(new ItemFlag[]{ItemFlag.HIDE_ATTRIBUTES});
						ArrayList<String> ce6Lore = new ArrayList<String>();
						ce6Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore1")));
						ce6Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore2")));
						ce6Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore3")));
						ce6Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore4")));
						ce6Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore5")));
						ce6Lore.add(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("ce6BookLore6")));
						ce6Meta.setLore(ce6Lore);
						ce61.setItemMeta(ce6Meta);
						p.getInventory().addItem(new ItemStack[] {ce61});
						Firework fw = (Firework) p.getWorld().spawnEntity(p.getLocation(), EntityType.FIREWORK);
						FireworkMeta fwm = fw.getFireworkMeta();
						FireworkEffect effect = FireworkEffect.builder().withColor(Color.RED.mixColors(new Color[] { Color.WHITE.mixColors(new Color[] { Color.RED }) })).withFade(Color.MAROON).with(FireworkEffect.Type.BALL_LARGE).build();
						fwm.setPower(0);
						fwm.addEffect(effect);
						fw.setFireworkMeta(fwm);
					}
				} else {
					// With too few levels, the GUI is closed and the message is sent; no XP is
					// taken.
					p.closeInventory();
					// The text comes from "InsufficientXPMSG" with its & colour codes translated.
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("InsufficientXPMSG")));
				}
			}
		}
	}
}
