// Stand-in for the Bukkit API (1.12), used in place of a Minecraft server.
// Bukkit's Inventory is an interface; here it is a class. Slots hold copies of what is put in,
// and getItem gives the very stack in the slot (null when empty).
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;

public class Inventory {
	private final String name;
	private final ItemStack[] items;

	public Inventory(String name, int size) {
		this.name = name;
		this.items = new ItemStack[size];
	}

	public String getName() {
		return name;
	}

	public int getSize() {
		return items.length;
	}

	/** The slots that addItem, removeItem and firstEmpty use. */
	protected int getStorageSize() {
		return items.length;
	}

	public ItemStack getItem(int index) {
		return items[index];
	}

	public void setItem(int index, ItemStack item) {
		items[index] = item == null || item.getType() == Material.AIR || item.getAmount() <= 0 ? null : item.clone();
	}

	public int firstEmpty() {
		for (int i = 0; i < getStorageSize(); i++) {
			if (items[i] == null) return i;
		}
		return -1;
	}

	/** Fills similar stacks up to their max first, then the first empty slots; returns what did not fit. */
	public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
		HashMap<Integer, ItemStack> leftover = new HashMap<Integer, ItemStack>();
		for (int i = 0; i < stacks.length; i++) {
			// A null stack throws NullPointerException here; Bukkit rejects it with
			// IllegalArgumentException.
			ItemStack item = stacks[i].clone();
			int left = item.getAmount(), max = item.getMaxStackSize();
			for (int s = 0; s < getStorageSize() && left > 0; s++) {
				ItemStack here = items[s];
				if (here != null && here.isSimilar(item) && here.getAmount() < max) {
					int put = Math.min(left, max - here.getAmount());
					here.setAmount(here.getAmount() + put);
					left -= put;
				}
			}
			for (int s = 0; s < getStorageSize() && left > 0 && max > 0; s++) {
				if (items[s] == null) {
					items[s] = item.clone();
					items[s].setAmount(Math.min(left, max));
					left -= items[s].getAmount();
				}
			}
			if (left > 0) {
				item.setAmount(left);
				leftover.put(i, item);
			}
		}
		return leftover;
	}

	/** Takes each stack's amount from similar stacks; returns what was not found. */
	public HashMap<Integer, ItemStack> removeItem(ItemStack... stacks) {
		HashMap<Integer, ItemStack> leftover = new HashMap<Integer, ItemStack>();
		for (int i = 0; i < stacks.length; i++) {
			ItemStack item = stacks[i];
			// A null stack throws NullPointerException here, not Bukkit's
			// IllegalArgumentException.
			int left = item.getAmount();
			for (int s = 0; s < getStorageSize() && left > 0; s++) {
				ItemStack here = items[s];
				if (here != null && here.isSimilar(item)) {
					int take = Math.min(left, here.getAmount());
					here.setAmount(here.getAmount() - take);
					left -= take;
					if (here.getAmount() == 0) items[s] = null;
				}
			}
			if (left > 0) {
				ItemStack rest = item.clone();
				rest.setAmount(left);
				leftover.put(i, rest);
			}
		}
		return leftover;
	}
}
