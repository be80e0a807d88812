// Stand-in for the Bukkit API (1.12), used in place of a Minecraft server: the one player of the
// stand-in server. It keeps what it is sent and what it hears, and the server shows each as it happens.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Player implements CommandSender {
	private final Server server;
	private final String name;
	private final Location location;
	private final PlayerInventory inventory = new PlayerInventory();
	private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<PotionEffectType, PotionEffect>();
	private final List<String> messages = new ArrayList<String>();
	private final List<String> sounds = new ArrayList<String>();
	private int level;
	private boolean op;
	private ItemStack cursor;
	private Inventory openInventory;

	public Player(Server server, String name, Location location) {
		this.server = server;
		this.name = name;
		this.location = location;
	}

	@Override
	public String getName() {
		return name;
	}

	public Location getLocation() {
		return location;
	}

	public World getWorld() {
		return location.getWorld();
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public boolean isOp() {
		return op;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	/** The plug-in's one permission defaults to operators, as an undeclared one does. */
	@Override
	public boolean hasPermission(String name) {
		return op;
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	/** The stack on the cursor, null when it is empty. */
	public ItemStack getItemOnCursor() {
		return cursor;
	}

	/** Null or an amount of 0 leaves the cursor empty. */
	public void setItemOnCursor(ItemStack item) {
		cursor = item == null || item.getAmount() <= 0 ? null : item.clone();
	}

	/** Stand-in only: the inventory that the player has open, null when none (Bukkit gives a view). */
	public Inventory getOpenInventory() {
		return openInventory;
	}

	public void openInventory(Inventory inventory) {
		openInventory = inventory;
		server.show("[inventory] opened \"" + inventory.getName() + "\", " + inventory.getSize() + " slots");
		for (int i = 0; i < inventory.getSize(); i++) {
			if (inventory.getItem(i) != null) server.show("  " + i + ": " + inventory.getItem(i));
		}
	}

	public void closeInventory() {
		if (openInventory != null) server.show("[inventory] closed \"" + openInventory.getName() + "\"");
		openInventory = null;
	}

	@Override
	public void sendMessage(String message) {
		messages.add(message);
		server.show("[chat] " + message);
	}

	/** Stand-in only: every message the player was sent. */
	public List<String> getMessages() {
		return messages;
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		String heard = sound + " " + volume + " " + pitch;
		// The location is ignored here; Bukkit plays the sound at it.
		sounds.add(heard);
		server.show("[sound] " + heard);
	}

	/** Stand-in only: every sound the player heard, as "NAME volume pitch". */
	public List<String> getSounds() {
		return sounds;
	}

	/** One effect a type: an effect of a type the player has already is not added. */
	public boolean addPotionEffect(PotionEffect effect) {
		return addPotionEffect(effect, false);
	}

	/** Forced, the effect takes the place of one of its type. */
	public boolean addPotionEffect(PotionEffect effect, boolean force) {
		if (!force && effects.containsKey(effect.getType())) return false;
		effects.put(effect.getType(), effect);
		return true;
	}

	public void removePotionEffect(PotionEffectType type) {
		effects.remove(type);
	}

	public Collection<PotionEffect> getActivePotionEffects() {
		// Durations never run down here; on a server, effects wear off.
		return new ArrayList<PotionEffect>(effects.values());
	}
}
