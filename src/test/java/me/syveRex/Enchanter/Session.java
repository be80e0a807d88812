package me.syveRex.Enchanter;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import standin.StandInServer;

/** Test helper: the stand-in server, loading the plug-in from its plugin.yml in target/classes, and its one player. */
final class Session {
	final StandInServer server;
	final Player player;
	final Path configFile;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	Session(Path folder) throws Exception {
		// The plug-in is loaded from the compiled classes, and everything the server shows goes
		// into out.
		server = new StandInServer(new File("target/classes"), folder.toFile(), new PrintStream(out, true, "UTF-8"));
		player = server.getPlayer();
		configFile = folder.resolve("plugins/Enchanter/config.yml");
	}

	/** Feeds the lines to the server, as its standard input; fails when a command or an event handler threw. */
	Session run(String... lines) {
		for (String line : lines) {
			server.handle(line);
		}
		// The whole output is checked, so one error also fails every later run.
		assertFalse(output().contains("[error]"), output());
		return this;
	}

	String output() {
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	FileConfiguration config() {
		// The plug-in's loaded config, so an edit on disk shows only after /cereload.
		return JavaPlugin.getPlugin(Main.class).getConfig();
	}

	/** A config.yml text as the player sees it. */
	String text(String key) {
		return ChatColor.translateAlternateColorCodes('&', config().getString(key));
	}

	String lastMessage() {
		return last(player.getMessages());
	}

	/** The last sound the player heard, as "NAME volume pitch". */
	String lastSound() {
		return last(player.getSounds());
	}

	private static String last(List<String> list) {
		// Null when nothing was sent or heard.
		return list.isEmpty() ? null : list.get(list.size() - 1);
	}

	/** Edits plugins/Enchanter/config.yml, as an operator does: key gets the YAML value. */
	Session edit(String key, String value) throws IOException {
		List<String> lines = new ArrayList<String>();
		for (String line : Files.readAllLines(configFile, StandardCharsets.UTF_8)) {
			// Only lines starting with the key and a colon change, so an indented key is never
			// edited. The value is raw YAML, so a text starting with & needs quotes.
			lines.add(line.startsWith(key + ":") ? key + ": " + value : line);
		}
		Files.write(configFile, lines, StandardCharsets.UTF_8);
		return this;
	}
}
