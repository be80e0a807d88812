/*
 * Checks the potion effects that ce1 to ce9 give while their enchanted item is worn or, for ce9,
 * held. wear puts the cursor item in its armour slot from Enchant.WORN or in hotbar slot 8, and
 * every check follows a move line. Effects are compared as maps from type to amplifier against
 * expected, which reads three effect names per enchant from the config.
 */
package me.syveRex.Enchanter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** The potion effects of ce1 to ce9 while their item is worn or held, through the stand-in server. */
class EnchantEffectsTest {
	@TempDir
	Path folder;

	/** Puts the item on the cursor on, in its armour slot, or into hotbar slot 8 and holds it. */
	private static void wear(Enchant e) {
		// ce9's item is not worn: it goes to hotbar slot 8, which is then held.
		if (e.n == 9) e.s.run("click 8", "hold 8");
		else e.s.run("click " + Enchant.WORN[e.n]);
	}

	/** The player's effects: type to amplifier, each lasting 999999 ticks. */
	private static Map<PotionEffectType, Integer> effects(Session s) {
		Map<PotionEffectType, Integer> effects = new HashMap<PotionEffectType, Integer>();
		for (PotionEffect effect : s.player.getActivePotionEffects()) {
			assertEquals(999999, effect.getDuration());
			// A type that appears twice keeps only its last amplifier.
			effects.put(effect.getType(), effect.getAmplifier());
		}
		return effects;
	}

	/** The effects that config.yml gives for that enchant at that level. */
	private static Map<PotionEffectType, Integer> expected(Enchant e, int level) {
		Map<PotionEffectType, Integer> effects = new HashMap<PotionEffectType, Integer>();
		for (int i = 1; i <= 3; i++) {
			// There are three effects per enchant, each at amplifier level minus one, so level 3
			// gives amplifier 2.
			effects.put(PotionEffectType.getByName(e.s.config().getString(e.ce + "PotionEffect" + i)), level - 1);
		}
		return effects;
	}

	@ParameterizedTest
	@ValueSource(ints = { 1, 2, 3, 4, 5, 6, 7, 8, 9 })
	void theEnchantedItemGivesItsEffectsAtEachLevelAppliedWhileWornOrHeld(int n) throws Exception {
		Enchant e = new Enchant(new Session(folder).run("level 100000"), n);
		Session s = e.s;
		int item = e.give(Enchant.ITEM[n]);
		s.run("click " + item);
		wear(e);
		int worn = n == 9 ? 8 : Enchant.WORN[n];
		for (int level = 1; level <= e.maxLevel(); level++) {
			e.buyUntil(level, 1);
			// The book is dropped straight on the worn item, and a move line comes before each
			// check.
			s.run("click " + e.slotOf(level), "click " + worn, "move");
			assertEquals(expected(e, level), effects(s));
		}
		// Holding slot 7, or taking the armour back to its old slot, must clear every effect at
		// the next move.
		if (n == 9) s.run("hold 7");
		else s.run("click " + worn, "click " + item);
		s.run("move");
		assertTrue(effects(s).isEmpty());
	}

	@ParameterizedTest
	@ValueSource(ints = { 1, 2, 3, 4, 5, 6, 7, 8, 9 })
	void anUnenchantedItemGivesNothing(int n) throws Exception {
		Enchant e = new Enchant(new Session(folder), n);
		e.give(Enchant.ITEM[n]);
		// In a new session the first item lands in slot 0, and this click lifts it onto the
		// cursor.
		e.s.run("click 0");
		wear(e);
		e.s.run("move");
		assertTrue(effects(e.s).isEmpty());
	}

	@ParameterizedTest
	@ValueSource(ints = { 1, 2, 3, 4, 5, 6, 7, 8, 9 })
	void aDisabledEnchantGivesNothing(int n) throws Exception {
		// Operator status lets the later /cereload work, and 1000 levels cover the single
		// purchase.
		Enchant e = new Enchant(new Session(folder).run("level 1000", "op"), n);
		e.enchantItemOnCursor();
		wear(e);
		e.s.edit(e.ce + "Enabled", "false").run("/cereload", "move");
		assertTrue(effects(e.s).isEmpty());
	}

	@Test
	void allNineEnchantsWornAtOnceKeepTheirEffects() throws Exception {
		Session s = new Session(folder).run("level 100000");
		Map<PotionEffectType, Integer> expected = new HashMap<PotionEffectType, Integer>();
		// Odd enchants get their own item, and the next even enchant's book goes on that same
		// item, whose armour slot both share, so five items carry all nine enchants.
		for (int n = 1; n <= 9; n += 2) {
			Enchant e = new Enchant(s, n);
			expected.putAll(expected(e, e.enchantItemOnCursor()));
			if (n < 9) {
				Enchant second = new Enchant(s, n + 1);
				int slot = s.player.getInventory().firstEmpty();
				s.run("click " + slot);
				expected.putAll(expected(second, second.applyBoughtBookTo(slot)));
				s.run("click " + slot);
			}
			wear(e);
		}
		s.run("move", "move");
		assertEquals(expected, effects(s));
	}
}
