package me.syveRex.Enchanter;

import static org.junit.jupiter.api.Assertions.fail;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** Test helper: one of ce1 to ce9 in a session, as config.yml defines it. */
final class Enchant {
	/** An item of the kind each enchant goes on, and one of a kind it does not. */
	static final Material[] ITEM = { null, Material.LEATHER_BOOTS, Material.DIAMOND_BOOTS, Material.CHAINMAIL_LEGGINGS,
			Material.IRON_LEGGINGS, Material.GOLD_CHESTPLATE, Material.DIAMOND_CHESTPLATE, Material.IRON_HELMET,
			Material.LEATHER_HELMET, Material.STONE_AXE };
	/**
	 * Index 0 is unused here, in ITEM and in WORN, so index n is ce n. WORN puts the boots of ce1
	 * and ce2 at 36, and so on up to the helmets of ce7 and ce8 at 39.
	 */
	static final Material[] WRONG_ITEM = { null, Material.DIAMOND_HELMET, Material.DIAMOND_LEGGINGS, Material.DIAMOND_BOOTS,
			Material.DIAMOND_CHESTPLATE, Material.DIAMOND_LEGGINGS, Material.DIAMOND_HELMET, Material.DIAMOND_CHESTPLATE,
			Material.DIAMOND_SWORD, Material.DIAMOND_BOOTS };

	/** The armour slot each enchant's item is worn in; ce9's is held. */
	static final int[] WORN = { -1, 36, 36, 37, 37, 38, 38, 39, 39, -1 };

	final Session s;
	final int n;
	final String ce;

	Enchant(Session s, int n) {
		this.s = s;
		this.n = n;
		this.ce = "ce" + n;
	}

	int maxLevel() {
		return s.config().getInt(ce + "MaxLevel");
	}

	String itemLore(int level) {
		return s.text(ce + "ItemLoreLevel" + level);
	}

	/** The level of this enchant's book, else 0. */
	int levelOf(ItemStack item) {
		// Only levels 1 to 5 are looked for, so a book of a higher level reads as 0.
		if (item == null || item.getType() != Material.valueOf(s.config().getString(ce + "ItemMaterial"))) return 0;
		for (int level = 1; level <= 5; level++) {
			if ((s.text(ce + "BookName") + s.text(ce + "Level" + level)).equals(item.getItemMeta().getDisplayName())) return level;
		}
		return 0;
	}

	/** How many of this enchant's books of that level the inventory holds, the cursor aside. */
	int count(int level) {
		int count = 0;
		// Slots 0 to 35 only, so worn items in 36 to 39 are not counted.
		for (int slot = 0; slot < 36; slot++) {
			ItemStack item = s.player.getInventory().getItem(slot);
			// Amounts add up, so a stack of books counts each book.
			if (levelOf(item) == level) count += item.getAmount();
		}
		return count;
	}

	int slotOf(int level) {
		for (int slot = 0; slot < 36; slot++) {
			if (levelOf(s.player.getInventory().getItem(slot)) == level) return slot;
		}
		// -1 when slots 0 to 35 hold no book of that level.
		return -1;
	}

	/** Buys one book in the GUI. */
	void buy() {
		// GUI slot 8 + n holds ce n, so ce1 is clicked at slot 9.
		s.run("/ce", "click " + (8 + n), "close");
	}

	/** Buys books until the inventory holds count books of that level, throwing away those of other levels, as a player does. */
	void buyUntil(int level, int count) {
		// A bought book's level is random. After 500 buys, an unreachable level fails instead of
		// looping forever.
		for (int tries = 0; count(level) < count; tries++) {
			if (tries == 500) fail("no book of level " + level + " in 500 tries");
			buy();
			// Dropping books of other levels keeps the inventory from filling up.
			throwAwayBooksBut(level);
		}
	}

	void throwAwayBooksBut(int level) {
		PlayerInventory inventory = s.player.getInventory();
		for (int slot = 0; slot < 36; slot++) {
			int found = levelOf(inventory.getItem(slot));
			// Items that are not this enchant's books read as 0 and stay.
			if (found != 0 && found != level) inventory.setItem(slot, null);
		}
	}

	/** Gives the player an item; returns its slot. */
	int give(Material material) {
		// Read before the give, on the rule that a given item lands in the first empty slot.
		int slot = s.player.getInventory().firstEmpty();
		s.run("give " + material);
		return slot;
	}

	/** Gives an item of this enchant's kind, applies a bought book to it and picks it up; returns the book's level. */
	int enchantItemOnCursor() {
		int item = give(ITEM[n]);
		int level = applyBoughtBookTo(item);
		s.run("click " + item);
		return level;
	}

	/** Buys a book and applies it to the item in that slot, where the item stays; returns the book's level. */
	int applyBoughtBookTo(int item) {
		buy();
		// This holds while the slot after the one the book lands in is empty.
		int book = s.player.getInventory().firstEmpty() - 1;
		int level = levelOf(s.player.getInventory().getItem(book));
		// Picks the book up, then drops it on the item.
		s.run("click " + book, "click " + item);
		return level;
	}

	/** Makes this enchant's books stackable, as an operator does: ItemMaterial BOOK, then /cereload. */
	void stackableBooks() throws Exception {
		s.edit(ce + "ItemMaterial", "BOOK").run("op", "/cereload");
	}
}
