// Stand-in for the Bukkit API (1.12), used in place of a Minecraft server: one left click on a slot.
// The current item and the cursor are read live, as the handlers leave them.
package org.bukkit.event.inventory;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {
	private final Player whoClicked;
	private final Inventory clickedInventory;
	private final int slot;
	private final InventoryAction action;
	private boolean cancelled;

	/**
	 * Bukkit's constructor takes an InventoryView, slot type and ClickType; this one takes only
	 * player, inventory, slot and action.
	 */
	public InventoryClickEvent(Player whoClicked, Inventory clickedInventory, int slot, InventoryAction action) {
		this.whoClicked = whoClicked;
		this.clickedInventory = clickedInventory;
		this.slot = slot;
		this.action = action;
	}

	public Player getWhoClicked() {
		return whoClicked;
	}

	public Inventory getClickedInventory() {
		return clickedInventory;
	}

	public int getSlot() {
		return slot;
	}

	public InventoryAction getAction() {
		return action;
	}

	/** The very stack in the clicked slot, AIR when the slot is empty. */
	public ItemStack getCurrentItem() {
		ItemStack item = clickedInventory.getItem(slot);
		return item == null ? new ItemStack(Material.AIR) : item;
	}

	/** The stack on the cursor, AIR when it is empty. */
	public ItemStack getCursor() {
		ItemStack cursor = whoClicked.getItemOnCursor();
		return cursor == null ? new ItemStack(Material.AIR) : cursor;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
