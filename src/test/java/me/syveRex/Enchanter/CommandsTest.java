/*
 * Checks start-up and the four commands, each test on a new Session in its own JUnit temporary
 * folder, so config edits and operator status never carry over between tests. Expected titles,
 * texts and sounds are read back from the loaded config, and the reload tests edit the config file
 * on disk before sending /cereload.
 */
package me.syveRex.Enchanter;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** The plug-in's start and its four commands, through the stand-in server. */
class CommandsTest {
	@TempDir
	Path folder;

	@Test
	void startsWritesItsConfigAndAnswersItsFourCommands() throws Exception {
		Session s = new Session(folder);
		assertTrue(s.output().contains("Enabling Enchanter"));
		// The config written on first start must match the bundled config.yml byte for byte.
		assertArrayEquals(Files.readAllBytes(Paths.get("src/main/resources/config.yml")), Files.readAllBytes(s.configFile));
		for (String command : new String[] { "/enchanter", "/ce", "/customenchant", "/cereload" }) {
			// Sounds plus messages before the command: each command must add exactly one, a sound
			// for the GUI commands or a message for /cereload.
			int heard = s.player.getSounds().size() + s.player.getMessages().size();
			s.run(command);
			assertEquals(heard + 1, s.player.getSounds().size() + s.player.getMessages().size(), command);
		}
	}

	@ParameterizedTest
	@ValueSource(strings = { "/enchanter", "/ce", "/customenchant" })
	void guiCommandPlaysTheSoundAndOpensTheNineEnchants(String command) throws Exception {
		Session s = new Session(folder).run(command);
		// Sounds are recorded as name, volume and pitch, so the GUI sound plays at volume and
		// pitch 1.0.
		assertEquals(s.config().getString("EnchanterSound") + " 1.0 1.0", s.player.getSounds().get(0));
		Inventory gui = s.player.getOpenInventory();
		assertEquals(s.text("GUIName"), gui.getName());
		assertEquals(27, gui.getSize());
		for (int slot = 0; slot < 27; slot++) {
			ItemStack item = gui.getItem(slot);
			// Rows one and three are filler panes, and the middle row maps slot to enchant as slot
			// minus 8, so slot 9 holds ce1 and slot 17 holds ce9.
			if (slot < 9 || slot > 17) {
				assertEquals(Material.STAINED_GLASS_PANE, item.getType());
				continue;
			}
			String ce = "ce" + (slot - 8);
			assertEquals(Material.valueOf(s.config().getString(ce + "GUIMaterial")), item.getType());
			assertEquals(s.text(ce + "Name"), item.getItemMeta().getDisplayName());
			List<String> lore = new ArrayList<String>();
			for (int line = 1; line <= 8; line++) {
				lore.add(s.text(ce + "Lore" + line));
			}
			assertEquals(lore, item.getItemMeta().getLore());
		}
	}

	@Test
	void cereloadFromAnOperatorRereadsTheEditedConfig() throws Exception {
		Session s = new Session(folder);
		// Without the op line the reload is refused, and the edited '&a' code must come back as
		// the section sign.
		s.edit("ReloadMSG", "'&aReloaded again'").edit("GUIName", "'&1Shop'").run("op", "/cereload");
		assertEquals("\u00A7aReloaded again", s.lastMessage());
		s.run("/ce");
		assertEquals("\u00A71Shop", s.player.getOpenInventory().getName());
	}

	@Test
	void cereloadFromAPlayerWhoIsNoOperatorReloadsNothing() throws Exception {
		Session s = new Session(folder);
		String title = s.text("GUIName");
		s.edit("GUIName", "'&1Shop'").run("/cereload");
		assertEquals(s.text("InsufficientPermMSG"), s.lastMessage());
		s.run("/ce");
		// The title from before the edit shows that the config was not reloaded.
		assertEquals(title, s.player.getOpenInventory().getName());
	}
}
