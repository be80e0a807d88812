// Stand-in for the Bukkit API (1.12), used in place of a Minecraft server.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Bukkit's ItemStack overrides equals (same amount and similar); this one does not, so equals
 * means identity.
 */
public class ItemStack implements Cloneable {
	private final Material type;
	private int amount;
	private final short durability;
	private ItemMeta meta;

	public ItemStack(Material type) {
		this(type, 1);
	}

	public ItemStack(Material type, int amount) {
		this(type, amount, (short) 0);
	}

	public ItemStack(Material type, int amount, short damage) {
		this.type = type;
		this.amount = amount;
		this.durability = damage;
	}

	public Material getType() {
		return type;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getMaxStackSize() {
		return type.getMaxStackSize();
	}

	/** True when the item carries a name, lore or flags. */
	public boolean hasItemMeta() {
		return meta != null && !meta.equals(new ItemMeta());
	}

	/** A copy of the item's meta, a new empty one when it has none, null for AIR. */
	public ItemMeta getItemMeta() {
		if (meta != null) return meta.clone();
		return type == Material.AIR ? null : new ItemMeta();
	}

	public boolean setItemMeta(ItemMeta itemMeta) {
		meta = itemMeta == null ? null : itemMeta.clone();
		return true;
	}

	/** Same material, damage and meta; the amount aside. */
	public boolean isSimilar(ItemStack stack) {
		if (stack == null || stack.type != type || stack.durability != durability) return false;
		return hasItemMeta() ? stack.hasItemMeta() && meta.equals(stack.meta) : !stack.hasItemMeta();
	}

	@Override
	public ItemStack clone() {
		try {
			ItemStack copy = (ItemStack) super.clone();
			copy.meta = meta == null ? null : meta.clone();
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	@Override
	public String toString() {
		return type + " x" + amount + (hasItemMeta() ? meta.toString() : "");
	}
}
