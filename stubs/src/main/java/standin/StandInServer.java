// Stand-in server, used in place of a Minecraft server (a Bukkit 1.12 host): not a game server.
// It loads one plug-in jar as a server does (plugin.yml, its main class, the data folder plugins/<name>/),
// enables it, joins one player, and lets that player act from standard input, a line each.
// It prints what the player sees and hears as it happens.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer extends Server {
	static final String LINES = "/<command> [args], op, level <n>, give <MATERIAL> [amount], click <slot>, close, inv, hold <0-8>, move, quit";
	private final JavaPlugin plugin;
	private final Player player;

	/** Loads the plug-in from its jar (or classes folder), enables it and joins the player. */
	public StandInServer(File pluginJar, File workFolder, PrintStream out) throws Exception {
		super(out);
		URLClassLoader jar = new URLClassLoader(new URL[] { pluginJar.toURI().toURL() }, StandInServer.class.getClassLoader());
		URL yml = jar.findResource("plugin.yml");
		if (yml == null) throw new IllegalArgumentException(pluginJar + " holds no plugin.yml");
		Map<?, ?> description;
		try (InputStream in = yml.openStream()) {
			description = new Yaml().load(in);
		}
		String name = String.valueOf(description.get("name"));
		List<String> commands = new ArrayList<String>();
		if (description.get("commands") instanceof Map) {
			for (Object command : ((Map<?, ?>) description.get("commands")).keySet()) commands.add(String.valueOf(command));
		}
		plugin = (JavaPlugin) jar.loadClass(String.valueOf(description.get("main"))).getDeclaredConstructor().newInstance();
		plugin.init(this, name, new File(new File(workFolder, "plugins"), name), jar, commands);
		show("[" + name + "] Enabling " + name + " v" + description.get("version"));
		plugin.onEnable();
		player = new Player(this, "Steve", new Location(new World(this, "world"), 0, 64, 0));
		show(player.getName() + " joined the game");
	}

	public Player getPlayer() {
		return player;
	}

	/** Runs one line of input; false when the server stops. */
	public boolean handle(String line) {
		show("> " + line);
		String[] words = line.trim().split("\\s+");
		try {
			switch (words[0]) {
			case "quit":
				return false;
			case "op":
				player.setOp(true);
				show("Made " + player.getName() + " a server operator");
				break;
			case "level":
				player.setLevel(Integer.parseInt(words[1]));
				show("[xp] level " + player.getLevel());
				break;
			case "give":
				ItemStack item = new ItemStack(Material.valueOf(words[1].toUpperCase(Locale.ROOT)), words.length > 2 ? Integer.parseInt(words[2]) : 1);
				// Items that do not fit are lost, with only this note; vanilla /give drops them at
				// the player instead.
				show("Gave " + item + " to " + player.getName() + (player.getInventory().addItem(item).isEmpty() ? "" : ": the inventory is full"));
				break;
			case "click":
				click(Integer.parseInt(words[1]));
				break;
			case "close":
				player.closeInventory();
				break;
			case "inv":
				showInventory();
				break;
			case "hold":
				player.getInventory().setHeldItemSlot(Integer.parseInt(words[1]));
				show("[hold] slot " + words[1] + ": " + describe(player.getInventory().getItem(player.getInventory().getHeldItemSlot())));
				break;
			case "move":
				getPluginManager().callEvent(new PlayerMoveEvent(player));
				show("[move] potion effects: " + describe(player.getActivePotionEffects()));
				break;
			default:
				if (words[0].startsWith("/")) command(words[0].substring(1), Arrays.copyOfRange(words, 1, words.length));
				else show("Unknown line. The lines: " + LINES);
			}
		} catch (RuntimeException e) {
			show("[error] " + e);
		}
		return true;
	}

	private void command(String label, String[] args) {
		PluginCommand command = plugin.getCommand(label);
		if (command == null) {
			player.sendMessage("Unknown command. Type \"/help\" for help.");
			return;
		}
		try {
			// The result is ignored, so a false return shows no usage message, as a Bukkit server
			// would.
			command.execute(player, label, args);
		} catch (RuntimeException e) {
			player.sendMessage("An internal error occurred while attempting to perform this command");
			showError("/" + label, e);
		}
	}

	/**
	 * A left click on a slot of the open GUI, else of the player's own inventory: one InventoryClickEvent,
	 * then, unless a handler cancelled it, the move, with the cursor and the slot as the handlers left them.
	 */
	private void click(int index) {
		// With a GUI open, every index names a slot of the GUI; a real server numbers the player's
		// own slots after the GUI's, so they can be clicked too.
		Inventory clicked = player.getOpenInventory() != null ? player.getOpenInventory() : player.getInventory();
		InventoryClickEvent event = new InventoryClickEvent(player, clicked, index, action(clicked.getItem(index), player.getItemOnCursor()));
		getPluginManager().callEvent(event);
		if (!event.isCancelled()) {
			ItemStack slot = clicked.getItem(index), cursor = player.getItemOnCursor();
			switch (action(slot, cursor)) {
			case PICKUP_ALL:
			case SWAP_WITH_CURSOR:
				clicked.setItem(index, cursor);
				player.setItemOnCursor(slot);
				break;
			case PLACE_ALL:
			case PLACE_SOME:
				int moved = slot == null ? cursor.getAmount() : Math.min(cursor.getAmount(), slot.getMaxStackSize() - slot.getAmount());
				if (slot == null) clicked.setItem(index, cursor);
				else slot.setAmount(slot.getAmount() + moved);
				cursor.setAmount(cursor.getAmount() - moved);
				player.setItemOnCursor(cursor);
				break;
			default:
			}
		}
		show("[click] " + (event.isCancelled() ? "cancelled; " : "") + "slot " + index + ": " + describe(clicked.getItem(index)) + "; cursor: " + describe(player.getItemOnCursor()));
	}

	/** What a left click does, from the slot and the cursor (null when empty). */
	static InventoryAction action(ItemStack slot, ItemStack cursor) {
		if (cursor == null) return slot == null ? InventoryAction.NOTHING : InventoryAction.PICKUP_ALL;
		if (slot == null) return InventoryAction.PLACE_ALL;
		if (!slot.isSimilar(cursor)) return InventoryAction.SWAP_WITH_CURSOR;
		int room = slot.getMaxStackSize() - slot.getAmount();
		return room <= 0 ? InventoryAction.NOTHING : room >= cursor.getAmount() ? InventoryAction.PLACE_ALL : InventoryAction.PLACE_SOME;
	}

	private static String describe(Object what) {
		return what == null ? "empty" : what instanceof Collection && ((Collection<?>) what).isEmpty() ? "none" : what.toString();
	}

	private void showInventory() {
		PlayerInventory inventory = player.getInventory();
		show("[inv] level " + player.getLevel() + ", held slot " + inventory.getHeldItemSlot() + ", cursor: " + describe(player.getItemOnCursor()));
		for (int i = 0; i < inventory.getSize(); i++) {
			if (inventory.getItem(i) != null) show("  " + i + ": " + inventory.getItem(i));
		}
		show("[inv] potion effects: " + describe(player.getActivePotionEffects()));
	}

	/** Disables the plug-in. */
	public void stop() {
		show("[" + plugin.getName() + "] Disabling " + plugin.getName());
		plugin.onDisable();
	}

	public static void main(String[] args) throws Exception {
		if (args.length != 1) {
			System.err.println("usage: java -jar bukkit-standin-1.12-standin-server.jar <plug-in jar>; then, a line each: " + LINES);
			System.exit(2);
		}
		StandInServer server = new StandInServer(new File(args[0]), new File("."), System.out);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			if (!line.trim().isEmpty() && !server.handle(line)) break;
		}
		server.stop();
	}
}
