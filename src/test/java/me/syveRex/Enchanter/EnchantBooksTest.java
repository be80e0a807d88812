/*
 * Exercises the book rules for ce1 to ce9, most tests parameterised by the enchant number. Each
 * test starts a fresh Session with 100000 levels and drives the GUI and inventory through Enchant
 * helpers and raw click lines, which move items between slots and the cursor. A bought book's
 * level is random, so buyUntil repeats purchases and throws away other levels, failing after 500
 * tries.
 */
package me.syveRex.Enchanter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** Buying, applying and combining the books of ce1 to ce9, through the stand-in server. */
class EnchantBooksTest {
	@TempDir
	Path folder;

	private Enchant enchant(int n) throws Exception {
		// The large level lets buyUntil repeat purchases without running short.
		Session s = new Session(folder).run("level 100000");
		return new Enchant(s, n);
	}

	@ParameterizedTest
	@ValueSource(ints = { 1, 2, 3, 4, 5, 6, 7, 8, 9 })
	void buyingTakesTheCostAndGivesABookOfARandomLevel(int n) throws Exception {
		Enchant e = enchant(n);
		Session s = e.s;
		// There is no close line here, so the GUI stays open for the check that its icon was not
		// taken.
		s.run("/ce", "click " + (8 + n));
		assertEquals(100000 - s.config().getInt(e.ce + "CostXP"), s.player.getLevel());
		ItemStack book = s.player.getInventory().getItem(0);
		int level = e.levelOf(book);
		assertTrue(level >= 1 && level <= e.maxLevel(), "level " + level);
		List<String> lore = new ArrayList<String>();
		for (int line = 1; line <= 6; line++) {
			lore.add(s.text(e.ce + "BookLore" + line));
		}
		assertEquals(lore, book.getItemMeta().getLore());
		assertTrue(s.output().contains("[firework] launched"));
		assertEquals(s.text(e.ce + "Name"), s.player.getOpenInventory().getItem(8 + n).getItemMeta().getDisplayName());
		// An empty cursor means the click in the GUI did not pick up the icon.
		assertNull(s.player.getItemOnCursor());
	}

	@ParameterizedTest
	@ValueSource(ints = { 1, 2, 3, 4, 5, 6, 7, 8, 9 })
	void applyingEachLevelInTurnLeavesOnlyThatLevelsLore(int n) throws Exception {
		Enchant e = enchant(n);
		Session s = e.s;
		int item = e.give(Enchant.ITEM[n]);
		for (int level = 1; level <= e.maxLevel(); level++) {
			e.buyUntil(level, 1);
			// Each book goes over the previous level, so the item is left with that level's single
			// lore line, not an added one, and the book is used up.
			s.run("click " + e.slotOf(level), "click " + item);
			assertEquals(s.config().getString("EnchantApplySound") + " 1.0 1.0", s.lastSound());
			assertEquals(Collections.singletonList(e.itemLore(level)), s.player.getInventory().getItem(item).getItemMeta().getLore());
			assertNull(s.player.getItemOnCursor());
			assertEquals(0, e.count(level));
		}
	}

	@ParameterizedTest
	@ValueSource(ints = { 1, 2, 3, 4, 5, 6, 7, 8, 9 })
	void twoBooksOfALevelCombineIntoOneOfTheNext(int n) throws Exception {
		Enchant e = enchant(n);
		Session s = e.s;
		for (int level = 1; level < e.maxLevel(); level++) {
			e.buyUntil(level, 2);
			// The first click lifts one book onto the cursor, and the second drops it on the
			// other.
			s.run("click " + e.slotOf(level));
			s.run("click " + e.slotOf(level));
			// The server logged the drop as a cancelled click, so the plug-in stopped the normal
			// drop.
			assertTrue(lastClick(s).startsWith("[click] cancelled;"), lastClick(s));
			assertEquals(0, e.count(level));
			assertEquals(1, e.count(level + 1));
			assertNull(s.player.getItemOnCursor());
			assertEquals(s.text("SuccessfulUpgradeMSG"), s.lastMessage());
			assertEquals(s.config().getString("SuccessfulUpgradeSound") + " 1.0 1.0", s.lastSound());
		}
	}

	@ParameterizedTest
	@ValueSource(ints = { 1, 2, 3, 4, 5, 6, 7, 8, 9 })
	void stackableBooksPlacedOnAStackOfTheirLevelCombine(int n) throws Exception {
		Enchant e = enchant(n);
		Session s = e.s;
		e.stackableBooks();
		for (int level = 1; level < e.maxLevel(); level++) {
			// -1 matches no level, so every book of this enchant is thrown away and last round's
			// upgrade does not join the new stack.
			e.throwAwayBooksBut(-1);
			e.buyUntil(level, 3);
			// Lifts the whole stack of three onto the cursor, after which one more book is bought
			// into the inventory.
			s.run("click " + e.slotOf(level));
			e.buyUntil(level, 1);
			s.run("click " + e.slotOf(level));
			assertEquals(0, e.count(level));
			// Three dropped on one make four books, which combine into (3 + 1) / 2 = 2 of the next
			// level.
			assertEquals((3 + 1) / 2, e.count(level + 1));
			assertNull(s.player.getItemOnCursor());
			assertEquals(s.text("SuccessfulUpgradeMSG"), s.lastMessage());
		}
	}

	@ParameterizedTest
	@ValueSource(ints = { 1, 2, 3, 4, 5, 6, 7, 8, 9 })
	void tooFewLevelsBuyNothing(int n) throws Exception {
		Enchant e = enchant(n);
		Session s = e.s;
		int cost = s.config().getInt(e.ce + "CostXP");
		s.run("level " + (cost - 1), "/ce", "click " + (8 + n));
		assertEquals(cost - 1, s.player.getLevel());
		assertEquals(s.text("InsufficientXPMSG"), s.lastMessage());
		// The GUI closes on refusal, and no book or firework appears.
		assertNull(s.player.getOpenInventory());
		assertNull(s.player.getInventory().getItem(0));
		assertFalse(s.output().contains("[firework]"));
	}

	@ParameterizedTest
	@ValueSource(ints = { 1, 2, 3, 4, 5, 6, 7, 8, 9 })
	void aFullInventoryBuysNothing(int n) throws Exception {
		Enchant e = enchant(n);
		Session s = e.s;
		// 36 slots of 64 panes each, 2304 in all, leave no free slot.
		s.run("give STAINED_GLASS_PANE 2304", "/ce", "click " + (8 + n));
		assertEquals(100000, s.player.getLevel());
		assertFalse(s.output().contains("[firework]"));
	}

	@Test
	void itemsWithoutANameOnTheCursorAreLeftAlone() throws Exception {
		Enchant haste = enchant(9);
		Session s = haste.s;
		int tool = haste.give(Enchant.ITEM[9]);
		haste.applyBoughtBookTo(tool);
		int boots = haste.give(Material.DIAMOND_BOOTS);
		// Swaps the enchanted tool and the boots through the cursor, then gives two unnamed
		// enchanted books, in slots 2 and 3, and drops one on the other.
		s.run("click " + tool, "click " + boots, "click " + tool, "give ENCHANTED_BOOK", "give ENCHANTED_BOOK", "click 2", "click 3");
		assertEquals(Enchant.ITEM[9], s.player.getInventory().getItem(boots).getType());
		assertEquals(Material.DIAMOND_BOOTS, s.player.getInventory().getItem(tool).getType());
		assertEquals(Material.ENCHANTED_BOOK, s.player.getInventory().getItem(3).getType());
		// The unnamed books did not combine: one is still in slot 3 and the other is on the
		// cursor.
		assertEquals(Material.ENCHANTED_BOOK, s.player.getItemOnCursor().getType());
	}

	@ParameterizedTest
	@ValueSource(ints = { 1, 2, 3, 4, 5, 6, 7, 8, 9 })
	void aBookOnTheWrongKindOfItemDoesNothing(int n) throws Exception {
		Enchant e = enchant(n);
		Session s = e.s;
		e.buy();
		int item = e.give(Enchant.WRONG_ITEM[n]);
		s.run("click 0", "click " + item);
		assertEquals(Enchant.WRONG_ITEM[n], s.player.getItemOnCursor().getType());
		// The item comes back onto the cursor without meta, so the book applied nothing.
		assertFalse(s.player.getItemOnCursor().hasItemMeta());
		assertEquals(1, s.player.getSounds().size());
	}

	@ParameterizedTest
	@ValueSource(ints = { 1, 2, 3, 4, 5, 6, 7, 8, 9 })
	void aBookOfTheItemsLevelOrLowerIsRefused(int n) throws Exception {
		Enchant e = enchant(n);
		Session s = e.s;
		int item = e.give(Enchant.ITEM[n]);
		int top = e.maxLevel();
		e.buyUntil(top, 1);
		// The top level goes on first, so every later book is of the item's level or lower.
		s.run("click " + e.slotOf(top), "click " + item);
		for (int level = top; level >= 1; level--) {
			e.buyUntil(level, 1);
			int book = e.slotOf(level);
			s.run("click " + book, "click " + item);
			assertEquals(s.text(e.ce + "AlreadyEnchanted"), s.lastMessage());
			assertEquals(level, e.levelOf(s.player.getItemOnCursor()));
			assertEquals(Collections.singletonList(e.itemLore(top)), s.player.getInventory().getItem(item).getItemMeta().getLore());
			// Puts the refused book back so the cursor is empty for the next round.
			s.run("click " + book);
		}
	}

	@ParameterizedTest
	@ValueSource(ints = { 1, 2, 3, 4, 5, 6, 7, 8, 9 })
	void booksOfTheMaxLevelDoNotCombine(int n) throws Exception {
		Enchant e = enchant(n);
		Session s = e.s;
		e.buyUntil(e.maxLevel(), 2);
		int messages = s.player.getMessages().size();
		s.run("click " + e.slotOf(e.maxLevel()));
		s.run("click " + e.slotOf(e.maxLevel()));
		// One book stays in its slot and the other on the cursor, with no message: max-level books
		// do not combine.
		assertEquals(1, e.count(e.maxLevel()));
		assertEquals(e.maxLevel(), e.levelOf(s.player.getItemOnCursor()));
		assertEquals(messages, s.player.getMessages().size());
	}

	@ParameterizedTest
	@ValueSource(ints = { 1, 2, 3, 4, 5, 6, 7, 8, 9 })
	void anOddNumberOfStackedBooksDoesNotCombine(int n) throws Exception {
		Enchant e = enchant(n);
		Session s = e.s;
		e.stackableBooks();
		e.buyUntil(1, 1);
		s.run("click " + e.slotOf(1));
		e.buyUntil(1, 2);
		int stack = e.slotOf(1);
		s.run("click " + stack);
		assertEquals(s.text("FailedUpgradeMSG"), s.lastMessage());
		assertEquals(s.config().getString("FailedUpgradeSound") + " 1.0 1.0", s.lastSound());
		// One plus two make three, an odd number, so the books only stack and FailedUpgradeMSG is
		// sent.
		assertEquals(3, s.player.getInventory().getItem(stack).getAmount());
		assertEquals(0, e.count(2));
	}

	@ParameterizedTest
	@ValueSource(ints = { 1, 2, 3, 4, 5, 6, 7, 8, 9 })
	void aDisabledEnchantDoesNothing(int n) throws Exception {
		Enchant e = enchant(n);
		Session s = e.s;
		// These two books keep the default material, so once ItemMaterial is BOOK, levelOf no
		// longer counts them.
		e.buyUntil(1, 2);
		int item = e.give(Enchant.ITEM[n]);
		e.stackableBooks();
		e.buyUntil(1, 1);
		s.run("click " + e.slotOf(1));
		e.buyUntil(1, 1);
		// Operator status is kept from stackableBooks, so this reload works, and the disabled
		// enchant's cursor book is then dropped on its stack.
		s.edit(e.ce + "Enabled", "false").run("/cereload", "click " + e.slotOf(1));
		assertEquals(2, e.count(1));
		assertEquals(0, e.count(2));
		int before = s.player.getLevel();
		e.buy();
		// Buying from a disabled enchant takes no levels and gives no book.
		assertEquals(before, s.player.getLevel());
		assertEquals(2, e.count(1));
		// Setting ENCHANTED_BOOK again makes the first two books count again, for the
		// non-stackable case.
		s.edit(e.ce + "ItemMaterial", "ENCHANTED_BOOK").run("/cereload");
		int book = e.slotOf(1);
		s.run("click " + book);
		s.run("click " + e.slotOf(1));
		assertEquals(1, e.count(1));
		assertEquals(0, e.count(2));
		s.run("click " + book, "click " + book, "click " + item);
		// The item ends on the cursor still without meta, so the disabled book applied nothing.
		assertFalse(s.player.getItemOnCursor().hasItemMeta());
	}

	private static String lastClick(Session s) {
		String output = s.output();
		// Returns the last [click] line up to its newline; show prints each line with println, so
		// a newline follows.
		int start = output.lastIndexOf("[click]");
		return output.substring(start, output.indexOf('\n', start));
	}
}
