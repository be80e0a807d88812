// Stand-in for the Bukkit API (1.12), used in place of a Minecraft server:
// 40 slots, 0-8 the hotbar, 9-35 the rest, 36 boots, 37 leggings, 38 chestplate, 39 helmet.
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory extends Inventory {
	private int heldItemSlot;

	public PlayerInventory() {
		super("container.inventory", 40);
	}

	@Override
	protected int getStorageSize() {
		return 36;
	}

	public ItemStack getBoots() {
		return getItem(36);
	}

	public ItemStack getLeggings() {
		return getItem(37);
	}

	public ItemStack getChestplate() {
		return getItem(38);
	}

	public ItemStack getHelmet() {
		return getItem(39);
	}

	public int getHeldItemSlot() {
		return heldItemSlot;
	}

	public void setHeldItemSlot(int slot) {
		if (slot < 0 || slot > 8) throw new IllegalArgumentException("the held slot is 0 to 8, not " + slot);
		heldItemSlot = slot;
	}

	/** The item in the held hotbar slot, AIR when it is empty. */
	@Deprecated
	public ItemStack getItemInHand() {
		ItemStack item = getItem(heldItemSlot);
		return item == null ? new ItemStack(Material.AIR) : item;
	}
}
